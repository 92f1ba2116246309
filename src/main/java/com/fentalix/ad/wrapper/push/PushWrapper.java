/*
 * Adapts one ad network's push service to the shared AdPointsGate lifecycle, registered under the
 * name "mobi_push". A single instance is built lazily, and its constructor sets up the PushManager
 * with the application context. fetchRemoteConfig asks PushManager for its ad list, passing this
 * wrapper as the AdListCallback, and sets the push options. onDataLoaded then turns push on or off
 * from AdManager's flag. The points-spending, init, own-list and finalize hooks do nothing here.
 */
package com.fentalix.ad.wrapper.push;

import android.content.Context;
import android.content.Intent;

import com.fentalix.ad.AdListCallback;
import com.fentalix.ad.PushManager;
import com.fentalix.ad.adapp.AppWallActivity;
import com.fentalix.ad.wrapper.AdManager;
import com.fentalix.ad.wrapper.AdPointsGate;

public final class PushWrapper extends AdPointsGate implements AdListCallback {
	private static PushWrapper instance;

	private PushWrapper(Context context) {
		super(context, "mobi_push");

		// Uses the application context so the push manager does not hold on to the caller's
		// Activity.
		PushManager.getInstance(context.getApplicationContext());
	}

	/**
	 * Only the first caller's context builds the instance; later contexts are ignored.
	 */
	public static PushWrapper getInstance(Context context) {
		if (instance == null)
			instance = new PushWrapper(context);
		return instance;
	}

	@Override
	protected final void onPointsSpent(int points) {

	}

	@Override
	protected final void showPointsWall(Context context) {
		PushManager.getInstance(context);
		Intent intent = new Intent();
		intent.setClass(context, AppWallActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected final void onInitAds() {
	}

	@Override
	protected final void showOwnList(Context context) {

	}

	@Override
	protected final void fetchRemoteConfig() {
		// Loading the list and setting the push options always run together, in this order, each
		// time the base class asks for remote config.
		PushManager.getInstance(getAppContext()).loadAdList(this);
		PushManager.getInstance(getAppContext()).setPushIcon("push_icon");
		PushManager.getInstance(getAppContext()).resetPushTimes();
		PushManager.getInstance(getAppContext()).disablePushSound();
		PushManager.getInstance(getAppContext()).setPushCleanEnabled();
		PushManager.getInstance(getAppContext()).setDownloadCancel();
	}

	@Override
	protected final void onDataLoaded() {
		// Mirrors AdManager's current flag into the push manager, so push can be switched off as
		// well as on.
		boolean pushEnabled = AdManager.getInstance(getAppContext()).isPushEnabled();
		PushManager.getInstance(getAppContext()).setPushOpen(pushEnabled);
	}

	@Override
	public final void finalize() {

	}

}
