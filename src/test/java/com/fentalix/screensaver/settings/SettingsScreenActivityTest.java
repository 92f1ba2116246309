/*
 * Drives SettingsScreenActivity, reached from the launch panel's animation settings button. It
 * shows one checkbox row per switch key; taps store the switch, and refresh broadcasts make a row
 * re-read its key. Rows take their styling from ThemeConfig, and the pattern and password rows
 * open their set screens. open() fills the app and prefs fields, so each test calls it first. The
 * helpers find rows, read their checkbox and run the main looper so that broadcasts and started
 * activities can be checked straight away.
 */
package com.fentalix.screensaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentalix.common.drawing.PatternGrid;
import com.fentalix.common.view.LockPatternModuleSaver;
import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.LaunchActivity;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.settings.PreferenceHelper;
import com.fentalix.settings.view.ThemeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenActivityTest {
	/**
	 * Sixteen base keys; each row's key is one of these plus _switcher, and the screen holds
	 * exactly one row per key.
	 */
	static final String[] KEYS = { "effect_show", "pet_show", "pet_touch", "sign_show", "sign_touch",
			"snow_show", "sound_show", "time_show", "time_touch", "fullscreen", "lock_pattern",
			"lock_password", "shake", "sound", "touch_shake", "screen" };

	/**
	 * Set by open(); null until a test calls it.
	 */
	Application app;
	PreferenceHelper prefs;

	/** The settings screen as the panel's "animation settings" button opens it. */
	SettingsScreenActivity open() throws Exception {
		app = Phone.install();
		prefs = PreferenceHelper.getInstance(app);
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// The same id the launch test labels as the animation settings button.
		launch.findViewById(2131165206).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsScreenActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsScreenActivity.class, intent).setup().get();
	}

	/**
	 * Searches the rows beside firstRow for the key and returns null when none matches; every
	 * child must be a SettingsRow or the cast fails.
	 */
	SettingsRow row(SettingsScreenActivity activity, String key) {
		ViewGroup list = (ViewGroup) activity.firstRow.getParent();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((SettingsRow) list.getChildAt(i)).key.equals(key)) {
				return (SettingsRow) list.getChildAt(i);
			}
		}
		return null;
	}

	static boolean checked(SettingsRow row) {
		// A row's second child is its checkbox.
		return ((CheckBox) row.getChildAt(1)).isChecked();
	}

	/** A row's tap as the platform delivers it, with the broadcast handed on. */
	static void tap(View row) {
		row.performClick();
		// Runs the main looper so the broadcast the click sends reaches the screen's receiver
		// before any check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row and gives the screen it started. */
	Intent started(View row, Class<?> screen) {
		tap(row);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	void broadcast(String key) {
		// Announces a changed key the way other screens do, so the screen re-reads that key's row.
		app.sendBroadcast(new Intent(SettingsScreenActivity.ACTION_SETTINGS_REFRESH).putExtra("key_settings_refresh", key));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void panelButtonShowsOneRowPerSwitchAndTheReceiverRefreshesThem() throws Exception {
		SettingsScreenActivity activity = open();
		assertEquals(16, ((ViewGroup) activity.firstRow.getParent()).getChildCount());
		for (String key : KEYS) {
			assertFalse(key, checked(row(activity, key + "_switcher")));
		}
		SettingsRow pet = row(activity, "pet_show_switcher");
		tap(pet);
		assertTrue(prefs.getBoolean("pet_show_switcher"));
		assertTrue(checked(pet));
		// a change stored elsewhere shows once its key is broadcast
		prefs.putBoolean("snow_show_switcher", true);
		broadcast("snow_show_switcher");
		assertTrue(checked(row(activity, "snow_show_switcher")));
		assertTrue(checked(pet));
	}

	@Test
	public void rowsTakeTheirLookFromThemeConfig() throws Exception {
		// ThemeConfig is static, so the finally block restores every field and keeps later tests
		// unstyled.
		ThemeConfig.titleTextSize = 20;
		ThemeConfig.titleTextColors = new int[] { Color.RED, Color.GRAY };
		ThemeConfig.summaryTextColors = new int[] { Color.BLUE, Color.GRAY };
		ThemeConfig.checkBoxBackground = R.drawable.btn_default;
		try {
			SettingsScreenActivity activity = open();
			ViewGroup texts = (ViewGroup) activity.firstRow.getChildAt(0);
			TextView title = (TextView) texts.getChildAt(0);
			assertEquals(Color.RED, title.getCurrentTextColor());
			// titleTextSize is in sp, so the expected pixel size is 20 times the display's
			// scaledDensity.
			assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
			assertEquals(Color.BLUE, ((TextView) texts.getChildAt(1)).getCurrentTextColor());
			assertEquals(R.drawable.btn_default, shadowOf(activity.firstRow.getChildAt(1).getBackground()).getCreatedFromResId());
		} finally {
			ThemeConfig.titleTextSize = 0;
			ThemeConfig.titleTextColors = null;
			ThemeConfig.summaryTextColors = null;
			ThemeConfig.checkBoxBackground = 0;
		}
	}

	@Test
	public void patternSwitchOpensTheSetScreenWhereADrawnPatternIsStoredAndTurnsItOn() throws Exception {
		SettingsScreenActivity activity = open();
		// thirdRow is the pattern row: a tap opens the set screen but leaves the switch off until
		// a pattern is stored.
		Intent intent = started(activity.thirdRow, LockPatternSetActivity.class);
		assertFalse(prefs.getBoolean("lock_pattern_switcher"));
		Activity set = Robolectric.buildActivity(LockPatternSetActivity.class, intent).setup().get();
		LockPatternModuleSaver grid = (LockPatternModuleSaver) ((ViewGroup) set.findViewById(android.R.id.content)).getChildAt(0);
		// A cell is a third of the grid's width, and the points below are cell centres.
		float cell = grid.getWidth() / 3f;
		// along the top row, then down to the middle
		float[][] points = { { 0.5f, 0.5f }, { 1.5f, 0.5f }, { 2.5f, 0.5f }, { 2.5f, 1.5f } };
		// One event per point, then a final up at the last point. Cells number row*3 + column, so
		// the cells (column, row) (0,0), (1,0), (2,0), (2,1) are stored as 0, 1, 2, 5.
		for (int i = 0; i <= points.length; i++) {
			float[] point = points[Math.min(i, points.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(0, i, action, point[0] * cell, point[1] * cell, 0));
		}
		assertEquals("0125", prefs.getString("lock_pattern"));
		assertTrue(prefs.getBoolean("lock_pattern_switcher"));
		assertTrue(set.isFinishing());
	}

	@Test
	public void passwordSwitchOpensTheSetScreenWhereTheKeypadStoresANewPassword() throws Exception {
		SettingsScreenActivity activity = open();
		Intent intent = started(activity.fourthRow, LockPasswordSetActivity.class);
		Activity set = Robolectric.buildActivity(LockPasswordSetActivity.class, intent).setup().get();
		// No password is stored, so the old-password field is hidden.
		assertEquals(View.GONE, set.findViewById(R.id.oldPasswordLayout).getVisibility());
		int[] keys = { R.id.SecureButtonOne, R.id.SecureButtonTwo, R.id.SecureButtonThree, R.id.SecureButtonZero };
		for (int key : keys) {
			set.findViewById(key).performClick();
		}
		// Touching the confirm field moves input there, so the second round of keys fills the
		// confirmation.
		set.findViewById(R.id.confirmPasswordInput).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (int key : keys) {
			set.findViewById(key).performClick();
		}
		set.findViewById(R.id.ok).performClick();
		assertEquals("1230", prefs.getString("lock_password"));
		assertEquals("新密码:1230", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText());
		assertTrue(set.isFinishing());
		assertTrue(prefs.getBoolean("lock_password_switcher"));
	}

	@Test
	public void receiverOpensThePatternScreenOnlyForAMissingPatternOrAChangedGrid() throws Exception {
		SettingsScreenActivity activity = open();
		prefs.putString("lock_pattern", "012");
		// With a pattern stored, tapping on and then off starts no set screen and keeps the
		// pattern.
		tap(activity.thirdRow);
		tap(activity.thirdRow);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("012", prefs.getString("lock_pattern"));
		// the grid as the pattern view reads it: 3 by 3
		PatternGrid.getInstance(app).initGrid();
		// Broadcasting the row and column keys while they still match the grid opens nothing.
		broadcast("lock_pattern_row");
		broadcast("lock_pattern_column");
		assertNull(shadowOf(app).getNextStartedActivity());
		// Changing the row or the column value and broadcasting its key clears the pattern, turns
		// the switch off and opens the set screen with key lock_pattern; the value is set back to
		// 2 before the next round.
		for (String key : new String[] { "lock_pattern_row", "lock_pattern_column" }) {
			prefs.putString("lock_pattern", "012");
			prefs.putBoolean("lock_pattern_switcher", true);
			app.getSharedPreferences("user_pref", 0).edit().putInt(key, 3).commit();
			broadcast(key);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(LockPatternSetActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("lock_pattern", intent.getStringExtra("key"));
			assertEquals("", prefs.getString("lock_pattern"));
			assertFalse(prefs.getBoolean("lock_pattern_switcher"));
			app.getSharedPreferences("user_pref", 0).edit().putInt(key, 2).commit();
		}
	}

	@Test
	public void receiverOpensThePasswordScreenOnlyWithNoPasswordStored() throws Exception {
		SettingsScreenActivity activity = open();
		prefs.putString("lock_password", "1234");
		// With a password stored, two taps open nothing.
		tap(activity.fourthRow);
		tap(activity.fourthRow);
		assertNull(shadowOf(app).getNextStartedActivity());
		// With an empty password, the tap opens the set screen and leaves the switch on.
		prefs.putString("lock_password", "");
		started(activity.fourthRow, LockPasswordSetActivity.class);
		assertTrue(prefs.getBoolean("lock_password_switcher"));
	}
}
