/*
 * Process-wide setup: when the process starts, a ScreenReceiver is registered for screen on and
 * off and an "action_application_launch" broadcast is sent. isCallActive reports whether the phone
 * is ringing or in a call, fetching the TelephonyManager once and keeping it on the application.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.fentalix.ad.util.Logger;

public class ScreenSaverApplication extends Application {

	TelephonyManager telephonyManager;
	BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	public static boolean serviceEnabled = true;

	// 是否正在通话中
	static boolean isCallActive(ScreenSaverApplication application) {
		// The TelephonyManager is looked up on first use and reused afterwards.
		if (application.telephonyManager == null) {
			application.telephonyManager = (TelephonyManager) application
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// Any state other than idle, ringing or off-hook, counts as a call.
		return application.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.debug(this, "onCreate()" + this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Screen on and off broadcasts reach only receivers registered at run time, so
		// registration happens here.
		registerReceiver(screenReceiver, filter);

		this.sendBroadcast(new Intent("action_application_launch"));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// onTerminate is not called on real devices, so the receiver normally stays for the life
		// of the process.
		unregisterReceiver(screenReceiver);
	}

}
