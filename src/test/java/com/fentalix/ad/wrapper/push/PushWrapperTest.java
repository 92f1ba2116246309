/*
 * Runs PushWrapper.loadAdData with one app from the served list already installed. It then waits
 * up to 20 seconds each for the push settings and for a three-ad list. It checks that the
 * installed app moves to the end and is marked installed, that the list is saved to appad.xml on
 * external storage, and that the settings written are exactly those expected.
 */
package com.fentalix.ad.wrapper.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import com.fentalix.ad.adapp.AppAd;
import com.fentalix.ad.adapp.AppAdManager;
import com.fentalix.host.AppWallHost;
import com.fentalix.host.Phone;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushWrapperTest {

	@Test
	public void remoteConfigStoresTheServersAppListWithInstalledAppsLastAndWritesThePushSettings() throws Exception {
		Application app = Phone.install();
		AppWallHost.installPackage(app, "com.example.appone");
		PushWrapper.getInstance(app).loadAdData(null);
		SharedPreferences settings = app.getSharedPreferences("settings", 0);
		assertTrue(Phone.waitFor(() -> settings.contains("push_open"), 20000));
		assertTrue(Phone.waitFor(() -> AppAdManager.getInstance(app).getAds().size() == 3, 20000));
		ArrayList<AppAd> ads = AppAdManager.getInstance(app).getAds();
		// AppOne is installed, so it comes after AppTwo and AppThree.
		assertEquals("AppTwo AppThree AppOne", ads.get(0).getName() + " " + ads.get(1).getName() + " " + ads.get(2).getName());
		assertEquals(AppAd.STATUS_INSTALLED, ads.get(2).getStatus());
		assertEquals(AppAd.STATUS_INIT, ads.get(0).getStatus());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "appad.xml").exists());
		// A TreeMap sorts the keys, which gives the settings map a fixed string form for the
		// comparison.
		assertEquals("{down_cancel=true, push_clean=true, push_icon=push_icon, push_open=true, push_sound=false, push_times=3}",
				new java.util.TreeMap<>(settings.getAll()).toString());
	}
}
