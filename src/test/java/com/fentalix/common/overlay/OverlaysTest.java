/*
 * Exercises the live wallpaper's overlays with Robolectric's native graphics, so bitmaps hold real
 * pixels. It covers BackgroundDrawer cycling through indexed assets or a folder, dragging the pet,
 * time and signature, the signature layout, TouchTrail's shrinking trail and SoundSwipePlayer's
 * swipe sound. Pictures are identified by their top-left pixel, compared with asset(), which
 * decodes one entry of the assets' pictures listing. Several tests set static fields such as
 * BackgroundDrawer.mode, folderPath and SignOverlay.signText directly.
 */
package com.fentalix.common.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.fentalix.common.drawing.SignChar;
import com.fentalix.host.WallpaperHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlaysTest {

	/** The colour of the i-th picture of the assets' listing. */
	public static int asset(Context context, int i) throws Exception {
		// i is a position in the order AssetManager.list returns.
		String name = context.getAssets().list("pictures")[i];
		return BitmapFactory.decodeStream(context.getAssets().open("pictures/" + name)).getPixel(0, 0);
	}

	static MotionEvent event(int action, int x, int y) {
		// The event is built at time 0 with no meta state.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void drawerCyclesIndexedAssetsOrFolderImagesAndShowsAWideOneAtTheOffset() throws Exception {
		Application app = WallpaperHost.install();
		// 0_1_0_1_ marks positions 1 and 3, so the drawer shows asset 1, then 3, then wraps back
		// to 1.
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "0_1_0_1_").commit();
		BackgroundDrawer drawer = new BackgroundDrawer(app);
		for (int i : new int[] { 1, 3, 1 }) {
			assertEquals(asset(app, i), BackgroundDrawer.background.getPixel(0, 0));
			drawer.loadNextBackground();
		}
		File folder = app.getFilesDir();
		WallpaperHost.picture(new File(folder, "a.png"), 640, 470, Color.BLUE, Color.YELLOW);
		WallpaperHost.picture(new File(folder, "b.JPG"), 40, 40, Color.RED, Color.RED);
		new File(folder, "c.txt").createNewFile();
		// Mode 3 reads pictures from folderPath; c.txt is never shown, which leaves a.png and
		// b.JPG to alternate.
		BackgroundDrawer.mode = 3;
		BackgroundDrawer.folderPath = folder.getPath();
		// The screen is 320 wide and a.png is 640 wide, so offset 0 shows its blue left half and
		// offset 1 its yellow right half.
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		String seen = "";
		for (int i = 0; i < 4; i++) {
			drawer.loadNextBackground();
			for (int offset = 0; offset < 2; offset++) {
				drawer.setOffset(offset);
				drawer.drawBackground(new Canvas(screen));
				seen += String.format("%x %x ", screen.getPixel(0, 0), screen.getPixel(319, 469));
			}
		}
		// wide: left half blue, right half yellow; small: stretched over the screen
		String wide = "ff0000ff ff0000ff ffffff00 ffffff00 ", small = "ffff0000 ffff0000 ffff0000 ffff0000 ";
		// The folder's order is not fixed, so either picture may come first, but the two must
		// alternate.
		assertTrue(seen, seen.equals(wide + small + wide + small) || seen.equals(small + wide + small + wide));
	}

	@Test
	public void drawerStartsAgainInAShorterListAndDrawsNothingWithoutItsFolder() throws Exception {
		Application app = WallpaperHost.install();
		// nothing stored yet: the selector's first three pictures
		BackgroundDrawer drawer = new BackgroundDrawer(app);
		drawer.loadNextBackground();
		// The constructor shows the first picture, so the first load after it shows asset 1.
		String seen = (BackgroundDrawer.background.getPixel(0, 0) == asset(app, 1)) + " ";
		// 1_1_0_0_ keeps only assets 0 and 1; the next position, 2, is past this shorter list, so
		// the drawer starts again at asset 0.
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "1_1_0_0_").commit();
		drawer.loadNextBackground();
		seen += (BackgroundDrawer.background.getPixel(0, 0) == asset(app, 0)) + " ";
		File folder = new File(app.getFilesDir(), "trip");
		folder.mkdirs();
		WallpaperHost.picture(new File(folder, "a.png"), 40, 40, Color.BLUE, Color.BLUE);
		File b = WallpaperHost.picture(new File(folder, "b.png"), 40, 40, Color.BLUE, Color.BLUE);
		BackgroundDrawer.mode = 3;
		BackgroundDrawer.folderPath = folder.getPath();
		drawer.loadNextBackground();
		// Both folder pictures are blue, so after b.png goes the pixel is ff0000ff whichever one
		// is loaded.
		b.delete();
		drawer.loadNextBackground();
		seen += Integer.toHexString(BackgroundDrawer.background.getPixel(0, 0));
		new File(folder, "a.png").delete();
		folder.delete();
		// With the folder gone, the load leaves background null, and drawing still runs.
		drawer.loadNextBackground();
		drawer.setOffset(0.5f);
		drawer.drawBackground(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		assertEquals("true true ff0000ff null", seen + " " + BackgroundDrawer.background);
	}

	@Test
	public void petTimeAndSignatureFollowTheFingerAndKeepTheirPlace() throws Exception {
		Application app = WallpaperHost.install();
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "1_0_0_0_").commit();
		WallpaperHost.switchOn("pet_show", "pet_touch", "time_show", "time_touch", "sign_show", "sign_touch");
		WallpaperHost.Screen screen = new WallpaperHost.Screen();
		WallpaperService.Engine engine = WallpaperHost.bind(screen);
		// the pet is 48 pixels at 100,100, the time's baseline at 200,200
		WallpaperHost.drag(engine, 124, 124, 164, 184);
		// This drag starts near the time's baseline and moves up and left, so timer_x ends below
		// 200.
		WallpaperHost.drag(engine, 215, 190, 160, 80);
		// This drag begins and ends at 40,250, which is stored as the signature's place.
		WallpaperHost.drag(engine, 40, 250, 40, 250);
		SharedPreferences prefs = app.getSharedPreferences("user_pref", 0);
		assertEquals("140,160 40,250 true", prefs.getInt("rotate_picture_x", 0) + "," + prefs.getInt("rotate_picture_y", 0) + " "
				+ prefs.getInt("sign_x", 0) + "," + prefs.getInt("sign_y", 0) + " " + (prefs.getInt("timer_x", 200) < 200));
		// After the livewallpaper broadcast and WallpaperHost.pass(300), the bottom-left shows
		// asset 0, while the pet's new spot does not.
		app.sendBroadcast(new Intent("livewallpaper"));
		WallpaperHost.pass(300);
		assertEquals("true false", (screen.bitmap.getPixel(5, 460) == asset(app, 0)) + " " + (screen.bitmap.getPixel(164, 184) == asset(app, 0)));
	}

	@Test
	public void signatureColumnsWrapWhenFullOrAtTheBottom() throws Exception {
		// from y 430 a third row would be below the screen's 470; from y 100 two rows fill a column of 2
		int[][] starts = { { 430, 9 }, { 100, 2 } };
		String written = "";
		for (int[] start : starts) {
			Application app = WallpaperHost.install();
			WallpaperHost.switchOn("sign_show");
			app.getSharedPreferences("user_pref", 0).edit().putInt("sign_x", 10).putInt("sign_y", start[0]).commit();
			// After 25 frames the letters A to E have been placed.
			SignOverlay.signText = "ABCDEF ";
			// maxRows caps the rows in a column; from y 430 a column still wraps after two rows,
			// even with a cap of 9.
			SignOverlay.maxRows = start[1];
			SignOverlay sign = new SignOverlay(app);
			for (int frame = 0; frame < 25; frame++) {
				sign.drawSign(new Canvas());
			}
			for (Object dot : SignOverlay.signDots) {
				written += ((SignChar) dot).getText() + ((SignChar) dot).getX() + "," + ((SignChar) dot).getY() + " ";
			}
		}
		// Letters go 25 down a column, then a new column starts 25 to the right at the starting y.
		assertEquals("A10,430 B10,455 C35,430 D35,455 E60,430 A10,100 B10,125 C35,100 D35,125 E60,100 ", written);
	}

	@Test
	public void trailKeepsFivePointsAndShrinksByThreeOnceStill() throws Exception {
		Application app = WallpaperHost.install();
		WallpaperHost.switchOn("effect_show");
		TouchTrail trail = new TouchTrail(app);
		trail.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 0));
		// Seven moves after the down give eight points, from y 0 to 140.
		for (int y = 20; y <= 140; y += 20) {
			trail.onTouchEvent(event(MotionEvent.ACTION_MOVE, 10, y));
		}
		Bitmap bitmap = Bitmap.createBitmap(40, 160, Bitmap.Config.ARGB_8888);
		String drawn = "";
		for (int frame = 0; frame < 3; frame++) {
			bitmap.eraseColor(0);
			trail.draw(new Canvas(bitmap), new Paint());
			// Samples at y 50, 90 and 130 show which parts of the trail remain in each frame.
			for (int y = 50; y < 160; y += 40) {
				drawn += bitmap.getPixel(10, y) == 0 ? "-" : "|";
			}
		}
		// from the fifth-last point (y 60), then from the second-last (120), then none
		assertEquals("-||--|---", drawn);
	}

	@Test
	public void onlyALongHorizontalSwipePlaysTheSoundWhileSwitchedOn() throws Exception {
		Application app = WallpaperHost.install();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Every media source reports a 2000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The first player is built before sound_show is on and the second after, so players 0 and
		// 1 match them in creation order.
		SoundSwipePlayer[] sounds = { new SoundSwipePlayer(app), null };
		WallpaperHost.switchOn("sound_show");
		sounds[1] = new SoundSwipePlayer(app);
		// 320 wide: more than 53 pixels across, and more across than down
		String states = "";
		// 50 across is too short, 90 across by 91 down is more down than across, and 90 by 89 is
		// accepted.
		for (int[] swipe : new int[][] { { 50, 0 }, { 90, 91 }, { 90, 89 } }) {
			for (SoundSwipePlayer sound : sounds) {
				sound.handleTouch(event(MotionEvent.ACTION_DOWN, 10, 100));
				sound.handleTouch(event(MotionEvent.ACTION_UP, 10 + swipe[0], 100 + swipe[1]));
			}
			states += players.get(0).getState() + " " + players.get(1).getState() + " ";
		}
		// Only the switched-on player starts, and only on the last swipe.
		assertEquals("IDLE IDLE IDLE IDLE IDLE STARTED ", states);
		// the sound's file is closed again
		assertEquals("[]", ShadowCloseGuard.getErrors().toString());
	}
}
