/*
 * Drives LaunchActivity through Robolectric: the loading dialog and panel labels at start, the
 * broadcast and delayed points query on resume, and the back-key exit dialog in both ad-wall modes
 * served by LauncherHost. Tests start the app through Phone or LauncherHost and read results from
 * dialogs, started intents and shadows; the @After step undoes the two pieces of static state the
 * tests change.
 */
package com.fentalix.livewallpaper.xhhnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorlalin.AppConnect;
import com.dorlalin.OffersActivity;
import com.fentalix.ad.wrapper.wanpu.WanpuWrapper;
import com.fentalix.host.LauncherHost;
import com.fentalix.host.Phone;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/**
	 * LauncherHost's served answer and AppConnect's points are static, so both are reset after
	 * each test to return later tests to the wall-off default and zero points.
	 */
	@After
	public void restore() throws Exception {
		LauncherHost.serve(null);
		standInPoints().set(null, 0);
	}

	/**
	 * Opens AppConnect's private points field by reflection; set(null, value) works because the
	 * field is static.
	 */
	private static Field standInPoints() throws Exception {
		Field points = AppConnect.class.getDeclaredField("points");
		points.setAccessible(true);
		return points;
	}

	@Test
	public void showsThePanelAndClosesTheLoadingDialogOnceTheAdDataHasLoaded() throws Exception {
		Phone.install();
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.launching),
				shadowOf((ProgressDialog) loading).getMessage().toString());
		// select background, screen switch, background settings, animation settings: id and label
		int[][] buttons = { { 2131165202, 2131165195 }, { 2131165205, 2131165191 },
				{ 2131165204, 2131165196 }, { 2131165206, 2131165199 } };
		for (int[] button : buttons) {
			// Each button is a container whose label child has id 0, and that label must read the
			// string paired with the button in the table.
			TextView label = (TextView) activity.findViewById(button[0]).findViewById(0);
			assertEquals(activity.getString(button[1]), label.getText().toString());
		}
		// The dialog closes only after the ad data loads, which is polled for up to 20000 ms.
		assertTrue(Phone.waitFor(() -> !loading.isShowing(), 20000));
	}

	@Test
	public void resumeBroadcastsAndAsksForThePointsWhichComeLater() throws Exception {
		ActivityController<LaunchActivity> controller = LauncherHost.startApp();
		LaunchActivity activity = controller.get();
		// Points are planted before the pause so the resume's request finds 5, and older
		// broadcasts are cleared so only the resume's broadcasts are counted.
		standInPoints().set(null, 5);
		shadowOf(activity.getApplication()).clearBroadcastIntents();
		controller.pause().resume();
		assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> "livewallpaper".equals(intent.getAction())).count());
		// The points answer arrives through a posted message: still 0 right after resume, and 5
		// once the main looper has run.
		assertEquals(0, WanpuWrapper.getInstance(activity).getPoints2());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, WanpuWrapper.getInstance(activity).getPoints2());
	}

	/**
	 * Back opens the exit confirmation; the dialog's message is checked, and the dialog is
	 * returned so callers can press its buttons.
	 */
	private static AlertDialog pressBack(LaunchActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.ad_confirm_message_text), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backWithTheWallOffAsksAndItsConfirmFinishes() throws Exception {
		ActivityController<LaunchActivity> controller = LauncherHost.startApp();
		LaunchActivity activity = controller.get();
		AlertDialog dialog = pressBack(activity);
		// With the wall off, the negative button is rate and leaves the activity running, and the
		// positive continue button finishes it.
		assertEquals(activity.getString(R.string.rate_text), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		dialog = pressBack(activity);
		assertEquals(activity.getString(R.string.ad_continue_text), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void backWithTheWallOnOffersTheRecommendedAppsOrTheExit() throws Exception {
		// Serving this answer turns the points wall on. That swaps the roles: the positive exit
		// button opens the recommended apps and the negative continue button finishes.
		LauncherHost.serve("points-wall-on.mobi");
		LaunchActivity activity = LauncherHost.startApp().get();
		AlertDialog dialog = pressBack(activity);
		assertEquals(activity.getString(R.string.ad_exit_text), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent more = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(OffersActivity.class.getName(), more.getComponent().getClassName());
		// startsWith leaves room for query parameters after the page.
		assertTrue(more.getStringExtra("URL").startsWith("http://ads.example/more.html"));
		assertFalse(activity.isFinishing());

		dialog = pressBack(activity);
		assertEquals(activity.getString(R.string.ad_continue_text), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
