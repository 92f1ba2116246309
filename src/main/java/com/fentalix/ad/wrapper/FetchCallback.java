/*
 * Notified by FetchThread, via the Handler, once loading ends.
 */
package com.fentalix.ad.wrapper;

public interface FetchCallback {
   void onFetched();
}
