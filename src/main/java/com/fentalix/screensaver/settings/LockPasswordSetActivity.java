package com.fentalix.screensaver.settings;

import android.app.Activity;
import android.os.Bundle;

import com.fentalix.common.view.PasswordInputModuleView;

/**
 * 设置解锁密码
 * 
 * PasswordInputModuleView stores the password and finishes this activity itself.
 */
public class LockPasswordSetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view gets this activity, so it can finish it once the password is stored.
		setContentView(new PasswordInputModuleView(this));
	}
}
