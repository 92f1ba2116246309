/*
 * Drives AppWallActivity, AppDetailsActivity and AppAdsListView over the three-app list that
 * AppWallHost saves. The tests check each row's texts, its downloaded icon, its corner background,
 * and the button label for each ad status. Statuses and progress are set on AppAdManager's shared
 * list before an activity is built. The down_cancel setting changes the downloading row to a
 * cancel label and moves its percentage to the points view. The last test turns the saved list
 * file into a directory so a refresh cannot store its result, and expects the three old ads to
 * remain.
 */
package com.fentalix.ad.adapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.ad.cache.SettingsCache;
import com.fentalix.host.AppWallHost;
import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppWallActivityTest {

	/**
	 * Reads the text of the TextView with the given id inside a list row; used for the title,
	 * details, button and points views.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Whether an icon shows a downloaded image rather than the default (adaptive) app icon. */
	static boolean downloaded(View icon) {
		return ((ImageView) icon).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void listsEachAppWithItsDownloadedIconNameTitleButtonAndRoundedRows() throws Exception {
		Application app = AppWallHost.installWithSavedList();
		AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
		ListView list = (ListView) wall.findViewById(R.id.mobiad_appwall_list);
		// Icons arrive in the background, so the test waits up to 20 seconds for the third row's
		// icon to become a bitmap before checking all rows.
		assertTrue(Phone.waitFor(() -> downloaded(list.getChildAt(2).findViewById(R.id.mobiad_appwall_item_icon)), 20000));
		String[] names = { "AppOne", "AppTwo", "AppThree" };
		// The first row gets the rounded-top shape, the middle row the plain shape, and the last
		// row the rounded-bottom shape.
		int[] backgrounds = { R.drawable.mobiad_common_item_list_corner_round_top,
				R.drawable.mobiad_common_item_list_corner_shape, R.drawable.mobiad_common_item_list_corner_round_bottom };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], text(row, R.id.mobiad_appwall_item_title));
			// The title view shows the ad's name, while the details view shows the ad's title
			// field.
			assertEquals(((AppAd) AppAdManager.getInstance(app).getAd(i)).getTitle(), text(row, R.id.mobiad_appwall_item_details));
			assertEquals("下载", text(row, R.id.mobiad_appwall_item_download_button));
			assertTrue(downloaded(row.findViewById(R.id.mobiad_appwall_item_icon)));
			assertEquals(backgrounds[i], shadowOf(row.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void eachStatusShowsItsButtonInTheListAndTheDetails() throws Exception {
		Application app = AppWallHost.installWithSavedList();
		ArrayList<AppAd> ads = AppAdManager.getInstance(app).getAds();
		ads.get(0).setStatus(AppAd.STATUS_DOWNLOADING);
		ads.get(0).setProgress(42);
		ads.get(1).setStatus(AppAd.STATUS_DOWNLOADED);
		ads.get(2).setStatus(AppAd.STATUS_INSTALLED);
		AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
		ListView list = (ListView) wall.findViewById(R.id.mobiad_appwall_list);
		// A downloading ad shows its progress as a percentage, 42 becoming 42%, and its button is
		// disabled.
		assertEquals("42%", text(list.getChildAt(0), R.id.mobiad_appwall_item_download_button));
		assertFalse(list.getChildAt(0).findViewById(R.id.mobiad_appwall_item_download_button).isEnabled());
		assertEquals("安装", text(list.getChildAt(1), R.id.mobiad_appwall_item_download_button));
		assertEquals("启动", text(list.getChildAt(2), R.id.mobiad_appwall_item_download_button));

		// With down_cancel on, a newly built activity gives the downloading row the label in the
		// next check and shows the percentage in the points view, now visible.
		SettingsCache.getInstance(app).setBoolean("down_cancel", true);
		AppWallActivity cancelable = Robolectric.buildActivity(AppWallActivity.class).setup().get();
		View row = ((ListView) cancelable.findViewById(R.id.mobiad_appwall_list)).getChildAt(0);
		assertEquals("取消", text(row, R.id.mobiad_appwall_item_download_button));
		assertEquals("42%", text(row, R.id.mobiad_appwall_item_points));
		assertEquals(View.VISIBLE, row.findViewById(R.id.mobiad_appwall_item_points).getVisibility());

		// Each pair holds the expected labels of the details screen's two buttons for the
		// downloading, downloaded and installed ad.
		String[][] details = { { "取消", "取消下载" }, { "安装", "立刻安装" }, { "启动", "立刻启动" } };
		for (int i = 0; i < 3; i++) {
			// AppDetailsActivity finds its ad through the app id passed in the k.id. extra.
			Intent intent = new Intent().putExtra("k.id.", ads.get(i).getAppId());
			AppDetailsActivity screen = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
			assertEquals(details[i][0], text(screen.getWindow().getDecorView(), R.id.mobiad_appdetails_button_download));
			assertEquals(details[i][1], text(screen.getWindow().getDecorView(), R.id.mobiad_appdetails_button_download1));
		}
	}

	@Test
	public void aListViewBuiltInCodeShowsTheApps() throws Exception {
		Application app = AppWallHost.installWithSavedList();
		// A list view built in code from just the application still has one item per saved ad.
		assertEquals(3, new AppAdsListView(app).getCount());
	}

	@Test
	public void aFetchedListThatCannotBeSavedLeavesTheListAsItWas() throws Exception {
		Application app = AppWallHost.installWithSavedList();
		AppAdManager manager = AppAdManager.getInstance(app);
		File saved = new File(Environment.getExternalStorageDirectory(), "appad.xml");
		// A directory named appad.xml in place of the saved file makes writing the fetched list
		// fail.
		saved.delete();
		saved.mkdir();
		// The refresh fetches from the ad server; the failed save must leave the list at its three
		// saved ads.
		manager.refresh("http://ads.example/adList.mobi?market=mobi");
		assertEquals(3, manager.getAds().size());
	}
}
