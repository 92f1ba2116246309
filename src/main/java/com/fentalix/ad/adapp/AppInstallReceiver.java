/*
 * Reacts to the system's package-added broadcast. If the new package belongs to an ad, it logs an
 * event, deletes the downloaded APK, marks the ad installed, launches the app and broadcasts the
 * installed action to the activities.
 */
package com.fentalix.ad.adapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.ad.util.FileUtils;
import com.fentalix.ad.util.Logger;
import com.fentalix.ad.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class AppInstallReceiver extends BroadcastReceiver {

	private static boolean isInDownloadDir(String path) {
		try {
			String base = new File(DownloadPaths.downloadDir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Logger.debug(context, "收到应用安装通知");
			// AppListParser copies packageName into appId, so this name works both as the
			// notification key and as the findAd key.
			String pkgName = StringUtils.removeSubstring(intent.getDataString(),"package:");

			DownloadNotifier.getInstance(context).cancel(pkgName);

			AppAd item = (AppAd) AppAdManager.getInstance(context).findAd(
					pkgName);
			if (item != null) {
				MobclickAgent.onEvent(context, "app_install", item.getName());				
				String apkPath = DownloadPaths.downloadDir + item.getName() + ".apk";
				// The folder check comes before the delete.
				if (isInDownloadDir(apkPath)) {
					FileUtils.deleteFile(apkPath);
				}
				item.setStatus(AppAd.STATUS_INSTALLED);

				AppActions.launchApp(context, item);
				Intent i = new Intent("n.a.download.installed." + context.getPackageName());
				i.putExtra("k.id.", pkgName);
				context.sendBroadcast(i);
			}
		}

	}

}
