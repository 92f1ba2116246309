package com.fentalix.livewallpaper.xhhnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.fentalix.common.overlay.BackgroundDrawer;
import com.fentalix.common.overlay.SignOverlay;
import com.fentalix.host.Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperSettingsTest {

	static LiveWallpaperSettings open(Application app) throws Exception {
		return Robolectric.buildActivity(LiveWallpaperSettings.class, Wallpaper.settingsIntent(app)).setup().get();
	}

	/** The user taps a picker and the phone's picker answers with the file. */
	static IntentForResult pick(LiveWallpaperSettings settings, String key, File file) {
		Wallpaper.tap(settings, key);
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, Wallpaper.picked(file));
		return pick;
	}

	@Test
	public void theAlbumPickIsCroppedIntoTheTempFileWhichBecomesThePictureInMode1() throws Exception {
		Application app = Wallpaper.install();
		File photo = Wallpaper.picture(new File(Environment.getExternalStorageDirectory(), "DCIM"), "p.jpg", 80, 60, Color.RED, Color.BLUE);
		LiveWallpaperSettings settings = open(app);
		assertEquals(Intent.ACTION_PICK, pick(settings, "album_path", photo).intent.getAction());
		IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(3, crop.requestCode);
		assertEquals(4, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(3, crop.intent.getIntExtra("aspectY", 0));
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the phone's crop activity writes its picture there
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Files.copy(Wallpaper.picture(app.getCacheDir(), "crop.png", 64, 48, Color.BLUE, Color.BLUE).toPath(), out);
		}
		shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
		assertEquals(1, BackgroundDrawer.mode);
		assertEquals(Color.BLUE, BackgroundDrawer.background.getPixel(10, 10));
	}

	@Test
	@Config(shadows = Wallpaper.PhoneMediaStore.class)
	public void theGalleryPickerSetsItsPictureInMode2() throws Exception {
		Application app = Wallpaper.install();
		File picture = Wallpaper.picture(new File(Environment.getExternalStorageDirectory(), "Download"), "g.png", 20, 30, Color.GREEN, Color.GREEN);
		pick(open(app), "gallery_path", picture);
		assertEquals(2, BackgroundDrawer.mode);
		assertEquals(Color.GREEN, BackgroundDrawer.background.getPixel(10, 10));
	}

	@Test
	public void theFolderPickerSetsTheFolderInMode3WhichOpeningTheSettingsAgainKeeps() throws Exception {
		Application app = Wallpaper.install();
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/trip");
		File picture = Wallpaper.picture(folder, "a.png", 20, 30, Color.RED, Color.RED);
		Wallpaper.picture(folder, "b.png", 20, 30, Color.GREEN, Color.GREEN);
		ActivityController<LiveWallpaperSettings> first = Robolectric.buildActivity(LiveWallpaperSettings.class,
				Wallpaper.settingsIntent(app)).setup();
		pick(first.get(), "file_path", picture);
		assertEquals("选择了1张图片作为壁纸", ShadowToast.getTextOfLatestToast());
		assertEquals(3, BackgroundDrawer.mode);
		assertEquals(folder.getPath(), BackgroundDrawer.folderPath);
		assertEquals(Color.RED, BackgroundDrawer.background.getPixel(10, 10));
		first.pause().stop().destroy();
		open(app);
		assertEquals(3, BackgroundDrawer.mode);
	}

	@Test
	public void theSignatureTextAndLengthRestartTheSignatureAndRestoreDefaultsWritesTheDefaultsBack() throws Exception {
		Application app = Wallpaper.install();
		LiveWallpaperSettings settings = open(app);
		SignOverlay.charIndex = 5;
		SignOverlay.signDots.add(new Object());
		((EditTextPreference) settings.findPreference("个性签名")).setText("海内存知己");
		assertEquals("海内存知己   ", SignOverlay.signText);
		assertEquals(0, SignOverlay.charIndex + SignOverlay.signDots.size());
		SignOverlay.rowIndex = 3;
		((EditTextPreference) settings.findPreference("字数")).setText("4");
		assertEquals(4, SignOverlay.maxColumns);
		assertEquals(0, SignOverlay.rowIndex);
		BackgroundDrawer.mode = 3;
		Wallpaper.tap(settings, "恢复默认设置");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("执子之手 与子偕老  ", prefs.getString("个性签名", null));
		assertEquals("9", prefs.getString("字数", null));
		assertEquals(9, SignOverlay.maxColumns);
		assertEquals(4, BackgroundDrawer.mode);
	}
}
