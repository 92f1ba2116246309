/*
 * Called once a requested feature is allowed to run.
 */
package com.fentalix.ad.wrapper;

public interface UseCallback {
   void onUsed();
}
