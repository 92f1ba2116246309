/*
 * Checks ScreenSaverService. Started through ScreenSwitchHelper, it announces itself with
 * action_application_start, opens the lock screen with tag 0 on screen off, and announces
 * action_application_stop when destroyed, after which screen off opens nothing. A second test
 * shows that an off-hook call suppresses the lock screen, and that once the service is gone only
 * the app's receiver, with the screen switch on, opens it.
 */
package com.fentalix.livewallpaper.xhhnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fentalix.common.util2.ScreenSwitchHelper;
import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;
import com.fentalix.settings.PreferenceHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ScreenSaverServiceTest {

	/**
	 * Action of the latest recorded broadcast; throws if none was sent.
	 */
	static String lastBroadcast(Application app) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void opensTheLockScreenOnScreenOffWhileStartedAndAnnouncesItsStartAndStop() throws Exception {
		Application app = Phone.install();
		ScreenSwitchHelper.startScreenSaver(app);
		// The service is built from the intent startScreenSaver sent, and startCommand passes
		// flags 0 and start id 1.
		ServiceController<ScreenSaverService> service = Robolectric
				.buildService(ScreenSaverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertEquals("action_application_start", lastBroadcast(app));
		LockScreenHost.send(app, new Intent(Intent.ACTION_SCREEN_OFF));
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreenSaverActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(0, lock.getIntExtra("screen.saver.tag", -1));
		service.destroy();
		assertEquals("action_application_stop", lastBroadcast(app));
		// The screen switch was never set here, so after destroy nothing opens the lock.
		LockScreenHost.send(app, new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenOffOpensNothingDuringACallAndTheAppsReceiverOnlyWhileTheSwitchIsOn() throws Exception {
		Application app = Phone.install();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// An off-hook call makes the service ignore screen off, even with the switch on.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		PreferenceHelper.getInstance(app).putBoolean("screen_switcher", true);
		ServiceController<ScreenSaverService> service = Robolectric.buildService(ScreenSaverService.class).create()
				.startCommand(0, 1);
		LockScreenHost.send(app, new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowOf(app).getNextStartedActivity());
		service.destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// With the service destroyed, the app's receiver alone decides: nothing with the switch
		// off, and the lock screen with tag 0 once it is on.
		PreferenceHelper.getInstance(app).putBoolean("screen_switcher", false);
		LockScreenHost.send(app, new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowOf(app).getNextStartedActivity());
		PreferenceHelper.getInstance(app).putBoolean("screen_switcher", true);
		LockScreenHost.send(app, new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("screen.saver.tag", -1));
	}
}
