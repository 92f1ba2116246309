/*
 * Drives a LockPatternModuleSaver inside a Robolectric activity with synthetic touches and checks
 * the strings it hands to its listener's onSubmit. setUp resets the app's singletons, attaches the
 * grid to an activity and lets a second of looper time pass before any touch. The tests draw
 * through LockScreenHost.draw, which puts cell n at horizontal cell n % 3 and vertical cell n / 3,
 * and compare the submitted list in order.
 */
package com.fentalix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LockPatternModuleSaverTest {

	LockPatternModuleSaver grid;
	/**
	 * Each onSubmit appends here, so one drawn pattern adds one entry.
	 */
	List<String> submitted = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		Phone.install();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		grid = new LockPatternModuleSaver(activity);
		grid.setPatternListener(new InputCallback() {
			public void onReset() {
			}

			public void onSubmit(String pattern) {
				submitted.add(pattern);
			}
		});
		activity.setContentView(grid);
		LockScreenHost.settle();
	}

	@Test
	public void submitsColumnTimesThreePlusRowWithTheSkippedMiddleCellsFilledIn() {
		// From cell 0 at (0.5, 0.5) to cell 8 at (2.5, 2.5) the line crosses cell 4's centre, so
		// "048" is expected; 6 to 2 likewise gives "642", while 0 to 7 passes no centre and stays
		// "07".
		LockScreenHost.draw(grid, 0, 8);
		LockScreenHost.draw(grid, 6, 2);
		LockScreenHost.draw(grid, 0, 7);
		// 0 to 2 fills 1, 2 to 6 fills 4 and 6 to 8 fills 7, giving "0124678".
		LockScreenHost.draw(grid, 0, 2, 6, 8);
		assertEquals(List.of("048", "642", "07", "0124678"), submitted);
	}

	@Test
	public void theDrawnCellsStayOutOfTheLog() {
		LockScreenHost.draw(grid, 0, 1, 2, 6, 7, 8);
		assertEquals(List.of("0124678"), submitted);
		assertTrue(ShadowLog.getLogsForTag("LockPatternModuleSaver").isEmpty());
	}

	@Test
	public void onlyTheMiddleOfACellHits() {
		// One cell's side, as draw computes it; a point 0.35 cells from a centre misses, while one
		// 0.25 off in each axis hits.
		float cell = grid.getWidth() / 3f;
		LockScreenHost.touch(grid, MotionEvent.ACTION_DOWN, cell * 0.15f, cell * 0.5f);
		LockScreenHost.touch(grid, MotionEvent.ACTION_MOVE, cell * 0.5f, cell * 0.85f);
		LockScreenHost.touch(grid, MotionEvent.ACTION_MOVE, cell * 1.25f, cell * 1.25f);
		LockScreenHost.touch(grid, MotionEvent.ACTION_MOVE, cell * 1.75f, cell * 0.5f);
		LockScreenHost.touch(grid, MotionEvent.ACTION_UP, cell * 1.75f, cell * 0.5f);
		// Only the points at (1.25, 1.25) and (1.75, 0.5) land near the centres of cells 4 and 1.
		assertEquals(List.of("41"), submitted);
	}
}
