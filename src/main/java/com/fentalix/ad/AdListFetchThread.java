/*
 * Background thread that refreshes the shared ad list from a fixed address, with the manager's
 * channel as the market parameter, then posts an AdListPoster to the manager's handler.
 */
package com.fentalix.ad;

import com.fentalix.ad.adapp.AppAdManager;

/** 在后台加载广告列表的线程 */
final class AdListFetchThread extends Thread {
	final PushManager manager;
	private final AdListCallback listener;

	AdListFetchThread(PushManager manager, AdListCallback listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run() {
		AppAdManager.getInstance(manager.context).refresh("http://ads.example/adList.mobi?market=" + manager.channel);
		manager.handler.post(new AdListPoster(this, listener));
	}
}
