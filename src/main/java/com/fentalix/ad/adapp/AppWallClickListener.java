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
		case 0:
			AppActions.startDownload(adapter.getContext(), item);
			break;
		case 1:
			Logger.debug(this, "点击了取消下载");
			AppActions.cancelDownload(adapter.getContext(), item);
			break;
		case 2:
			AppActions.installApk(adapter.getContext(), item);
			break;
		case 3:
			AppActions.launchApp(adapter.getContext(), item);
			break;
		default:
			break;
		}
	}
}
