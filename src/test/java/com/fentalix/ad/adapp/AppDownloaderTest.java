/*
 * Runs downloads from the app wall through the download service against local servers. The tests
 * cover a full fetch that opens the installer, cancel, a missing file, a name that points outside
 * the folder, pause and resume, and destroying the service. Each test opens the wall and taps a
 * row's button; a helper then passes the resulting service intent to the service. Results are read
 * from four places: the broadcasts filtered by broadcasts(), the notifications, the ad's status
 * and the row's button text. startHeld uses a server that holds its answer until released, so
 * commands can reach a download that is still running.
 */
package com.fentalix.ad.adapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.fentalix.ad.PushManager;
import com.fentalix.host.AppWallHost;
import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {

	private Application app;
	private AppWallActivity wall;
	/**
	 * Kept between calls and passed back to deliverService each time. This lets later intents
	 * reach the same service, and lets the last test destroy it.
	 */
	private ServiceController<? extends Service> downloader;

	private void openWall() throws Exception {
		app = AppWallHost.installWithSavedList();
		wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
	}

	/** Taps a row's button; the phone hands the service intent on. */
	private void tap(int position) throws Exception {
		row(position).findViewById(R.id.mobiad_appwall_item_download_button).performClick();
		downloader = AppWallHost.deliverService(app, downloader);
	}

	private View row(int position) {
		return ((ListView) wall.findViewById(R.id.mobiad_appwall_list)).getChildAt(position);
	}

	private AppAd ad(String packageName) {
		return (AppAd) AppAdManager.getInstance(app).findAd(packageName);
	}

	private List<String> broadcasts() {
		List<String> actions = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Only the download broadcasts are kept. Each action is shortened by dropping
			// ".<package>" and the app id is added, so "n.a.download.start.<package>" with id
			// com.example.appone becomes "n.a.download.start com.example.appone".
			if (intent.getAction().startsWith("n.a.download.")) {
				actions.add(intent.getAction().replace("." + app.getPackageName(), "") + " " + intent.getStringExtra("k.id."));
			}
		}
		return actions;
	}

	/** Starts AppOne's download from a server that answers once released. */
	private AppWallHost.HeldApk startHeld() throws Exception {
		openWall();
		AppWallHost.HeldApk server = new AppWallHost.HeldApk();
		// AppOne's file now comes from the held server, so the download stays in flight until
		// release is counted down.
		ad("com.example.appone").setApk(server.url());
		tap(0);
		// The start broadcast shows the download has begun before any command is sent.
		assertTrue(Phone.waitFor(() -> broadcasts().contains("n.a.download.start com.example.appone"), 20000));
		return server;
	}

	/** Sends AppOne's download a command (the manifest routes only start and cancel by action). */
	private void command(String action) throws Exception {
		// The explicit class makes sure the intent reaches AppDownloader whatever its action is.
		// The app id is given under the same extra key the download button uses.
		app.startService(new Intent("o.a.download." + action + "." + app.getPackageName())
				.setClass(app, AppDownloader.class).putExtra("k.id.", "com.example.appone"));
		downloader = AppWallHost.deliverService(app, downloader);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void downloadFetchesTheApkIntoTheFolderWithNotificationsAndOpensTheInstaller() throws Exception {
		openWall();
		tap(0);
		// The installer launch is the last step, so once it appears the file, broadcasts and
		// notification should all be in their final state.
		assertTrue(Phone.waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null, 20000));
		File apk = new File(DownloadPaths.downloadDir, "AppOne.apk");
		Intent installer = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The written file must be exactly as long as the file the server sends.
		assertEquals(new File("stubs/server/apk/AppOne.apk").length(), apk.length());
		// The order matters: start, then progress, then over, with nothing else in between.
		assertEquals("[n.a.download.start com.example.appone, n.a.download.progress com.example.appone, "
				+ "n.a.download.over com.example.appone]", broadcasts().toString());
		Notification done = notifications().get(0);
		assertEquals("下载完成,点击安装。", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Uri.fromFile(apk), shadowOf(done.contentIntent).getSavedIntent().getData());
		assertEquals(AppAd.STATUS_DOWNLOADED, ad("com.example.appone").getStatus());
		assertEquals("安装", AppWallActivityTest.text(row(0), R.id.mobiad_appwall_item_download_button));
	}

	@Test
	public void cancelWhileDownloadingRemovesTheFileAndResetsTheApp() throws Exception {
		openWall();
		// PushManager's setDownloadCancel is called before the tap. The test then waits for the
		// button to turn into a cancel button.
		PushManager.getInstance(app).setDownloadCancel();
		AppWallHost.HeldApk server = new AppWallHost.HeldApk();
		ad("com.example.appone").setApk(server.url());
		tap(0);
		assertTrue(Phone.waitFor(() -> "取消".equals(AppWallActivityTest.text(row(0), R.id.mobiad_appwall_item_download_button)), 20000));
		// The second tap on the same button cancels the download. The server is released only
		// after that, so the download is still running when the cancel arrives.
		tap(0);
		server.release.countDown();
		assertTrue(Phone.waitFor(() -> "下载".equals(AppWallActivityTest.text(row(0), R.id.mobiad_appwall_item_download_button)), 20000));
		assertFalse(new File(DownloadPaths.downloadDir, "AppOne.apk").exists());
		// No progress or over broadcast may appear, and the partial file is removed.
		assertEquals("[n.a.download.start com.example.appone, n.a.download.cancel com.example.appone]", broadcasts().toString());
		assertEquals(AppAd.STATUS_INIT, ad("com.example.appone").getStatus());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void aMissingApkFailsWithItsToastAndNoFileIsWrittenOrOpenedOutsideTheFolder() throws Exception {
		openWall();
		// Row 2 is AppThree, whose file the server does not have, so the download fails.
		tap(2);
		assertTrue(Phone.waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertEquals("下载失败", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(AppAd.STATUS_INIT, ad("com.example.appthree").getStatus());

		AppAd outside = ad("com.example.apptwo");
		// A name with "../" would put the file one level above the download folder.
		outside.setName("../AppTwo");
		tap(1);
		assertTrue(Phone.waitFor(() -> broadcasts().contains("n.a.download.failed com.example.apptwo"), 20000));
		// The failed broadcast must come with no file written outside the folder. Asking to
		// install such an ad must not start the installer either.
		assertFalse(new File(DownloadPaths.downloadDir, "../AppTwo.apk").exists());
		AppActions.installApk(wall, outside);
		assertNull(shadowOf(wall).getNextStartedActivity());
	}

	@Test
	public void pauseHoldsARunningDownloadUntilGoOnFinishesIt() throws Exception {
		AppWallHost.HeldApk server = startHeld();
		command("pause");
		// The server is released while the download is paused. After 500 ms the status must still
		// be downloading.
		server.release.countDown();
		Phone.waitFor(() -> false, 500);
		assertEquals(AppAd.STATUS_DOWNLOADING, ad("com.example.appone").getStatus());
		command("goon");
		assertTrue(Phone.waitFor(() -> ad("com.example.appone").getStatus() == AppAd.STATUS_DOWNLOADED, 20000));
		assertTrue(broadcasts().containsAll(Arrays.asList("n.a.download.pause com.example.appone",
				"n.a.download.goon com.example.appone", "n.a.download.over com.example.appone")));
	}

	@Test
	public void destroyingTheServiceCancelsItsDownloadAndARestartWithoutIntentIsIgnored() throws Exception {
		AppWallHost.HeldApk server = startHeld();
		// Destroying the service while the server still holds its answer must cancel the download.
		// The status goes back to init and the file is gone.
		downloader.destroy();
		server.release.countDown();
		assertTrue(Phone.waitFor(() -> ad("com.example.appone").getStatus() == AppAd.STATUS_INIT, 20000));
		assertFalse(new File(DownloadPaths.downloadDir, "AppOne.apk").exists());
		// A restart with a null intent must be ignored; the test only requires that it does not
		// throw.
		Robolectric.buildService(AppDownloader.class).create().get().onStartCommand(null, 0, 1);
	}
}
