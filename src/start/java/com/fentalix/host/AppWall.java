/*
 * Drives the app-list side of the ad layer under Robolectric and prints what it sees. Each test
 * installs a fresh phone, launches LaunchActivity and waits for the loading dialog to close and
 * the ad list to fill. Most tests then open the points wall, with the served config's type 2
 * button switched on only for that launch. From there they tap rows, push downloads through the
 * service and deliver install broadcasts. Results go to standard output and screenshots rather
 * than assertions; the downloader field carries the service controller across one test's taps.
 */
package com.fentalix.host;

import static com.fentalix.host.AppWallHost.deliverBroadcast;
import static com.fentalix.host.AppWallHost.deliverService;
import static com.fentalix.host.AppWallHost.installPackage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlalin.AdView;
import com.fentalix.ad.PushReceiver;
import com.fentalix.ad.adapp.AppAd;
import com.fentalix.ad.adapp.AppAdManager;
import com.fentalix.ad.adapp.AppDetailsActivity;
import com.fentalix.ad.adapp.AppWallActivity;
import com.fentalix.ad.adapp.DownloadPaths;
import com.fentalix.ad.wrapper.AdManager;
import com.fentalix.ad.wrapper.push.PushWrapper;
import com.fentalix.host.AppWallHost.HeldApk;
import com.fentalix.livewallpaper.xhhnew.LaunchActivity;
import com.fentalix.livewallpaper.xhhnew.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app list side of the ad layer (issue 7) under its host: the list from the ad server, the
 * points wall of PushWrapper, app details, downloads, installs, push notifications and the SDK's
 * banner. Run through the README's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWall {

	/**
	 * Handed to deliverService and replaced by what it returns, so each tap in a test delivers to
	 * the controller left by the tap before.
	 */
	private ServiceController<? extends Service> downloader;

	/** The launcher's tap, as Launch#launcher, until the loading dialog closes and the app list is in. */
	static LaunchActivity launch(Application app) throws Exception {
		// The same intent the launcher would send for this package.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
		// The newest dialog right after setup is taken as the loading dialog; the list is only
		// waited for once it has closed.
		Dialog loading = ShadowDialog.getLatestDialog();
		Phone.waitFor(() -> !loading.isShowing(), 20000);
		// A non-empty list means the remote config was fetched and parsed; both waits allow 20
		// seconds.
		Phone.waitFor(() -> AppAdManager.getInstance(app).getAds().size() > 0, 20000);
		return activity;
	}

	/**
	 * Opens the points wall of PushWrapper as the ad dialogs' buttons open a wall
	 * (refreshPointsWall), the served config's points wall switched on for this launch.
	 */
	static AppWallActivity openWall(Application app) throws Exception {
		// The config file the local server hands out; it is edited on disk and restored below.
		Path config = Paths.get("target/server/adXml.mobi");
		String served = new String(Files.readAllBytes(config), "UTF-8");
		// Turns the type 2 button, the offers wall, on. If the text is not found, replace leaves
		// the file as it was, and the isPointsWallEnabled wait below runs out its 20 seconds.
		Files.write(config, served.replace("type=\"2\" adButton=\"0\"", "type=\"2\" adButton=\"1\"").getBytes("UTF-8"));
		LaunchActivity launch;
		try {
			launch = launch(app);
			Phone.waitFor(() -> AdManager.getInstance(app).isPointsWallEnabled(), 20000);
		} finally {
			// Restoring in finally puts the served file back even when the launch or the wait
			// throws, so later tests see the original config.
			Files.write(config, served.getBytes("UTF-8"));
		}
		// refreshPointsWall only starts an activity; the intent is taken from the launch activity
		// and the wall is built from it by hand.
		PushWrapper.getInstance(launch).refreshPointsWall(launch);
		Intent intent = shadowOf(launch).getNextStartedActivity();
		AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class, intent).setup().get();
		File image = new File(Environment.getExternalStorageDirectory(), "download/image");
		// The wall's row icons are downloaded into this folder; waiting for the first and third
		// files means the rows can be drawn with their images.
		Phone.waitFor(() -> new File(image, "appone").exists() && new File(image, "appthree").exists(), 20000);
		// The condition never holds, so this call serves as a fixed 300 ms pause for queued work
		// to finish.
		Phone.waitFor(() -> false, 300);
		return wall;
	}

	private static View row(AppWallActivity wall, int position) {
		ListView list = (ListView) wall.findViewById(R.id.mobiad_appwall_list);
		// getChildAt counts visible children, so position matches the adapter position only while
		// the list is scrolled to the top.
		return list.getChildAt(position);
	}

	private static Button rowButton(AppWallActivity wall, int position) {
		return (Button) row(wall, position).findViewById(R.id.mobiad_appwall_item_download_button);
	}

	private static void printApps(Application app) {
		// The cast is needed because getAds hands back the list without an element type.
		for (AppAd ad : (ArrayList<AppAd>) AppAdManager.getInstance(app).getAds()) {
			System.out.println("app: " + ad.getName() + " (" + ad.getPackageName() + ") status " + ad.getStatus()
					+ " progress " + ad.getProgress());
		}
	}

	private static void printNotifications(Application app) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			System.out.println("notification: " + notification.tickerText + " | "
					+ notification.extras.get(Notification.EXTRA_TITLE) + " | "
					+ notification.extras.get(Notification.EXTRA_TEXT));
		}
	}

	private static void printBroadcasts(Application app) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Each broadcast the app sent, with its action and one string extra.
			System.out.println("broadcast: " + intent.getAction() + " " + intent.getStringExtra("k.id."));
		}
	}

	/** Job 1: PushWrapper's remote config loads the app list (AppOne installed already on this phone). */
	@Test
	public void remoteConfig() throws Exception {
		Application app = Phone.install();
		// Installed before the launch, so the parsed list already sees AppOne as present on the
		// phone.
		installPackage(app, "com.example.appone");
		launch(app);
		File saved = new File(Environment.getExternalStorageDirectory(), "appad.xml");
		System.out.println("saved: " + saved + " (" + saved.length() + " bytes)");
		printApps(app);
		// A TreeMap sorts the keys, so the printed settings come out in the same order on every
		// run.
		System.out.println("push settings: " + new TreeMap<>(app.getSharedPreferences("settings", 0).getAll()));
	}

	/** Job 2: the points wall of PushWrapper with the listed apps. */
	@Test
	public void appWall() throws Exception {
		Application app = Phone.install();
		AppWallActivity wall = openWall(app);
		Launch.screenshot(wall.getWindow().getDecorView(), "appwall");
		Launch.printScreen(wall);
	}

	/** Job 3: a tap on the wall's first row opens its details. */
	@Test
	public void appDetails() throws Exception {
		Application app = Phone.install();
		AppWallActivity wall = openWall(app);
		ListView list = (ListView) wall.findViewById(R.id.mobiad_appwall_list);
		// A click on the first visible row at adapter position 0; the id argument of 0 is a
		// placeholder.
		list.performItemClick(row(wall, 0), 0, 0);
		Intent intent = shadowOf(wall).getNextStartedActivity();
		AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
		File image = new File(Environment.getExternalStorageDirectory(), "download/image");
		// Waits for the details screen's image to be downloaded before taking the screenshot.
		Phone.waitFor(() -> new File(image, "appone3").exists(), 20000);
		Phone.waitFor(() -> false, 300);
		Launch.screenshot(details.getWindow().getDecorView(), "appdetails");
		Launch.printScreen(details);
		Button button = (Button) details.findViewById(R.id.mobiad_appdetails_button_download1);
		System.out.println("tap: " + button.getText());
		button.performClick();
		// The button only queues a service intent; the service runs once it is delivered here.
		downloader = deliverService(app, downloader);
		// A started activity is taken as the installer, opened once the download finishes.
		Phone.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null, 20000);
		Intent installer = shadowOf(details).getNextStartedActivity();
		System.out.println("started: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
		Launch.printScreen(details);
	}

	/** Taps a row's button and hands the service intent to the service, as the phone does. */
	private void tapRow(Application app, AppWallActivity wall, int position) throws Exception {
		System.out.println("tap: " + rowButton(wall, position).getText());
		rowButton(wall, position).performClick();
		downloader = deliverService(app, downloader);
	}

	/** Job 4: the first row's download button, until the installer opens. */
	@Test
	public void download() throws Exception {
		Application app = Phone.install();
		AppWallActivity wall = openWall(app);
		tapRow(app, wall, 0);
		// The download is finished when the installer activity is started from the wall.
		Phone.waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null, 20000);
		Intent installer = shadowOf(wall).getNextStartedActivity();
		System.out.println("started: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
		File apk = new File(DownloadPaths.downloadDir, "AppOne.apk");
		System.out.println("file: " + apk + " (" + apk.length() + " bytes)");
		printBroadcasts(app);
		printNotifications(app);
		Launch.screenshot(wall.getWindow().getDecorView(), "download");
		Launch.printScreen(wall);
	}

	/** Job 4: the first row's download cancelled while it runs. */
	@Test
	public void cancelDownload() throws Exception {
		Application app = Phone.install();
		AppWallActivity wall = openWall(app);
		HeldApk server = new HeldApk();
		// AppOne's APK address now points at HeldApk's server, so the download is still running
		// when the button text is checked.
		AppAdManager.getInstance(app).findAd("com.example.appone").setApk(server.url());
		tapRow(app, wall, 0);
		// 取消 (cancel) on the row button shows that the download has started.
		Phone.waitFor(() -> "取消".contentEquals(rowButton(wall, 0).getText()), 20000);
		Launch.screenshot(wall.getWindow().getDecorView(), "downloading");
		Launch.printScreen(wall);
		printNotifications(app);
		// The second tap, while the button reads 取消, is the cancel.
		tapRow(app, wall, 0);
		// Released only after the cancel tap, so the cancel reaches a download still in progress.
		server.release.countDown();
		// The button falls back to 下载 (download) once the cancel has been handled.
		Phone.waitFor(() -> "下载".contentEquals(rowButton(wall, 0).getText()), 20000);
		File apk = new File(DownloadPaths.downloadDir, "AppOne.apk");
		System.out.println("file: " + apk + (apk.exists() ? " is there" : " is gone"));
		printBroadcasts(app);
		printNotifications(app);
		Launch.printScreen(wall);
	}

	/** Job 4: AppThree's APK is missing on the server. */
	@Test
	public void missingApk() throws Exception {
		Application app = Phone.install();
		AppWallActivity wall = openWall(app);
		// Position 2 is the third row, AppThree; the toast is the only sign waited for.
		tapRow(app, wall, 2);
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		printBroadcasts(app);
		printNotifications(app);
		Launch.screenshot(wall.getWindow().getDecorView(), "missing");
		Launch.printScreen(wall);
	}

	/** Job 5: the downloaded AppOne is installed; the phone broadcasts PACKAGE_ADDED. */
	@Test
	public void install() throws Exception {
		Application app = Phone.install();
		AppWallActivity wall = openWall(app);
		tapRow(app, wall, 0);
		Phone.waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null, 20000);
		// Consumes the installer intent, so the next getNextStartedActivity sees only activities
		// started after the install.
		shadowOf(wall).getNextStartedActivity();
		File apk = new File(DownloadPaths.downloadDir, "AppOne.apk");
		System.out.println("file: " + apk + (apk.exists() ? " is there" : " is gone"));
		installPackage(app, "com.example.appone");
		// The phone's own install broadcast, with a package: URI naming the installed package.
		deliverBroadcast(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.appone")));
		// 启动 (launch) on the row button shows the app now counts as installed.
		Phone.waitFor(() -> "启动".contentEquals(rowButton(wall, 0).getText()), 20000);
		System.out.println("file: " + apk + (apk.exists() ? " is there" : " is gone"));
		Intent launched = shadowOf(app).getNextStartedActivity();
		System.out.println("started: " + launched);
		printBroadcasts(app);
		Launch.screenshot(wall.getWindow().getDecorView(), "installed");
		Launch.printScreen(wall);
	}

	/** Job 6: the push broadcast, twice, and a tap on the notification. */
	@Test
	public void push() throws Exception {
		Application app = Phone.install();
		openWall(app);
		System.out.println("push settings: " + new TreeMap<>(app.getSharedPreferences("settings", 0).getAll()));
		// An explicit intent to PushReceiver, so no action or filter is needed.
		app.sendBroadcast(new Intent(app, PushReceiver.class));
		Phone.waitFor(() -> false, 300);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("notifications: " + shadowOf(manager).size());
		// With no notification there is nothing to render or tap, so the rest of the test is
		// skipped.
		if (shadowOf(manager).size() == 0) {
			return;
		}
		Notification notification = shadowOf(manager).getNotification(0);
		System.out.println("ticker: " + notification.tickerText);
		View view = notification.contentView.apply(app, null);
		// 320 px wide and unbounded in height; measure and layout must run first, or the view has
		// no size to screenshot.
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Launch.screenshot(view, "push");
		Launch.printTexts(view);
		// A second push right after the first; the printed count shows whether it adds a
		// notification.
		app.sendBroadcast(new Intent(app, PushReceiver.class));
		Phone.waitFor(() -> false, 300);
		System.out.println("notifications after a second push at once: " + shadowOf(manager).size());
		// Sends the notification's tap intent; the activity it starts is built as the details
		// screen.
		notification.contentIntent.send();
		Intent intent = shadowOf(app).getNextStartedActivity();
		AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
		Launch.printScreen(details);
	}

	/** Job 7: the ad SDK shows its banner in a layout, then with show_ad_flag off. */
	@Test
	public void banner() throws Exception {
		Application app = Phone.install();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		activity.setContentView(layout);
		new AdView(activity, layout).DisplayAd();
		Phone.waitFor(() -> false, 300);
		// DisplayAd puts one container into the layout, with the banner's WebView as its first
		// child.
		ViewGroup container = (ViewGroup) layout.getChildAt(0);
		WebView web = (WebView) container.getChildAt(0);
		System.out.println("banner: " + layout.getChildCount() + " view in the layout, loading " + shadowOf(web).getLastLoadedUrl());
		// With show_ad_flag stored as false, the second DisplayAd is expected to add nothing; the
		// child count shows it.
		app.getSharedPreferences("ShowAdFlag", 0).edit().putBoolean("show_ad_flag", false).commit();
		LinearLayout second = new LinearLayout(activity);
		new AdView(activity, second).DisplayAd();
		System.out.println("show_ad_flag off: " + second.getChildCount() + " view in the layout");
	}
}
