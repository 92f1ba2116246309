/*
 * Checks a list of ads against the package manager and reorders the list in place.
 */
package com.fentalix.ad.adapp;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public final class AppInstallChecker {

	public static void markInstalled(Context context, ArrayList items) {
		for (int i = 0; i < items.size(); i++) {
			AppAd item = (AppAd) items.get(i);
			if (AppAd.STATUS_INSTALLED == item.getStatus()) {
				continue;
			}
			final boolean installed = isPackageInstalled(item.getPackageName(),
					context);
			if (installed) {
				// Installed apps are moved to the end of the list
				item.setStatus(AppAd.STATUS_INSTALLED);
				// Decrementing i rechecks the element that shifted into this slot. Moved items
				// already have STATUS_INSTALLED and are skipped, so the loop ends: [A installed,
				// B] becomes [B, A], then B is checked at 0 and A is skipped at 1.
				items.remove(i);
				items.add(item);
				i--;
			}
		}
	}

	private static boolean isPackageInstalled(String pkgName, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(pkgName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
