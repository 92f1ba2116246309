/*
 * Posted by AdPointsGate.scheduleRetry to check state again after a use was deferred. If both the
 * points data and the ad-switch data are HAVE_GOT, it reruns tryUseFeature with the same
 * arguments, which may defer again. Otherwise, including after a failed load, it grants use by
 * calling the listener directly.
 */
package com.fentalix.ad.wrapper;

import android.app.Dialog;
import android.content.Context;

final class RetryRunnable implements Runnable {
    final AdPointsGate owner;
    private final Context context;
    private final String adKey;
    private final String featureId;
    private final int countLimit;
    private final UseCallback listener;
    private final Dialog dialog;

    RetryRunnable(AdPointsGate owner, Context context, String adKey, String featureId, int countLimit, UseCallback listener, Dialog dialog) {
        this.owner = owner;
        this.context = context;
        this.adKey = adKey;
        this.featureId = featureId;
        this.countLimit = countLimit;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (this.owner.pointStatus == PointsState.HAVE_GOT && AdManager.getInstance(this.owner.appContext).getState() == ConfigState.HAVE_GOT) {
            this.owner.tryUseFeature(this.context, this.adKey, this.featureId, this.countLimit, this.listener);
        } else {
            AdLog.info(this, "积分状态：" + this.owner.pointStatus);
            AdLog.info(this, "广告开关数据状态：" + AdManager.getInstance(this.owner.appContext).getState());
            this.listener.onUsed();
        }

        // Runs after either branch, so the dialog from this deferral is always dismissed, even
        // when tryUseFeature opened a new one.
        this.dialog.cancel();
    }
}
