/*
 * Decides whether a push is due and, if so, shows a notification for one randomly picked pending
 * app ad. It reads the switches PushManager stores in SettingsCache and keeps the date and hour of
 * the last push in the push_data preferences. The notification uses a custom RemoteViews layout,
 * and tapping it opens the app details screen with the ad's id. PushReceiver calls this on each
 * broadcast.
 */
package com.fentalix.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RemoteViews;

import com.fentalix.ad.adapp.AppAd;
import com.fentalix.ad.adapp.AppAdManager;
import com.fentalix.ad.adapp.AppDetailsActivity;
import com.fentalix.ad.cache.SettingsCache;
import com.fentalix.ad.util.FileUtils;
import com.fentalix.ad.util.Logger;
import com.fentalix.ad.util.ResourceIds;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * 主动推送
 */
public final class PushNotifier {
	/**
	 * 实例
	 */
	private static PushNotifier instance;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 私有的构造函数
	 */
	private PushNotifier(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 获取一个实例
	 *
	 * @param context
	 *            上下文
	 * @return 实例
	 */
	public static PushNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new PushNotifier(context);
		}
		return instance;
	}

	/**
	 * 推送一条通知消息
	 *
	 * @return 是否推送
	 */
	public final boolean showPushNotification() {
		boolean allow = false;
		/*** 推送默认开启 ***/
		if (!SettingsCache.getInstance(context).getBoolean("push_open", true)) {
			/*** 如果被用户禁止 ***/
			Logger.info(this, "推送被禁止了！");
			allow = false;
		} else {
			SharedPreferences share = context.getSharedPreferences("push_data",
					Context.MODE_PRIVATE);

			// The default "def" never equals a formatted date, so the first run is allowed to
			// push.
			String pushDate = share.getString("push_date", "def");
			int pushHour = share.getInt("push_hour", 0);

			Calendar cal = Calendar.getInstance();
			String year = Integer.toString(cal.get(Calendar.YEAR));
			String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
			if (month.length() == 1) {
				month = "0" + month;
			}
			String date = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
			if (date.length() == 1) {
				date = "0" + date;
			}
			// Same padded year/month/day shape that TimeFormatter builds for EYearMonthDay; month
			// 3 becomes "03".
			String currentDate = year + "/" + month + "/" + date;
			int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (pushDate.equals(currentDate)) {
				/*** 如果今天已经推送过： ***/
				int pushTimes = SettingsCache.getInstance(context).getInt(
						"push_times");
				// Within one date, pushes are spaced by 24 divided by push_times whole hours. With
				// 3 times the gap is 8, so a push at hour 9 blocks hour 15 (6 < 8) and allows hour
				// 17. A different date skips this check and pushes.
				if ((currentHour - pushHour) < (24 / pushTimes)) {
					Logger.info(this, "距离上次推送没满" + (24 / pushTimes) + "小时");
					allow = false;
				} else {
					/*** 可以推送 ***/
					share.edit().putString("push_date", currentDate).commit();
					share.edit().putInt("push_hour", currentHour).commit();
					allow = true;
				}
			} else {
				/*** 可以推送 ***/
				share.edit().putString("push_date", currentDate).commit();
				share.edit().putInt("push_hour", currentHour).commit();
				allow = true;
			}
		}
		if (allow == false) {
			return false;
		}

		/*** 开始进行推送 ***/
		Random r = new Random();
		// nextInt(1) can only return 0, so case 0 is the branch that runs.
		int pushType = r.nextInt(1);
		int size = 1;
		int index = 0;
		ArrayList apps;
		switch (pushType) {
		case 0:
			apps = AppAdManager.getInstance(context).getPendingItems();
			size = apps.size();
			if (size == 0) {
				Logger.info(this, "没有可推送的广告");
				return false;
			}
			// Picks one pending ad uniformly; size is at least 1 here.
			index = new Random().nextInt(size);

			AppAd app = (AppAd) apps.get(index);

			/*** 具体实现 ***/
			if (app != null) {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				String iconRes = SettingsCache.getInstance(context).getString(
						"push_icon", "def");
				int iconId = android.R.drawable.star_big_on;
				// A push_icon of "def" (also the default when unset) keeps the built-in star; any
				// other value is looked up as a drawable resource name.
				if (!"def".equals(iconRes)) {
					iconId = ResourceIds.getDrawableRes(context, iconRes);
				}
				Notification notification = new Notification(iconId, "有新软件推荐给您哦！", System.currentTimeMillis());
				if (!SettingsCache.getInstance(context).getBoolean(
						"push_clean", true)) {
					/*** 不允许清除 ***/
					notification.flags |= Notification.FLAG_NO_CLEAR;
				}
				// Auto-cancel is always set, so a tap removes the notification; when push_clean is
				// false, the no-clear flag also keeps it from being swept away.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				RemoteViews contentView = new RemoteViews(context
						.getPackageName(), ResourceIds.getLayoutRes(context,
						"mobiad_push_app"));
				notification.contentView = contentView;
				String path = Environment.getExternalStorageDirectory()
						+ "/download/image/";
				// The icon file is looked for under the external download/image folder by the name
				// FileUtils.getFileName gives for the ad's icon. A missing file and a failed
				// decode both fall back to the default app icon.
				String imagePath = path + FileUtils.getFileName(app.getIcon());
				if (FileUtils.exists(imagePath)) {

					Bitmap data = BitmapFactory.decodeFile(imagePath);
					if (data != null) {
						contentView.setImageViewBitmap(ResourceIds.getIdRes(
								context, "mobiad_push_app_icon"), data);
					} else {
						contentView.setImageViewResource(ResourceIds.getIdRes(
								context, "mobiad_push_app_icon"),
								android.R.drawable.sym_def_app_icon);
					}
				} else {
					contentView.setImageViewResource(ResourceIds.getIdRes(
							context, "mobiad_push_app_icon"),
							android.R.drawable.sym_def_app_icon);
				}

				contentView.setTextViewText(ResourceIds.getIdRes(context,
						"mobiad_push_app_name"), app.getName());
				contentView.setTextViewText(ResourceIds.getIdRes(context,
						"mobiad_push_app_title"), app.getTitle());

				// 点击打开应用详情的Activity
				Intent notificationIntent = new Intent(context,
						AppDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("k.id.", app.getAppId());
				notificationIntent.putExtras(bundle);
				// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
				// so the newest ad id reaches the details screen; the request code is the resource
				// id of the app_name string.
				notification.contentIntent = PendingIntent.getActivity(
						context, ResourceIds.getStringRes(context, "app_name"),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				/*** 是否允许声音 ***/
				if (SettingsCache.getInstance(context).getBoolean(
						"push_sound", true)) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				/*** 开始渲染 ***/
				notificationManager.notify(0, notification);
			}
			// Analytics: one event names the pushed app, then a general push event is sent before
			// returning true.
			MobclickAgent.onEvent(context, "push_app", ((AppAd) apps.get(index)).getName());
			break;
		default:
			break;
		}
		MobclickAgent.onEvent(context, "push");
		return true;
	}
}
