/*
 * Drives the app's lock screen under Robolectric, much as the phone would. Each test installs the
 * app with Phone.install, sets preferences, sends system broadcasts through LockScreenHost.send
 * and prints what the app started, registered or showed. openLockScreen is the common path into
 * the lock screen: screen off, take the activity the receivers started, screen on, then build that
 * activity. The shadow application's queues of started activities, services and broadcasts persist
 * between steps, so the print helpers drain or clear them and each print shows only what happened
 * since the last one. Some state is read from private fields by reflection because no getter
 * exposes it.
 */
package com.fentalix.host;

import static com.fentalix.host.LockScreenHost.addHome;
import static com.fentalix.host.LockScreenHost.boxes;
import static com.fentalix.host.LockScreenHost.draw;
import static com.fentalix.host.LockScreenHost.send;
import static com.fentalix.host.LockScreenHost.settle;
import static com.fentalix.host.LockScreenHost.slide;
import static com.fentalix.host.LockScreenHost.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fentalix.common.util2.ScreenSwitchHelper;
import com.fentalix.common.view.LockPatternModuleSaver;
import com.fentalix.common.view.TimeModuleSaver;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.livewallpaper.xhhnew.ScreenSaverActivity;
import com.fentalix.livewallpaper.xhhnew.ScreenSaverService;
import com.fentalix.settings.PreferenceHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The lock screen's jobs as the phone does them: the panel's screen switch starting the service,
 * the system's screen, headset and time broadcasts, and the user's slide, pattern and password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreen {

	/** The user's pattern: the top row, across through the middle, the bottom row (a Z). */
	static final String PATTERN = "0124678";
	/**
	 * screenOff types 25, presses delete, then types 580; that sequence ends in this password only
	 * when delete drops one digit.
	 */
	static final String PASSWORD = "2580";

	/** The panel's screen switch turns the screen saver on, the screen goes off (and once in a call), the switch goes off. */
	@Test
	public void screenSwitch() throws Exception {
		Application app = Phone.install();
		// The switch goes on first, as the panel would leave it before it starts the saver.
		PreferenceHelper.getInstance(app).putBoolean("screen_switcher", true);
		ScreenSwitchHelper.startScreenSaver(app);
		// This takes the service intent off the queue, so the later stopped-service check sees
		// only the stop.
		Intent start = shadowOf(app).getNextStartedService();
		System.out.println("service started: " + start.getComponent().getShortClassName() + ", toast "
				+ ShadowToast.getTextOfLatestToast());
		// Robolectric does not run a started service by itself, so it is built from the captured
		// intent and given one start command (flags 0, start id 1).
		ServiceController<ScreenSaverService> service = Robolectric.buildService(ScreenSaverService.class, start)
				.create().startCommand(0, 1);
		// printBroadcasts clears the list after printing, so the later call shows only what the
		// stop sent.
		printBroadcasts(app);
		printScreenReceivers(app);
		printKeyguard();
		screenOff(app);
		printStarted(app);
		screenOn(app);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// With the call state off the hook, the second screen-off shows whether the lock screen
		// still opens during a call.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		System.out.println("in a call");
		screenOff(app);
		printStarted(app);
		screenOn(app);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Clears the broadcasts from the screen toggles so only those caused by the stop get
		// printed.
		shadowOf(app).clearBroadcastIntents();
		ScreenSwitchHelper.stopScreenSaver(app);
		System.out.println("service stopped: " + shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		// destroy runs the service's onDestroy, so the receiver list printed next shows what it
		// left registered.
		service.destroy();
		printBroadcasts(app);
		printScreenReceivers(app);
	}

	/** The service's start and stop broadcasts with the screen on and off, and a headset plugged in. */
	@Test
	public void keyguard() throws Exception {
		Application app = Phone.install();
		// Before any broadcast, this prints "untouched" when the locker's static instance has not
		// been created yet.
		printKeyguard();
		System.out.println("screen on, start broadcast");
		send(app, new Intent("action_application_start"));
		printKeyguard();
		System.out.println("screen on, stop broadcast");
		send(app, new Intent("action_application_stop"));
		printKeyguard();
		screenOff(app);
		System.out.println("screen off, stop broadcast");
		send(app, new Intent("action_application_stop"));
		printKeyguard();
		screenOn(app);
		System.out.println("headset plugged in, is_earphone unset");
		// A state extra of 1 means plugged in and 0 means pulled out, as in the plug-out step
		// below.
		send(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		printStarted(app);
		// commit writes synchronously, so the next broadcast's receiver already sees the flag.
		app.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putBoolean("is_earphone", true).commit();
		System.out.println("headset plugged in, is_earphone set");
		send(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		// peek leaves the intent in the queue, so printStarted still reports it and it stays
		// available for printHandOver.
		Intent started = shadowOf(app).peekNextStartedActivity();
		printStarted(app);
		addHome(app, "com.example.home", "Home");
		System.out.println("the lock screen it opened (stays, hands over to no home app):");
		printHandOver(app, started);
		System.out.println("headset pulled out");
		send(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		printStarted(app);
	}

	/** The lock screen opened by the screen going off, a minute passing, then slide, pattern and password. */
	@Test
	public void screenOff() throws Exception {
		Application app = Phone.install();
		PreferenceHelper prefs = PreferenceHelper.getInstance(app);
		prefs.putString("lock_pattern", PATTERN);
		prefs.putString("lock_password", PASSWORD);
		prefs.putBoolean("lock_pattern_switcher", true);
		prefs.putBoolean("lock_password_switcher", true);
		// printUnlock later reports the enter and exit animations the activity left pending.
		app.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putInt("unlock_anim", 5).commit();
		Activity lock = openLockScreen(app);
		Launch.screenshot(lock.getWindow().getDecorView(), "lock_screen");
		Launch.printScreen(lock);
		// onKeyDown returns true when the activity consumed the key.
		System.out.println("back key swallowed: " + lock.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The old clock is kept so that after the tick it can be compared with whatever clock()
		// finds next.
		TimeModuleSaver clock = clock(lock);
		send(app, new Intent(Intent.ACTION_TIME_TICK));
		System.out.println("time tick: clock renewed " + (clock(lock) != clock) + ", old one emptied "
				+ (clock.getChildCount() == 0));

		// thumbX reads the thumb's left padding as its position, so a value equal to the start
		// shows the thumb sprang back.
		slide(lock, 0.3f);
		System.out.println("slide to 30% and let go: thumb back at " + thumbX(lock) + " px (its start), pattern shown "
				+ shown(lock, R.id.layout_unlock_pattern));
		slide(lock, 1f);
		System.out.println("slide to the end: slide bar shown " + shown(lock, R.id.layout_unlock_iphone)
				+ ", pattern shown " + shown(lock, R.id.layout_unlock_pattern));
		Launch.screenshot(lock.getWindow().getDecorView(), "lock_screen_pattern");

		LockPatternModuleSaver grid = patternGrid(lock);
		// This stroke differs from the Z below only by cell 3.
		draw(grid, 0, 1, 2, 3, 6, 7, 8);
		Launch.screenshot(lock.getWindow().getDecorView(), "lock_screen_pattern_wrong");
		System.out.println("wrong pattern: password shown " + shown(lock, R.id.layout_unlock_password));
		draw(grid, 0, 1, 2, 6, 7, 8);
		System.out.println("the Z (" + PATTERN + "): pattern shown " + shown(lock, R.id.layout_unlock_pattern)
				+ ", password shown " + shown(lock, R.id.layout_unlock_password));

		type(lock, "1234");
		System.out.println("1234: toast " + ShadowToast.getTextOfLatestToast() + ", boxes '" + boxes(lock) + "'");
		type(lock, "7");
		lock.findViewById(com.fentalix.screensaver.R.id.btn_clear).performClick();
		System.out.println("7, clear: boxes '" + boxes(lock) + "'");
		type(lock, "25");
		lock.findViewById(com.fentalix.screensaver.R.id.SecureButtonDelete).performClick();
		System.out.println("25, delete: boxes '" + boxes(lock) + "'");
		Launch.screenshot(lock.getWindow().getDecorView(), "lock_screen_password");
		type(lock, "580");
		System.out.println("580: boxes '" + boxes(lock) + "'");
		printUnlock(lock);
	}

	/** No pattern stored: the pattern switch goes off, so the slide leads to the password, then the switch off too. */
	@Test
	public void screenOffWithoutPattern() throws Exception {
		Application app = Phone.install();
		PreferenceHelper prefs = PreferenceHelper.getInstance(app);
		prefs.putString("lock_password", PASSWORD);
		prefs.putBoolean("lock_pattern_switcher", true);
		prefs.putBoolean("lock_password_switcher", true);
		Activity lock = openLockScreen(app);
		// Printed after opening, so it shows whether opening the lock screen changed the stored
		// switch.
		System.out.println("lock_pattern_switcher: " + prefs.getBoolean("lock_pattern_switcher"));
		slide(lock, 1f);
		System.out.println("slide: slide bar shown " + shown(lock, R.id.layout_unlock_iphone) + ", pattern shown "
				+ shown(lock, R.id.layout_unlock_pattern) + ", password shown " + shown(lock, R.id.layout_unlock_password));
		Launch.screenshot(lock.getWindow().getDecorView(), "lock_screen_no_pattern");
		type(lock, PASSWORD);
		printUnlock(lock);
		prefs.putBoolean("lock_password_switcher", false);
		// A new lock screen opens because the previous one was unlocked under the old switch
		// values.
		lock = openLockScreen(app);
		slide(lock, 1f);
		System.out.println("both switches off, slide:");
		printUnlock(lock);
	}

	/** Started without the tag, with tag 2 and tag 3. */
	@Test
	public void homeHandOver() throws Exception {
		Application app = Phone.install();
		addHome(app, "com.example.home", "Home");
		addHome(app, "com.example.other", "OtherHome");
		// Each tagged run copies this intent, so the extras do not pile up on one shared intent.
		Intent intent = new Intent(app, ScreenSaverActivity.class);
		System.out.println("no tag, no set_launcher:");
		printHandOver(app, intent);
		// set_launcher is stored before the tagged runs, so both of them see it.
		PreferenceHelper.getInstance(app).putString("set_launcher", "com.example.other");
		System.out.println("tag 2, set_launcher com.example.other:");
		printHandOver(app, new Intent(intent).putExtra("screen.saver.tag", 2));
		System.out.println("tag 3:");
		printHandOver(app, new Intent(intent).putExtra("screen.saver.tag", 3));
	}

	/** The window as the fullscreen switch says, and the status bar pulled down over it. */
	@Test
	public void statusBar() throws Exception {
		Application app = Phone.install();
		// Each pass opens a fresh lock screen, because the window attributes reflect the switch as
		// read when it was built.
		for (boolean fullscreen : new boolean[] { false, true }) {
			PreferenceHelper.getInstance(app).putBoolean("fullscreen_switcher", fullscreen);
			Activity lock = openLockScreen(app);
			WindowManager.LayoutParams window = lock.getWindow().getAttributes();
			System.out.println("fullscreen_switcher " + fullscreen + ": window type " + window.type + " (keyguard "
					+ WindowManager.LayoutParams.TYPE_KEYGUARD + "), status bar hidden "
					+ ((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
			System.out.println("status bar pulled down");
			// The window loses focus when the status bar is pulled down over it.
			lock.onWindowFocusChanged(false);
		}
	}

	/** The lock screen's effects drawing, the screen going off and on again. */
	@Test
	public void effects() throws Exception {
		Application app = Phone.install();
		PreferenceHelper prefs = PreferenceHelper.getInstance(app);
		prefs.putBoolean("snow_show_switcher", true);
		prefs.putBoolean("pet_show_switcher", true);
		Activity lock = openLockScreen(app);
		// The effects view is the first child of the container that holds the slide-bar layout.
		View background = ((ViewGroup) lock.findViewById(R.id.layout_unlock_iphone).getParent()).getChildAt(0);
		Launch.screenshot(lock.getWindow().getDecorView(), "lock_screen_effects");
		System.out.println(background.getClass().getSimpleName() + " drawn, next frame pending: " + refreshing(background));
		settle();
		System.out.println("a second on, redraw asked: " + background.isDirty());
		// A software View.draw clears the dirty flags, so the later isDirty checks only reflect
		// invalidations made after this frame.
		frame(lock);
		screenOff(app);
		System.out.println("next frame pending: " + refreshing(background));
		settle();
		System.out.println("a second on, screen off, redraw asked: " + background.isDirty());
		screenOn(app);
		System.out.println("redraw asked: " + background.isDirty());
		Launch.screenshot(lock.getWindow().getDecorView(), "lock_screen_effects_later");
		System.out.println("drawn, next frame pending: " + refreshing(background));
	}

	/** Sends the system's screen-off broadcast and opens the lock screen the receivers start. */
	static Activity openLockScreen(Application app) throws Exception {
		PreferenceHelper.getInstance(app).putBoolean("screen_switcher", true);
		screenOff(app);
		// Takes the activity the screen-off receivers started; the tag prints as -1 when the
		// intent carries none.
		Intent intent = shadowOf(app).getNextStartedActivity();
		System.out.println("started: " + intent.getComponent().getShortClassName() + " tag "
				+ intent.getIntExtra("screen.saver.tag", -1));
		// The screen comes back on before the activity is built, as when the user wakes the phone.
		screenOn(app);
		Activity lock = Robolectric.buildActivity(ScreenSaverActivity.class, intent).setup().get();
		// Lets the work the new activity posted run before the caller inspects it.
		settle();
		return lock;
	}

	static void screenOff(Context context) {
		// The interactive state is set before the broadcast, so a receiver that asks PowerManager
		// sees a state that matches it.
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		System.out.println("screen off");
		send(context, new Intent(Intent.ACTION_SCREEN_OFF));
	}

	static void screenOn(Context context) {
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		System.out.println("screen on");
		send(context, new Intent(Intent.ACTION_SCREEN_ON));
	}

	static void printStarted(Application app) {
		Intent intent;
		// Drains the started-activity queue, so a later call reports only newer starts.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("activity started: " + intent.getComponent().getShortClassName() + " tag "
					+ intent.getIntExtra("screen.saver.tag", -1));
		}
	}

	static void printBroadcasts(Application app) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			System.out.println("broadcast: " + intent.getAction());
		}
		shadowOf(app).clearBroadcastIntents();
	}

	static void printScreenReceivers(Application app) {
		// Only receivers whose filter includes screen-off are listed, since those are the ones
		// that open the lock screen.
		for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)) {
				System.out.println("screen-off receiver: " + wrapper.broadcastReceiver.getClass().getSimpleName());
			}
		}
	}

	static void printKeyguard() throws Exception {
		// A null static instance means the locker was never created, so no keyguard lock exists
		// yet.
		Field field = Class.forName("com.fentalix.common.util.KeyguardLocker").getDeclaredField("instance");
		field.setAccessible(true);
		Object locker = field.get(null);
		if (locker == null) {
			System.out.println("keyguard: untouched");
			return;
		}
		Field lock = locker.getClass().getDeclaredField("keyguardLock");
		lock.setAccessible(true);
		// The shadow's isEnabled tells whether the app last re-enabled or disabled the system
		// keyguard.
		System.out.println("keyguard: " + (shadowOf((KeyguardManager.KeyguardLock) lock.get(locker)).isEnabled() ? "on" : "off"));
	}

	static void printUnlock(Activity lock) {
		System.out.println("unlocked: toast " + ShadowToast.getTextOfLatestToast() + ", finishing " + lock.isFinishing()
				+ ", transition in " + name(lock, shadowOf(lock).getPendingTransitionEnterAnimationResourceId())
				+ ", out " + name(lock, shadowOf(lock).getPendingTransitionExitAnimationResourceId()));
	}

	static void printHandOver(Application app, Intent intent) {
		// Only create runs, so this reports what onCreate alone started and whether it finished
		// the activity.
		Activity activity = Robolectric.buildActivity(ScreenSaverActivity.class, intent).create().get();
		Intent next = shadowOf(app).getNextStartedActivity();
		System.out.println("  started: " + (next == null ? "nothing" : next.getComponent().flattenToShortString())
				+ ", finishing " + activity.isFinishing());
	}

	/** Whether the background's next redraw is pending (its refresh loop runs). */
	static boolean refreshing(View background) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the effects view must
		// declare both fields directly.
		Field handler = background.getClass().getDeclaredField("refreshHandler");
		Field task = background.getClass().getDeclaredField("refreshTask");
		handler.setAccessible(true);
		task.setAccessible(true);
		return ((android.os.Handler) handler.get(background)).hasCallbacks((Runnable) task.get(background));
	}

	/** The phone's display drawing the window once. */
	static void frame(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, and createBitmap throws when the width or height
		// is zero.
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** The clock on show: the last one that is not emptied. */
	static TimeModuleSaver clock(Activity activity) {
		// The root is the layout inflated into the content frame, the parent of the clocks.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		TimeModuleSaver clock = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			// With children [emptied clock A, filled clock B], A is skipped for having no children
			// and B is returned; among several filled clocks, the last one wins.
			if (root.getChildAt(i) instanceof TimeModuleSaver && ((ViewGroup) root.getChildAt(i)).getChildCount() > 0) {
				clock = (TimeModuleSaver) root.getChildAt(i);
			}
		}
		return clock;
	}

	static int thumbX(Activity activity) {
		// The slide bar moves its thumb by left padding, so the padding stands for the thumb's x
		// position.
		return activity.findViewById(R.id.unlock_thumb).getPaddingLeft();
	}

	static boolean shown(Activity activity, int id) {
		// Both INVISIBLE and GONE count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static LockPatternModuleSaver patternGrid(Activity activity) {
		// The pattern grid is the first child of the pattern layout.
		return (LockPatternModuleSaver) ((ViewGroup) activity.findViewById(R.id.layout_unlock_pattern)).getChildAt(0);
	}

	static String name(Context context, int id) {
		// An id of 0 means no transition animation is pending.
		return id == 0 ? "none" : context.getResources().getResourceEntryName(id);
	}
}
