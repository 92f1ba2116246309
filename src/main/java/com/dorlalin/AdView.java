/*
 * Shows a web banner by loading a remote page into a WebView, which sits in a RelativeLayout added
 * to the caller's LinearLayout. The two-argument constructor gets an app key, adds it to the page
 * address, registers an AdListener and loads the shared message strings. DisplayAd then checks a
 * stored flag, builds the container and calls createWebView, which sets up the view and starts an
 * AdLoadThread on it. openUrl takes a link either as a download or as an activity launch.
 * DisplayAd reads context and parentLayout, so the two-argument constructor must run first.
 */
package com.dorlalin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Map;

public class AdView {

	/**
	 * 广告显示到的布局
	 */
	private LinearLayout parentLayout;
	/**
	 * 广告对象
	 */
	private WebView webView;
	/**
	 * 广告监听器
	 */
	private AdListener adListener = null;

	// 广告布局对象
	RelativeLayout adContainer = null;

	/**
	 * 全局Context对象
	 */
	Context context;
	/**
	 * 广告类型
	 */
	int adType = 1;

	boolean started = false;
	/**
	 * 最近一次更新时间
	 */
	long lastLoadTime;

	/**
	 * Created with the constructing thread's looper, so this instance must be built on a thread
	 * that has one, normally the UI thread; it is handed to the script bridge.
	 */
	final Handler mHandler = new Handler();

	/**
	 * 广告显示状态，初始为显示
	 */
	protected boolean showing = true;
	/**
	 * 广告是否有效
	 */
	boolean enabled = true;

	/**
	 * 重试次数
	 */
	int retryCount = 0;
	/**
	 * 广告显示的比例
	 */
	private float ratio = (float) (6.4);

	/**
	 * 广告地址
	 */
	String url = AdUrls.getBaseUrl() + adPath;
	/**
	 * AppKey
	 */
	private String appKey = "";

	/**
	 * 广告下载线程
	 */
	protected Thread loadThread = null;

	/**
	 * Constructor
	 */
	public AdView() {
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AdView(Context context, LinearLayout parent) {
		this.context = context;
		parentLayout = parent;
		appKey = AppConnect.appKey;
		if (DownloadHelper.isEmpty(appKey)) {
			AppConnect appConnect = new AppConnect();
			appKey = appConnect.getAppKey(context);
		}
		// The field initializer has already set url to the base address plus "ad/show?", so the
		// key becomes the query tail; the no-argument constructor leaves the key off and context
		// null.
		url += appKey;
		adListener = new AdListener(context);
		AppConnect.setAdListener(context, adListener);
		// messages is static, so every instance shares it and it is fetched again only while it is
		// null or empty.
		if ((messages == null) || (messages.size() == 0)) {
			messages = AppConnect.getMessages(context);
		}
	}

	private static String adPath = "ad/show?";
	/**
	 * 支持动态文字的Map对象
	 */
	private static Map messages;

	/**
	 * 创建WebView对象
	 * 
	 * @return
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView() {
		WebView webView = new WebView(context);

		WebSettings settings = webView.getSettings();

		// 动态设置宽度，自适应不同手机分辨率

		SDKUtils utils = new SDKUtils(context);
		int adWidth = utils.initAdWidth();
		webView.setLayoutParams(new ViewGroup.LayoutParams(adWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new AdWebViewClient(this));
		// A second SDKUtils, bound to the handler, the container and the parent layout, is the
		// object exposed to page script; adContainer here is the one DisplayAd has just created.
		utils = new SDKUtils(context, mHandler, adContainer, parentLayout);
		try {
			// The bridge is added only from API 17 up, while script is enabled on every version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.addJavascriptInterface(utils, "SDKUtils");
			}
			settings.setJavaScriptEnabled(true);
		} catch (Exception e) {
		}
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		WebView.enablePlatformNotifications();

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		lastLoadTime = System.currentTimeMillis();
		// The page loads on a separate thread given this instance and the new view, so
		// createWebView returns before any content arrives.
		loadThread = new AdLoadThread(this, webView);
		loadThread.start();
		return webView;
	}

	/**
	 * 打开进入详情页面
	 * 
	 * @param url
	 */
	final void openUrl(String url) {
		if (url.contains("down?")) {
			String name;
			if (url.contains("&name=")) {
				// Takes everything after "&name=", so "down?id=3&name=Foo" gives "Foo", and any
				// later parameters stay in the name.
				name = url.substring(url.indexOf("&name=") + 6);
			} else {
				// With no name in the link, the file name is "App" followed by the current time in
				// milliseconds.
				name = "App" + System.currentTimeMillis();
			}
			DownloadHelper downloadHelper = new DownloadHelper(context);
			downloadHelper.download(context, url, name);
			Toast.makeText(context, (CharSequence) messages.get("prepare_to_download"),
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(context,
					AppConnect.getOffersActivityClass(context));
			intent.putExtra("URL", url);
			intent.putExtra("offers_webview_tag", "OffersWebView");

			if (url.contains("down?")) {
				intent.putExtra("isFinshClose", "true");
			}
			context.startActivity(intent);
		}
	}

	public void DisplayAd() {
		DisplayAd(adType);
	}

	/**
	 * 显示广告
	 * 
	 * @param type
	 */
	public void DisplayAd(int type) {
		SharedPreferences preferences = context.getSharedPreferences(
				"ShowAdFlag", Context.MODE_PRIVATE);
		// The flag defaults to true, so ads show unless "show_ad_flag" has been stored as false.
		boolean isShowAd = preferences.getBoolean("show_ad_flag", true);
		if (isShowAd) {
			try {
				adContainer = new RelativeLayout(context);
				// The container starts with zero height.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				adContainer.setLayoutParams(layoutParams);
				webView = createWebView();
				adContainer.addView(webView);
				parentLayout.addView(adContainer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
