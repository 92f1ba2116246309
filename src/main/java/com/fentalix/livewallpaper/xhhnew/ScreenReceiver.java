package com.fentalix.livewallpaper.xhhnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.settings.PreferenceHelper;

/**
 * Registered by ScreenSaverApplication for the life of the process: while the screen saver is
 * switched on (the service flag and the stored "screen_switcher"), the screen going off opens
 * the lock screen, unless a call is in progress. Screen on needs nothing here.
 */
final class ScreenReceiver extends BroadcastReceiver {
	final ScreenSaverApplication application;

	ScreenReceiver(ScreenSaverApplication screenSaverApplication) {
		application = screenSaverApplication;
	}

	public final void onReceive(Context context, Intent intent) {
		// The action and the static flag are tested first. Because && stops early, the preferences
		// are read and the call is checked only when the screen saver is switched on.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
				&& ScreenSaverApplication.serviceEnabled
				&& PreferenceHelper.getInstance(context).getBoolean("screen_switcher")
				&& !ScreenSaverApplication.isCallActive(application)) {
			ScreenSaverService.startScreenSaver(context);
		}
	}
}
