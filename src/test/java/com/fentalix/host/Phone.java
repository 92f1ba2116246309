package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.livewallpaper.xhhnew.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here: does what the phone does for each job and
 * shows the result as a PNG under target/ and the texts on screen. Run through the README's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		for (String name : SINGLETONS) {
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		return app;
	}

	/** Runs the main looper until the condition holds, as the phone's time passes. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws Exception {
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

	/** Draws a view as it stands on screen into a PNG under target/. */
	static File screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
		return file;
	}

	/** Prints every visible text of a view tree. */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	static void printScreen(Activity activity) {
		printTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The launcher's tap on the app icon. */
	@Test
	public void launcher() throws Exception {
		Application app = install();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
		boolean loaded = waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		}, 20000);
		System.out.println(loaded ? "loading dialog closed" : "loading dialog still open");
		screenshot(activity.getWindow().getDecorView(), "launcher");
		printScreen(activity);
	}
}
