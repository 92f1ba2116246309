/*
 * A ConfirmDialog for LaunchActivity with crossed base handling: cancel runs the base onConfirm
 * and then releaseAndFinish, while confirm runs the base onCancel and then has WanpuWrapper
 * refresh its own list with the activity's context.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.content.Context;

import com.fentalix.ad.wrapper.wanpu.WanpuWrapper;
import com.fentalix.util.ConfirmDialog;

final class LaunchWanpuAdCallback extends ConfirmDialog {
	final LaunchActivity launchActivity;
	
	LaunchWanpuAdCallback(LaunchActivity activity, Context context, String title, String msg, String positiveButtonText, String negativeButtonText)
	{
		super(context, title, msg, positiveButtonText, negativeButtonText);
		launchActivity = activity;
	}

	@Override
	public final void onCancel() {
		super.onConfirm();
		launchActivity.releaseAndFinish();
	}

	@Override
	public final void onConfirm() {
		super.onCancel();
		WanpuWrapper.getInstance(launchActivity.context).refreshOwnList(launchActivity.context);
	}
}
