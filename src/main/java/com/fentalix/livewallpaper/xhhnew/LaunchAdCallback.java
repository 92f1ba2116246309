/*
 * A ConfirmDialog for LaunchActivity whose confirm button runs the base dialog's confirm handling
 * and then calls the activity's releaseAndFinish.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.content.Context;

import com.fentalix.util.ConfirmDialog;

final class LaunchAdCallback extends ConfirmDialog {
	final LaunchActivity launchActivity;
	
	LaunchAdCallback(LaunchActivity activity, Context context, String title, String msg, String positiveButtonText, String negativeButtonText)
	{
		super(context, title, msg, positiveButtonText, negativeButtonText);
		launchActivity = activity;
	}
	@Override
	public final void onConfirm() {
		super.onConfirm();
		launchActivity.releaseAndFinish();
	}
}
