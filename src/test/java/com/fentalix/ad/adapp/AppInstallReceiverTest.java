/*
 * Checks how the app reacts when the system reports that a package from the saved app list was
 * added. The test puts a small file named AppOne.apk in the download folder and registers the
 * package with the host. It then delivers ACTION_PACKAGE_ADDED and inspects four results: the
 * file, the ad's status, the next started activity and the last broadcast sent.
 */
package com.fentalix.ad.adapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.fentalix.host.AppWallHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstallReceiverTest {

	@Test
	public void packageAddedForAListedAppDeletesItsApkMarksItInstalledLaunchesItAndTellsTheScreens() throws Exception {
		Application app = AppWallHost.installWithSavedList();
		File apk = new File(DownloadPaths.downloadDir, "AppOne.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "apk".getBytes());
		AppWallHost.installPackage(app, "com.example.appone");
		// The data URI has the form package:<name>, which is how the system names the added
		// package for this action.
		AppWallHost.deliverBroadcast(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.appone")));
		assertFalse(apk.exists());
		assertEquals(AppAd.STATUS_INSTALLED, ((AppAd) AppAdManager.getInstance(app).findAd("com.example.appone")).getStatus());
		assertEquals("com.example.appone/.Main", shadowOf(app).getNextStartedActivity().getComponent().flattenToShortString());
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The last broadcast intent is the notice to the screens; its action ends with this app's
		// own package name, and the ad's id travels in the k.id. extra.
		Intent installed = broadcasts.get(broadcasts.size() - 1);
		assertEquals("n.a.download.installed." + app.getPackageName(), installed.getAction());
		assertEquals("com.example.appone", installed.getStringExtra("k.id."));
	}
}
