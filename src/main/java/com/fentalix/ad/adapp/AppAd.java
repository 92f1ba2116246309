/*
 * Holds an app ad's package, icon, screenshot URLs and download state, with progress as the
 * percent shown while downloading.
 */
package com.fentalix.ad.adapp;

import java.util.ArrayList;

import com.fentalix.ad.model.AdItem;

public final class AppAd extends AdItem{

	
	private String packageName;
	private String versions;
	private String icon;
	private ArrayList images = new ArrayList();
	/**
	 * One of STATUS_INIT to STATUS_INSTALLED. AppDownloader, AppInstallChecker and
	 * AppInstallReceiver change it, and the detail screen picks its button labels from it.
	 */
	private int status;
	public static final int STATUS_INIT = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_DOWNLOADED = 2;
	public static final int STATUS_INSTALLED = 3;
	
	/**
	 * Reset to 0 when a download is cancelled or fails.
	 */
	private int progress = 0;

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getPackageName() {
		return packageName;
	}
	
	public final void setPackageName(String packageName) {
		this.packageName = packageName;		
	}

	public final void setImages(ArrayList images) {
		this.images = images;
	}

	public final ArrayList getImages() {
		return images;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void setVersions(String versions) {
		this.versions = versions;
	}

	public final String getIcon() {		
		return icon;
	}
	
	public final void setIcon(String icon) {		
		this.icon = icon;
	}

	public final int getStatus() {
		return status;
	}

	public final int getProgress() {
		return progress;
	}
	
}
