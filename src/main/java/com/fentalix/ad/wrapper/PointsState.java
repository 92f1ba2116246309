/*
 * Load progress of the points balance, set by AdPointsGate subclasses.
 */
package com.fentalix.ad.wrapper;

public enum PointsState {
   NEVER_GOT,
   GETTING,
   HAVE_GOT,
   GET_FAILED;
}
