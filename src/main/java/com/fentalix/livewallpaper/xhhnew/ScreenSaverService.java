/*
 * Background service that listens for the screen turning off through a ScreenOffReceiver and
 * broadcasts "action_application_start" when started and "action_application_stop" when destroyed,
 * which ScreenSaverReceiver turns into keyguard changes. startScreenSaver opens the lock activity
 * with tag 0, and isCallActive reports a ringing or ongoing call.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ScreenSaverService extends Service {
	private String logTag = "test";
	TelephonyManager telephonyManager;
	BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context such as
	 * this service; tag 0 keeps the lock screen up.
	 */
	public static void startScreenSaver(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ScreenSaverActivity.class);
		intent.putExtra("screen.saver.tag", 0);
		context.startActivity(intent);
	}

	// 是否正在通话中
	static boolean isCallActive(ScreenSaverService service) {
		// The TelephonyManager is fetched once and kept on the service.
		if (service.telephonyManager == null) {
			service.telephonyManager = (TelephonyManager) service
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return service.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The stop broadcast lets the keyguard be enabled again when the screen is off.
		this.sendBroadcast(new Intent("action_application_stop"));
		unregisterReceiver(screenOffReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(logTag, "onCreate");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Only screen-off is watched here.
		registerReceiver(screenOffReceiver, filter);
		this.sendBroadcast(new Intent("action_application_start"));
	}
}
