/*
 * Two tests of the push path. The first loads ad data, sends the push broadcast and checks that
 * one notification shows a listed app whose name and title match. Tapping it must open that app's
 * details. The second calls showPushNotification directly and moves the stored push hour back to
 * find how often a push is allowed. It also checks that turning the switch off stops pushes.
 */
package com.fentalix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.fentalix.ad.adapp.AppAd;
import com.fentalix.ad.adapp.AppAdManager;
import com.fentalix.ad.adapp.AppDetailsActivity;
import com.fentalix.ad.wrapper.push.PushWrapper;
import com.fentalix.host.AppWallHost;
import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {

	@Test
	public void thePushBroadcastPostsOneListedAppWhoseTapOpensItsDetails() throws Exception {
		Application app = Phone.install();
		PushWrapper.getInstance(app).loadAdData(null);
		SharedPreferences settings = app.getSharedPreferences("settings", 0);
		// Waits up to 20 s for the loaded settings and for all three ads to arrive.
		assertTrue(Phone.waitFor(() -> settings.contains("push_open")
				&& AppAdManager.getInstance(app).getAds().size() == 3, 20000));
		app.sendBroadcast(new Intent(app, PushReceiver.class));
		// The condition never holds, so this only serves as a 100 ms pause for the broadcast to be
		// handled.
		Phone.waitFor(() -> false, 100);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(0);
		// The notification's remote views are inflated so their text fields can be read.
		View view = notification.contentView.apply(app, null);
		String name = ((TextView) view.findViewById(R.id.mobiad_push_app_name)).getText().toString();
		AppAd ad = null;
		// Finds the ad whose name matches the one shown; if none matches, ad stays null and the
		// next assertion fails.
		for (Object item : AppAdManager.getInstance(app).getAds()) {
			if (((AppAd) item).getName().equals(name)) {
				ad = (AppAd) item;
			}
		}
		assertEquals(ad.getTitle(), ((TextView) view.findViewById(R.id.mobiad_push_app_title)).getText().toString());
		notification.contentIntent.send();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(ad.getAppId(), details.getStringExtra("k.id."));
	}

	@Test
	public void pushesAtMostOncePer24ByPushTimesHoursAndNeverWhenSwitchedOff() throws Exception {
		Application app = AppWallHost.installWithSavedList();
		PushManager.getInstance(app).resetPushTimes();
		PushNotifier notifier = PushNotifier.getInstance(app);
		// Right after the reset the first push is allowed, and a second one straight after is
		// refused.
		assertTrue(notifier.showPushNotification());
		assertFalse(notifier.showPushNotification());
		SharedPreferences data = app.getSharedPreferences("push_data", 0);
		int hour = data.getInt("push_hour", 0);
		// Moving the stored hour back by 7 still refuses the push, but by 8 allows it. So the
		// required gap is more than 7 and at most 8 hours.
		data.edit().putInt("push_hour", hour - 7).commit();
		assertFalse(notifier.showPushNotification());
		data.edit().putInt("push_hour", hour - 8).commit();
		assertTrue(notifier.showPushNotification());
		PushManager.getInstance(app).setPushOpen(false);
		// The stored date is changed so that timing alone would allow a push. The refusal then
		// comes only from the switch being off.
		data.edit().putString("push_date", "def").commit();
		assertFalse(notifier.showPushNotification());
	}
}
