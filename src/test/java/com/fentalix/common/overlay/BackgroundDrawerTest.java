package com.fentalix.common.overlay;

import static com.fentalix.livewallpaper.xhhnew.LiveWallpaperTest.assetColor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import com.fentalix.host.Wallpaper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundDrawerTest {

	@Test
	public void mode4CyclesThroughTheAssetPicturesTheStoredIndexEnables() throws Exception {
		Application app = Wallpaper.install();
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "0_1_0_1_").commit();
		BackgroundDrawer drawer = new BackgroundDrawer(app);
		assertEquals(assetColor(app, 1), BackgroundDrawer.background.getPixel(0, 0));
		drawer.loadNextBackground();
		assertEquals(assetColor(app, 3), BackgroundDrawer.background.getPixel(0, 0));
		drawer.loadNextBackground();
		assertEquals(assetColor(app, 1), BackgroundDrawer.background.getPixel(0, 0));
	}

	@Test
	public void mode3CyclesThroughTheImageFilesOfTheFolderOnly() throws Exception {
		Application app = Wallpaper.install();
		File folder = new File(Environment.getExternalStorageDirectory(), "trip");
		Wallpaper.picture(folder, "a.png", 40, 40, Color.RED, Color.RED);
		Wallpaper.picture(folder, "b.JPG", 40, 40, Color.GREEN, Color.GREEN);
		new File(folder, "notes.txt").createNewFile();
		new File(folder, "more.png").mkdir();
		BackgroundDrawer.mode = 3;
		BackgroundDrawer.folderPath = folder.getPath();
		BackgroundDrawer drawer = new BackgroundDrawer(app);
		int first = BackgroundDrawer.background.getPixel(0, 0);
		drawer.loadNextBackground();
		int second = BackgroundDrawer.background.getPixel(0, 0);
		assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.GREEN)), new HashSet<>(Arrays.asList(first, second)));
		drawer.loadNextBackground();
		assertEquals(first, BackgroundDrawer.background.getPixel(0, 0));
	}

	@Test
	public void scrollingShowsTheSliceOfAWidePictureAtTheOffsetAndASmallPictureFillsTheScreen() throws Exception {
		Application app = Wallpaper.install();
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "1_0_0_0_").commit();
		Wallpaper.Screen screen = new Wallpaper.Screen();
		int width = screen.bitmap.getWidth(), height = screen.bitmap.getHeight();
		WallpaperService.Engine engine = Wallpaper.bind(screen);
		engine.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
		Wallpaper.pass(100);
		assertEquals(assetColor(app, 0), screen.color(0, 0));
		assertEquals(assetColor(app, 0), screen.color(width - 1, height - 1));
		File folder = new File(Environment.getExternalStorageDirectory(), "wide");
		Wallpaper.picture(folder, "wide.png", width * 2, height, Color.BLUE, Color.YELLOW);
		BackgroundDrawer.mode = 3;
		BackgroundDrawer.folderPath = folder.getPath();
		app.sendBroadcast(new android.content.Intent("livewallpaper"));
		int[][] expected = { { Color.BLUE, Color.BLUE }, { Color.BLUE, Color.YELLOW }, { Color.YELLOW, Color.YELLOW } };
		for (int i = 0; i < 3; i++) {
			engine.onOffsetsChanged(i / 2f, 0, 0.25f, 0, 0, 0);
			Wallpaper.pass(100);
			assertEquals(expected[i][0], screen.color(0, height / 2));
			assertEquals(expected[i][1], screen.color(width - 1, height / 2));
		}
	}
}
