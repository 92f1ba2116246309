package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.livewallpaper.xhhnew.LaunchActivity;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.screensaver.settings.LockPasswordSetActivity;
import com.fentalix.screensaver.settings.SettingsScreenActivity;
import com.fentalix.settings.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings jobs: the launch panel's "animation settings" button, the switch rows, and the
 * pattern and password set screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1300dp")
public class Settings {

	/** The settings screen while it is open. */
	static ActivityController<SettingsScreenActivity> screen;

	/** Taps the panel's "animation settings" button and opens the screen it starts. */
	static SettingsScreenActivity openSettings(Application app) {
		// The launch activity is fully set up, created through resumed, so its button is laid out
		// and takes touches.
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// a finger on the button and off it again: pressed image, then the click
		View button = launch.findViewById(2131165206);
		// Both events use the same point, 5,5 in the button's own coordinates, and the click fires
		// on the up rather than the down.
		send(button, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, new float[] { 5, 5 });
		send(button, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, new float[] { 5, 5 });
		// The click's work may be posted to the main looper. Idling runs it, so the started intent
		// is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// This call takes the intent off the queue, so later reads see only intents started after
		// it. It is null if the tap started nothing, and the next line then throws.
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("panel started: " + started.getComponent().getClassName());
		// The controller is kept in the static field so backToSettings and openFromRow can move
		// this same screen through its lifecycle.
		screen = Robolectric.buildActivity(SettingsScreenActivity.class, started).setup();
		return screen.get();
	}

	/** Back on the settings screen once the screen it started has closed. */
	static SettingsScreenActivity backToSettings() {
		// This assumes openSettings ran and the screen was stopped, as openFromRow leaves it.
		// Restart then resume replays the return from the closed screen.
		return screen.restart().resume().get();
	}

