/*
 * Checks that DisplayAd puts a web view, wrapped in a container, into the given layout and that it
 * starts loading an ad page. Once the show_ad_flag preference is set to false, DisplayAd adds
 * nothing.
 */
package com.dorlalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fentalix.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

	@Test
	public void displayAdPutsItsWebViewIntoTheLayoutUnlessShowAdFlagIsOff() throws Exception {
		Application app = Phone.install();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		new AdView(activity, layout).DisplayAd();
		WebView web = (WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
		// String.valueOf turns a not-yet-loaded null URL into "null", so polling for up to 5 s
		// does not throw before the load starts.
		assertTrue(Phone.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("http://ads.example/ad/show?"), 5000));

		// commit writes synchronously, so the next DisplayAd already sees the flag as off.
		app.getSharedPreferences("ShowAdFlag", 0).edit().putBoolean("show_ad_flag", false).commit();
		LinearLayout hidden = new LinearLayout(activity);
		new AdView(activity, hidden).DisplayAd();
		assertEquals(0, hidden.getChildCount());
	}
}
