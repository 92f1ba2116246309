package com.fentalix.livewallpaper.xhhnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import com.fentalix.host.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

	/** The colour of the i-th asset picture, in the listing's order. */
	public static int assetColor(Context context, int i) throws Exception {
		String name = context.getAssets().list("pictures")[i];
		return BitmapFactory.decodeStream(context.getAssets().open("pictures/" + name)).getPixel(0, 0);
	}

	@Test
	public void drawsThePictureWithTheSnowEvery50MillisecondsWhileVisibleAndStopsWhenHidden() throws Exception {
		Application app = Wallpaper.install();
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "0_1_0_0_").commit();
		Wallpaper.switchOn("snow_show");
		Wallpaper.Screen screen = new Wallpaper.Screen();
		WallpaperService.Engine engine = Wallpaper.bind(screen);
		Wallpaper.pass(1000);
		assertEquals(21, screen.frames);
		int green = assetColor(app, 1), picture = 0, snow = 0;
		int[] pixels = new int[screen.bitmap.getWidth() * screen.bitmap.getHeight()];
		screen.bitmap.getPixels(pixels, 0, screen.bitmap.getWidth(), 0, 0, screen.bitmap.getWidth(), screen.bitmap.getHeight());
		for (int pixel : pixels) {
			picture += pixel == green ? 1 : 0;
			snow += pixel == Color.WHITE ? 1 : 0;
		}
		assertTrue(picture > pixels.length / 2 && snow > 0);
		engine.onVisibilityChanged(false);
		Wallpaper.pass(1000);
		assertEquals(21, screen.frames);
	}

	@Test
	public void theLivewallpaperBroadcastAndTheChosenIntervalMoveToTheNextPicture() throws Exception {
		Application app = Wallpaper.install();
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "1_0_1_0_").commit();
		Wallpaper.Screen screen = new Wallpaper.Screen();
		WallpaperService.Engine engine = Wallpaper.bind(screen);
		assertEquals(assetColor(app, 0), screen.color(5, 5));
		app.sendBroadcast(new Intent("livewallpaper"));
		Wallpaper.pass(100);
		assertEquals(assetColor(app, 2), screen.color(5, 5));
		LiveWallpaper.scale = 15;
		engine.onVisibilityChanged(false);
		Wallpaper.pass(14 * 60000);
		engine.onVisibilityChanged(true);
		assertEquals(assetColor(app, 2), screen.color(5, 5));
		engine.onVisibilityChanged(false);
		Wallpaper.pass(60000);
		engine.onVisibilityChanged(true);
		assertEquals(assetColor(app, 0), screen.color(5, 5));
	}
}
