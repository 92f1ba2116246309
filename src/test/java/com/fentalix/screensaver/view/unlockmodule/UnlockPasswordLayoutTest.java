/*
 * Tests the keypad unlock. keypad() stores 2580 as the password preference and builds a bare
 * Robolectric activity that shows the keypad, with a callback that counts unlocks. Each test then
 * types digits through LockScreenHost and reads the latest toast, the entry boxes and the count.
 */
package com.fentalix.screensaver.view.unlockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;
import com.fentalix.screensaver.R;
import com.fentalix.settings.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnlockPasswordLayoutTest {

	/**
	 * JUnit makes a new instance of the test class for each test method, so every test's count
	 * starts at 0.
	 */
	int unlocks;

	Activity keypad() throws Exception {
		PreferenceHelper.getInstance(Phone.install()).putString("lock_password", "2580");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnlockPasswordLayout keypad = new UnlockPasswordLayout(activity);
		keypad.setCallback(() -> unlocks++);
		activity.setContentView(keypad);
		return activity;
	}

	@Test
	public void aWrongPasswordToastsAndClearsTheBoxesAndTheStoredOneUnlocks() throws Exception {
		Activity activity = keypad();
		LockScreenHost.type(activity, "258");
		// Three digits give no toast, so the check waits for the fourth. 258 followed by 1 makes
		// 2581, which is not 2580, and that gives the error toast and empty boxes.
		assertNull(ShadowToast.getTextOfLatestToast());
		LockScreenHost.type(activity, "1");
		assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
		assertEquals("", LockScreenHost.boxes(activity));
		assertEquals(0, unlocks);
		LockScreenHost.type(activity, "2580");
		assertEquals(1, unlocks);
		assertEquals("", LockScreenHost.boxes(activity));
	}

	@Test
	public void deleteTakesBackTheLastDigitAndClearEmptiesTheBoxes() throws Exception {
		Activity activity = keypad();
		// Trace: 7 and then clear leaves nothing, 29 and then delete leaves 2, and 580 completes
		// 2580 for one unlock.
		LockScreenHost.type(activity, "7");
		activity.findViewById(R.id.btn_clear).performClick();
		assertEquals("", LockScreenHost.boxes(activity));
		LockScreenHost.type(activity, "29");
		activity.findViewById(R.id.SecureButtonDelete).performClick();
		assertEquals("2", LockScreenHost.boxes(activity));
		LockScreenHost.type(activity, "580");
		assertEquals(1, unlocks);
	}
}
