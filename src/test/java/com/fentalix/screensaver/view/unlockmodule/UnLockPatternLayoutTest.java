/*
 * Checks in Robolectric that the pattern unlock layout turns down a wrong pattern and accepts the
 * stored one. A pattern is saved as a preference and the layout is shown in a bare activity.
 * Strokes are then drawn through LockScreenHost, and after each one the test reads the saver's
 * displayMode field and a callback counter.
 */
package com.fentalix.screensaver.view.unlockmodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fentalix.common.view.InputFeedback;
import com.fentalix.common.view.LockPatternModuleSaver;
import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;
import com.fentalix.settings.PreferenceHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnLockPatternLayoutTest {

	@Test
	public void aWrongPatternShowsWrongAndTheStoredOneUnlocks() throws Exception {
		PreferenceHelper.getInstance(Phone.install()).putString("lock_pattern", "048");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnLockPatternLayout layout = new UnLockPatternLayout(activity, null);
		// The count is held in a one-element array because a lambda may only capture effectively
		// final locals, but it can still change an array's contents.
		int[] unlocks = { 0 };
		layout.setCallback(() -> unlocks[0]++);
		activity.setContentView(layout);
		LockScreenHost.settle();
		// getDeclaredField finds displayMode whatever its access, and setAccessible lets mode.get
		// read it.
		Field mode = LockPatternModuleSaver.class.getDeclaredField("displayMode");
		mode.setAccessible(true);
		LockScreenHost.draw(layout.moduleSaver, 0, 4, 5);
		assertEquals(InputFeedback.Wrong, mode.get(layout.moduleSaver));
		assertEquals(0, unlocks[0]);
		// Only dots 0 and 8 are passed here, yet the stored value is 048. The test expects this
		// two-dot stroke to match it and give Correct and one unlock.
		LockScreenHost.draw(layout.moduleSaver, 0, 8);
		assertEquals(InputFeedback.Correct, mode.get(layout.moduleSaver));
		assertEquals(1, unlocks[0]);
	}
}
