/*
 * Checks the live wallpaper end to end on a real-pixel canvas. The engine redraws only while
 * visible and moves on at the livewallpaper broadcast and after the interval. The settings pickers
 * set an album, cropped or folder background, along with the signature preferences. The background
 * selector toggles pictures and stores the interval. Shown pictures are compared with asset
 * colours through OverlaysTest.asset.
 */
package com.fentalix.livewallpaper.xhhnew;

import static com.fentalix.common.overlay.OverlaysTest.asset;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.service.wallpaper.WallpaperService;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fentalix.common.gallery.ImageGalleryAdapter;
import com.fentalix.common.overlay.BackgroundDrawer;
import com.fentalix.common.overlay.SignOverlay;
import com.fentalix.host.WallpaperHost;
import com.fentalix.livewallpaper.selector.PictureItem;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives bitmaps real pixels, which the getPixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

	@Test
	public void drawsWhileVisibleAndMovesOnAtTheBroadcastAndTheInterval() throws Exception {
		Application app = WallpaperHost.install();
		// One flag per picture, each followed by an underscore: pictures 0 and 2 are chosen.
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "1_0_1_0_").commit();
		WallpaperHost.Screen screen = new WallpaperHost.Screen();
		WallpaperService.Engine engine = WallpaperHost.bind(screen);
		WallpaperHost.pass(1000);
		engine.onVisibilityChanged(false);
		app.sendBroadcast(new Intent("livewallpaper"));
		LiveWallpaper.intervalMinutes = 15;
		// After one visible second, 21 frames were posted and picture 0 is shown; the broadcast
		// and the interval change came while invisible, so nothing has been redrawn since.
		String drawn = screen.frames + " " + (screen.bitmap.getPixel(160, 0) == asset(app, 0));
		// Each flip to visible draws one frame. At 14 minutes the broadcast's move to picture 2
		// shows and the 15 minute interval has not run out; at 16 minutes it has, so picture 2 is
		// gone, and two flips bring the total to 23 frames.
		for (int minutes : new int[] { 14, 2 }) {
			WallpaperHost.pass(minutes * 60000);
			engine.onVisibilityChanged(true);
			engine.onVisibilityChanged(false);
			drawn += " " + (screen.bitmap.getPixel(160, 0) == asset(app, 2));
		}
		assertEquals("21 true true false 23", drawn + " " + screen.frames);
	}

	@Test
	public void pickersSetPictureAndModeWhichReopeningKeepsSignatureRestartsAndDefaultsComeBack() throws Exception {
		Application app = WallpaperHost.install();
		ActivityController<LiveWallpaperSettings> first = WallpaperHost.settings(app);
		File photo = WallpaperHost.picture(new File(app.getFilesDir(), "p.png"), 40, 40, Color.RED, Color.RED);
		// The album pick is answered from the media store with the red photo, and the settings
		// screen then asks a crop activity to write into its temp file.
		WallpaperHost.tap(first.get(), "album_path", photo);
		IntentForResult crop = shadowOf(first.get()).getNextStartedActivityForResult();
		// the phone's crop activity writes into the temp file, whose folder must exist
		WallpaperHost.picture(new File(crop.intent.<Uri>getParcelableExtra("output").getPath()), 40, 30, Color.BLUE, Color.BLUE);
		shadowOf(first.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
		assertEquals(BackgroundDrawer.mode + " " + Color.BLUE, "1 " + BackgroundDrawer.background.getPixel(0, 0));
		// a crop that answers with no Intent at all
		WallpaperHost.tap(first.get(), "album_path", photo);
		crop = shadowOf(first.get()).getNextStartedActivityForResult();
		WallpaperHost.picture(new File(crop.intent.<Uri>getParcelableExtra("output").getPath()), 40, 30, Color.GREEN, Color.GREEN);
		// A null result Intent still loads the output file.
		shadowOf(first.get()).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals(Color.GREEN, BackgroundDrawer.background.getPixel(0, 0));
		// a file manager answers with a file Uri
		File other = WallpaperHost.picture(new File(app.getCacheDir(), "q.png"), 40, 40, Color.RED, Color.RED);
		// No file is passed, so tap leaves the picker unanswered and the test answers with a file
		// Uri; mode 3 takes that file's folder as folderPath.
		Intent pick = WallpaperHost.tap(first.get(), "file_path", null).intent;
		shadowOf(first.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
		assertEquals(BackgroundDrawer.mode + " " + app.getCacheDir(), "3 " + BackgroundDrawer.folderPath);
		// A second folder pick through the media store; its files folder is still in force after
		// the screen is destroyed and reopened.
		WallpaperHost.tap(first.get(), "file_path", photo);
		first.pause().stop().destroy();
		LiveWallpaperSettings settings = WallpaperHost.settings(app).get();
		assertEquals(BackgroundDrawer.mode + " " + app.getFilesDir(), "3 " + BackgroundDrawer.folderPath);
		// Indices are set to 3 before each change, so the 0s read afterwards show that changing
		// the signature or the count resets them; the expected signText ends with three spaces
		// after the text.
		SignOverlay.charIndex = SignOverlay.rowIndex = 3;
		((EditTextPreference) settings.findPreference("个性签名")).setText("海内存知己");
		String signature = SignOverlay.signText + SignOverlay.charIndex + SignOverlay.rowIndex;
		SignOverlay.charIndex = SignOverlay.rowIndex = 3;
		((EditTextPreference) settings.findPreference("字数")).setText("4");
		assertEquals("海内存知己   004 00", signature + SignOverlay.maxRows + " " + SignOverlay.charIndex + SignOverlay.rowIndex);
		// Checking the restore-defaults box writes the default signature and a count of 9, and
		// sets maxRows to 9 and the background mode to 4.
		WallpaperHost.tap(settings, "恢复默认设置", null);
		SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("执子之手 与子偕老  /9/9/4", prefs.getString("个性签名", null) + "/" + prefs.getString("字数", null) + "/"
				+ SignOverlay.maxRows + "/" + BackgroundDrawer.mode);
		// unchecking the box again keeps what was written since
		((EditTextPreference) settings.findPreference("个性签名")).setText("天涯若比邻");
		WallpaperHost.tap(settings, "恢复默认设置", null);
		assertEquals("天涯若比邻", prefs.getString("个性签名", null));
	}

	@Test
	public void tapTogglesAPictureButKeepsTheLastAndIntervalIsRestoredAndStored() throws Exception {
		Application app = WallpaperHost.install();
		SharedPreferences prefs = app.getSharedPreferences("user_pref", 0);
		// Pictures 0 and 1 are chosen and spinner position 3 is stored; opening the selector reads
		// position 3 as a 60 minute interval.
		prefs.edit().putString("wallpaper_bg_index", "1_1_0_0_").putInt("SelectedPosition", 3).commit();
		BackgroundSelectActivity select = Robolectric.buildActivity(BackgroundSelectActivity.class).setup().get();
		WallpaperHost.pass(100);
		String stored = LiveWallpaper.intervalMinutes + " ";
		Gallery gallery = select.findViewById(R.id.gallery_flow);
		// Position 0 is chosen, so its click drops it. Position 1 is then the only one left, so
		// its click is refused with a toast and the flags stay. Position 2 is added.
		for (int position = 0; position < 3; position++) {
			gallery.setSelection(position);
			WallpaperHost.pass(100);
			gallery.performItemClick(gallery.getSelectedView(), position, position);
			stored += ShadowToast.getTextOfLatestToast() + " " + prefs.getString("wallpaper_bg_index", null) + " ";
		}
		((Spinner) select.findViewById(R.id.interval_spinner)).setSelection(1);
		WallpaperHost.pass(100);
		// a picture that can't be loaded keeps a blank place
		PictureItem missing = new PictureItem();
		missing.fileName = "missing.png";
		assertEquals(Color.BLACK, ((BitmapDrawable) ((ImageView) new ImageGalleryAdapter(app, Collections.singletonList(missing))
				.getView(0, null, gallery)).getDrawable()).getBitmap().getPixel(0, 0));
		assertEquals("60.0 已取消这张图片 0_1_0_0_ 至少要保留一张壁纸图片 0_1_0_0_ 已选用这张图片 0_1_1_0_ 15.0 1",
				stored + LiveWallpaper.intervalMinutes + " " + prefs.getInt("SelectedPosition", -1));
	}
}
