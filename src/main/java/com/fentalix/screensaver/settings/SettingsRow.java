package com.fentalix.screensaver.settings;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.settings.PreferenceHelper;
import com.fentalix.settings.view.CheckBoxModule;
import com.fentalix.settings.view.TextViewSummary;
import com.fentalix.settings.view.TextViewTitle;

/**
 * Title and summary on the left, check box on the right; a click anywhere on the row flips the
 * switch.
 */
final class SettingsRow extends LinearLayout implements View.OnClickListener {
	final String key;
	private CheckBoxModule checkBox;

	SettingsRow(Context context, String key, String title, String summary) {
		super(context);
		this.key = key;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Padding is in pixels, not dp.
		setPadding(20, 15, 20, 15);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		TextViewTitle titleView = new TextViewTitle(context);
		titleView.setText(title);
		texts.addView(titleView);
		TextViewSummary summaryView = new TextViewSummary(context);
		summaryView.setText(summary);
		texts.addView(summaryView);
		// Width 0 with weight 1 gives the texts all the width the check box leaves.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		checkBox = new CheckBoxModule(context);
		// Clicks go to the row, which flips the box itself.
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		// Shows the stored value. An unset key is unchecked.
		checkBox.setChecked(PreferenceHelper.getInstance(context).getBoolean(key));
		addView(checkBox);

		setClickable(true);
		setOnClickListener(this);
	}

	/**
	 * Every row gets every key; only its own key rereads the stored switch.
	 */
	public final void refresh(String key) {
		if (this.key.equals(key)) {
			checkBox.setChecked(PreferenceHelper.getInstance(getContext()).getBoolean(key));
		}
	}

	@Override
	public final void onClick(View view) {
		checkBox.toggle();
		// Stored before the broadcast, so every receiver reads the new value.
		PreferenceHelper.getInstance(getContext()).putBoolean(key, checkBox.isChecked());
		Intent intent = new Intent(SettingsScreenActivity.ACTION_SETTINGS_REFRESH);
		// The key lets each row's refresh tell whether it is the row that changed.
		intent.putExtra("key_settings_refresh", key);
		getContext().sendBroadcast(intent);
	}
}
