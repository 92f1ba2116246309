/*
 * Tests the launch screen's buttons after LauncherHost.startApp, which resets the app's
 * singletons, installs a live wallpaper picker package and waits until the loading dialog has
 * closed and the ad config is no longer loading. Buttons are found by raw resource ids, and each
 * test reads what a tap leaves behind: a toast, the next started or stopped activity or service, a
 * stored preference, or a dialog from the gate in front of the buttons. serve replaces the served
 * ad config; restore copies the default back after every test so that one test's config does not
 * reach the next.
 */
package com.fentalix.common.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlalin.OffersActivity;
import com.fentalix.host.LauncherHost;
import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.BackgroundSelectActivity;
import com.fentalix.livewallpaper.xhhnew.LaunchActivity;
import com.fentalix.livewallpaper.xhhnew.ScreenSaverService;
import com.fentalix.screensaver.settings.SettingsScreenActivity;
import com.fentalix.settings.PreferenceHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AltWallpaperPickerViewTest {

	/**
	 * Raw ids handed straight to findViewById, so they must match the ids in the app's layout.
	 */
	static final int SELECT_BACKGROUND = 2131165202, SCREEN_SWITCH = 2131165205;

	@After
	public void restore() throws Exception {
		LauncherHost.serve(null);
	}

	/**
	 * The shadow application queues started activities and services; each getNext call removes and
	 * returns the oldest, or null when none is left.
	 */
	private static ShadowApplication app(LaunchActivity activity) {
		return shadowOf(activity.getApplication());
	}

	/** The title, message and buttons of a dialog of the ad layer. */
	static String texts(Dialog dialog) {
		// Assumes the dialog's content holds one frame: child 0 the title, child 1 the message,
		// child 2 a group of two buttons; the four texts are joined with '|'. Any other layout
		// throws on a cast or a missing child.
		ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup buttons = (ViewGroup) frame.getChildAt(2);
		return ((TextView) frame.getChildAt(0)).getText() + "|" + ((TextView) frame.getChildAt(1)).getText() + "|"
				+ ((TextView) buttons.getChildAt(0)).getText() + "|" + ((TextView) buttons.getChildAt(1)).getText();
	}

	static void tapFirstButton(Dialog dialog) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) frame.getChildAt(2)).getChildAt(0).performClick();
	}

	@Test
	public void selectBackgroundWithTheWallOffCountsThePicturesInUseAndOpensTheLivePicker() throws Exception {
		LaunchActivity activity = LauncherHost.startApp().get();
		activity.findViewById(SELECT_BACKGROUND).performClick();
		// With the default stored preferences three pictures are in use.
		assertEquals("选择了3张壁纸", ShadowToast.getTextOfLatestToast());
		assertEquals("com.android.wallpaper.livepicker", app(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void selectBackgroundWithNoPictureInUseOnlyWarns() throws Exception {
		Application app = Phone.install();
		// Stored before startApp, so the launch screen starts with no picture marked in use.
		PreferenceHelper.getInstance(app).putString("wallpaper_bg_index", "0_0_0_0_");
		LaunchActivity activity = LauncherHost.startApp().get();
		activity.findViewById(SELECT_BACKGROUND).performClick();
		assertEquals(activity.getString(2131165207), ShadowToast.getTextOfLatestToast());
		// Only the warning toast; no picker is started.
		assertNull(app(activity).getNextStartedActivity());
	}

	@Test
	public void screenSwitchStartsAndStopsTheScreenSaverAndFlipsItsLabel() throws Exception {
		LaunchActivity activity = LauncherHost.startApp().get();
		// The label is the switch's child with id 0; the same view is read after each tap.
		TextView label = (TextView) activity.findViewById(SCREEN_SWITCH).findViewById(0);
		activity.findViewById(SCREEN_SWITCH).performClick();
		assertEquals(ScreenSaverService.class.getName(), app(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(activity.getString(2131165192), label.getText().toString());
		assertTrue(PreferenceHelper.getInstance(activity).getBoolean("screen_switcher"));

		// The second tap reverses the first: the service is stopped, the label goes back and the
		// switch preference turns false.
		activity.findViewById(SCREEN_SWITCH).performClick();
		assertEquals(ScreenSaverService.class.getName(), app(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(activity.getString(2131165191), label.getText().toString());
		assertFalse(PreferenceHelper.getInstance(activity).getBoolean("screen_switcher"));
	}

	@Test
	public void theSettingsButtonsOpenTheirScreens() throws Exception {
		LaunchActivity activity = LauncherHost.startApp().get();
		activity.findViewById(2131165204).performClick();
		assertEquals(BackgroundSelectActivity.class.getName(), app(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(2131165206).performClick();
		assertEquals(SettingsScreenActivity.class.getName(), app(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withTheWallOnAndTooFewPointsTheGateShowsThePointsDialogWhoseButtonOpensTheOffers() throws Exception {
		// Served before the start, so this is the config the app loads.
		LauncherHost.serve("points-wall-on.mobi");
		LaunchActivity activity = LauncherHost.startApp().get();
		// Runs the work already posted on the main looper before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(SELECT_BACKGROUND).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("积分不足|您当前的积分为0，使用此功能需要20积分。\n下载安装推荐的免费应用即可获得积分。|免费获取20积分|取消", texts(dialog));
		// No toast means the gate stopped the action before it ran.
		assertNull(ShadowToast.getTextOfLatestToast());

		tapFirstButton(dialog);
		Intent offers = app(activity).getNextStartedActivity();
		assertEquals(OffersActivity.class.getName(), offers.getComponent().getClassName());
		// The offers URL may carry a query after this prefix, hence startsWith.
		assertTrue(offers.getStringExtra("URL").startsWith("http://ads.example/offers.html"));
		assertFalse(dialog.isShowing());
		// The button started only the offers screen.
		assertNull(app(activity).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheGateShowsTheNoNetworkDialogWhoseButtonOpensTheWirelessSettings() throws Exception {
		LaunchActivity activity = LauncherHost.startApp().get();
		// No active network, so the gate shows its no-network dialog rather than starting the
		// service.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(SCREEN_SWITCH).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("联网失败|你的网络没开，请重新设置网络!|设置|取消", texts(dialog));
		assertNull(app(activity).getNextStartedService());

		tapFirstButton(dialog);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, app(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void whileThePointsLoadTheGateAsksToWaitAndRetriesAfter8s() throws Exception {
		ActivityController<LaunchActivity> controller = LauncherHost.startApp();
		LaunchActivity activity = controller.get();
		// The pause and resume before the tap are what put the gate into its waiting state here.
		controller.pause().resume();
		activity.findViewById(SELECT_BACKGROUND).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		// After eight seconds of looper time the gate closes its wait dialog and retries; the
		// action then runs and shows the same count toast as when no gate applies.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(wait.isShowing());
		assertEquals("选择了3张壁纸", ShadowToast.getTextOfLatestToast());
	}
}
