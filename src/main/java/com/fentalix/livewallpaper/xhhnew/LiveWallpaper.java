/*
 * Wallpaper service that, for its lifetime, listens for the "livewallpaper" broadcast sent by the
 * settings activities and hands out WallpaperEngine instances.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

/**
 * 
 * 动态壁纸服务
 * 
 */
public class LiveWallpaper extends WallpaperService {
	String logTag = "LiveWallpaper";
	protected BroadcastReceiver wallpaperReceiver;
	WallpaperEngine engine;
	double lastChangeMinutes;
	public static double intervalMinutes = 1;
	
	public LiveWallpaper()
	{
		super();
		// Created in the constructor so it exists before onCreate registers it; onDestroy
		// unregisters it before calling super.
		wallpaperReceiver = new WallpaperRefreshReceiver(this);
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
        Log.i("onxxxx", "onCreate0");
        IntentFilter filter = new IntentFilter();  
        filter.addAction("livewallpaper");  
        this.registerReceiver(this.wallpaperReceiver,new IntentFilter(filter)); 
       
	}

	@Override
	public void onDestroy() {
		this.unregisterReceiver(this.wallpaperReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
        Log.i("onxxxx", "onStart");

		  super.onStart(intent, startId);
	}

	@Override
	public Engine onCreateEngine() {
        Log.i("onxxxx", "Engine1");
        // Each call makes a new engine and overwrites the field, so it refers only to the latest
        // one.
        this.engine = new WallpaperEngine(this);
        
		return engine;

	}


}
