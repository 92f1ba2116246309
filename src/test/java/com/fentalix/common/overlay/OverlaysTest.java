package com.fentalix.common.overlay;

import static com.fentalix.livewallpaper.xhhnew.LiveWallpaperTest.assetColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.fentalix.host.Wallpaper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlaysTest {

	static MotionEvent event(int action, int x, int y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** The bounds of what is drawn on a cleared bitmap: left, top, right, bottom. */
	static int[] drawn(Bitmap bitmap) {
		int[] box = { bitmap.getWidth(), bitmap.getHeight(), -1, -1 };
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) != 0) {
					box = new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y) };
				}
			}
		}
		return box;
	}

	@Test
	public void thePetTheTimeAndTheSignatureFollowTheFingerAndKeepTheirPlace() throws Exception {
		Application app = Wallpaper.install();
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "1_0_0_0_").commit();
		Wallpaper.switchOn("pet_show", "pet_touch", "time_show", "time_touch", "sign_show", "sign_touch");
		Wallpaper.Screen screen = new Wallpaper.Screen();
		WallpaperService.Engine engine = Wallpaper.bind(screen);
		// the pet is 48 pixels at 100,100 until it is put elsewhere, the time's baseline at 200,200
		Wallpaper.drag(engine, 124, 124, 184, 164);
		Wallpaper.drag(engine, 215, 190, 160, 80);
		Wallpaper.touch(engine, MotionEvent.ACTION_DOWN, 40, 250);
		Wallpaper.touch(engine, MotionEvent.ACTION_UP, 40, 250);
		SharedPreferences prefs = app.getSharedPreferences("user_pref", 0);
		assertEquals(160, prefs.getInt("rotate_picture_x", 0));
		assertEquals(140, prefs.getInt("rotate_picture_y", 0));
		assertTrue(prefs.getInt("timer_x", 200) < 200 && prefs.getInt("timer_y", 200) < 200);
		assertEquals(40, prefs.getInt("sign_x", 0));
		assertEquals(250, prefs.getInt("sign_y", 0));
		app.sendBroadcast(new Intent("livewallpaper"));
		Wallpaper.pass(300);
		assertTrue(covered(screen, 160, 140, 208, 188, assetColor(app, 0)) > 0);
		assertTrue(covered(screen, 40, 230, 65, 255, assetColor(app, 0)) > 0);
	}

	/** How many pixels of a box of the screen are not the picture's colour. */
	static int covered(Wallpaper.Screen screen, int left, int top, int right, int bottom, int picture) {
		int count = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				count += screen.color(x, y) != picture ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void thePetShowsEachOfItsFramesForTwoDrawsAndJumpsAfterThePass() throws Exception {
		Application app = Wallpaper.install();
		Wallpaper.switchOn("pet_show");
		PetAnimation pet = new PetAnimation(app);
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		for (int draw = 0; draw < 46; draw++) {
			bitmap.eraseColor(0);
			pet.draw(new Canvas(bitmap), new Paint());
			Bitmap frame = ((BitmapDrawable) app.getResources().getDrawable(2130837515 + draw / 2)).getBitmap();
			assertEquals(frame.getPixel(24, 24), bitmap.getPixel(124, 124));
		}
		int[] before = drawn(bitmap);
		bitmap.eraseColor(0);
		pet.draw(new Canvas(bitmap), new Paint());
		assertNotEquals(before[0] * 1000 + before[1], drawn(bitmap)[0] * 1000 + drawn(bitmap)[1]);
	}

	@Test
	public void aDragLeavesATrailOfItsLastFivePointsWhichShrinksByThreeAFrameOnceStill() throws Exception {
		Application app = Wallpaper.install();
		Wallpaper.switchOn("effect_show");
		TouchTrail trail = new TouchTrail(app);
		trail.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 0));
		for (int y = 20; y <= 140; y += 20) {
			trail.onTouchEvent(event(MotionEvent.ACTION_MOVE, 10, y));
		}
		Bitmap bitmap = Bitmap.createBitmap(40, 160, Bitmap.Config.ARGB_8888);
		// frame by frame the trail starts at the fifth-last point (y 60), then at the second-last
		// (y 120), then is gone
		int[][] starts = { { 40, 80 }, { 100, 140 } };
		for (int[] between : starts) {
			bitmap.eraseColor(0);
			trail.draw(new Canvas(bitmap), new Paint());
			assertTrue(drawn(bitmap)[1] > between[0] && drawn(bitmap)[1] < between[1]);
		}
		bitmap.eraseColor(0);
		trail.draw(new Canvas(bitmap), new Paint());
		assertEquals(-1, drawn(bitmap)[3]);
	}

	@Test
	public void onlyALongMostlyHorizontalSwipePlaysTheSoundAndOnlyWhileSwitchedOn() throws Exception {
		Application app = Wallpaper.install();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		SoundSwipePlayer off = new SoundSwipePlayer(app);
		Wallpaper.switchOn("sound_show");
		SoundSwipePlayer on = new SoundSwipePlayer(app);
		// the screen is 320 wide: a swipe counts past 53 pixels across, more across than down
		int[][] swipes = { { 50, 0 }, { 90, 91 }, { 90, 89 } };
		ShadowMediaPlayer.State[] states = { ShadowMediaPlayer.State.IDLE, ShadowMediaPlayer.State.IDLE, ShadowMediaPlayer.State.STARTED };
		for (int i = 0; i < swipes.length; i++) {
			for (SoundSwipePlayer player : new SoundSwipePlayer[] { off, on }) {
				player.handleTouch(event(MotionEvent.ACTION_DOWN, 10, 100));
				player.handleTouch(event(MotionEvent.ACTION_UP, 10 + swipes[i][0], 100 + swipes[i][1]));
			}
			assertEquals(ShadowMediaPlayer.State.IDLE, players.get(0).getState());
			assertEquals(states[i], players.get(1).getState());
		}
	}
}
