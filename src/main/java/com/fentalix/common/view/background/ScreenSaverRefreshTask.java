/*
 * Runnable re-posted on each ScreenSaverBackground draw; calling postInvalidate from it schedules
 * the following onDraw.
 */
package com.fentalix.common.view.background;

final class ScreenSaverRefreshTask implements Runnable {
	final ScreenSaverBackground background;

	ScreenSaverRefreshTask(ScreenSaverBackground background) {
		this.background = background;
	}

	@Override
	public final void run() {
		this.background.postInvalidate();
	}
}
