package com.fentalix.livewallpaper.xhhnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by ScreenSaverService while it runs: the screen going off opens the lock screen,
 * unless a call is in progress.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
	final ScreenSaverService service;

	ScreenOffReceiver(ScreenSaverService screenSaverService) {
		service = screenSaverService;
	}

	/**
	 * Screen on and every other action do nothing here.
	 */
	public final void onReceive(Context context, Intent intent) {
		// While a call is in progress, the lock screen is not opened over it.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
				&& !ScreenSaverService.isCallActive(service)) {
			ScreenSaverService.startScreenSaver(context);
		}
	}
}
