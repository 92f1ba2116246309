/*
 * Tests WanpuWrapper.tryUseFeature, the gate that decides whether a feature runs at once, waits
 * for the config, or spends points. The feature callback only counts runs in used, so each test
 * asserts on that count, on the dialogs shown and on getPoints2. gate() starts a fresh app on a
 * screen and can load the config first. It fetches points and drains the main looper, so the
 * points reply is in before any use. restore() reuses AdManagerTest's cleanup and resets
 * AppConnect's static points to 0.
 */
package com.fentalix.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorlalin.AppConnect;
import com.fentalix.ad.wrapper.wanpu.WanpuWrapper;
import com.fentalix.host.LauncherHost;
import com.fentalix.host.Phone;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdPointsGateTest {

	private int used;
	/**
	 * This callback is passed to every tryUseFeature call; each run adds one to used.
	 */
	private final UseCallback feature = () -> used++;
	private Activity activity;

	@After
	public void restore() throws Exception {
		new AdManagerTest().restore();
		setStandInPoints(0);
	}

	/** Only a test's own call changes the points the stand-in answers. */
	private static void setStandInPoints(int points) throws Exception {
		// AppConnect's points field is static, so it is set by reflection and keeps its value
		// across tests until restore() resets it.
		Field field = AppConnect.class.getDeclaredField("points");
		field.setAccessible(true);
		field.set(null, points);
	}

	/** A new process's Wanpu wrapper, on a screen, with its points and, if asked, the config loaded. */
	private WanpuWrapper gate(boolean config) throws Exception {
		Phone.install();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		WanpuWrapper wanpu = WanpuWrapper.getInstance(activity);
		if (config) {
			AdManager.getInstance(activity).loadConfig();
		}
		wanpu.fetchPoints();
		// Runs the queued main-thread work so the fetched points are in before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return wanpu;
	}

	private boolean tryUse(WanpuWrapper wanpu) {
		return wanpu.tryUseFeature(activity, "WapsAdParams", "feature", 0, feature);
	}

	@Test
	public void aFeatureShownBeforeOrALocallyBlacklistedPhoneIsUsedAtOnceEvenOffline() throws Exception {
		WanpuWrapper wanpu = gate(false);
		Application app = activity.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AdManager.getInstance(app).markShown("feature", 0);
		// A feature already marked shown at count 0 runs at once, even with no network.
		assertTrue(tryUse(wanpu));
		assertEquals(1, used);
		// Count 1 of the same feature was never marked, so while offline it is refused.
		assertFalse(wanpu.tryUseFeature(activity, "WapsAdParams", "feature", 1, feature));
		assertEquals(1, used);

		File list = LauncherHost.sdFile(BlacklistUtil.class, "blacklistFilePath");
		list.getParentFile().mkdirs();
		// Eleven ids in the local blacklist make the gate run the feature at once.
		Files.write(list.toPath(), "1;2;3;4;5;6;7;8;9;10;11;".getBytes());
		assertTrue(wanpu.tryUseFeature(activity, "WapsAdParams", "feature", 1, feature));
		assertEquals(2, used);
	}

	@Test
	public void aConfigNeverLoadedIsLoadedAndTheUseRetriedAfter8s() throws Exception {
		LauncherHost.serve("points-wall-on.mobi");
		WanpuWrapper wanpu = gate(false);
		// Because the config was never loaded, the use is refused, a dialog is shown and the
		// config loads in the background.
		assertFalse(tryUse(wanpu));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Phone.waitFor(() -> AdManager.getInstance(activity).getState() == ConfigState.HAVE_GOT, 20000));
		// Advancing the main looper by 8 seconds fires the retry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(0, used);
		// the retry went through the gate again: the points dialog
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// The loading dialog shown first has been closed.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	@Test
	public void aConfigStillMissingAfter8sLetsTheFeatureBeUsedAndAFailedConfigBlocksIt() throws Exception {
		// With all three config sources gone, the load ends in failure.
		new File("target/server/adXml.mobi").delete();
		new File("target/server/ad/AdvertisingControl.xml").delete();
		new File("target/server/xml/AdvertisingControl.xml").delete();
		WanpuWrapper wanpu = gate(false);
		assertFalse(tryUse(wanpu));
		// The 8-second retry runs the feature because the config has still not arrived by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(1, used);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		assertTrue(Phone.waitFor(() -> AdManager.getInstance(activity).getState() == ConfigState.GET_FAILED, 20000));
		// Once the state is GET_FAILED, tryUseFeature returns true without running the feature or
		// showing a dialog.
		assertTrue(tryUse(wanpu));
		assertEquals(1, used);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void afterAFailedConfigTheWallAndTheOwnListStayShut() throws Exception {
		for (String file : AdManagerTest.SERVED) {
			new File("target/server", file).delete();
		}
		WanpuWrapper wanpu = gate(true);
		assertEquals(ConfigState.GET_FAILED, AdManager.getInstance(activity).getState());
		// After a failed config, neither call starts an activity.
		wanpu.refreshPointsWall(activity);
		wanpu.refreshOwnList(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withTheWallOnEnoughPointsAreSpentOnceAndBelowTheLimitNothingIsSpent() throws Exception {
		LauncherHost.serve("points-wall-on.mobi");
		// 30 points against the cost of 20, so one spend leaves 10.
		setStandInPoints(30);
		WanpuWrapper wanpu = gate(true);
		assertTrue(tryUse(wanpu));
		assertEquals(1, used);
		assertEquals(10, wanpu.getPoints2());
		// Spending marks count 0 as shown, so the second use is free and the points stay at 10.
		assertTrue(AdManager.getInstance(activity).wasShown("feature", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tryUse(wanpu));
		assertEquals(2, used);
		assertEquals(10, wanpu.getPoints2());
		// No dialog was needed at any step.
		assertNull(ShadowDialog.getLatestDialog());

		// openTime 3: uses 0 and 1 are below the limit
		Files.write(Paths.get("target/server/adXml.mobi"), new String(Files.readAllBytes(
				Paths.get("stubs/configs/points-wall-on.mobi"))).replace("openTime=\"1\"", "openTime=\"3\"").getBytes());
		wanpu = gate(true);
		// Count 1 is below the limit, so the feature runs without spending points.
		assertTrue(wanpu.tryUseFeature(activity, "WapsAdParams", "feature", 1, feature));
		assertEquals(3, used);
		assertEquals(10, wanpu.getPoints2());
	}
}
