/*
 * Builds the screen saver and animation settings page: sixteen check-box rows stacked in a
 * vertical list inside a scroll view, each bound to one stored switch key. A row writes its own
 * switch and sends ACTION_SETTINGS_REFRESH when clicked. The refresh receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as the activity. onResume
 * walks every row so that values changed on other screens show when the page comes back.
 */
package com.fentalix.screensaver.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * 屏保与动画设置
 * 
 * One row per switch; a change is stored and broadcast, and SettingsRefreshReceiver hands the key
 * back to every row.
 */
public class SettingsScreenActivity extends Activity {
	/**
	 * Action of the refresh broadcast; its extra "key_settings_refresh" names the changed switch.
	 */
	static final String ACTION_SETTINGS_REFRESH = "action_settings_refresh";

	private BroadcastReceiver refreshReceiver;
	private LinearLayout rowList;
	/**
	 * Every row in the order it was added; onResume walks this list instead of the sixteen named
	 * fields.
	 */
	private final ArrayList rows = new ArrayList();

	/**
	 * Rows in display order, from screen_switcher at the top to time_touch_switcher at the bottom.
	 */
	SettingsRow firstRow;
	SettingsRow secondRow;
	SettingsRow thirdRow;
	SettingsRow fourthRow;
	SettingsRow fifthRow;
	SettingsRow sixthRow;
	SettingsRow seventhRow;
	SettingsRow eighthRow;
	SettingsRow ninthRow;
	SettingsRow tenthRow;
	SettingsRow eleventhRow;
	SettingsRow twelfthRow;
	SettingsRow thirteenthRow;
	SettingsRow fourteenthRow;
	SettingsRow fifteenthRow;
	SettingsRow sixteenthRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		rowList = new LinearLayout(this);
		rowList.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowList);

		// Each row reads its key's stored value as it is built, so the boxes start out matching
		// the preferences.
		firstRow = addRow("screen_switcher", "屏保", "开启锁屏屏保");
		secondRow = addRow("fullscreen_switcher", "全屏", "屏保隐藏状态栏");
		thirdRow = addRow("lock_pattern_switcher", "图案锁", "解锁时需画出图案");
		fourthRow = addRow("lock_password_switcher", "密码锁", "解锁时需输入密码");
		fifthRow = addRow("shake_switcher", "解锁震动", "解锁时震动");
		sixthRow = addRow("sound_switcher", "解锁声音", "解锁时播放声音");
		seventhRow = addRow("touch_shake_switcher", "按键震动", "触摸按键时震动");
		eighthRow = addRow("effect_show_switcher", "触摸特效", "手指划过留下彩色轨迹");
		ninthRow = addRow("pet_show_switcher", "宠物", "显示宠物动画");
		tenthRow = addRow("pet_touch_switcher", "拖动宠物", "宠物可以拖动");
		eleventhRow = addRow("sign_show_switcher", "个性签名", "显示个性签名");
		twelfthRow = addRow("sign_touch_switcher", "移动签名", "点击处重写签名");
		thirteenthRow = addRow("snow_show_switcher", "雪花", "显示飘雪");
		fourteenthRow = addRow("sound_show_switcher", "滑动音效", "横向滑动时播放音效");
		fifteenthRow = addRow("time_show_switcher", "时间", "显示时间和日期");
		sixteenthRow = addRow("time_touch_switcher", "拖动时间", "时间可以拖动");
		setContentView(scrollView);

		// Paired with the unregisterReceiver in onDestroy; a second registration without an
		// unregister would leave a receiver behind after the activity is gone.
		refreshReceiver = new SettingsRefreshReceiver(this);
		registerReceiver(refreshReceiver, new IntentFilter(ACTION_SETTINGS_REFRESH));
	}

	/**
	 * Puts the row both on screen and in rows, so the order of the addRow calls is both the
	 * display order and the refresh order.
	 */
	private SettingsRow addRow(String key, String title, String summary) {
		SettingsRow row = new SettingsRow(this, key, title, summary);
		rowList.addView(row);
		rows.add(row);
		return row;
	}

	/**
	 * Rereads every switch: the pattern screen may have turned its switch on, or been left with
	 * the switch still off.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < rows.size(); i++) {
			SettingsRow row = (SettingsRow) rows.get(i);
			// Passing the row's own key makes refresh's key check pass, so each row rereads its
			// switch.
			row.refresh(row.key);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
