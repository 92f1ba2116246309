/*
 * Notifies the owner of the password pad when the four entered digits match the stored password.
 */
package com.fentalix.screensaver.view.unlockmodule;

public interface PasswordUnlockCallback {

	public abstract void onUnlock();
}
