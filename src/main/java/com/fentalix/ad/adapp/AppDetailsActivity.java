/*
 * Shows one app ad's details, found by the "k.id." extra, and drives its download from two
 * buttons. A click dispatches on the ad's status to AppActions. A receiver registered for the
 * service's broadcasts lets the buttons follow the status and progress stored on the shared AppAd.
 * The icon comes from a local cache folder, or is fetched through a DownloadQueue whose callback
 * redraws it.
 */
package com.fentalix.ad.adapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.ad.cache.SettingsCache;
import com.fentalix.ad.util.DownloadListener;
import com.fentalix.ad.util.DownloadQueue;
import com.fentalix.ad.util.FileUtils;
import com.fentalix.ad.util.Logger;
import com.fentalix.ad.util.ResourceIds;
import com.fentalix.ad.wrapper.AdUtils;

import java.io.File;

public class AppDetailsActivity extends Activity implements View.OnClickListener, DownloadListener {
	/**
	 * The shared instance from AppAdManager, so status and progress written by AppDownloader are
	 * what updateButtons reads; it is null when the id is unknown.
	 */
	AppAd item;
	private Button downloadButton;
	private Button downloadButtonAlt;
	private ImageView iconView;
	private TextView titleView;
	private TextView pointsView;
	private TextView introView;
	private GridView galleryView;

	private DownloadQueue imageLoader;
	/**
	 * Cache folder for icons; a URL maps to this folder plus FileUtils.getFileName of that URL.
	 */
	private final String imageDir = Environment.getExternalStorageDirectory()
			+ "/download/image/";
	private TextView detailsView;
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver downloadReceiver = new DetailsDownloadReceiver(
			this);

	/**
	 * Sets both buttons' labels and enabled state from the ad's status; pointsView also serves as
	 * a percent readout while downloading.
	 */
	final void updateButtons() {
		switch (item.getStatus()) {
		case AppAd.STATUS_INIT:
			downloadButton.setText("下载");
			downloadButtonAlt.setText("立刻下载安装>>");
			pointsView.setVisibility(View.GONE);
			downloadButton.setEnabled(true);
			downloadButtonAlt.setEnabled(true);
			break;
		case AppAd.STATUS_DOWNLOADING:
			// The "down_cancel" setting decides the display for a running download. When it is
			// set, the buttons offer cancel and the percent goes in pointsView; otherwise the
			// percent shows on disabled buttons, so progress 42 gives "42%".
			boolean ifCancel = SettingsCache.getInstance(this).getBoolean(
					"down_cancel", false);
			if (ifCancel) {
				downloadButton.setText("取消");
				downloadButtonAlt.setText("取消下载");
				pointsView.setText(item.getProgress() + "%");
				pointsView.setVisibility(View.VISIBLE);
			} else {
				downloadButton.setText(item.getProgress() + "%");
				downloadButtonAlt.setText("正在下载：" + item.getProgress() + "%");
				downloadButton.setEnabled(false);
				downloadButtonAlt.setEnabled(false);
			}
			break;
		case AppAd.STATUS_DOWNLOADED:
			downloadButton.setText("安装");
			downloadButtonAlt.setText("立刻安装");
			pointsView.setVisibility(View.GONE);
			downloadButton.setEnabled(true);
			downloadButtonAlt.setEnabled(true);
			break;
		case AppAd.STATUS_INSTALLED:
			downloadButton.setText("启动");
			downloadButtonAlt.setText("立刻启动");
			pointsView.setVisibility(View.GONE);
			downloadButton.setEnabled(true);
			downloadButtonAlt.setEnabled(true);
			break;
		}
	}

