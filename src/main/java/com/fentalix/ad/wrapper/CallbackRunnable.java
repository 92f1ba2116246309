/*
 * Runs a FetchCallback's onFetched when posted to the gate's Handler by FetchThread, so the
 * callback runs on that Handler's thread.
 */
package com.fentalix.ad.wrapper;

final class CallbackRunnable implements Runnable {
   private final FetchCallback callback;
   final FetchThread thread;

   CallbackRunnable(FetchThread thread, FetchCallback callback) {
      this.thread = thread;
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.onFetched();
   }
}
