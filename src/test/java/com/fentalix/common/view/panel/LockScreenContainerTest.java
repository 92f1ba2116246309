/*
 * Checks how LockScreenContainer passes between its slide, pattern and password stages, and how it
 * renews its clock. open stores a pattern and both stage switches, starts ScreenSaverActivity and
 * takes the content view's first child as the container; finishing reports whether that
 * container's activity is closing. The stage test builds each listener on a container and calls
 * its onUnlock directly, so no touch is needed.
 */
package com.fentalix.common.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.ScreenSaverActivity;
import com.fentalix.settings.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreenContainerTest {

	/** A lock screen with the pattern and password switches as given. */
	static LockScreenContainer open(Application app, boolean pattern, boolean password) {
		PreferenceHelper prefs = PreferenceHelper.getInstance(app);
		// A stored pattern; the listeners are called directly, so it is never drawn.
		prefs.putString("lock_pattern", "048");
		prefs.putBoolean("lock_pattern_switcher", pattern);
		prefs.putBoolean("lock_password_switcher", password);
		Intent intent = new Intent(app, ScreenSaverActivity.class).putExtra("screen.saver.tag", 0);
		Activity activity = Robolectric.buildActivity(ScreenSaverActivity.class, intent).setup().get();
		// Each call starts a new activity and returns a new container; the preferences written
		// above are read when it starts.
		return (LockScreenContainer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static boolean finishing(LockScreenContainer lock) {
		return ((Activity) lock.getContext()).isFinishing();
	}

	@Test
	public void eachStageHandsOnToTheNextSwitchedOnStageElseUnlocks() throws Exception {
		Application app = Phone.install();
		LockScreenContainer lock = open(app, true, true);
		// With both switches on: the slide stage hands over to the pattern stage, the pattern
		// stage to the password stage, and only the password stage's exit finishes the activity.
		new UnlockListener(lock).onUnlock();
		assertEquals(View.GONE, lock.iphoneUnlockLayout.getVisibility());
		assertEquals(View.VISIBLE, lock.patternUnlockLayout.getVisibility());
		new PatternUnlockListener(lock).onUnlock();
		assertEquals(View.GONE, lock.patternUnlockLayout.getVisibility());
		assertEquals(View.VISIBLE, lock.passwordUnlockLayout.getVisibility());
		assertFalse(finishing(lock));
		new ExitListener(lock).onUnlock();
		assertTrue(finishing(lock));

		// Password only: the slide stage skips the pattern stage and goes straight to the password
		// stage.
		lock = open(app, false, true);
		new UnlockListener(lock).onUnlock();
		assertEquals(View.GONE, lock.iphoneUnlockLayout.getVisibility());
		assertEquals(View.VISIBLE, lock.passwordUnlockLayout.getVisibility());
		// Pattern only: the pattern stage finishes the activity, since no later stage is on.
		lock = open(app, true, false);
		new PatternUnlockListener(lock).onUnlock();
		assertTrue(finishing(lock));
		// Neither switch on: the slide stage alone unlocks.
		lock = open(app, false, false);
		new UnlockListener(lock).onUnlock();
		assertTrue(finishing(lock));
	}

	@Test
	public void eachTimeTickRenewsTheClock() throws Exception {
		Application app = Phone.install();
		LockScreenContainer lock = open(app, false, false);
		int views = lock.getChildCount();
		// The clock is the container's last child.
		View clock = lock.getChildAt(views - 1);
		LockScreenHost.send(app, new Intent(Intent.ACTION_TIME_TICK));
		// A tick puts a new clock view in the last place, empties the old one and keeps the child
		// count the same; the new clock fills its parent's height.
		assertNotSame(clock, lock.getChildAt(lock.getChildCount() - 1));
		assertEquals(0, ((ViewGroup) clock).getChildCount());
		assertEquals(views, lock.getChildCount());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lock.getChildAt(views - 1).getLayoutParams().height);
	}
}
