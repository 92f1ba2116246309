/*
 * Receives download broadcasts for the app wall, whose action names end with the activity's
 * package name. A finished download looks up the ad by the k.id. extra and starts its install, and
 * a failed one shows a toast. After any broadcast, matching or not, the list adapter is refreshed
 * to show the new statuses.
 */
package com.fentalix.ad.adapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class AppWallReceiver extends BroadcastReceiver {
	final AppWallActivity activity;

	AppWallReceiver(AppWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 捕捉下载状态广播
		String action = intent.getAction();
		if (("n.a.download.over." + activity.getPackageName()).equals(action)) {
			String itemId = intent.getStringExtra("k.id.");
			// 查找下载完成的应用并安装
			AppAd appItem = (AppAd) AppAdManager.getInstance(context).findAd(itemId);
			
			AppActions.installApk(activity, appItem);
		} else if (("n.a.download.failed." + activity.getPackageName())
				.equals(action)) {
			Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_LONG).show();
		}
		activity.listView.getAppAdapter().notifyDataSetChanged();
	}
}
