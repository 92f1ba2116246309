/*
 * Broadcast receiver whose every delivery asks PushNotifier to check the push schedule and
 * possibly show a notification.
 */
package com.fentalix.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送广播接收器
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushNotifier.getInstance(context).showPushNotification();
	}
}
