/*
 * Taps the second row of the app wall and opens the details screen from the intent that row
 * starts. It checks the title, intro and details texts against the stored ad for that package. It
 * then waits until the icon and three screenshots have downloaded. Finally it checks that the
 * download button starts the download service for that package.
 */
package com.fentalix.ad.adapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fentalix.host.AppWallHost;
import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {

	@Test
	public void aRowsTapOpensItsDetailsWithIconTextsScreenshotsAndAButtonThatDownloads() throws Exception {
		Application app = AppWallHost.installWithSavedList();
		AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
		ListView list = (ListView) wall.findViewById(R.id.mobiad_appwall_list);
		// Position 1 is the second row, which holds AppTwo in the saved list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(wall).getNextStartedActivity();
		AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
		View screen = details.getWindow().getDecorView();
		AppAd app2 = (AppAd) AppAdManager.getInstance(app).findAd("com.example.apptwo");
		assertEquals("AppTwo", AppWallActivityTest.text(screen, R.id.mobiad_appdetails_txt_title));
		assertEquals(app2.getTitle(), AppWallActivityTest.text(screen, R.id.mobiad_appdetails_txt_intro));
		assertEquals(app2.getInfo(), AppWallActivityTest.text(screen, R.id.mobiad_appdetails_txt_details));
		GridView grid = (GridView) details.findViewById(R.id.mobiad_appdetails_gallery_pre_image);
		// Waits up to 20 s. Three grid cells alone are not enough: all three must also have
		// switched from the placeholder to a stretched screenshot.
		assertTrue(Phone.waitFor(() -> AppWallActivityTest.downloaded(details.findViewById(R.id.mobiad_appdetails_image_icon))
				&& grid.getChildCount() == 3 && shots(grid) == 3, 20000));

		details.findViewById(R.id.mobiad_appdetails_button_download1).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		// The action ends with the package name, and the app id travels in the extra "k.id.".
		assertEquals("o.a.download.start." + app.getPackageName(), service.getAction());
		assertEquals("com.example.apptwo", service.getStringExtra("k.id."));
	}

	/** The grid's cells that show a downloaded screenshot (stretched) rather than the placeholder. */
	private static int shots(GridView grid) {
		// Counts only cells with FIT_XY scaling. A cell still showing its placeholder uses another
		// scale type and is not counted.
		int count = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i)).getScaleType() == ImageView.ScaleType.FIT_XY) {
				count++;
			}
		}
		return count;
	}
}
