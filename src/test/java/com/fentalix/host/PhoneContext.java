package com.fentalix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The phone's part in starting services, for every run (robolectric.properties): as its
 * ActivityManager does, it lists a service started by its class from its start until its stop,
 * and, as it does for an app targeting below 21, it lets an implicit service intent through.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PhoneContext extends ShadowContextImpl {
	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		// The intent check runs only when the target is 21 or above.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		ComponentName name = super.startService(service);
		// A service started by an implicit intent is never listed as running.
		if (service.getComponent() == null) {
			return name;
		}
		// An earlier entry for the same component is dropped first, so starting twice lists it
		// once.
		List<ActivityManager.RunningServiceInfo> running = running(service.getComponent());
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = service.getComponent();
		running.add(info);
		shadowOf(activityManager()).setServices(running);
		return name;
	}

	@Implementation
	@Override
	protected boolean stopService(Intent service) {
		if (service.getComponent() != null) {
			// The entry goes before the real stop runs; implicit intents leave the list unchanged.
			shadowOf(activityManager()).setServices(running(service.getComponent()));
		}
		return super.stopService(service);
	}

	/** The running services but the given one. */
	private static List<ActivityManager.RunningServiceInfo> running(ComponentName but) {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		// At most 100 running services are kept.
		for (ActivityManager.RunningServiceInfo info : activityManager().getRunningServices(100)) {
			if (!info.service.equals(but)) {
				running.add(info);
			}
		}
		return running;
	}

	private static ActivityManager activityManager() {
		return (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
	}
}
