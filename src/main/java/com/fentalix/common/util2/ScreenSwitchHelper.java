/*
 * Static helpers that start and stop the screen-saver service, showing a short toast each time.
 * They also check whether that service appears among the running services and report whether the
 * screen is on. Starting and stopping build the same explicit intent, so stopping targets the
 * service that starting launched.
 */
package com.fentalix.common.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.livewallpaper.xhhnew.ScreenSaverService;

import java.util.List;

public final class ScreenSwitchHelper {

	public static void startScreenSaver(Context context) {
		Intent launchIntent = new Intent(context, ScreenSaverService.class);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(launchIntent);
		Toast.makeText(context, R.string.screen_saver_enable_tip, Toast.LENGTH_SHORT).show();
	}

	public static void stopScreenSaver(Context context) {
		Intent stopIntent = new Intent(context, ScreenSaverService.class);
		stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.stopService(stopIntent);
		Toast.makeText(context, R.string.screen_saver_disable_tip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断屏保是否正在运行
	 */
	public static boolean isScreenSaverRunning(Context context) {
		boolean isServiceRunning = false;
		String serviceName = ScreenSaverService.class.getName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The list is capped at 60 entries, so the search sees at most that many running services;
		// a match beyond them is reported as not running.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(60);

		if (serviceList.size() > 0) {
			for (int i = 0; i < serviceList.size(); i++) {

				// The loop stops at the first entry whose component class name matches; an empty
				// list leaves the result false.
				if (serviceList.get(i).service.getClassName().equals(
						serviceName) == true) {
					isServiceRunning = true;
					break;
				}
			}

		}
		return isServiceRunning;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// This reads the power manager's screen state at call time; nothing is cached.
		return powerManager.isScreenOn();
	}
}
