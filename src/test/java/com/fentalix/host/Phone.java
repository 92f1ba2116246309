package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part that the tests and the start (src/start/java) share: the app installed in a new
 * process, and the phone's time passing.
 */
public class Phone {

	/** The app's singletons, which a new process of the app starts without. */
	static final String[] SINGLETONS = { "com.fentalix.ad.PushManager", "com.fentalix.ad.PushNotifier",
			"com.fentalix.ad.cache.SettingsCache", "com.fentalix.ad.adapp.AppAdManager",
			"com.fentalix.ad.adapp.DownloadNotifier", "com.fentalix.ad.wrapper.AdManager",
			"com.fentalix.ad.wrapper.push.PushWrapper", "com.fentalix.ad.wrapper.wanpu.WanpuWrapper",
			"com.fentalix.common.util.KeyguardLocker", "com.fentalix.common.drawing.PatternGrid",
			"com.dorlalin.AppConnect" };

	/**
	 * Installs the app as a low-target app is installed, every permission of its manifest granted,
	 * in a new process: no singleton of an earlier run is left.
	 */
	public static Application install() throws Exception {
		// Each class needs a static field named instance. Clearing it makes the next getInstance
		// build a new one.
		for (String name : SINGLETONS) {
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		// Grants every permission the manifest requests.
		shadowOf(app).grantPermissions(permissions);
		return app;
	}

	/** Runs the main looper until the condition holds, as the phone's time passes. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws Exception {
		// Counts wall-clock time, not looper time. The 50 ms sleeps let other threads progress.
		// Returns false on timeout.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
