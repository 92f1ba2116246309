/*
 * Checks that ScrollTab selects a clicked tab only once the main looper runs, and that clicks made
 * before then change nothing. The setup places three TextViews, tagged 0 to 2, in a row added to
 * the ScrollTab. All three share one TabClickListener.
 */
package com.fentalix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollTabTest {

	@Test
	public void aClickSelectsItsTabLaterAndIgnoresClicksUntilThen() throws Exception {
		Phone.install();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScrollTab tabs = new ScrollTab(activity);
		LinearLayout row = new LinearLayout(activity);
		TabClickListener listener = new TabClickListener(tabs);
		for (int i = 0; i < 3; i++) {
			TextView tab = new TextView(activity);
			tab.setText("tab " + i);
			tab.setTag(i);
			tab.setOnClickListener(listener);
			row.addView(tab);
		}
		tabs.addView(row);
		activity.setContentView(tabs);

		// Tab 2 is clicked and then tab 1, both before the looper runs. After idle() only tab 2 is
		// selected, so the second click did not take effect.
		row.getChildAt(2).performClick();
		row.getChildAt(1).performClick();
		assertFalse(row.getChildAt(2).isSelected());
		// idle() runs what has been posted to the main looper, and the selection appears only
		// then.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.getChildAt(2).isSelected());
		assertFalse(row.getChildAt(1).isSelected());

		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.getChildAt(0).isSelected());
		// Counting the selected tabs among 0 and 2 must give 1, which shows that selecting tab 0
		// cleared tab 2.
		assertEquals(1, (row.getChildAt(0).isSelected() ? 1 : 0) + (row.getChildAt(2).isSelected() ? 1 : 0));
	}
}
