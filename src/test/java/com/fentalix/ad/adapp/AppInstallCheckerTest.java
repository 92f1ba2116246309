/*
 * Checks how markInstalled reorders and marks ads. Ads whose packages are installed on the phone
 * move to the end of the list, keep their original order and take the installed status. The others
 * stay in front.
 */
package com.fentalix.ad.adapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fentalix.host.AppWallHost;
import com.fentalix.host.Phone;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstallCheckerTest {

	private static AppAd app(String packageName, int status) {
		AppAd ad = new AppAd();
		ad.setPackageName(packageName);
		ad.setStatus(status);
		return ad;
	}

	@Test
	public void installedAppsMoveToTheEndInTheirOrderAndAreMarked() throws Exception {
		Application app = Phone.install();
		// Only p.a and p.b are installed on the phone.
		AppWallHost.installPackage(app, "p.a");
		AppWallHost.installPackage(app, "p.b");
		ArrayList<AppAd> items = new ArrayList<>();
		items.add(app("p.a", AppAd.STATUS_INIT));
		items.add(app("p.b", AppAd.STATUS_DOWNLOADED));
		items.add(app("p.c", AppAd.STATUS_INIT));
		items.add(app("p.d", AppAd.STATUS_INSTALLED));
		AppInstallChecker.markInstalled(app, items);
		StringBuilder order = new StringBuilder();
		for (AppAd ad : items) {
			order.append(ad.getPackageName()).append(':').append(ad.getStatus()).append(' ');
		}
		// p.a (INIT) and p.b (DOWNLOADED) move to the end in their order and both become 3, the
		// same code p.d already has as INSTALLED. p.d is not installed on the phone, so it keeps
		// its status and stays in front.
		assertEquals("p.c:0 p.d:3 p.a:3 p.b:3 ", order.toString());
	}
}
