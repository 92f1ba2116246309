package com.fentalix.screensaver.settings;

import android.app.Activity;
import android.os.Bundle;

import com.fentalix.common.view.InputCallback;
import com.fentalix.common.view.LockPatternModuleSaver;
import com.fentalix.settings.PreferenceHelper;

/**
 * 设置解锁图案
 * 
 * The drawn pattern is stored under the intent's "key" extra and the pattern lock is switched on.
 */
public class LockPatternSetActivity extends Activity implements InputCallback {
	private LockPatternModuleSaver patternView;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller chooses the preference key the pattern is stored under.
		key = getIntent().getStringExtra("key");
		patternView = new LockPatternModuleSaver(this);
		patternView.setPatternListener(this);
		setContentView(patternView);
	}

	@Override
	public void onReset() {
	}

	/**
	 * SettingsRefreshReceiver turned the switch off before opening this screen; it comes back on
	 * only here, with a pattern stored.
	 */
	@Override
	public void onSubmit(String pattern) {
		PreferenceHelper.getInstance(this).putString(key, pattern);
		// Written after the pattern, so the switch is never on without a stored pattern.
		PreferenceHelper.getInstance(this).putBoolean("lock_pattern_switcher", true);
		finish();
	}
}
