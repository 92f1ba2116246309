package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.Spinner;

import com.fentalix.common.overlay.BackgroundDrawer;
import com.fentalix.common.overlay.SignOverlay;
import com.fentalix.livewallpaper.xhhnew.BackgroundSelectActivity;
import com.fentalix.livewallpaper.xhhnew.LaunchActivity;
import com.fentalix.livewallpaper.xhhnew.LiveWallpaper;
import com.fentalix.livewallpaper.xhhnew.LiveWallpaperSettings;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.settings.PreferenceHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's part for the live wallpaper: the wallpaper picker binds the service and shows its
 * engine on the phone's surface, the launcher scrolls and touches it, the picker's settings button
 * and the panel open the wallpaper's screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Wallpaper {

	/** The phone's wallpaper surface: a canvas over a bitmap, counting the frames posted. */
	public static class Screen implements SurfaceHolder {
		public final Bitmap bitmap;
		public int frames;

		public Screen() {
			Context app = RuntimeEnvironment.getApplication();
			bitmap = Bitmap.createBitmap(app.getResources().getDisplayMetrics().widthPixels,
					app.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
		}

		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Surface getSurface() {
			return null;
		}

		public int color(int x, int y) {
			return bitmap.getPixel(x, y);
		}

		/** Writes the last frame as a PNG under target/. */
		public void save(String name) throws Exception {
			File file = new File("target", name + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + file.getAbsolutePath());
		}
	}

	/**
	 * Phone.install() and the wallpaper's static state as a new process of the app starts with.
	 */
	public static Application install() throws Exception {
		Application app = Phone.install();
		BackgroundDrawer.mode = 4;
		BackgroundDrawer.assetIndex = 0;
		BackgroundDrawer.offsetX = 0;
		BackgroundDrawer.background = null;
		BackgroundDrawer.folderPath = null;
		SignOverlay.signText = "执子之手 与子偕老  ";
		SignOverlay.charIndex = SignOverlay.columnIndex = SignOverlay.rowIndex = SignOverlay.frameCounter = 0;
		SignOverlay.maxColumns = 9;
		SignOverlay.signDots.clear();
		LiveWallpaper.scale = 1;
		// the phone's shared storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return app;
	}

	/** The picker binds the service and shows its engine, visible, on the phone's surface. */
	public static WallpaperService.Engine bind(Screen screen) {
		LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(screen);
		engine.onSurfaceCreated(screen);
		engine.onSurfaceChanged(screen, PixelFormat.RGBX_8888, screen.bitmap.getWidth(), screen.bitmap.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Lets the phone's time pass on the main thread. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger on the home screen, which the launcher hands to the wallpaper. */
	public static void touch(WallpaperService.Engine engine, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		pass(50);
	}

	/** A drag in steps of at most 10 pixels, as a finger moves. */
	public static void drag(WallpaperService.Engine engine, int x0, int y0, int x1, int y1) {
		touch(engine, MotionEvent.ACTION_DOWN, x0, y0);
		int steps = Math.max(1, Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10);
		for (int i = 1; i <= steps; i++) {
			touch(engine, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		touch(engine, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Switches overlays on, as the settings screen's switches do. */
	public static void switchOn(String... names) {
		for (String name : names) {
			PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean(name + "_switcher", true);
		}
	}

	/** Writes a picture file, half one colour and half another, as a user's photo. */
	public static File picture(File folder, String name, int width, int height, int left, int right) throws Exception {
		folder.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(left);
		canvas.clipRect(width / 2, 0, width, height);
		canvas.drawColor(right);
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static String hex(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}

	/** The wallpaper picker's settings button: the settings activity the wallpaper's xml names. */
	public static Intent settingsIntent(Application app) throws Exception {
		ResolveInfo service = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(app, service);
		return new Intent().setClassName(app, info.getSettingsActivity());
	}

	/** The user taps a preference of the settings list. */
	public static void tap(PreferenceActivity settings, String key) {
		android.widget.ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((android.preference.Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			}
		}
	}

	/** The phone's media store: the pictures the phone's pickers answer with, by id. */
	public static class MediaStoreProvider extends ContentProvider {
		static final Map<String, File> files = new HashMap<>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { files.get(uri.getLastPathSegment()).getPath() });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/*";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's MediaStore.Images.Media.getBitmap, which decodes the picture the uri names. */
	@Implements(MediaStore.Images.Media.class)
	public static class PhoneMediaStore {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws java.io.IOException {
			try (java.io.InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	/** The phone's picker answers a pick with a picture of its media store. */
	public static Intent picked(File file) {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		String id = Integer.toString(MediaStoreProvider.files.size() + 1);
		MediaStoreProvider.files.put(id, file);
		Uri uri = Uri.parse("content://media/external/images/media/" + id);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new java.io.FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		return new Intent().setData(uri);
	}

	/** The user opens the app, switches the overlays on and sets the wallpaper in the picker. */
	@Test
	public void picker() throws Exception {
		Application app = install();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		System.out.println("pictures chosen: " + app.getSharedPreferences("user_pref", 0).getString("wallpaper_bg_index", null));
		switchOn("snow_show", "pet_show", "sign_show", "time_show");
		Screen screen = new Screen();
		WallpaperService.Engine engine = bind(screen);
		pass(3000);
		System.out.println("frames in 3 s: " + screen.frames + ", picture colour " + hex(screen.color(1, screen.bitmap.getHeight() - 1)));
		screen.save("wallpaper");
		app.sendBroadcast(new Intent("livewallpaper"));
		pass(100);
		System.out.println("after the livewallpaper broadcast: picture colour " + hex(screen.color(1, screen.bitmap.getHeight() - 1)));
		pass(61000);
		System.out.println("after one minute (interval " + LiveWallpaper.scale + "): picture colour " + hex(screen.color(1, screen.bitmap.getHeight() - 1)));
		engine.onVisibilityChanged(false);
		int frames = screen.frames;
		pass(3000);
		System.out.println("hidden: frames in 3 s: " + (screen.frames - frames));
		engine.onVisibilityChanged(true);
		frames = screen.frames;
		pass(1000);
		System.out.println("shown again: frames in 1 s: " + (screen.frames - frames));
	}

	/**
	 * The user picks a photo folder in the wallpaper's settings; the home screen scrolls across a
	 * picture wider than the screen and the interval moves to the folder's next picture.
	 */
	@Test
	public void folder() throws Exception {
		Application app = install();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		Screen screen = new Screen();
		int width = screen.bitmap.getWidth(), height = screen.bitmap.getHeight();
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/trip");
		File wide = picture(folder, "a_wide.png", width * 2, height, Color.BLUE, Color.YELLOW);
		picture(folder, "b_small.jpg", width / 2, height / 2, Color.MAGENTA, Color.CYAN);
		new File(folder, "notes.txt").createNewFile();
		WallpaperService.Engine engine = bind(screen);
		System.out.println("the picker's settings button opens " + settingsIntent(app).getComponent().getClassName());
		ActivityController<LiveWallpaperSettings> controller = Robolectric.buildActivity(LiveWallpaperSettings.class, settingsIntent(app)).setup();
		PreferenceActivity settings = controller.get();
		tap(settings, "file_path");
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		System.out.println("folder picker asked: " + pick.intent + " request " + pick.requestCode);
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, picked(wide));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + ", mode " + BackgroundDrawer.mode + ", folder " + BackgroundDrawer.folderPath);
		pass(100);
		for (float offset : new float[] { 0f, 0.5f, 1f }) {
			engine.onOffsetsChanged(offset, 0, 0.25f, 0, 0, 0);
			pass(100);
			System.out.println("home screen offset " + offset + ": left " + hex(screen.color(1, 1)) + ", right " + hex(screen.color(width - 2, 1)));
			screen.save("folder_offset_" + offset);
		}
		// back from the settings, and later into them again
		controller.pause().stop().destroy();
		Robolectric.buildActivity(LiveWallpaperSettings.class, settingsIntent(app)).setup();
		System.out.println("settings opened again: mode " + BackgroundDrawer.mode + ", folder " + BackgroundDrawer.folderPath);
		pass(60000);
		System.out.println("after one minute: left " + hex(screen.color(1, 1)) + ", right " + hex(screen.color(width - 2, 1)));
		pass(60000);
		System.out.println("after two minutes: left " + hex(screen.color(1, 1)) + ", right " + hex(screen.color(width - 2, 1)));
	}

	static void printPlaces(Application app) {
		android.content.SharedPreferences prefs = app.getSharedPreferences("user_pref", 0);
		System.out.println("  stored: pet " + prefs.getInt("rotate_picture_x", -1) + "," + prefs.getInt("rotate_picture_y", -1)
				+ "  sign " + prefs.getInt("sign_x", -1) + "," + prefs.getInt("sign_y", -1)
				+ "  time " + prefs.getInt("timer_x", -1) + "," + prefs.getInt("timer_y", -1));
	}

	/**
	 * The user touches the home screen: drags the pet, the time and the signature, draws a trail
	 * and swipes across for the sound.
	 */
	@Test
	public void touches() throws Exception {
		Application app = install();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		switchOn("pet_show", "pet_touch", "time_show", "time_touch", "sign_show", "sign_touch", "effect_show", "sound_show");
		java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Screen screen = new Screen();
		WallpaperService.Engine engine = bind(screen);
		pass(500);
		screen.save("touches_before");
		System.out.println("pet dragged from 124,124 to 184,164:");
		drag(engine, 124, 124, 184, 164);
		printPlaces(app);
		System.out.println("time dragged from 215,190 to 160,80:");
		drag(engine, 215, 190, 160, 80);
		printPlaces(app);
		System.out.println("a tap at 40,250 moves the signature:");
		touch(engine, MotionEvent.ACTION_DOWN, 40, 250);
		touch(engine, MotionEvent.ACTION_UP, 40, 250);
		printPlaces(app);
		pass(2500);
		touch(engine, MotionEvent.ACTION_DOWN, 150, 420);
		for (int y = 400; y >= 300; y -= 20) {
			touch(engine, MotionEvent.ACTION_MOVE, 150 + (420 - y) / 3, y);
		}
		screen.save("touches_trail");
		touch(engine, MotionEvent.ACTION_UP, 183, 300);
		System.out.println("a drag upwards leaves a trail; sound: " + players.get(players.size() - 1).getState());
		pass(1000);
		screen.save("touches_trail_gone");
		app.sendBroadcast(new Intent("livewallpaper"));
		pass(100);
		screen.save("touches_after");
		System.out.println("after the livewallpaper broadcast: pet, time and signature stay where they were put");
		drag(engine, 20, 300, 300, 310);
		System.out.println("a swipe of 280 px across: sound " + players.get(players.size() - 1).getState());
	}

	/**
	 * The picker's settings button opens the wallpaper's settings: a photo from the album, cropped;
	 * a picture from the gallery; the signature's text and length; restore defaults.
	 */
	@Test
	@Config(shadows = PhoneMediaStore.class)
	public void settings() throws Exception {
		Application app = install();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		switchOn("sign_show");
		Screen screen = new Screen();
		WallpaperService.Engine engine = bind(screen);
		System.out.println("the picker's settings button opens " + settingsIntent(app).getComponent().getClassName());
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class, settingsIntent(app)).setup().get();
		pass(100);
		Phone.screenshot(settings.getWindow().getDecorView(), "settings");
		Phone.printScreen(settings);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		File photo = picture(camera, "photo.jpg", 800, 600, Color.RED, Color.BLUE);
		tap(settings, "album_path");
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		System.out.println("album asked: " + pick.intent + " request " + pick.requestCode);
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, picked(photo));
		IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		System.out.println("crop asked: " + crop.intent + " request " + crop.requestCode + " output " + output);
		// the phone's crop activity writes the cropped photo to the output it was given
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			try (java.io.FileInputStream in = new java.io.FileInputStream(photo)) {
				BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		} catch (FileNotFoundException e) {
			System.out.println("the crop could not write its output: " + e.getMessage());
		}
		shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent(output.toString()).putExtras(new Bundle()));
		pass(100);
		System.out.println("mode " + BackgroundDrawer.mode + ", wallpaper left " + hex(screen.color(1, 1)) + " right " + hex(screen.color(screen.bitmap.getWidth() - 2, 1)));
		screen.save("settings_album");
		File download = picture(new File(Environment.getExternalStorageDirectory(), "Download"), "green.png", 200, 300, Color.GREEN, Color.GREEN);
		tap(settings, "gallery_path");
		pick = shadowOf(settings).getNextStartedActivityForResult();
		System.out.println("gallery asked: " + pick.intent + " request " + pick.requestCode);
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, picked(download));
		pass(100);
		System.out.println("mode " + BackgroundDrawer.mode + ", wallpaper " + hex(screen.color(1, 1)));
		screen.save("settings_gallery");
		((EditTextPreference) settings.findPreference("个性签名")).setText("海内存知己天涯若比邻");
		((EditTextPreference) settings.findPreference("字数")).setText("4");
		System.out.println("signature \"" + SignOverlay.signText + "\", " + SignOverlay.maxColumns + " characters a column");
		pass(2500);
		screen.save("settings_sign");
		tap(settings, "恢复默认设置");
		android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(settings);
		System.out.println("restore defaults " + ((CheckBoxPreference) settings.findPreference("恢复默认设置")).isChecked()
				+ ": stored \"" + prefs.getString("个性签名", null) + "\" " + prefs.getString("字数", null)
				+ ", signature \"" + SignOverlay.signText + "\" " + SignOverlay.maxColumns + ", mode " + BackgroundDrawer.mode);
		pass(3000);
		screen.save("settings_defaults");
	}

	/**
	 * The panel's background settings button opens the cover-flow gallery; the user picks the
	 * pictures and the interval.
	 */
	@Test
	public void selectBackground() throws Exception {
		Application app = install();
		LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		launcher.findViewById(2131165204).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		BackgroundSelectActivity select = Robolectric.buildActivity(BackgroundSelectActivity.class, intent).setup().get();
		pass(100);
		Gallery gallery = select.findViewById(R.id.gallery_flow);
		CheckBox box = select.findViewById(R.id.select_checkbox);
		Spinner spinner = select.findViewById(R.id.interval_spinner);
		pass(1000);
		System.out.println("picture 0 in use: " + box.isChecked());
		Phone.screenshot(select.getWindow().getDecorView(), "select_bg");
		Phone.printScreen(select);
		android.content.SharedPreferences prefs = app.getSharedPreferences("user_pref", 0);
		for (int position : new int[] { 0, 1, 2, 3 }) {
			gallery.setSelection(position);
			pass(100);
			boolean before = box.isChecked();
			gallery.performItemClick(gallery.getSelectedView(), position, position);
			System.out.println("tap on picture " + position + " (" + (before ? "in" : "out") + "): " + ShadowToast.getTextOfLatestToast()
					+ ", stored " + prefs.getString("wallpaper_bg_index", null));
		}
		spinner.setSelection(2);
		pass(100);
		System.out.println("interval " + spinner.getSelectedItem() + ": scale " + LiveWallpaper.scale + ", stored " + prefs.getInt("SelectedPosition", -1));
		select.finish();
		// as after a new start of the app, whose scale begins at 1
		LiveWallpaper.scale = 1;
		select = Robolectric.buildActivity(BackgroundSelectActivity.class, intent).setup().get();
		pass(100);
		spinner = select.findViewById(R.id.interval_spinner);
		System.out.println("opened again: interval " + spinner.getSelectedItem() + ", scale " + LiveWallpaper.scale);
	}
}
