// Stand-in for the ad SDK's offers activity (what getOffersActivityClass gives): shows the page its "URL" extra names.
package com.dorlalin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class OffersActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
