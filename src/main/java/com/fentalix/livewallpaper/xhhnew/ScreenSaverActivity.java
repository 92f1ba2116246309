/*
 * Shows a lock screen built from LockScreenContainer. If the Intent is missing or carries
 * screen.saver.tag 2, it instead starts a home launcher and closes; tag 3 closes at once. The
 * fullscreen_switcher setting is read in onCreate, which runs before the window is attached, and
 * it decides the window flags in onAttachedToWindow and the status-bar collapse in
 * onWindowFocusChanged. All key presses are swallowed, so only playUnlockAnimation closes the lock
 * screen with a chosen transition.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fentalix.ad.PushManager;
import com.fentalix.common.view.panel.LockScreenContainer;
import com.fentalix.settings.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ScreenSaverActivity extends Activity {

	private int screenSaverTag;
	private boolean fullscreen;

	private LockScreenContainer lockView;

	/**
	 * Finishes with a toast and a transition picked by the stored "unlock_anim" index; indexes 0
	 * to 7 map to animation pairs.
	 */
	public final void playUnlockAnimation() {
		Toast.makeText(this, "成功解锁!", Toast.LENGTH_SHORT).show();
		// overridePendingTransition applies to the finish just requested, so it has to follow
		// finish.
		finish();
		int enterAnim = 0;
		int exitAnim = 0;
		switch (PreferenceHelper.getInstance(this).getInt("unlock_anim")) {
		case 0:
			exitAnim = com.fentalix.common.R.anim.zoomin;
			enterAnim = com.fentalix.common.R.anim.zoomout;
			break;
		case 1:
			exitAnim = com.fentalix.common.R.anim.zoomtopin;
			enterAnim = com.fentalix.common.R.anim.zoombottomout;
			break;
		case 2:
			exitAnim = com.fentalix.common.R.anim.toppage;
			enterAnim = com.fentalix.common.R.anim.toppage;
			break;
		case 3:
			exitAnim = com.fentalix.common.R.anim.bottom_exit_anim;
			enterAnim = com.fentalix.common.R.anim.bottom_exit_anim;
			break;
		case 4:
			exitAnim = com.fentalix.common.R.anim.fade_in;
			enterAnim = com.fentalix.common.R.anim.fade_out;
			break;
		case 5:
			exitAnim = com.fentalix.common.R.anim.scrollz;
			enterAnim = com.fentalix.common.R.anim.scrollz2;
			break;
		case 6:
			exitAnim = com.fentalix.common.R.anim.leftdown_scale_in;
			enterAnim = com.fentalix.common.R.anim.leftdown_scale_out;
			break;
		case 7:
			exitAnim = com.fentalix.common.R.anim.rightdown_scale_in;
			enterAnim = com.fentalix.common.R.anim.rightdown_scale_out;
			break;
		default:
			// An animation resource of 0 means no animation for that side.
			exitAnim = 0;
			enterAnim = 0;
			break;
		}
		overridePendingTransition(exitAnim, enterAnim);
	}

	@Override
	public void onAttachedToWindow() {
		// Fullscreen only hides the status bar; otherwise the window is given the keyguard window
		// type.
		if (fullscreen) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Dalvik heap hint.
		dalvik.system.VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		lockView = new LockScreenContainer(this);
		setContentView(lockView);
		fullscreen = PreferenceHelper.getInstance(this).getBoolean(
				"fullscreen_switcher");
		// An empty stored pattern switches the pattern lock off, so no empty pattern is ever asked
		// for.
		if ("".equals(PreferenceHelper.getInstance(this).getString(
				"lock_pattern"))) {
			PreferenceHelper.getInstance(this).putBoolean(
					"lock_pattern_switcher", false);
		}
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra counts as tag 2, the launcher hand-off; ScreenSaverService and
			// ScreenSaverReceiver send 0, which falls through both branches and leaves the lock
			// view showing.
			screenSaverTag = intent.getIntExtra("screen.saver.tag", 2);
		}
		if (intent == null || screenSaverTag == 2) {
			// The package stored under "set_launcher" is matched against every activity that
			// answers a HOME Intent; the first match gives the class name.
			String launcherPackageName = PreferenceHelper.getInstance(this)
					.getString("set_launcher");
			String launcherClassName = "";
			PackageManager packageManager = getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfos = packageManager
					.queryIntentActivities(mainIntent,
							PackageManager.MATCH_DEFAULT_ONLY);
			// 查找已设置的Launcher对应的类名
			for (int i = 0; i < resolveInfos.size(); i++) {
				ActivityInfo activityInfo = resolveInfos.get(i).activityInfo;
				if (activityInfo.applicationInfo.packageName
						.equals(launcherPackageName)) {
					launcherClassName = activityInfo.name;
					break;
				} else {
					continue;
				}
			}
			//默认launcher
			if ("".equals(launcherClassName)) {
				ActivityInfo activityInfo = resolveInfos.get(0).activityInfo;
				launcherPackageName = activityInfo.applicationInfo.packageName;
				launcherClassName = activityInfo.name;
			}
			Intent homeIntent = new Intent();
			homeIntent.setAction(Intent.ACTION_VIEW);
			homeIntent.setComponent(new ComponentName(launcherPackageName,
					launcherClassName));
			// The activity finishes after starting the launcher, so the lock screen does not stay
			// behind it.
			startActivity(homeIntent);
			finish();
		} else if (screenSaverTag == 3) {
			finish();
			return;
		}

	}

	/**
	 * Returning true for every key keeps Back and the other keys from closing or changing the lock
	 * screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushManager.getInstance(this);

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The time shown is brought up to date each time the screen comes back.
		lockView.refreshTimeModule();
		PushManager.getInstance(this);

		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Outside fullscreen, losing focus, for example when the status bar is pulled down,
		// collapses the panels through the hidden StatusBarManager by reflection; any failure is
		// printed and ignored.
		if (!fullscreen && !hasFocus) {
			Object statusBarService = null;
			try {
				statusBarService = getSystemService("statusbar");
				Class<?> statusbarManager = Class
						.forName("android.app.StatusBarManager");
				statusbarManager.getMethod("collapsePanels").invoke(statusBarService);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onWindowFocusChanged(hasFocus);

	}

}
