/*
 * Fixes the external-storage folder for downloaded APKs; the path ends in a slash.
 */
package com.fentalix.ad.adapp;

import android.os.Environment;

public final class DownloadPaths {
	public static final String downloadDir = Environment.getExternalStorageDirectory()+ "/download/app/";
}
