/*
 * Notifies the owner of the pattern layout when a submitted pattern matches the stored one.
 */
package com.fentalix.screensaver.view.unlockmodule;

public interface PatternUnlockCallback {

	public abstract void onUnlock();
}