	@Override
	public final void onResult(boolean ifSucceed, String imageUrl) {
		// Runs for each queued image whatever ifSucceed says; the icon is replaced only if the
		// cached file now exists.
		final String iconLocalPath = imageDir + FileUtils.getFileName(imageUrl);

		if (FileUtils.exists(iconLocalPath)) {
			iconView.setImageURI(Uri.parse((new File(iconLocalPath))
					.toString()));
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler, so the action follows the status: download, cancel,
		// install or launch.
		switch (item.getStatus()) {
		case AppAd.STATUS_INIT:
			Logger.debug(this, "点击了下载");
			AppActions.startDownload(this, item);
			break;
		case AppAd.STATUS_DOWNLOADING:
			Logger.debug(this, "点击了取消下载");
			AppActions.cancelDownload(this, item);
			break;
		case AppAd.STATUS_DOWNLOADED:
			AppActions.installApk(this, item);
			break;
		case AppAd.STATUS_INSTALLED:
			AppActions.launchApp(this, item);
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.getLayoutRes(this,
				"mobiad_activity_appdetails"));
		imageLoader = new DownloadQueue(imageDir);
		imageLoader.setListener(this);
		Bundle bn = getIntent().getExtras();
		// Without the extra, or when findAd returns null, the views stay unbound, yet the receiver
		// is still registered below.
		if (bn != null && bn.containsKey("k.id.")) {
			String id = bn.getString("k.id.");
			item = (AppAd) AppAdManager.getInstance(this).findAd(id);
			
			iconView = (ImageView) findViewById(ResourceIds.getIdRes(this, "mobiad_appdetails_image_icon"));
			titleView = (TextView) findViewById(ResourceIds.getIdRes(this,"mobiad_appdetails_txt_title"));
			pointsView = (TextView) findViewById(ResourceIds.getIdRes(this,"mobiad_appdetails_txt_points"));
			introView = (TextView) findViewById(ResourceIds.getIdRes(this,"mobiad_appdetails_txt_intro"));

			downloadButton = (Button) findViewById(ResourceIds.getIdRes(this,"mobiad_appdetails_button_download"));
			downloadButtonAlt = (Button) findViewById(ResourceIds.getIdRes(this,"mobiad_appdetails_button_download1"));
			
			galleryView = (GridView) findViewById(ResourceIds.getIdRes(this,
					"mobiad_appdetails_gallery_pre_image"));
			detailsView = (TextView) findViewById(ResourceIds.getIdRes(this,
					"mobiad_appdetails_txt_details"));

			if (item != null) {
				titleView.setText(item.getName());
				// Points and unit are joined with no space. The view stays hidden until a download
				// with cancel enabled shows its percent here.
				pointsView.setText(item.getPoints() + item.getPointsUnit());
				pointsView.setVisibility(View.GONE);
				introView.setText(item.getTitle());
				detailsView.setText(item.getInfo());

				downloadButton.setOnClickListener(this);
				downloadButtonAlt.setOnClickListener(this);
				updateButtons();

				final String imgUrl = item.getIcon();
				final String iconLocalPath = imageDir
						+ FileUtils.getFileName(imgUrl);
				// A missing cached icon shows the system default icon and queues the URL; onResult
				// swaps the real icon in once it is fetched.
				if (!FileUtils.exists(iconLocalPath)) {
					iconView.setImageResource(android.R.drawable.sym_def_app_icon);
					imageLoader.enqueue(imgUrl);
				} else {
					iconView.setImageURI(Uri.parse((new File(iconLocalPath)).toString()));
				}
				AppDetailsImageAdapter adapter = new AppDetailsImageAdapter(this,item.getImages());
				
				galleryView.setAdapter(adapter);
				galleryView.setSelector(new ColorDrawable());
				// Two columns fit in 29/32 of the screen, less one 5px gap: a 720px screen gives
				// (652-5)/2 = 323.
				int columnWidth = (AdUtils.getScreenWidth(this)*29/32-5*1)/2;
				// One column per screenshot, all in a single row. AppListParser stores three
				// entries per ad, so the layout is 323*3+10 = 979 wide and 323*5/3 = 538 high.
				int columnCount = item.getImages().size();
				galleryView.setHorizontalSpacing(5);
				galleryView.setColumnWidth(columnWidth);
				galleryView.setNumColumns(columnCount);
				galleryView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth*columnCount+10, columnWidth*5/3));
			}
		}

		IntentFilter downloadActions = new IntentFilter();
		downloadActions.addAction("n.a.download.cancel."
				+ getPackageName());
		downloadActions.addAction("n.a.download.failed."
				+ getPackageName());
		downloadActions.addAction("n.a.download.goon."
				+ getPackageName());
		downloadActions.addAction("n.a.download.over."
				+ getPackageName());
		downloadActions.addAction("n.a.download.pause."
				+ getPackageName());
		downloadActions.addAction("n.a.download.progress."
				+ getPackageName());
		downloadActions.addAction("n.a.download.start."
				+ getPackageName());
		downloadActions.addAction("n.a.download.stop."
				+ getPackageName());
		downloadActions.addAction("n.a.download.installed."
				+ getPackageName());
		// Each action has the host package added to match what AppDownloader and
		// AppInstallReceiver send; the filter is copied into a new IntentFilter before
		// registering.
		registerReceiver(downloadReceiver, new IntentFilter(downloadActions));

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
