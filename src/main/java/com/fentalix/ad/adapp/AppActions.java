/*
 * Wraps the actions for one app ad: starting or cancelling its download through command intents to
 * the download service, opening the package installer on the downloaded APK, and launching the
 * installed app.
 */
package com.fentalix.ad.adapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public final class AppActions {

	public static void startDownload(Context context, AppAd item) {
		Intent intent = new Intent();
		// The host package name is added to the action so that only this app's AppDownloader
		// matches it, and the service reads the ad back from the "k.id." extra.
		intent.setAction("o.a.download.start."
				+ context.getPackageName());
		intent.putExtra("k.id.", item.getAppId());
		context.startService(intent);
	}

	public static void cancelDownload(Context context, AppAd item) {
		Intent intent = new Intent();
		intent.setAction("o.a.download.cancel."
				+ context.getPackageName());
		intent.putExtra("k.id.", item.getAppId());
		context.startService(intent);
	}

	public static void installApk(Context context, AppAd item) {
		String sdcardPath = DownloadPaths.downloadDir;
		// This path must match the one AppDownloader and AppInstallReceiver build: the download
		// folder, then the ad name, then ".apk".
		String fileName = item.getName() + ".apk";
		File apkFile = new File(sdcardPath + fileName);
		if (!isInDownloadDir(apkFile)) {
			return;
		}
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Canonical paths resolve ".." and links, and the trailing separator stops a sibling folder
	 * such as ".../app2/" from passing as ".../app/". Any IOException counts as outside the
	 * folder.
	 */
	private static boolean isInDownloadDir(File file) {
		try {
			String base = new File(DownloadPaths.downloadDir).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public static void launchApp(Context context, AppAd item) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				item.getPackageName());
		// getLaunchIntentForPackage gives null for a package that is missing or has no launcher
		// activity, so nothing starts and no event is logged.
		if (intent != null) {
			context.startActivity(intent);
			MobclickAgent.onEvent(context, "app_start", item.getName());
		}
	}
}
