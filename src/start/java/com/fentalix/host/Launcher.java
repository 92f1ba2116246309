package com.fentalix.host;

import static com.fentalix.host.LauncherHost.sdFile;
import static com.fentalix.host.LauncherHost.startApp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentalix.ad.wrapper.AdManager;
import com.fentalix.ad.wrapper.AdPointsGate;
import com.fentalix.ad.wrapper.BlacklistUtil;
import com.fentalix.ad.wrapper.MarkerWriter;
import com.fentalix.ad.wrapper.wanpu.WanpuWrapper;
import com.fentalix.common.constants.Texts;
import com.fentalix.common.util2.ScreenSwitchHelper;
import com.fentalix.livewallpaper.xhhnew.LaunchActivity;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.settings.PreferenceHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launch screen's jobs (issue 3): the launcher's tap, then the user's keys and taps on the
 * panel and its dialogs, on the ad servers' stand-in. The points wall is off in the stand-in's
 * config; AD_CONFIG=stubs/configs/points-wall-on.mobi turns it on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * These are ids of the panel's entries, looked up with findViewById in tap().
	 */
	static final int SELECT_BACKGROUND = 2131165202, SCREEN_SWITCH = 2131165205, BACKGROUND_SETTINGS = 2131165204,
			ANIMATION_SETTINGS = 2131165206;

	private ActivityController<LaunchActivity> controller;
	private LaunchActivity activity;
	/** Lines of the stand-in's log before this run. */
	private int served;

	/** The launcher's tap on the app icon, until the loading dialog closes. */
	private void tapIcon() throws Exception {
		// Counts the log's lines before the start, so printConfig prints only what this test's run
		// fetched. The file must exist, or readAllLines throws.
		served = Files.readAllLines(Paths.get("target/stand-in.log")).size();
		controller = startApp();
		activity = controller.get();
		// Assumes the start showed a dialog. With none, getLatestDialog is null and this throws.
		System.out.println(ShadowDialog.getLatestDialog().isShowing() ? "loading dialog still open" : "loading dialog closed");
	}

	/** Lets the phone's time pass, in step with the clock (threads of the app run meanwhile). */
	private static void pass(long millis) throws Exception {
		// Each step moves the main looper's clock 100 ms and also sleeps 100 ms, so the app's own
		// threads get real time. The time rounds up to whole steps: pass(250) runs 3 steps, 300
		// ms.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/** What the ad config gave, and which config files the stand-in served. */
	private void printConfig() throws Exception {
		List<String> log = Files.readAllLines(Paths.get("target/stand-in.log"));
		for (String line : log.subList(served, log.size())) {
			if (line.contains("adXml") || line.contains("AdvertisingControl")) {
				// A line with "GET /adXml?a=1 HTTP/1.1" 200 prints as "GET /adXml?a=1 200". A line
				// the pattern does not match prints whole.
				System.out.println("served: " + line.replaceAll(".*\"(GET [^ ]*).*\" (\\d+).*", "$1 $2"));
			}
		}
		AdManager ads = AdManager.getInstance(activity);
		System.out.println("ad config: points wall " + (ads.isPointsWallEnabled() ? "on" : "off") + ", cost "
				+ ads.getPointsCost() + ", push " + (ads.isPushEnabled() ? "on" : "off"));
	}

	/** The screen and the dialog on it, the last toast, and the screens the app opened. */
	private void show(String name) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog has its own window, which the activity's decor view does not hold, so it is
		// drawn in place of the screen.
		View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView();
		Launch.screenshot(screen, name);
		Launch.printScreen(activity);
		// This is cleared so the next show does not print the same toast again.
		ShadowToast.reset();
		Intent started;
		// The getNext calls take each intent off the queue. Each show therefore prints only what
		// was started since the last one, and a test that needs the intent must peek before show.
		while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
			// An implicit intent has no component, so its action is printed instead.
			System.out.println("opened: " + (started.getComponent() != null
					? started.getComponent().flattenToShortString() : started.getAction())
					+ (started.getStringExtra("URL") != null ? " " + started.getStringExtra("URL") : ""));
		}
		while ((started = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			System.out.println("service started: " + started.getComponent().getShortClassName());
		}
		while ((started = shadowOf(activity.getApplication()).getNextStoppedService()) != null) {
			System.out.println("service stopped: " + started.getComponent().getShortClassName());
		}
	}

	/** The points state of the Wanpu wrapper, and its points. */
	private String pointsState() throws Exception {
		// The field is declared on AdPointsGate, and getDeclaredField does not see inherited
		// fields, so it is looked up there and read from the Wanpu instance.
		Field state = AdPointsGate.class.getDeclaredField("pointStatus");
		state.setAccessible(true);
		WanpuWrapper wanpu = WanpuWrapper.getInstance(activity);
		return state.get(wanpu) + ", " + wanpu.getPoints2() + " points";
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void pressBack() {
		System.out.println("key: back");
		// Only the down event is sent; the idle then runs whatever the key posted to the main
		// thread.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone opens the screen the intent names. */
	private static void openScreen(Intent intent, String name) throws Exception {
		// The intent must name a component. An implicit one makes getComponent null and this
		// throws.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Launch.screenshot(opened.getWindow().getDecorView(), name);
		Launch.printTexts(opened.getWindow().getDecorView());
	}

	/** The user comes back to the launch screen from the screen a tap opened. */
	private void comeBack() {
		// These are the callbacks Android runs when a covering screen goes away, in this order.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the first button of the dialog on screen, if there is one. */
	private void followDialog(String name) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// A null text matches any button, so this is the first button in depth-first order.
			Button button = findButton(dialog.getWindow().getDecorView(), null);
			if (button != null) {
				tapDialog(button.getText().toString());
				show(name);
				comeBack();
			}
		}
	}

	private void tap(int id) {
		// The entry's label is its descendant with id 0. The cast fails if that is not a TextView.
		System.out.println("tap: " + ((TextView) activity.findViewById(id).findViewById(0)).getText());
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the button of the ad layer's dialog that shows the text. */
	private static void tapDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("tap: " + text);
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			// Both buttons are compared by text. A text shared by both taps both.
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				if (text.contentEquals(alert.getButton(which).getText())) {
					alert.getButton(which).performClick();
				}
			}
		} else {
			// If no button shows the text, findButton gives null and this throws.
			findButton(dialog.getWindow().getDecorView(), text).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Button findButton(View view, String text) {
		// contentEquals compares characters, so styled button text still matches a plain String.
		if (view instanceof Button && (text == null || text.contentEquals(((Button) view).getText()))) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button button = findButton(((ViewGroup) view).getChildAt(i), text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	/** The launcher's tap on the app icon: the loading dialog, the ad config, the panel. */
	@Test
	public void launch() throws Exception {
		tapIcon();
		printConfig();
		show("launch");
	}

	/**
	 * The launcher's tap on a phone where eleven of the maker's apps have listed their ids in the
	 * blacklist file on the SD card.
	 */
	@Test
	public void localBlacklist() throws Exception {
		File list = sdFile(BlacklistUtil.class, "blacklistFilePath");
		list.getParentFile().mkdirs();
		// The file holds eleven ids, each ended by ';'.
		Files.write(list.toPath(), "1;2;3;4;5;6;7;8;9;10;11;".getBytes());
		tapIcon();
		printConfig();
		File marker = sdFile(MarkerWriter.class, "markerFilePath");
		System.out.println(marker + ": " + (marker.exists() ? new String(Files.readAllBytes(marker.toPath())) : "none"));
		tap(SELECT_BACKGROUND);
		show("local-blacklist");
		// Both files are removed so that later tests in the same working directory start without
		// them.
		list.delete();
		marker.delete();
	}

	/** The launch screen comes to the front again (the user returns from another screen). */
	@Test
	public void resume() throws Exception {
		tapIcon();
		// Cleared so that only the broadcasts caused by the resume are listed.
		shadowOf(activity.getApplication()).clearBroadcastIntents();
		controller.pause().resume();
		// This is read before idle(), so work the resume posted has not run yet; compare with the
		// reading after it.
		System.out.println("points after resume: " + pointsState());
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			System.out.println("broadcast: " + broadcast.getAction());
		}
		System.out.println("points a moment later: " + pointsState());
		show("resume");
	}

	/** The back key, then the dialog's other action, then back again and the exit. */
	@Test
	public void backKey() throws Exception {
		tapIcon();
		printConfig();
		pressBack();
		show("back-key");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String exit = activity.getString(R.string.ad_continue_text);
		// The exit dialog's button order is not fixed, so the exit button is found by its text and
		// the other one is tapped.
		boolean exitIsPositive = exit.contentEquals(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		tapDialog((exitIsPositive ? dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
				: dialog.getButton(AlertDialog.BUTTON_POSITIVE)).getText().toString());
		System.out.println("finishing: " + activity.isFinishing());
		show("back-key-other");
		pressBack();
		tapDialog(exit);
		System.out.println("finishing: " + activity.isFinishing());
		controller.pause().stop().destroy();
		System.out.println("destroyed: " + activity.isDestroyed());
	}

	/** A tap on "select background"; a dialog it opens gets a tap on its first button. */
	@Test
	public void selectBackground() throws Exception {
		tapIcon();
		printConfig();
		tap(SELECT_BACKGROUND);
		show("select-background");
		followDialog("select-background-button");
	}

	/** Two taps on "screen switch": the screen saver on, then off. */
	@Test
	public void screenSwitch() throws Exception {
		tapIcon();
		printConfig();
		// The first tap turns the screen saver on and the second turns it off.
		for (int i = 1; i <= 2; i++) {
			tap(SCREEN_SWITCH);
			System.out.println("screen_switcher: " + PreferenceHelper.getInstance(activity).getBoolean("screen_switcher")
					+ ", running: " + ScreenSwitchHelper.isScreenSaverRunning(activity));
			show("screen-switch-" + i);
			followDialog("screen-switch-button");
		}
	}

	/** A tap on "background settings". */
	@Test
	public void backgroundSettings() throws Exception {
		tapIcon();
		tap(BACKGROUND_SETTINGS);
		// Peeked before show, which drains the started activities.
		Intent next = shadowOf(activity.getApplication()).peekNextStartedActivity();
		show("background-settings");
		openScreen(next, "background-settings-screen");
	}

	/** A tap on "animation settings". */
	@Test
	public void animationSettings() throws Exception {
		tapIcon();
		tap(ANIMATION_SETTINGS);
		Intent next = shadowOf(activity.getApplication()).peekNextStartedActivity();
		show("animation-settings");
		openScreen(next, "animation-settings-screen");
	}

	/** The network goes away after the start; a tap on "select background", then "settings". */
	@Test
	public void noNetwork() throws Exception {
		tapIcon();
		// A null active network is how the app sees no connection.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		System.out.println("network: off");
		tap(SELECT_BACKGROUND);
		show("no-network");
		tapDialog(Texts.settingsText);
		show("no-network-settings");
	}

	/**
	 * Taps while the ad data is still loading: the app started without network, the network comes
	 * back, a tap; then the user returns to the screen and taps before the points arrive. Each
	 * time 8 s pass.
	 */
	@Test
	public void stillLoading() throws Exception {
		// Kept so the same network can be restored later.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		System.out.println("network: off");
		tapIcon();
		printConfig();
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		System.out.println("network: on");
		tap(SELECT_BACKGROUND);
		show("still-loading-config");
		pass(8000);
		System.out.println("8 s later:");
		printConfig();
		show("still-loading-config-8s");
		// The dialog may already be gone after the wait; cancel only if it shows.
		if (ShadowDialog.getLatestDialog().isShowing()) {
			tapDialog(Texts.cancelText);
		}
		System.out.println("back to the screen (from the picker, or from home), a tap before the points arrive:");
		// Unlike comeBack, there is no idle here; the idle inside tap runs the lifecycle's posted
		// work together with the tap.
		controller.pause().stop().restart().start().resume();
		tap(SCREEN_SWITCH);
		show("still-loading-points");
		pass(8000);
		System.out.println("8 s later:");
		show("still-loading-points-8s");
	}
}
