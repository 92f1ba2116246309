/*
 * Launches an installed app by its package name through the first activity that the package
 * declares.
 */
package com.fentalix.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 启动应用程序
 */
public final class AppLauncher {

	/**
	 * 根据应用程序包名启动应用程序(本质上是启动第一个Activity)
	 *
	 * @param context
	 *            上下文
	 * @param packageName
	 *            应用程序包名
	 * @return 是否已启动
	 */
	public static boolean startLauncherActivity(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// GET_ACTIVITIES fills packageInfo.activities. The method returns false when that
			// array is null or the package is not installed. Otherwise it starts the first listed
			// activity with an explicit ACTION_VIEW intent and returns true.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activityInfos = packageInfo.activities;
			if (activityInfos != null) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				ComponentName comp = new ComponentName(packageName, activityInfos[0].name);
				intent.setComponent(comp);
				context.startActivity(intent);
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 应用程序未安装，返回false
		}
		return false;
	}
}
