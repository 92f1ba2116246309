package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.fentalix.ad.wrapper.AdManager;
import com.fentalix.ad.wrapper.ConfigState;
import com.fentalix.livewallpaper.xhhnew.LaunchActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's part (the start's Launcher jobs and the tests): the tap on the app icon, the served config. */
public class LauncherHost {

	/**
	 * The launcher's tap on the app icon, in a new process, on a phone with a live wallpaper
	 * picker; returns when the loading dialog has closed and the ad config no longer loads, as a
	 * user's first tap comes later (the dialog closes on the first of the two wrappers' calls).
	 */
	public static ActivityController<LaunchActivity> startApp() throws Exception {
		Application app = Phone.install();
		PackageInfo picker = new PackageInfo();
		picker.packageName = "com.android.wallpaper.livepicker";
		ActivityInfo list = new ActivityInfo();
		list.packageName = picker.packageName;
		list.name = picker.packageName + ".LiveWallpaperActivity";
		picker.activities = new ActivityInfo[] { list };
		// The picker package lets the live picker intent resolve.
		shadowOf(app.getPackageManager()).installPackage(picker);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
		// Taken right after setup, while the loading dialog is the latest one.
		Dialog loading = ShadowDialog.getLatestDialog();
		// state is private, so it is read by reflection.
		Field state = AdManager.class.getDeclaredField("state");
		state.setAccessible(true);
		AdManager ads = AdManager.getInstance(app);
		// Waits up to 20000 ms of wall time. A timeout is not reported, and the controller is
		// returned anyway.
		Phone.waitFor(() -> {
			try {
				return !loading.isShowing() && state.get(ads) != ConfigState.GETTING;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}, 20000);
		return controller;
	}

	/** Serves the named config of stubs/configs as the ad config, or with null the stand-in's own. */
	public static void serve(String config) throws Exception {
		// REPLACE_EXISTING lets each call overwrite the one served file, target/server/adXml.mobi.
		Files.copy(Paths.get(config == null ? "stubs/server/adXml.mobi" : "stubs/configs/" + config),
				Paths.get("target/server/adXml.mobi"), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * A file of the phone's SD card that the app's class names in the field: it took the card's
	 * path when first loaded, which under the host may be an earlier run's card.
	 */
	public static File sdFile(Class<?> owner, String field) throws Exception {
		Field path = owner.getDeclaredField(field);
		path.setAccessible(true);
		// The field must be a static String, read with get(null).
		return new File((String) path.get(null));
	}
}
