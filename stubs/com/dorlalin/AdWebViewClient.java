// Stand-in for the ad SDK's AdWebViewClient: a click in the ad page goes to AdView.openUrl.
package com.dorlalin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {

	private final AdView adView;

	public AdWebViewClient(AdView adView) {
		this.adView = adView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		adView.openUrl(url);
		return true;
	}
}
