package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fentalix.livewallpaper.xhhnew.R;

/**
 * The lock screen's part (the start's LockScreen jobs and the tests): the system's broadcasts, the
 * phone's time, and the user's slide, pattern and password.
 */
public class LockScreenHost {

	/** Lets a second of the phone's time pass: animations run to their end, posted work runs. */
	public static void settle() {
		// Runs only the work due within the second; longer delays stay queued.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** A broadcast as the system sends it, delivered. */
	public static void send(Context context, Intent intent) {
		context.sendBroadcast(intent);
		// Runs the receivers before returning.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A home app of the phone, as a launcher package declares it. */
	public static void addHome(Application app, String packageName, String className) {
		ComponentName home = new ComponentName(packageName, packageName + "." + className);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
	}

	/** Drags the slide bar's thumb over the given share of the track and lets go. */
	public static void slide(Activity activity, float share) {
		View thumb = activity.findViewById(R.id.unlock_thumb);
		View track = activity.findViewById(R.id.unlock_track);
		// The touch point lies 5 px inside the thumb's padding, at its bottom left.
		float x = thumb.getPaddingLeft() + 5;
		float y = thumb.getHeight() - thumb.getPaddingBottom() - 5;
		touch(thumb, MotionEvent.ACTION_DOWN, x, y);
		// A move at the start point comes before the drag.
		touch(thumb, MotionEvent.ACTION_MOVE, x, y);
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: with a 500 px track and share 0.5, steps of 25 px end 250 px right
			// of the start.
			touch(thumb, MotionEvent.ACTION_MOVE, x + track.getWidth() * share * i / 10, y);
		}
		touch(thumb, MotionEvent.ACTION_UP, x + track.getWidth() * share, y);
		settle();
	}

	/** Draws a pattern through the cells given as column * 3 + row. */
	public static void draw(View grid, int... cells) {
		// With a 300 px grid, cell 5 is touched at x = (2 + 0.5) * 100 = 250 and y = (1 + 0.5) *
		// 100 = 150: cell % 3 gives x and cell / 3 gives y.
		float cell = grid.getWidth() / 3f;
		for (int i = 0; i < cells.length; i++) {
			float x = (cells[i] % 3 + 0.5f) * cell;
			float y = (cells[i] / 3 + 0.5f) * cell;
			touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
			// A single cell gets DOWN and UP at the same point. No cells send no events at all.
			if (i == cells.length - 1) {
				touch(grid, MotionEvent.ACTION_UP, x, y);
			}
		}
		settle();
	}

	public static void type(Activity activity, String digits) {
		// These ids come from com.fentalix.screensaver.R, not the app's R.
		int[] keys = { com.fentalix.screensaver.R.id.SecureButtonZero, com.fentalix.screensaver.R.id.SecureButtonOne,
				com.fentalix.screensaver.R.id.SecureButtonTwo, com.fentalix.screensaver.R.id.SecureButtonThree,
				com.fentalix.screensaver.R.id.SecureButtonFour, com.fentalix.screensaver.R.id.SecureButtonFive,
				com.fentalix.screensaver.R.id.SecureButtonSix, com.fentalix.screensaver.R.id.SecureButtonSeven,
				com.fentalix.screensaver.R.id.SecureButtonEight, com.fentalix.screensaver.R.id.SecureButtonNine };
		for (char digit : digits.toCharArray()) {
			// Only the characters 0 to 9; there is no delete key here.
			activity.findViewById(keys[digit - '0']).performClick();
		}
		settle();
	}

	public static String boxes(Activity activity) {
		int[] ids = { com.fentalix.screensaver.R.id.SecureMessageCharacterOne,
				com.fentalix.screensaver.R.id.SecureMessageCharacterTwo,
				com.fentalix.screensaver.R.id.SecureMessageCharacterThree,
				com.fentalix.screensaver.R.id.SecureMessageCharacterFour };
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(((EditText) activity.findViewById(id)).getText());
		}
		return text.toString();
	}

	public static void touch(View view, int action, float x, float y) {
		// Each event gets its own down time, equal to its event time.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled after dispatch, so views must not keep it.
		event.recycle();
	}
}
