/*
 * Tests how AdManager loads its config and turns it into switches. The config comes from the
 * server when a network exists, and from two backup XML files, picked by market id, when the reply
 * is broken. The tests also cover the server's blacklist flag, a local file of blacklisted app
 * ids, the open-time limit and the per-feature shown flags. Each test gets a fresh app through
 * load(), and restore() copies the served files back from stubs/server and deletes the SD-card
 * files, so no state carries over between tests.
 */
package com.fentalix.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fentalix.host.LauncherHost;
import com.fentalix.host.Phone;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	/**
	 * These are the server files that tests overwrite or delete; restore() copies each one back
	 * afterwards.
	 */
	static final String[] SERVED = { "adXml.mobi", "ad/AdvertisingControl.xml", "xml/AdvertisingControl.xml" };

	@After
	public void restore() throws Exception {
		for (String file : SERVED) {
			// REPLACE_EXISTING lets the copy overwrite a file a test has rewritten.
			Files.copy(Paths.get("stubs/server", file), Paths.get("target/server", file), StandardCopyOption.REPLACE_EXISTING);
		}
		for (String field : new String[] { "blacklistFilePath", "localListFlagPath" }) {
			LauncherHost.sdFile(BlacklistUtil.class, field).delete();
		}
		LauncherHost.sdFile(MarkerWriter.class, "markerFilePath").delete();
	}

	/** A new process's AdManager after its config load. */
	static AdManager load() throws Exception {
		Application app = Phone.install();
		AppInfo.loadAppInfo(app);
		AdManager ads = AdManager.getInstance(app);
		ads.loadConfig();
		return ads;
	}

	@Test
	public void theConfigComesFromTheServerOnlyWithANetwork() throws Exception {
		LauncherHost.serve("points-wall-on.mobi");
		AdManager ads = load();
		assertEquals(ConfigState.HAVE_GOT, ads.getState());
		assertTrue(ads.isPointsWallEnabled());
		assertTrue(ads.isPushEnabled());
		// points-wall-on.mobi gives a points cost of 20.
		assertEquals(20, ads.getPointsCost());

		Application app = Phone.install();
		// With no active network the config is not fetched, so the state stays NEVER_GOT and the
		// points wall stays off.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ads = AdManager.getInstance(app);
		ads.loadConfig();
		assertEquals(ConfigState.NEVER_GOT, ads.getState());
		assertFalse(ads.isPointsWallEnabled());
	}

	@Test
	public void aBrokenReplyFallsBackToTheBackupsByMarketId() throws Exception {
		LauncherHost.serve("broken.mobi");
		// The first backup lists two markets; the expected wall on, push off and cost of 30 match
		// the default entry, so that is the one chosen.
		Files.write(Paths.get("target/server/ad/AdvertisingControl.xml"), ("<AdvertisingControl>"
				+ "<waps_market id=\"other\" ad_showOffers=\"0\" ad_container=\"0\" ad_push_exit=\"0\" open_time=\"3\" point_num=\"5\" spend_point_count=\"1\" />"
				+ "<waps_market id=\"default\" ad_showOffers=\"1\" ad_container=\"1\" ad_push_exit=\"0\" open_time=\"1\" point_num=\"30\" spend_point_count=\"1\" />"
				+ "</AdvertisingControl>").getBytes());
		AdManager ads = load();
		assertTrue(ads.isPointsWallEnabled());
		assertFalse(ads.isPushEnabled());
		assertEquals(30, ads.getPointsCost());

		// Without the first backup, the second one, under xml/, is used: the state is still
		// HAVE_GOT, with the wall off and push on.
		new File("target/server/ad/AdvertisingControl.xml").delete();
		ads = load();
		assertEquals(ConfigState.HAVE_GOT, ads.getState());
		assertFalse(ads.isPointsWallEnabled());
		assertTrue(ads.isPushEnabled());

		new File("target/server/xml/AdvertisingControl.xml").delete();
		// With no backup left the state becomes GET_FAILED.
		assertEquals(ConfigState.GET_FAILED, load().getState());
	}

	@Test
	public void aManifestWithoutMetaDataGivesNoIdAndLogsTheError() throws Exception {
		Application app = Phone.install();
		// Clearing metaData leaves no app id to read; loadAppInfo still returns true and logs an
		// error naming AndroidManifest.xml under the tag ww-wapsad.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		// deviceId is static, so it is cleared before and after the test to give both this test
		// and later ones a fresh value.
		AppInfo.deviceId = null;
		try {
			assertTrue(AppInfo.loadAppInfo(app));
			assertNull(AppInfo.appId);
			assertTrue(ShadowLog.getLogsForTag("ww-wapsad").get(0).msg.contains("AndroidManifest.xml"));
		} finally {
			AppInfo.deviceId = null;
		}
	}

	@Test
	public void aBlacklistFlagTurnsEverySwitchOff() throws Exception {
		// The reply from blacklisted.mobi still counts as HAVE_GOT, but its flag turns off every
		// switch.
		LauncherHost.serve("blacklisted.mobi");
		AdManager ads = load();
		assertEquals(ConfigState.HAVE_GOT, ads.getState());
		assertFalse(ads.isPointsWallEnabled());
		assertFalse(ads.isPushEnabled());
	}

	@Test
	public void elevenAppsInTheLocalBlacklistFileBlacklistThePhoneUnlessTheFlagFileIsThere() throws Exception {
		LauncherHost.serve("points-wall-on.mobi");
		File list = LauncherHost.sdFile(BlacklistUtil.class, "blacklistFilePath");
		File marker = LauncherHost.sdFile(MarkerWriter.class, "markerFilePath");
		list.getParentFile().mkdirs();
		Files.write(list.toPath(), "1;2;3;4;5;6;7;8;9;10;".getBytes());
		// ten other apps: the config is fetched, and this app's id makes eleven
		assertTrue(load().isPointsWallEnabled());
		// After the first load no marker file has been written yet.
		assertFalse(marker.exists());

		// This load sees eleven ids, so the phone counts as blacklisted: the wall is off and the
		// marker file holds the market id default.
		AdManager ads = load();
		assertEquals(ConfigState.HAVE_GOT, ads.getState());
		assertFalse(ads.isPointsWallEnabled());
		assertEquals("default", new String(Files.readAllBytes(marker.toPath())));

		// An empty file at localListFlagPath lets the switches apply again, and the list still
		// holds this app's id just once at its end.
		Files.write(LauncherHost.sdFile(BlacklistUtil.class, "localListFlagPath").toPath(), new byte[0]);
		assertTrue(load().isPointsWallEnabled());
		assertEquals("1;2;3;4;5;6;7;8;9;10;" + AppInfo.appId + ";", new String(Files.readAllBytes(list.toPath())));
	}

	@Test
	public void theLimitFollowsOpenTimeAndShownFlagsArePerFeatureAndCount() throws Exception {
		AdManager ads = load(); // openTime 3
		// With openTime 3, count 1 is below the limit and count 2 reaches it.
		assertFalse(ads.isLimitReached(1));
		assertTrue(ads.isLimitReached(2));

		assertFalse(ads.wasShown("feature", 0));
		ads.markShown("feature", 0);
		assertTrue(ads.wasShown("feature", 0));
		assertFalse(ads.wasShown("feature", 1));
		assertFalse(ads.wasShown("other", 0));
		// The shown flag is stored, so a fresh load still reports it.
		assertTrue(load().wasShown("feature", 0));
	}
}
