/*
 * Process-wide entry point that stores push settings and starts the ad-list load. The single
 * instance keeps the application context, a channel read from manifest meta-data and a Handler.
 * Its setters write SettingsCache keys (push_open, push_icon, push_sound, push_clean, push_times)
 * that PushNotifier reads when it builds a push. loadAdList hands the instance to a background
 * thread that posts back through the handler.
 */
package com.fentalix.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.fentalix.ad.model.AppConfig;
import com.fentalix.ad.cache.SettingsCache;
import com.fentalix.ad.util.Logger;

/**
 * 推送管理类，用来管理推送的通知。
 */
public final class PushManager {
	/**
	 * 实例
	 */
	public static PushManager instance;
	/** 上下文 */
	Context context;
	/** 渠道 */
	String channel = "mobi";
	/** 更新主线程的Handler */
	Handler handler = new Handler();

	/**
	 * 获取一个实例
	 * 
	 * @param context
	 *            上下文
	 * @return 实例
	 */
	public static PushManager getInstance(Context context) {
		// The first call builds the instance and later calls return it whatever context they pass.
		// The field-initialised Handler binds to the Looper of the thread running that first call,
		// so that thread must have one, such as the main thread.
		if (instance == null) {
			instance = new PushManager(context);
		}

		return instance;
	}

	/**
	 * 私有的构造函数
	 */
	private PushManager(final Context context) {
		// Only the application context is kept, so the long-lived singleton does not hold on to an
		// Activity; the channel stays "mobi" unless the UMENG_CHANNEL meta-data value is present.
		this.context = context.getApplicationContext();
		try {
			Bundle metaData = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// 没有配置渠道时保留默认渠道
			if (metaData != null && metaData.getString("UMENG_CHANNEL") != null) {
				channel = metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.debug(this, "没有加关于渠道的配置");
		}	
		AppConfig.basePackage = this.context.getPackageName();
	}

	/**
	 * 将下载取消设置（down_cancel）设为true
	 */
	public final void setDownloadCancel() {
		SettingsCache.getInstance(context).setBoolean("down_cancel", true);
	}


	/**
	 * 加载程序列表(异步)
	 *
	 * @param listener
	 *            回调接口
	 */
	public final void loadAdList(AdListCallback listener) {
		new AdListFetchThread(this, listener).start();
	}

	/**
	 * 设置推送的通知图标，只能是本地应用中的图标，且只有资源名称，比如设置推送图标叫啥啥啥，那就输入参数啥啥啥。
	 * 
	 * @param iconName
	 *            图标资源名称
	 */
	public final void setPushIcon(String iconName) {
		SettingsCache.getInstance(context).setString("push_icon", iconName);
	}

	/**
	 * 设置主动推送，true为开启推送，false为不推送。
	 * 
	 * @param push
	 *            推送设置
	 */
	public final void setPushOpen(boolean push) {
		SettingsCache.getInstance(context).setBoolean("push_open", push);
	}

	/**
	 * 重置推送次数设置。
	 */
	public final void resetPushTimes() {
		SettingsCache.getInstance(context).resetInt("push_times");
	}

	/**
	 * 禁用铃声提醒。
	 */
	public final void disablePushSound() {
		SettingsCache.getInstance(context).setBoolean("push_sound", false);
	}

	/**
	 * 允许用户取消
	 */
	public final void setPushCleanEnabled() {
		SettingsCache.getInstance(context).setBoolean("push_clean", true);
	}
}
