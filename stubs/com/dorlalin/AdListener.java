// Stand-in for the ad SDK's AdListener: an ad view's listener, holding its context.
package com.dorlalin;

import android.content.Context;

public class AdListener {

	Context context;

	public AdListener(Context context) {
		this.context = context;
	}
}
