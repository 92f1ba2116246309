/*
 * Shows the app wall list and opens the detail screen for a tapped ad, passing its id in the
 * "k.id." extra. A receiver for the download broadcasts is registered for the activity's whole
 * lifetime.
 */
package com.fentalix.ad.adapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fentalix.ad.util.ResourceIds;
import com.umeng.analytics.MobclickAgent;

public class AppWallActivity extends Activity implements AdapterView.OnItemClickListener{

	AppAdsListView listView;
	
	/**
	 * Built with this activity, registered in onCreate and unregistered in onDestroy, so it
	 * receives only while the activity exists.
	 */
	private BroadcastReceiver receiver = new AppWallReceiver(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this, "mobiad_activity_appwall"));
		MobclickAgent.onEvent(this, "app_wall");
		// The layout must declare an AppAdsListView under this id, because the cast fails for a
		// plain ListView.
		listView = (AppAdsListView)findViewById(ResourceIds.getIdRes(this, "mobiad_appwall_list"));
		listView.setOnItemClickListener(this);
		
		// The same nine actions as the detail screen, each with the host package added so that
		// only this app's broadcasts match.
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
		registerReceiver(receiver, new IntentFilter(downloadActions));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// The position indexes the adapter's items, and the detail screen finds the ad again in
		// AppAdManager by this id.
		AppAd item = listView.getAppAdapter().getAppItem(position);
		Intent intent = new Intent();
		intent.setClass(this, AppDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("k.id.", item.getAppId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
}
