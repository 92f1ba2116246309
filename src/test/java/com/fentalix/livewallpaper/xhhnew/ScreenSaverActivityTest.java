/*
 * Exercises ScreenSaverActivity, the lock screen started on screen off. The tests cover its clock
 * and slide bar, unlocking through slide, pattern and password in turn, the forced pattern switch,
 * the hand-over to a home app chosen by the screen.saver.tag extra, and the window's type and
 * fullscreen flag. lockScreen is the shared path: switch on, a screen-off broadcast through
 * LockScreenHost, then the started intent built into the activity.
 */
package com.fentalix.livewallpaper.xhhnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;
import com.fentalix.settings.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenSaverActivityTest {

	/**
	 * Turns the screen switch on so screen off starts the lock screen, builds the activity from
	 * the exact intent the broadcast started, and lets its animations settle.
	 */
	static Activity lockScreen(Application app) {
		PreferenceHelper.getInstance(app).putBoolean("screen_switcher", true);
		LockScreenHost.send(app, new Intent(Intent.ACTION_SCREEN_OFF));
		Activity lock = Robolectric.buildActivity(ScreenSaverActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		LockScreenHost.settle();
		return lock;
	}

	static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void screenOffShowsTheClockAndSlideBarAndUnlocksThroughPatternAndPassword() throws Exception {
		Application app = Phone.install();
		PreferenceHelper prefs = PreferenceHelper.getInstance(app);
		// Pattern and password are both stored and switched on, so unlocking goes through the
		// slide bar, then the pattern, then the password.
		prefs.putString("lock_pattern", "0124678");
		prefs.putString("lock_password", "2580");
		prefs.putBoolean("lock_pattern_switcher", true);
		prefs.putBoolean("lock_password_switcher", true);
		app.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putInt("unlock_anim", 5).commit();
		Activity lock = lockScreen(app);
		assertTrue(((TextView) lock.findViewById(R.id.time_module_time)).getText().toString().matches("\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, visibility(lock, R.id.layout_unlock_iphone));
		// Back is consumed, so the lock screen can't be left with the back key.
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		LockScreenHost.slide(lock, 1f);
		assertEquals(View.VISIBLE, visibility(lock, R.id.layout_unlock_pattern));
		LockScreenHost.draw(((ViewGroup) lock.findViewById(R.id.layout_unlock_pattern)).getChildAt(0), 0, 2, 6, 8);
		assertEquals(View.VISIBLE, visibility(lock, R.id.layout_unlock_password));
		LockScreenHost.type(lock, "2580");
		// The last stage ends with a toast, and unlock_anim 5 selects the scrollz enter animation.
		assertEquals("成功解锁!", ShadowToast.getTextOfLatestToast());
		assertTrue(lock.isFinishing());
		assertEquals(com.fentalix.common.R.anim.scrollz, shadowOf(lock).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void withoutAStoredPatternThePatternSwitchIsForcedOff() throws Exception {
		Application app = Phone.install();
		PreferenceHelper.getInstance(app).putBoolean("lock_pattern_switcher", true);
		lockScreen(app);
		assertFalse(PreferenceHelper.getInstance(app).getBoolean("lock_pattern_switcher"));
	}

	@Test
	public void withoutTheTagItHandsOverToTheChosenHomeAppElseTheFirstAndTag3JustCloses() throws Exception {
		Application app = Phone.install();
		LockScreenHost.addHome(app, "com.example.home", "Home");
		LockScreenHost.addHome(app, "com.example.other", "OtherHome");
		Intent intent = new Intent(app, ScreenSaverActivity.class);
		// With no tag extra the activity finishes at once and starts the first home app, since
		// none has been chosen.
		assertTrue(Robolectric.buildActivity(ScreenSaverActivity.class, intent).create().get().isFinishing());
		assertEquals("com.example.home.Home", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Once set_launcher names a package, tag 2 hands over to that home app instead.
		PreferenceHelper.getInstance(app).putString("set_launcher", "com.example.other");
		Robolectric.buildActivity(ScreenSaverActivity.class, new Intent(intent).putExtra("screen.saver.tag", 2)).create();
		assertEquals("com.example.other.OtherHome",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Tag 3 only closes and starts nothing.
		Activity closed = Robolectric
				.buildActivity(ScreenSaverActivity.class, new Intent(intent).putExtra("screen.saver.tag", 3)).create().get();
		assertTrue(closed.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theFullscreenSwitchHidesTheStatusBarElseTheWindowTakesTheKeyguardType() throws Exception {
		Application app = Phone.install();
		// Without the fullscreen switch the window takes the keyguard type and has no fullscreen
		// flag; with the switch on, the flag is set.
		WindowManager.LayoutParams window = lockScreen(app).getWindow().getAttributes();
		assertEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, window.type);
		assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PreferenceHelper.getInstance(app).putBoolean("fullscreen_switcher", true);
		window = lockScreen(app).getWindow().getAttributes();
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
