/*
 * Runs app downloads as a service, with one DownloadThread per ad kept in downloadThreads and
 * keyed by the AppAd instance. onStart handles the start, cancel, pause and resume commands sent
 * as intents. The static notify helpers update the notification, write status and progress onto
 * the ad held by AppAdManager, and broadcast matching "n.a.download." actions to the activities.
 * The finish, cancel and failure helpers remove the ad's entry, and completion stops the service
 * once the map is empty.
 */
package com.fentalix.ad.adapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fentalix.ad.util.FileUtils;
import com.fentalix.ad.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppDownloader extends Service {

	/**
	 * Keys are AppAd objects, and neither AppAd nor AdItem overrides equals, so lookups rely on
	 * findAd returning the same instance each time.
	 */
	HashMap downloadThreads = new HashMap();

	// Marks the item as downloading and broadcasts the start
	static void notifyDownloadStart(AppDownloader downloader, AppAd item) {
		Logger.debug(downloader, "通知下载开始");
		DownloadNotifier.getInstance(downloader).showStart(item.getAppId(), item.getName());
		// State is written to the instance AppAdManager returns for the id, the same one the
		// activities look up; nothing is broadcast if it is gone.
		AppAd current = (AppAd) AppAdManager.getInstance(downloader).findAd(item.getAppId());
		if (current != null) {
			current.setStatus(AppAd.STATUS_DOWNLOADING);
			Intent i = new Intent("n.a.download.start." + downloader.getPackageName());
			i.putExtra("k.id.", current.getAppId());
			downloader.sendBroadcast(i);
		}
	}

	// Stores the progress and broadcasts it
	static void notifyDownloadProgress(AppDownloader downloader, AppAd item, int progress) {
		Logger.debug(downloader, "通知下载了" + progress);
		DownloadNotifier.getInstance(downloader).updateProgress(item.getAppId(), item.getName(), progress);
		AppAd current = (AppAd) AppAdManager.getInstance(downloader).findAd(item.getAppId());
		if (current != null) {
			current.setStatus(AppAd.STATUS_DOWNLOADING);
			current.setProgress(progress);
			Intent i = new Intent("n.a.download.progress." + downloader.getPackageName());
			i.putExtra("k.id.", current.getAppId());
			// The progress travels in the "n.k.download.progress." extra as the same int given to
			// the notifier.
			i.putExtra("n.k.download.progress.", progress);
			downloader.sendBroadcast(i);
		}
	}

	// Drops the finished thread, stops the service when idle and broadcasts the completion
	static void notifyDownloadOver(AppDownloader downloader, AppAd item) {
		downloader.downloadThreads.remove(item);
		DownloadNotifier.getInstance(downloader).showComplete(item.getAppId(), item.getName());
		// Removal comes first so that this check sees the download gone. With two downloads, the
		// first to finish leaves size 1, so the service keeps running.
		if (downloader.downloadThreads.size() == 0) {
			downloader.stopSelf();
		}
		AppAd current = (AppAd) AppAdManager.getInstance(downloader).findAd(item.getAppId());
		if (current != null) {
			MobclickAgent.onEvent(downloader, "app_download", current.getName());
			current.setStatus(AppAd.STATUS_DOWNLOADED);
			Intent i = new Intent("n.a.download.over." + downloader.getPackageName());
			i.putExtra("k.id.", current.getAppId());
			downloader.sendBroadcast(i);
		}
	}

	// Resets the item after a cancelled download and broadcasts it
	static void notifyDownloadCancelled(AppDownloader downloader, AppAd item) {
		downloader.downloadThreads.remove(item);
		DownloadNotifier.getInstance(downloader).cancel(item.getAppId());
		AppAd current = (AppAd) AppAdManager.getInstance(downloader).findAd(item.getAppId());
		if (current != null) {
			// Setting progress to 0 and status to STATUS_INIT lets the detail screen offer the
			// download again.
			current.setProgress(0);
			current.setStatus(AppAd.STATUS_INIT);
			Intent i = new Intent("n.a.download.cancel." + downloader.getPackageName());
			i.putExtra("k.id.", current.getAppId());
			downloader.sendBroadcast(i);
		}
	}

	// Resets the item after a failed download and broadcasts it
	static void notifyDownloadFailed(AppDownloader downloader, AppAd item) {
		downloader.downloadThreads.remove(item);
		DownloadNotifier.getInstance(downloader).showFailed(item.getAppId(), item.getName());
		AppAd current = (AppAd) AppAdManager.getInstance(downloader).findAd(item.getAppId());
		if (current != null) {
			current.setStatus(AppAd.STATUS_INIT);
			current.setProgress(0);
			Intent i = new Intent("n.a.download.failed." + downloader.getPackageName());
			i.putExtra("k.id.", current.getAppId());
			downloader.sendBroadcast(i);
		}
	}

	/**
	 * The same check as in AppActions: the canonical path must sit under the download folder plus
	 * a separator, and an IOException counts as outside.
	 */
	private static boolean isInDownloadDir(String path) {
		try {
			String base = new File(DownloadPaths.downloadDir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * No binding; callers reach this service only through startService intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Creates the download folder so that it exists before any download begins.
	 */
	@Override
	public void onCreate() {
		FileUtils.makeDirs(DownloadPaths.downloadDir);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the threads still running at shutdown, then clears the map so no entry outlives
		// the service.
		if (downloadThreads != null) {
			for (Iterator iterMapElement = downloadThreads.entrySet()
					.iterator(); iterMapElement.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) iterMapElement.next();
				DownloadThread t = (DownloadThread) mapEntry.getValue();
				if (t.isAlive()) {
					t.cancel();
				}
			}
			downloadThreads.clear();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		String id = intent.getStringExtra("k.id.");
		if (("o.a.download.start." + getPackageName())
				.equals(action)) {
			Logger.debug(this, "执行下载");
			AppAd item = (AppAd) AppAdManager.getInstance(this).findAd(id);
			// A second start for an ad already in the map is ignored, which keeps one thread per
			// ad.
			if (item != null && downloadThreads.get(item) == null) {
				DownloadThread t = new DownloadThread(this, item);
				Logger.debug(this, "启动下载线程");
				downloadThreads.put(item, t);
				t.start();
			}
		} else if (("o.a.download.cancel." + getPackageName()).equals(action)) {
			Logger.debug(this, "收到取消下载命令");
			AppAd item = (AppAd) AppAdManager.getInstance(this).findAd(id);
			if (item != null) {
				DownloadThread t = (DownloadThread) downloadThreads.get(item);
				// Only a download with an entry in the map is cancelled. The APK at the same path
				// AppActions installs from is then deleted after the folder check.
				if (t != null) {
					Logger.debug(this, "取消下载");
					t.cancel();
					String apkPath = DownloadPaths.downloadDir + item.getName() + ".apk";
					if (isInDownloadDir(apkPath)) {
						FileUtils.deleteFile(apkPath);
					}
				}
			}
		} else if (("o.a.download.pause." + getPackageName()).equals(action)) {
			Logger.debug(this, "收到暂停下载命令");
			Logger.debug(this, "暂停下载");
			// findAd may return null here; HashMap.get(null) then finds nothing, so no broadcast
			// is sent.
			DownloadThread t = (DownloadThread) downloadThreads.get(AppAdManager.getInstance(this).findAd(id));
			if (t != null) {
				t.pause();
				Intent i = new Intent("n.a.download.pause."
						+ getPackageName());
				i.putExtra("k.id.", id);
				sendBroadcast(i);
			}
		} else if (("o.a.download.goon."
				+ getPackageName()).equals(action)) {
			DownloadThread t = (DownloadThread) downloadThreads.get(AppAdManager.getInstance(this).findAd(id));
			if (t != null) {
				t.goOn();
				Intent i = new Intent("n.a.download.goon."
						+ getPackageName());
				i.putExtra("k.id.", id);
				sendBroadcast(i);
			}
		}
	}
}