	/** Taps a row of the settings screen and opens the screen it starts, the settings behind it. */
	static Activity openFromRow(Application app, String title) {
		row(openSettings(app), title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The settings screen is paused and stopped as when a new screen covers it; backToSettings
		// depends on that state.
		screen.pause().stop();
		// openSettings already took the panel's intent, so this one is the row's.
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("started: " + started.getComponent().getClassName() + " " + started.getExtras());
		try {
			// The class is loaded from the name in the row's intent, so whichever screen the row
			// starts is built, with the row's extras.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(started.getComponent().getClassName());
			return Robolectric.buildActivity(type, started).setup().get();
		} catch (ClassNotFoundException e) {
			// A name in the intent that does not resolve to a class fails as an unchecked error,
			// so callers need not declare it.
			throw new IllegalStateException(e);
		}
	}

	/** Prints each switch row: its box, title and summary. */
	static void printRows(View view) {
		// A switch row is found by its CheckBox. The box's parent row must hold, as its first
		// child, a group with the title and then the summary.
		if (view instanceof CheckBox) {
			ViewGroup row = (ViewGroup) view.getParent();
			ViewGroup texts = (ViewGroup) row.getChildAt(0);
			System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ")
					+ ((TextView) texts.getChildAt(0)).getText() + " - " + ((TextView) texts.getChildAt(1)).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printRows(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The row whose title is the given text. */
	static View row(Activity activity, String title) {
		// This assumes one container under content whose first child holds the rows directly. Each
		// row's first child must be a group whose first child is the title.
		ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		list = (ViewGroup) list.getChildAt(0);
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			if (title.equals(((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString())) {
				return row;
			}
		}
		// An unknown title throws rather than returning null.
		throw new IllegalArgumentException(title);
	}

	/**
	 * A finger on the view (its own coordinates): down at the first point unless lifting only, a
	 * move to each further point through the halfway point, and up at the last when lift is set.
	 */
	static void stroke(View view, float[][] points, boolean lift) {
		// Every event of the stroke shares one down time, so they form one gesture, while each
		// event's own time follows the clock.
		long time = SystemClock.uptimeMillis();
		float[] last = points[0];
		// With lift set and a single point, only the up is sent. This ends a stroke left open by
		// an earlier call without pressing again.
		if (!lift || points.length > 1) {
			send(view, time, MotionEvent.ACTION_DOWN, last);
		}
		for (int i = 1; i < points.length; i++) {
			// An extra move at the midpoint comes before each point. For example, from 60,60 to
			// 60,180 it sends 60,120 and then 60,180.
			send(view, time, MotionEvent.ACTION_MOVE, new float[] { (last[0] + points[i][0]) / 2, (last[1] + points[i][1]) / 2 });
			send(view, time, MotionEvent.ACTION_MOVE, last = points[i]);
		}
		if (lift) {
			send(view, time, MotionEvent.ACTION_UP, last);
		}
	}

	static void send(View view, long time, int action, float[] point) {
		// Meta state is 0. The event is recycled right after dispatch.
		MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void touch(View field) {
		// This is a down only, at 1,1 with zero times, and no up follows. The tests use it to pick
		// which input the keypad fills.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		field.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Keypad ids of the digits 0 to 9. */
	static final int[] KEYS = { R.id.SecureButtonZero, R.id.SecureButtonOne, R.id.SecureButtonTwo,
			R.id.SecureButtonThree, R.id.SecureButtonFour, R.id.SecureButtonFive, R.id.SecureButtonSix,
			R.id.SecureButtonSeven, R.id.SecureButtonEight, R.id.SecureButtonNine };

	static void type(Activity activity, String digits) {
		for (char c : digits.toCharArray()) {
			// Only the digits 0 to 9 are allowed. Any other character indexes outside KEYS and
			// throws.
			activity.findViewById(KEYS[c - '0']).performClick();
		}
	}

	static void printToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Nothing is printed when no toast has been shown.
		if (toast == null) {
			return;
		}
		// A toast with a custom view has no plain text, so the texts in its view tree are printed
		// instead.
		if (toast.getView() != null) {
			System.out.print("toast view: ");
			Launch.printTexts(toast.getView());
		} else {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The panel's "animation settings" button: the settings screen with its sixteen switches. */
	@Test
	public void settingsScreen() throws Exception {
		Application app = Phone.install();
		// One switch is stored on before the screen opens, so the first printout shows it.
		PreferenceHelper.getInstance(app).putBoolean("snow_show_switcher", true);
		SettingsScreenActivity settings = openSettings(app);
		printRows(settings.getWindow().getDecorView());
		Launch.screenshot(settings.getWindow().getDecorView(), "settings");

		row(settings, "宠物").performClick();
		// The tap's effect may be posted, so the looper is idled before the stored flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("after a tap on 宠物: pet_show_switcher = "
				+ PreferenceHelper.getInstance(app).getBoolean("pet_show_switcher"));
		printRows(settings.getWindow().getDecorView());
		Launch.screenshot(settings.getWindow().getDecorView(), "settings_changed");
	}

	/** Switching the pattern lock on: the pattern set screen, a drawn L, and back to the settings. */
	@Test
	public void patternLock() throws Exception {
		Application app = Phone.install();
		Activity set = openFromRow(app, "图案锁");
		View grid = ((ViewGroup) set.findViewById(android.R.id.content)).getChildAt(0);
		// Three equal columns are assumed, and rows use the same size, so cells are square. A 360
		// px wide grid gives a cell of 120 and centres at 60, 180 and 300.
		float cell = grid.getWidth() / 3f;
		System.out.println("grid: " + grid.getWidth() + "x" + grid.getHeight());
		// down the left column, then along the bottom row; the finger is lifted after a shot
		float[][] cells = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 2 }, { 2, 2 } };
		float[][] points = new float[cells.length][];
		for (int i = 0; i < cells.length; i++) {
			points[i] = new float[] { (cells[i][0] + 0.5f) * cell, (cells[i][1] + 0.5f) * cell };
		}
		// With lift false the finger stays down, so the screenshot shows the pattern mid-draw.
		stroke(grid, points, false);
		Launch.screenshot(set.getWindow().getDecorView(), "pattern_set");
		// A single point with lift sends only the up, at the last cell, which ends the same
		// stroke.
		stroke(grid, new float[][] { points[points.length - 1] }, true);
		System.out.println("set screen finished: " + set.isFinishing());
		System.out.println("lock_pattern = " + PreferenceHelper.getInstance(app).getString("lock_pattern")
				+ ", lock_pattern_switcher = " + PreferenceHelper.getInstance(app).getBoolean("lock_pattern_switcher"));
		printRows(backToSettings().getWindow().getDecorView());
	}

	/**
	 * Switching the password lock on: the password set screen, typed on its keypad with no password
	 * stored; then the set screen opened directly with one stored (no screen of the app opens it
	 * then), where the old password is asked first.
	 */
	@Test
	public void passwordLock() throws Exception {
		Application app = Phone.install();
		Activity set = openFromRow(app, "密码锁");
		Launch.printScreen(set);
		// 12345 less one delete leaves 1234. The confirmation 1243 differs, so this ok is expected
		// to be refused.
		type(set, "12345");
		set.findViewById(R.id.delete).performClick();
		touch(set.findViewById(R.id.confirmPasswordInput));
		type(set, "1243");
		set.findViewById(R.id.ok).performClick();
		printToast();
		Launch.screenshot(set.getWindow().getDecorView(), "password_set");
		// Two deletes drop the 4 and the 3, and typing 34 makes the confirmation 1234, which
		// matches.
		set.findViewById(R.id.delete).performClick();
		set.findViewById(R.id.delete).performClick();
		type(set, "34");
		set.findViewById(R.id.ok).performClick();
		printToast();
		System.out.println("set screen finished: " + set.isFinishing() + ", lock_password = "
				+ PreferenceHelper.getInstance(app).getString("lock_password"));
		printRows(backToSettings().getWindow().getDecorView());

		System.out.println("-- the set screen opened directly, a password stored:");
		// This screen is built with no intent. The password stored above is still in preferences,
		// so the old one is asked first.
		set = Robolectric.buildActivity(LockPasswordSetActivity.class).setup().get();
		Launch.printScreen(set);
		touch(set.findViewById(R.id.oldPasswordInput));
		// 1111 is not the stored 1234, so this ok is expected to be refused.
		type(set, "1111");
		set.findViewById(R.id.ok).performClick();
		printToast();
		touch(set.findViewById(R.id.oldPasswordInput));
		// Four deletes clear the four wrong digits before the right old password is typed.
		set.findViewById(R.id.delete).performClick();
		set.findViewById(R.id.delete).performClick();
		set.findViewById(R.id.delete).performClick();
		set.findViewById(R.id.delete).performClick();
		type(set, "1234");
		touch(set.findViewById(R.id.passwordInput));
		// Only three digits go in before ok. The 6 typed after it makes the new password 9876,
		// matching the confirmation.
		type(set, "987");
		set.findViewById(R.id.ok).performClick();
		printToast();
		type(set, "6");
		touch(set.findViewById(R.id.confirmPasswordInput));
		type(set, "9876");
		Launch.screenshot(set.getWindow().getDecorView(), "password_change");
		set.findViewById(R.id.ok).performClick();
		printToast();
		System.out.println("set screen finished: " + set.isFinishing() + ", lock_password = "
				+ PreferenceHelper.getInstance(app).getString("lock_password"));
	}
}
