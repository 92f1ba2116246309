/*
 * Entry screen of the wallpaper settings: it shows a picker layout, starts ad data loading through
 * the push and Wanpu wrappers, and holds a non-cancelable spinner until onFetched cancels it. The
 * back key is consumed and opens one of two confirmation callbacks, depending on whether the
 * points wall is enabled. Each resume sends the "livewallpaper" broadcast, fetches points and
 * calls startEffects on the Background view with id background, so the content layout must contain
 * one.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.fentalix.ad.PushManager;
import com.fentalix.ad.wrapper.AdManager;
import com.fentalix.ad.wrapper.DialogHelper;
import com.fentalix.ad.wrapper.FetchCallback;
import com.fentalix.ad.wrapper.push.PushWrapper;
import com.fentalix.ad.wrapper.wanpu.WanpuWrapper;
import com.fentalix.common.view.background.Background;
import com.fentalix.common.view.panel.AltWallpaperPickerView;
import com.fentalix.common.view.panel.WallpaperPickerView;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

/**
 * 配置页面
 *
 */
public class LaunchActivity extends Activity implements FetchCallback {
	Context context;
	private ProgressDialog loadingDialog;
	private final String logTag = "LaunchActivity";
	public static boolean isRunning = false;
	
	private float heapUtilization = 0.75f;
	
	public static int counter = 0;
	private RelativeLayout rootLayout;
	
    /**
     * 回调函数 取消进度条 
     */
    @Override
    public final void onFetched() {
		// Requires onCreate to have created loadingDialog; releaseAndFinish sets it to null.
		loadingDialog.cancel();
    }
	
	public final void releaseAndFinish()
	{
		// Drops the dialog and context references and requests a collection before finishing.
		loadingDialog = null;
		context = null;
		System.gc();
		
		this.finish();
	}
	
    //初始化设置页面

	 @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);
	      	
	        VMRuntime.getRuntime().setTargetHeapUtilization(heapUtilization);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        String mainSetting = "MainSettingRightLayout";
	        String mainSettingLeft = "MainSettingLeftLayout";
	        // Both strings are constants, so this test is false and the next one true: the content
	        // is always an AltWallpaperPickerView.
	        if(mainSetting.equals(mainSettingLeft))
	        {
	          //设置屏幕左边
	          this.rootLayout = new WallpaperPickerView(this);
	          this.setContentView(this.rootLayout);  
	        }
	        else if(mainSetting.equals("MainSettingRightLayout"))
	        {
	          //设置屏幕右边
	          this.rootLayout = new AltWallpaperPickerView(this);
	          this.setContentView(this.rootLayout);
	        }
	        this.context = this;
	        // The activity, which implements FetchCallback, is passed to both loaders.
	        PushWrapper.getInstance(this).loadAdData(this);
	        //万普
	        WanpuWrapper.getInstance(this).loadAdData(this);
	        
	        //开启进度条
	        loadingDialog = new ProgressDialog(this);
	        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        loadingDialog.setMessage(this.getResources().getString(R.string.launching));
	        loadingDialog.setIndeterminate(false);
	        loadingDialog.setCancelable(false);
	        loadingDialog.show();
	        //对话框样式
	        DialogHelper.frameBackground = R.drawable.ad_bg;
	        DialogHelper.messageTextColor = 0xFF222222;
	        DialogHelper.titleTextColor = 0xFF000000;
	        DialogHelper.titleBackground=R.drawable.ad_bar;
	        DialogHelper.buttonBackground=R.drawable.btn_default;
	     }   
	
	 @Override
	 protected void onDestroy() {
      	super.onDestroy();
          super.onDestroy();
          WanpuWrapper.getInstance(this).finalize();
          Log.i(this.logTag, "onDestroy");
	 }

	  //返回键弹出退出确认对话框
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	          	// The button texts differ: the points-wall variant gets exit and continue, the
	          	// other gets continue and rate.
	          	if(AdManager.getInstance(this).isPointsWallEnabled())
	          	{
	          		new LaunchWanpuAdCallback(this, this,
	          				getText(R.string.ad_confirm_title_text).toString(),
	          				getText(R.string.ad_confirm_message_text).toString(),
	          				getText(R.string.ad_exit_text).toString(),
	          				getText(R.string.ad_continue_text).toString());
	          	}
	          	else
	          	{
	          		new LaunchAdCallback(this, this,
	          				getText(R.string.ad_confirm_title_text).toString(),
	          				getText(R.string.ad_confirm_message_text).toString(),
	          				getText(R.string.ad_continue_text).toString(),
	          				getText(R.string.rate_text).toString());
	          	}
	            // Returning true keeps the default back handling from finishing the activity.
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	@Override  
	    protected void onPause() {  
	        super.onPause();  
	        // This only obtains the PushManager instance; the analytics session is paused
	        // alongside the activity.
	        PushManager.getInstance(this);  
	        MobclickAgent.onPause(this);  
	        Log.i(this.logTag, "onPause");
	    } 
	    
	    @Override  
	    protected void onResume() {  
	        super.onResume();  
	         // Sent on every resume; LiveWallpaper registers for this action while its service
	         // exists.
	         this.sendBroadcast(new Intent("livewallpaper"));
	        PushManager.getInstance(this);  
	        MobclickAgent.onResume(this);
	        // Points are refreshed and the Background overlays reload their settings on every
	        // resume.
	        WanpuWrapper.getInstance(this).fetchPoints();
	    	((Background)findViewById(R.id.background)).startEffects();
	    }  
	    

}
