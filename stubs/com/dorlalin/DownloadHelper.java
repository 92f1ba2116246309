// Stand-in for the ad SDK's DownloadHelper: hands a download to the system's DownloadManager.
package com.dorlalin;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class DownloadHelper {

	public DownloadHelper(Context context) {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public void download(Context context, String url, String name) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setTitle(name));
	}
}
