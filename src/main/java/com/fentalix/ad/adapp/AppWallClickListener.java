/*
 * Sends a tap on an app wall row's button to the AppActions call that matches the ad's status:
 * start the download, cancel it, install the apk or launch the app. The status is read at tap
 * time, so a change made after the row was drawn still picks the right action.
 */
package com.fentalix.ad.adapp;

import android.view.View;

import com.fentalix.ad.util.Logger;

final class AppWallClickListener implements View.OnClickListener {
	final AppWallAdapter adapter;
	private final AppAd item;

	AppWallClickListener(AppWallAdapter adapter, AppAd item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		switch (item.getStatus()) {
		case AppAd.STATUS_INIT:
			AppActions.startDownload(adapter.getContext(), item);
			break;
		case AppAd.STATUS_DOWNLOADING:
			Logger.debug(this, "点击了取消下载");
			AppActions.cancelDownload(adapter.getContext(), item);
			break;
		case AppAd.STATUS_DOWNLOADED:
			AppActions.installApk(adapter.getContext(), item);
			break;
		case AppAd.STATUS_INSTALLED:
			AppActions.launchApp(adapter.getContext(), item);
			break;
		default:
			break;
		}
	}
}
