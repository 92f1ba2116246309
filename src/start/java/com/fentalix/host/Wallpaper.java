/*
 * Drives the live wallpaper on a simulated phone, much as a user would. The test opens the launch
 * panel, turns overlays on, binds an engine that draws into a Screen, and sends drags. It then
 * lets time pass, sends a refresh broadcast, opens the wallpaper settings, picks a folder of
 * pictures, scrolls the home screen and hides the wallpaper. Each stage is recorded through save,
 * which writes the Screen's current bitmap as a PNG. Two things change as the test goes on: the
 * Screen's frame counter and a list of the media players created so far.
 */
package com.fentalix.host;

import static com.fentalix.host.WallpaperHost.bind;
import static com.fentalix.host.WallpaperHost.drag;
import static com.fentalix.host.WallpaperHost.install;
import static com.fentalix.host.WallpaperHost.pass;
import static com.fentalix.host.WallpaperHost.picture;
import static com.fentalix.host.WallpaperHost.settings;
import static com.fentalix.host.WallpaperHost.switchOn;
import static com.fentalix.host.WallpaperHost.tap;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import com.fentalix.host.WallpaperHost.Screen;
import com.fentalix.livewallpaper.xhhnew.LaunchActivity;
import com.fentalix.livewallpaper.xhhnew.LiveWallpaperSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The phone's part for the live wallpaper: the picker, the home screen, the settings button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Wallpaper {

	/** Saves the wallpaper surface as a PNG under target/; says its top corners' colours. */
	static String save(Screen screen, String name) throws Exception {
		Bitmap bitmap = screen.bitmap;
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// %x prints each ARGB pixel as hex. The right corner is read at x 318, so the surface must
		// be at least 319 pixels wide or getPixel throws.
		return String.format("left %x right %x, target/%s.png", bitmap.getPixel(1, 1), bitmap.getPixel(318, 1), name);
	}

	/** Open the app, switch overlays on, set the wallpaper, touch, pick a folder, scroll, screen off. */
	@Test
	public void picker() throws Exception {
		Application app = install();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		switchOn("snow_show", "pet_show", "pet_touch", "sign_show", "sign_touch", "time_show", "time_touch", "effect_show", "sound_show");
		List<ShadowMediaPlayer> sound = new ArrayList<>();
		// Each new player goes in at index 0, so sound.get(0) is always the most recently created
		// one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound.add(0, shadow));
		// Every media source reports a 2000 ms duration and no preparation delay, so players can
		// get ready without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Screen screen = new Screen();
		WallpaperService.Engine engine = bind(screen);
		drag(engine, 124, 124, 164, 184);
		drag(engine, 215, 190, 160, 80);
		// Start and end points are the same, so this drag acts as a tap at 40,250.
		drag(engine, 40, 250, 40, 250);
		drag(engine, 150, 420, 183, 300);
		System.out.println("pet to 164,184, time to 160,80, tap 40,250, upward drag: " + save(screen, "touches") + ", sound "
				+ sound.get(0).getState() + ", " + app.getSharedPreferences("user_pref", 0).getAll());
		// Moves 280 px across and only 10 px down.
		drag(engine, 20, 300, 300, 310);
		System.out.println("swipe of 280 px: sound " + sound.get(0).getState());
		pass(3000);
		System.out.println(screen.frames + " frames in all, " + save(screen, "wallpaper"));
		app.sendBroadcast(new Intent("livewallpaper"));
		pass(100);
		System.out.println("livewallpaper broadcast: " + save(screen, "refreshed"));
		// 61 seconds, just past one full minute.
		pass(61000);
		System.out.println("1 minute later: " + save(screen, "minute"));
		LiveWallpaperSettings settings = settings(app).get();
		Launch.screenshot(settings.getWindow().getDecorView(), "wallpaper_settings");
		Launch.printScreen(settings);
		File trip = new File(Environment.getExternalStorageDirectory(), "DCIM/trip");
		// Two pictures of different sizes and colours go into the folder. Only the first is handed
		// to the file_path row; the folder is what gets chosen.
		trip.mkdirs();
		File photo = picture(new File(trip, "a.png"), 640, 470, Color.BLUE, Color.YELLOW);
		picture(new File(trip, "b.jpg"), 100, 100, Color.MAGENTA, Color.CYAN);
		System.out.println("folder: " + tap(settings, "file_path", photo).intent + ", " + ShadowToast.getTextOfLatestToast());
		// 0.5 is exact in float, so the loop runs for offsets 0, 0.5 and 1 and then stops. An x
		// step of 0.25 means five home screen pages, so these are the first, middle and last.
		for (float offset = 0; offset <= 1; offset += 0.5f) {
			engine.onOffsetsChanged(offset, 0, 0.25f, 0, 0, 0);
			pass(100);
			System.out.println("home screen at " + offset + ": " + save(screen, "folder_" + offset));
		}
		pass(60000);
		System.out.println("1 minute later: " + save(screen, "folder_next"));
		// Frames are counted before and after 3 hidden seconds, so the printed difference shows
		// whether drawing goes on while the wallpaper is not visible.
		engine.onVisibilityChanged(false);
		int frames = screen.frames;
		pass(3000);
		System.out.println("hidden: " + (screen.frames - frames) + " frames in 3 s");
	}
}
