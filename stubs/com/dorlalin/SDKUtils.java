// Stand-in for the ad SDK's SDKUtils: the ad width, and the object an ad page's script is given.
package com.dorlalin;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SDKUtils {

	Context context;

	public SDKUtils(Context context) {
		this.context = context;
	}

	public SDKUtils(Context context, Handler handler, RelativeLayout adContainer, LinearLayout parentLayout) {
		this.context = context;
	}

	/**
	 * 广告宽度为屏幕宽度
	 */
	public int initAdWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
