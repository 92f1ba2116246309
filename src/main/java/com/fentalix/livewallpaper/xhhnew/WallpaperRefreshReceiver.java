/*
 * Receives the "livewallpaper" broadcast and makes the given LiveWallpaper's engine refresh its
 * drawing.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class WallpaperRefreshReceiver extends BroadcastReceiver {
	final LiveWallpaper wallpaper;

	WallpaperRefreshReceiver(LiveWallpaper liveWallpaper) {
		wallpaper = liveWallpaper;
	}

	public final void onReceive(Context context, Intent intent) {
		// Other actions are ignored.
		if (intent.getAction().equals("livewallpaper")) {
			Log.i("onxxxx", "BroadcastReceiver");
			wallpaper.engine.refresh();
		}
	}
}
