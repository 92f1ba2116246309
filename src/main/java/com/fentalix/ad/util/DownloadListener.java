/*
 * Callback for DownloadQueue: onResult gets the URL and whether its stream could be opened.
 */
package com.fentalix.ad.util;

public interface DownloadListener
{
	public abstract void onResult( boolean success, String url );
}
