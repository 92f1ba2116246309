/*
 * Background body of AdPointsGate.loadAdData. It fetches remote config only when the network is
 * available. It then always reloads AdManager's config and calls onDataLoaded. Finally, it posts
 * the optional callback to the gate's Handler.
 */
package com.fentalix.ad.wrapper;

final class FetchThread extends Thread {
   final AdPointsGate owner;
   private final FetchCallback callback;

   FetchThread(AdPointsGate owner, FetchCallback callback) {
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public final void run() {
      if (AdUtils.isNetworkAvailable(this.owner.appContext)) {
         this.owner.fetchRemoteConfig();
      }

      AdManager.getInstance(this.owner.appContext).loadConfig();
      this.owner.onDataLoaded();
      if (this.callback != null) {
         this.owner.handler.post(new CallbackRunnable(this, this.callback));
      }

   }
}
