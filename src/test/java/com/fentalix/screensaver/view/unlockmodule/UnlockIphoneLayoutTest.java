package com.fentalix.screensaver.view.unlockmodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnlockIphoneLayoutTest {

	@Test
	public void aSlideLetGoBeforeTheMiddleSpringsBackAndPastItUnlocks() throws Exception {
		Phone.install();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnlockIphoneLayout bar = new UnlockIphoneLayout(activity);
		int[] unlocks = { 0 };
		bar.setCallback(() -> unlocks[0]++);
		activity.setContentView(bar);
		LockScreenHost.settle();
		LockScreenHost.slide(activity, 0.4f);
		assertEquals(0, unlocks[0]);
		assertEquals(bar.minX, bar.currentX);
		assertEquals(bar.minX, bar.thumbView.getPaddingLeft());
		LockScreenHost.slide(activity, 0.6f);
		assertEquals(1, unlocks[0]);
	}
}
