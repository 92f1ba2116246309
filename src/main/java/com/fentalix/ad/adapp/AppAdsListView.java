/*
 * A ListView that creates its own AppWallAdapter and returns it from getAdapter, so the wall
 * activity can read ads from it by position.
 */
package com.fentalix.ad.adapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentalix.ad.util.ResourceIds;

public class AppAdsListView extends ListView{

	private AppWallAdapter appAdapter;
	
	@Override
	public ListAdapter getAdapter() {
		return appAdapter;
	}
	
	public AppAdsListView(Context context) {
		super(context);
		appAdapter = new AppWallAdapter(context);
		setAdapter(appAdapter);
	}
	
	public AppAdsListView(Context context,AttributeSet attrs) {
		super(context,attrs);
		appAdapter = new AppWallAdapter(context);
		// Looks itself up by the layout id inside its own view tree to attach the adapter.
		ListView listView = (ListView) findViewById(ResourceIds.getIdRes(context, "mobiad_appwall_list"));
		listView.setAdapter(appAdapter);
	}

	public final AppWallAdapter getAppAdapter() {
		return appAdapter;
	}
}
