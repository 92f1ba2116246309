package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The app list side's part (the start's AppWall jobs and the tests): the saved list, installed
 * packages, and the phone handing over service intents and broadcasts.
 */
public class AppWallHost {

	/** Installs the app with the app list saved as PushManager saves it from the stand-in. */
	public static Application installWithSavedList() throws Exception {
		Application app = Phone.install();
		// Files.copy without REPLACE_EXISTING fails if appad.xml already exists on the card.
		Files.copy(Paths.get("stubs/server/adList.mobi"), new File(Environment.getExternalStorageDirectory(), "appad.xml").toPath());
		return app;
	}

	/** Makes a package installed with a launcher activity, as installing its APK on the phone does. */
	public static void installPackage(Context context, String packageName) {
		// The launcher activity is named packageName + ".Main".
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		// A MAIN/LAUNCHER filter, so queries for launchable activities find the package.
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/**
	 * The phone hands the app's last (implicit) service intent to the service its manifest resolves
	 * it to: the running one, or a new one.
	 */
	@SuppressWarnings("unchecked")
	public static ServiceController<? extends Service> deliverService(Application app,
			ServiceController<? extends Service> running) throws Exception {
		// Takes the intent off the queue, so each start is delivered once. It must follow a
		// service start.
		Intent intent = shadowOf(app).getNextStartedService();
		// Resolved through the manifest, since the intent may name no component.
		String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		System.out.println("service intent: " + intent.getAction() + " -> " + name);
		// Without a running controller, a service of the resolved class is built and created.
		// Otherwise the running one is reused, so onCreate runs once.
		if (running == null) {
			running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
		}
		// Every delivery uses start id 1.
		return running.withIntent(intent).startCommand(0, 1);
	}

	/**
	 * The phone hands a broadcast to the receivers the manifest names for it (Robolectric's own
	 * routing leaves the filters' data schemes out).
	 */
	public static void deliverBroadcast(Context context, Intent intent) throws Exception {
		// A new receiver instance per matching receiver, with onReceive called directly on the
		// given context.
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			System.out.println("broadcast " + intent.getAction() + " -> " + info.activityInfo.name);
			((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(context, intent);
		}
	}

	/**
	 * An APK server on this machine that answers only once released, so that a download stays on
	 * while the user cancels it.
	 */
	public static final class HeldApk extends Thread {
		public final ServerSocket socket;
		public final CountDownLatch release = new CountDownLatch(1);

		public HeldApk() throws Exception {
			// Port 0 takes a free port; url() reads it back.
			socket = new ServerSocket(0);
			// A daemon, so a server that is never released does not keep the JVM running.
			setDaemon(true);
			start();
		}

		public String url() {
			return "http://ads.example:" + socket.getLocalPort() + "/apk/Held.apk";
		}

		@Override
		public void run() {
			// Serves exactly one connection, then the thread ends.
			try (Socket client = socket.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// Skips header lines up to the blank line. If the client closes first, readLine
				// gives null and the exception ends the thread quietly.
				while (!request.readLine().isEmpty()) {
				}
				// The response waits until release.countDown().
				release.await();
				// Content-Length 4 matches the four bytes of "apk!".
				client.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 4\r\n\r\napk!".getBytes());
			} catch (Exception e) {
			}
		}
	}
}
