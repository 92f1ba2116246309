/*
 * Focus listener that, whether focus is gained or lost, only makes the view visible.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.view.View;

final class ShowOnFocusListener implements View.OnFocusChangeListener {
	final BackgroundSelectActivity activity;
	
	ShowOnFocusListener(BackgroundSelectActivity activity)
	{
		this.activity = activity;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		view.setVisibility(View.VISIBLE);
	}
}
