/*
 * Lets the owner of the slide-to-unlock layout react when the thumb is released past the middle.
 */
package com.fentalix.screensaver.view.unlockmodule;

public interface IphoneUnlockCallback {

	public abstract void onUnlock();
}
