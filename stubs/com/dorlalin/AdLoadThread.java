// Stand-in for the ad SDK's AdLoadThread: loads the ad view's URL into its WebView once, on the view's handler.
package com.dorlalin;

import android.webkit.WebView;

public class AdLoadThread extends Thread {

	private final AdView adView;
	private final WebView webView;

	public AdLoadThread(AdView adView, WebView webView) {
		this.adView = adView;
		this.webView = webView;
	}

	@Override
	public void run() {
		adView.mHandler.post(new Runnable() {
			public void run() {
				webView.loadUrl(adView.url);
			}
		});
	}
}
