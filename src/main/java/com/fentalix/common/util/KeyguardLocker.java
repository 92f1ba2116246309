/*
 * Keeps one KeyguardLock, made from the app's package name, in a lazily built singleton, so the
 * same lock turns the system keyguard off and back on.
 */
package com.fentalix.common.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 屏幕开锁
 * 
 */
public final class KeyguardLocker {
	private static KeyguardLocker instance = null;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	private KeyguardLocker(Context c) {
		this.keyguardManager = ((KeyguardManager) c
				.getSystemService(Context.KEYGUARD_SERVICE));
		this.keyguardLock = this.keyguardManager.newKeyguardLock(c
				.getPackageName());
	}

	/**
	 * Only the first call's Context is used; later calls return that instance.
	 */
	public static KeyguardLocker getInstance(Context c) {
		if (instance == null) {
			instance = new KeyguardLocker(c);
			return instance;
		}
		return instance;
	}

	/**
	 * 解锁
	 */
	public final void disableKeyguard() {
		this.keyguardLock.disableKeyguard();
	}

	/**
	 * 重新锁定
	 */
	public final void enableKeyguard() {
		// Re-enabling acts through the same lock object that disableKeyguard used.
		this.keyguardLock.reenableKeyguard();
	}
}
