/*
 * Posted by Background.onDraw; its postInvalidate queues the next onDraw, closing the refresh
 * loop.
 */
package com.fentalix.common.view.background;

final class BackgroundRefreshTask implements Runnable {
	final Background background;

	BackgroundRefreshTask(Background background) {
		this.background = background;
	}

	@Override
	public final void run() {
		this.background.postInvalidate();
	}
}
