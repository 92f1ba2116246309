/*
 * Runnable that AdListFetchThread posts to the manager's handler after the refresh, so it runs on
 * the thread that owns that handler, holding the caller's callback.
 */
package com.fentalix.ad;

/** 广告列表加载完成后在主线程执行 */
final class AdListPoster implements Runnable {
	final AdListFetchThread fetchThread;
	private final AdListCallback listener;

	AdListPoster(AdListFetchThread fetchThread, AdListCallback listener) {
		this.fetchThread = fetchThread;
		this.listener = listener;
	}

	@Override
	public final void run() {
		AdListCallback callback = this.listener;
	}
}
