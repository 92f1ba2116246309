/*
 * Checks how the receiver handles the app's start and stop broadcasts, which turn the keyguard off
 * or on depending on whether the screen is interactive. It also checks headset plugs, which open
 * the lock screen only when is_earphone is set. keyguardOn reads KeyguardLocker's private lock by
 * reflection and asks its shadow whether it is enabled.
 */
package com.fentalix.livewallpaper.xhhnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fentalix.common.util.KeyguardLocker;
import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenSaverReceiverTest {

	/**
	 * An enabled lock on the shadow means the keyguard is on.
	 */
	static boolean keyguardOn(Application app) throws Exception {
		Field lock = KeyguardLocker.class.getDeclaredField("keyguardLock");
		lock.setAccessible(true);
		return shadowOf((KeyguardManager.KeyguardLock) lock.get(KeyguardLocker.getInstance(app))).isEnabled();
	}

	@Test
	public void startTurnsTheKeyguardOffWhileTheScreenIsOnAndStopBackOnWhileItIsOff() throws Exception {
		Application app = Phone.install();
		PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		LockScreenHost.send(app, new Intent("action_application_start"));
		// While the screen is on, start disables the keyguard and stop leaves it off; once the
		// screen is off, stop enables it and a later start leaves it on.
		assertFalse(keyguardOn(app));
		LockScreenHost.send(app, new Intent("action_application_stop"));
		assertFalse(keyguardOn(app));
		shadowOf(power).setIsInteractive(false);
		LockScreenHost.send(app, new Intent("action_application_stop"));
		assertTrue(keyguardOn(app));
		LockScreenHost.send(app, new Intent("action_application_start"));
		assertTrue(keyguardOn(app));
	}

	@Test
	public void aHeadsetPluggedInOpensTheLockScreenOnlyWithIsEarphoneSet() throws Exception {
		Application app = Phone.install();
		Intent plugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
		LockScreenHost.send(app, plugged);
		assertNull(shadowOf(app).getNextStartedActivity());
		// With is_earphone set, an unplug (state 0) still starts nothing; only a plug opens the
		// lock screen, with tag 0.
		app.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putBoolean("is_earphone", true).commit();
		LockScreenHost.send(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertNull(shadowOf(app).getNextStartedActivity());
		LockScreenHost.send(app, plugged);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreenSaverActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("screen.saver.tag", 2));
	}
}
