/*
 * Keeps one status-bar notification per download task, stored in a map keyed by task id. showStart
 * must run first for a task, because it creates the entry that updateProgress, showComplete and
 * showFailed look up; without it their lookup returns null. On completion, tapping the
 * notification opens the package installer on the apk in the download directory. cancel hides the
 * notification but keeps the entry, so a later showStart for the same task reuses its id.
 */
package com.fentalix.ad.adapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * 通知栏状态更新
 * 
 */
public final class DownloadNotifier {
	/**
	 * The singleton is created on first use and keeps the context from that first call.
	 */
	private static DownloadNotifier instance = null;
	private Context context;
	private PendingIntent pendingIntent;
	/**
	 * Maps task id to NotificationEntry. No method here removes entries.
	 */
	private HashMap tasks = new HashMap();
	private NotificationManager notificationManager = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	private DownloadNotifier(Context context) {
		this.context = context;
		// 获取status bar的NotificationManager管理实例
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Wraps an empty Intent, so tapping a starting, in-progress or failed notification opens
		// nothing useful.
		pendingIntent = PendingIntent.getActivity(this.context,
				0, new Intent(), 0);
	}

	/**
	 * 获得实例
	 * 
	 * @param context
	 * @return
	 */
	public static DownloadNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadNotifier(context);
		}
		return instance;
	}

	/**
	 * 移除通知栏状态更新
	 */
	public final void cancel(String taskId) {
		// Unknown task ids are ignored.
		NotificationEntry entry = (NotificationEntry) tasks.get(taskId);
		if (entry != null) {
			notificationManager.cancel(entry.id);
		}
	}

	/**
	 * 开始下载通知显示
	 * 
	 * @param taskId
	 * @param appName
	 */
	public final void showStart(String taskId, String appName) {
		NotificationEntry entry;
		if (!tasks.containsKey(taskId)) {
			entry = new NotificationEntry(this);
			tasks.put(taskId, entry);
			// The id is the map size minus one after insertion, so the first task gets 0, the
			// second 1 and a third new task 2. Since entries are never removed, each task keeps a
			// distinct id.
			entry.id = (tasks.size() - 1);
		} else {
			entry = (NotificationEntry) tasks.get(taskId);
		}
		// A new Notification on each start drops the auto-cancel flag and the sound left by an
		// earlier completion or failure.
		entry.notification = new Notification();
		entry.notification.icon = android.R.drawable.stat_sys_download;
		entry.notification.tickerText = "开始下载";
		entry.notification.setLatestEventInfo(context, appName, "0%",
				pendingIntent);
		notificationManager.notify(entry.id, entry.notification);
	}

	/**
	 * 更新进度
	 * 
	 * @param taskId
	 * @param appName
	 * @param progress
	 */
	public final void updateProgress(String taskId, String appName, int progress) {
		NotificationEntry entry = (NotificationEntry) tasks.get(taskId);
		// Shows text such as 已下载：45% on the same notification id, replacing the previous content.
		entry.notification.setLatestEventInfo(context, appName, "已下载："
				+ progress + "%", pendingIntent);
		notificationManager.notify(entry.id, entry.notification);
	}

	/**
	 * 下载完成
	 * 
	 * @param taskId
	 * @param appName
	 */
	public final void showComplete(String taskId, String appName) {
		// 安装提示
		Uri uri = Uri.fromFile(new File(DownloadPaths.downloadDir + appName
				+ ".apk"));
		// The apk path is rebuilt from appName. It finds the downloaded file only if appName is
		// the name the download was saved under: downloadDir + name + .apk.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");

		// 点击通知时打开安装界面
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		NotificationEntry entry = (NotificationEntry) tasks.get(taskId);
		// Auto-cancel removes the notification once it is tapped. The default sound is set only on
		// completion.
		entry.notification.flags = Notification.FLAG_AUTO_CANCEL;
		entry.notification.defaults = Notification.DEFAULT_SOUND;
		entry.notification.icon = android.R.drawable.stat_sys_download_done;
		entry.notification.setLatestEventInfo(context, appName, "下载完成,点击安装。",
				pendingIntent);

		notificationManager.notify(entry.id, entry.notification);
	}

	/**
	 * 显示下载失败消息
	 * 
	 * @param taskId
	 * @param appName
	 */
	public final void showFailed(String taskId, String appName) {
		NotificationEntry entry = (NotificationEntry) tasks.get(taskId);
		entry.notification.setLatestEventInfo(context, appName, "下载失败",
				pendingIntent);
		entry.notification.icon = android.R.drawable.stat_sys_download_done;
		entry.notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(entry.id, entry.notification);
	}
}
