/*
 * Abstract gate that lets a feature run only when the points balance and the remote ad switches
 * allow it. Subclasses supply the SDK-specific hooks: init, showing walls and lists, fetching
 * remote data, and reporting spent points. loadAdData runs FetchThread in the background.
 * tryUseFeature checks state from this gate and from AdManager. If data is missing or still
 * loading, it shows a loading dialog and posts a RetryRunnable on the handler; that runnable calls
 * tryUseFeature again or grants use.
 */
package com.fentalix.ad.wrapper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

public abstract class AdPointsGate {
   /**
    * Local balance, set by the subclass through setPoints and lowered by tryUseFeature when a
    * feature is paid for.
    */
   private int points;
   String appKey;
   Context appContext;
   /**
    * Starts at NEVER_GOT, so the first tryUseFeature call starts a load. Subclasses move it
    * through setPointStatus.
    */
   PointsState pointStatus = PointsState.NEVER_GOT;
   /**
    * Created on the thread that constructs the gate and bound to that thread's Looper, so
    * construction needs a Looper thread such as the main thread. Retries and fetch callbacks run
    * on that thread.
    */
   Handler handler = new Handler();

   public AdPointsGate(Context context, String appKey) {
      this.appKey = appKey;
      // Only the application context is kept, so per-call contexts are used just for dialogs.
      this.appContext = context.getApplicationContext();
      AppInfo.loadAppInfo(this.appContext);
   }

   private void scheduleRetry(Context context, String adKey, String featureId, int countLimit, UseCallback listener) {
      Dialog dialog = DialogHelper.createLoadingDialog(context);
      RetryRunnable retry = new RetryRunnable(this, context, adKey, featureId, countLimit, listener, dialog);
      // Checks state again after 8 seconds; the loading dialog stays up until RetryRunnable
      // cancels it.
      this.handler.postDelayed(retry, 8000L);
   }

   public final void initAds() {
      this.onInitAds();
   }

   public final void setPoints(int points) {
      this.points = points;
   }

   public final void refreshPointsWall(Context context) {
      if (AdManager.getInstance(this.appContext).isPointsWallEnabled()) {
         this.showPointsWall(context);
         AdLog.info(this, "积分墙开关为开，积分墙可以显示");
      } else {
         AdLog.info(this, "积分墙开关为关，积分墙不显示");
      }

   }

   public final void loadAdData(FetchCallback callback) {
      (new FetchThread(this, callback)).start();
   }

   protected final void setPointStatus(PointsState pointStatus) {
      this.pointStatus = pointStatus;
   }

   // Returns false when use is deferred (retry scheduled) or blocked by a dialog.
   public final boolean tryUseFeature(Context context, String adKey, String featureId, int countLimit, UseCallback listener) {
      boolean result = true;
      // A prior grant or a local blacklist lets the feature run before any network or points
      // check.
      if (AdManager.getInstance(this.appContext).wasShown(featureId, countLimit)) {
         listener.onUsed();
         AdLog.info(this, "用户已经获取了该功能的使用权限");
         return result;
      } else if (BlacklistUtil.isLocalBlacklisted()) {
         listener.onUsed();
         AdLog.info(this, "本手机是本地黑名单，可以使用该功能");
         return result;
      } else {
         if (!AdUtils.isNetworkAvailable(this.appContext)) {
            DialogHelper.showNoNetworkDialog(context);
            result = false;
         } else if (this.pointStatus == PointsState.GET_FAILED || AdManager.getInstance(this.appContext).getState() == ConfigState.GET_FAILED) {
            AdLog.info(this, "获取广告或者广告开关数据失败，请检查软件串号和渠道号");
         } else if (this.pointStatus == PointsState.GETTING || AdManager.getInstance(this.appContext).getState() == ConfigState.GETTING) {
            AdLog.info(this, "正在获取广告或者广告开关数据");
            this.scheduleRetry(context, adKey, featureId, countLimit, listener);
            result = false;
         } else if (this.pointStatus == PointsState.NEVER_GOT || AdManager.getInstance(this.appContext).getState() == ConfigState.NEVER_GOT) {
            // No callback is passed; the retry polls the state after its delay.
            this.loadAdData((FetchCallback)null);
            this.scheduleRetry(context, adKey, featureId, countLimit, listener);
            result = false;
         } else if (!AdManager.getInstance(this.appContext).isPointsWallEnabled()) {
            AdLog.info(this, "流量交换开关没开");
            listener.onUsed();
         } else if (countLimit == -1 || AdManager.getInstance(this.appContext).isLimitReached(countLimit)) {
            int cost = AdManager.getInstance(this.appContext).getPointsCost();
            // Example: with 30 points and a cost of 50, the asset dialog is shown and false is
            // returned. With 60 points, the balance drops to 10, onPointsSpent(50) runs, the
            // feature is marked shown, and the listener fires.
            if (cost > this.points) {
               DialogHelper.showAssetDialog(context, adKey, this);
               result = false;
            } else {
               AdLog.info(this, "拥有积分：" + this.points + "，要花积分：" + cost);
               int spent = AdManager.getInstance(this.appContext).getPointsCost();
               this.points -= spent;
               this.onPointsSpent(spent);
               AdManager.getInstance(this.appContext).markShown(featureId, countLimit);
               listener.onUsed();
            }
         } else {
            AdLog.info(this, "没有达到关数或者启动次数的限制");
            listener.onUsed();
         }

         return result;
      }
   }

   public final int getPoints2() {
      return this.points;
   }

   protected abstract void onInitAds();

   protected abstract void showPointsWall(Context context);

   protected abstract void fetchRemoteConfig();

   protected abstract void onDataLoaded();

   protected abstract void onPointsSpent(int points);

   public final void refreshOwnList(Context context) {
      if (AdManager.getInstance(this.appContext).isPointsWallEnabled()) {
         this.showOwnList(context);
         AdLog.info(this, "自家列表开关为开，自家列表可以显示");
      } else {
         AdLog.info(this, "自家列表开关为关，自家列表不显示");
      }

   }

   protected final Context getAppContext() {
      return this.appContext;
   }

   protected abstract void showOwnList(Context context);
}
