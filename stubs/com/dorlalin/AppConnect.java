// Stand-in for the ad SDK's AppConnect: keeps the app key, answers points unpaid (0) and opens plain pages.
package com.dorlalin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppConnect {

	private static AppConnect instance;

	/**
	 * 应用串号
	 */
	public static String appKey;

	/**
	 * 积分余额：只有spendPoints减少它，只有测试自己可以设置它
	 */
	static int points = 0;

	private Context context;

	/**
	 * 回复在主线程上稍后送达，如同网络回复
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AppConnect() {
	}

	public static AppConnect getInstance(String appId, String marketId, Context context) {
		appKey = appId;
		return getInstance(context);
	}

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * 从AndroidManifest.xml的WAPS_ID读取串号
	 */
	public String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("WAPS_ID");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void setAdListener(Context context, AdListener listener) {
		// the stand-in sends the listener no ad events
	}

	public static Map getMessages(Context context) {
		Map messages = new HashMap();
		messages.put("prepare_to_download", "正在准备下载");
		return messages;
	}

	public static Class getOffersActivityClass(Context context) {
		return OffersActivity.class;
	}

	public void setAdViewClassName(String className) {
		// the stand-in builds no ad views of its own
	}

	public void setCrashReport(boolean enabled) {
		// the stand-in sends no crash reports
	}

	public void getPoints(final UpdatePointsNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints("积分", points);
			}
		});
	}

	public void spendPoints(final int amount, final UpdatePointsNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				if (amount > points) {
					notifier.getUpdatePointsFailed("积分不足");
				} else {
					points -= amount;
					notifier.getUpdatePoints("积分", points);
				}
			}
		});
	}

	public void showOffers(Context context) {
		openPage(context, "offers.html?app_id=");
	}

	public void showMore(Context context) {
		openPage(context, "more.html?app_id=");
	}

	public void showFeedback() {
		openPage(context, "feedback.html?app_id=");
	}

	private void openPage(Context context, String page) {
		Intent intent = new Intent(context, getOffersActivityClass(context));
		intent.putExtra("URL", AdUrls.getBaseUrl() + page + appKey);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void finalize() {
		instance = null;
	}
}
