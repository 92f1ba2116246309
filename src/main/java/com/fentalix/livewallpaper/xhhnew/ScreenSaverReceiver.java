/*
 * Handles the app's own start and stop broadcasts and the headset plug broadcast. On start it
 * disables the keyguard if the screen is on; on stop it enables it if the screen is off. When
 * "is_earphone" is set in "user_pref", plugging a headset in opens ScreenSaverActivity with tag 0.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fentalix.common.util.KeyguardLocker;
import com.fentalix.common.util2.ScreenSwitchHelper;

public class ScreenSaverReceiver extends BroadcastReceiver {

	private boolean earphoneEnabled = false;

	public void onReceive(Context context, Intent intent) {
		// ScreenSaverService sends this broadcast whenever it is started.
		if (intent.getAction().equals("action_application_start")) {
			if (ScreenSwitchHelper.isScreenOn(context)) {
				KeyguardLocker keyguardLocker = KeyguardLocker
						.getInstance(context.getApplicationContext());
				keyguardLocker.disableKeyguard();
			}
		}
		if (intent.getAction().equals("action_application_stop")) {
			if (!ScreenSwitchHelper.isScreenOn(context)) {
				KeyguardLocker keyguardLocker = KeyguardLocker
						.getInstance(context.getApplicationContext());
				keyguardLocker.enableKeyguard();
			}
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user_pref", Context.MODE_PRIVATE);
		// Read on every broadcast, so a changed setting applies to the next plug event.
		earphoneEnabled = sharedPreferences.getBoolean("is_earphone",
				false);

		if (earphoneEnabled) {
			if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
				// A non-zero "state" means the headset was plugged in; unplugging does nothing.
				if (intent.getIntExtra("state", 0) != 0) {
					Intent lockIntent = new Intent();
					lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					lockIntent.setClass(context, ScreenSaverActivity.class);
					lockIntent.putExtra("screen.saver.tag", 0);
					context.startActivity(lockIntent);
				}
			}
		}
	}
}
