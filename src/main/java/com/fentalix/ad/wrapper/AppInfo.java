/*
 * Reads the app id, market id, version name and device id once into shared static fields that the
 * fetcher and parsers read. Manifest meta-data keys prefixed WAPS take precedence, and the Mobi
 * keys are the fallback.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public final class AppInfo {
    public static String appId = null;
    public static String marketId = null;
    public static String deviceId = null;
    public static String versionName = null;

    public static boolean loadAppInfo(Context context) {
        boolean result = false;
        // A non-null deviceId marks a completed load; if getDeviceId returned null, the next call
        // loads again.
        if (deviceId != null) {
            result = true;
        } else {
            try {
                String packageName = context.getPackageName();
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo.metaData == null) {
                    applicationInfo.metaData = new Bundle();
                }
                appId = applicationInfo.metaData.getString("WAPS_ID");
                if (appId != null) {
                    marketId = applicationInfo.metaData.getString("WAPS_PID");
                    if (marketId == null) {
                        // getString returns null when the value is stored as a number, so the
                        // number is read instead; an absent key gives getInt's default 0, which
                        // becomes "0".
                        marketId = Integer.toString(applicationInfo.metaData.getInt("WAPS_PID"));
                    }
                } else {
                    appId = applicationInfo.metaData.getString("Mobi_ID");
                    marketId = applicationInfo.metaData.getString("Mobi_PID");
                    if (marketId == null) {
                        marketId = Integer.toString(applicationInfo.metaData.getInt("Mobi_PID"));
                    }
                }

                if (appId == null || marketId == null) {
                    AdLog.error("", "id或pid有误，请检查AndroidManifest.xml中的广告串号和渠道配置");
                }

                versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                // Only NameNotFoundException is caught, so any other exception here, such as a
                // SecurityException, reaches the caller.
                deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return result;
    }
}
