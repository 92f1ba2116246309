/*
 * Pairs a task's notification id with its current Notification object, which DownloadNotifier
 * stores in its task map.
 */
package com.fentalix.ad.adapp;

import android.app.Notification;

/**
 * 通知栏条目
 * 
 */
public final class NotificationEntry {
	int id;
	Notification notification;
	final DownloadNotifier owner;

	public NotificationEntry(DownloadNotifier owner) {
		this.owner = owner;
	}
}
