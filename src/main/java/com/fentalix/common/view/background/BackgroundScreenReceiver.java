package com.fentalix.common.view.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops Background's refresh loop while the screen is off and starts it again when it comes on.
 */
final class BackgroundScreenReceiver extends BroadcastReceiver {
	final Background background;

	BackgroundScreenReceiver(Background background) {
		this.background = background;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only screen off and screen on are acted on; every other action is ignored.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// Dropping the queued task ends the loop, because each refresh is posted by the redraw
			// before it.
			this.background.refreshHandler.removeCallbacks(this.background.refreshTask);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// The redraw posts the next refresh, so the loop runs again.
			this.background.postInvalidate();
		}
	}
}
