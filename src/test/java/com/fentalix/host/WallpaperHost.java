/*
 * Stands up a simulated phone around the live wallpaper for Robolectric tests. install resets
 * static drawing state, and bind walks a new engine through its lifecycle onto a fixed 320 by 470
 * Screen. pass, touch and drag advance the main looper's virtual clock so posted frames and timers
 * run. settings opens the settings activity named by the wallpaper's metadata. tap clicks a
 * preference and, when given a file, answers the picker it started with a content Uri that the
 * PhoneMedia provider resolves through its static files list.
 */
package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.ListView;

import com.fentalix.common.overlay.BackgroundDrawer;
import com.fentalix.common.overlay.SignOverlay;
import com.fentalix.livewallpaper.xhhnew.LiveWallpaper;
import com.fentalix.livewallpaper.xhhnew.LiveWallpaperSettings;
import com.fentalix.settings.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's part for the live wallpaper (the start's Wallpaper job and the tests): the picker,
 * the home screen, the settings button.
 */
public class WallpaperHost {

	/** The phone's wallpaper surface (Robolectric's screen is 320 by 470). */
	public static class Screen implements SurfaceHolder {
		/**
		 * Every canvas handed out draws into this one bitmap, so after any number of frames it
		 * holds what the last frame left, which tests read by pixel.
		 */
		public final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		/**
		 * Counts posted frames and is never reset, so tests compare totals over one Screen's whole
		 * life.
		 */
		public int frames;

		/**
		 * A fresh Canvas on each call, but always on the same bitmap; the dirty rectangle is
		 * ignored, so a partial redraw still targets the whole bitmap.
		 */
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) { frames++; }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 470); }
		public Surface getSurface() { return null; }
		public boolean isCreating() { return false; }
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
	}

	/** Phone.install(), the statics tests change as a new process has them, storage mounted. */
	public static Application install() throws Exception {
		// Drawing statics outlive a single test in the same JVM, so they are reset to
		// fresh-process values: background mode 4, every index 0, no sign dots.
		Application app = Phone.install();
		BackgroundDrawer.mode = 4;
		BackgroundDrawer.assetIndex = SignOverlay.charIndex = SignOverlay.columnIndex = SignOverlay.rowIndex = 0;
		SignOverlay.signDots.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return app;
	}

	/** The picker binds the service and shows its engine. */
	public static WallpaperService.Engine bind(Screen screen) {
		// The service is created first because onCreateEngine runs on a live service instance.
		WallpaperService.Engine engine = Robolectric.buildService(LiveWallpaper.class).create().get().onCreateEngine();
		// Lifecycle calls in the platform's order: create, surface created, surface changed to the
		// full 320 by 470 size with format 0, then visible, so an engine that draws on visibility
		// already sees a sized surface.
		engine.onCreate(screen);
		engine.onSurfaceCreated(screen);
		engine.onSurfaceChanged(screen, 0, 320, 470);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * Runs every main-looper message due within the span of virtual time, so delayed redraws and
	 * interval timers fire without real waiting.
	 */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Down time and event time are both 0 for every event; after each event 50 ms pass so work
	 * posted by the touch runs before the next one.
	 */
	static void touch(WallpaperService.Engine engine, int action, int x, int y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		pass(50);
	}

	/** A finger on the home screen: down, moves of 10 pixels, up. */
	public static void drag(WallpaperService.Engine engine, int x0, int y0, int x1, int y1) {
		touch(engine, MotionEvent.ACTION_DOWN, x0, y0);
		// One move per 10 pixels of the longer axis plus one, with integer division, so the last
		// move lands exactly on the end. From (0,0) to (95,20): 95/10+1 = 10 steps, with x at 9,
		// 19, ... 95 and y at 2, 4, ... 20. A zero-length drag still sends one move.
		int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10 + 1;
		for (int i = 1; i <= steps; i++) {
			touch(engine, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		touch(engine, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Overlay switches, as the settings screen stores them. */
	public static void switchOn(String... names) {
		for (String name : names) {
			PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean(name + "_switcher", true);
		}
	}

	/** A picture file, its left half one colour and its right half another. */
	public static File picture(File file, int width, int height, int left, int right) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The whole bitmap takes the left colour first; clipping to x from width/2 then limits
		// drawColor to the right part. With width 5 the split is at 2, so the right part is three
		// pixels wide.
		bitmap.eraseColor(left);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(width / 2, 0, width, height);
		canvas.drawColor(right);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect and exact colours survive for
			// pixel checks.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The picker's settings button opens the activity the wallpaper's xml names. */
	public static ActivityController<LiveWallpaperSettings> settings(Application app) throws Exception {
		Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
		// Reads the wallpaper info of the first service in this package that answers the wallpaper
		// action; get(0) throws if there is none.
		String name = new WallpaperInfo(app, app.getPackageManager().queryIntentServices(service, 128).get(0)).getSettingsActivity();
		// setup() runs create, start and resume and makes the activity visible, so the preference
		// list exists for tap.
		return Robolectric.buildActivity(LiveWallpaperSettings.class, new Intent().setClassName(app, name)).setup();
	}

	/** A tap on a preference; the phone's picker answers with the file from its media store. */
	public static IntentForResult tap(PreferenceActivity settings, String key, File file) {
		ListView list = settings.getListView();
		// Clicks every position whose key matches, without stopping at the first; getChildAt(i) is
		// taken as position i, which holds only while the list is unscrolled.
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		// The request the click started, or null if it started none.
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		if (file != null) {
			Robolectric.setupContentProvider(PhoneMedia.class, "media");
			PhoneMedia.files.add(file);
			// The id is the file's index in the static list: the first file added is id 0, and ids
			// keep growing across calls because the list is not cleared here.
			Uri uri = Uri.parse("content://media/external/images/media/" + (PhoneMedia.files.size() - 1));
			// Delivers RESULT_OK with the Uri to the request's onActivityResult, as a picker
			// would.
			shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		}
		return pick;
	}

	/** The phone's media store: its pictures, by id, and their paths. */
	public static class PhoneMedia extends ContentProvider {
		static final List<File> files = new ArrayList<>();

		/**
		 * Ignores selection and order and returns one row holding the path of the file whose list
		 * index is the Uri's last segment. MatrixCursor rejects a row whose length differs from
		 * the projection, so callers must ask for exactly one column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment())).getPath() });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
