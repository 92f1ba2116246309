/*
 * A RadioButton themed from ThemeConfig at construction, where a positive drawable id replaces the
 * button graphic and the input text size and colors are shared with StyledEditText.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RadioButton;

public final class StyledRadioButton extends RadioButton {

	public StyledRadioButton(Context context) {
		super(context);

		if (ThemeConfig.radioButtonDrawable > 0) {
			super.setButtonDrawable(ThemeConfig.radioButtonDrawable);
		}

		if (ThemeConfig.inputTextSize > 0) {
			super.setTextSize(ThemeConfig.inputTextSize);
		}

		if (ThemeConfig.inputTextColors != null) {
			// First color when enabled, second otherwise, so inputTextColors needs two entries.
			int[][] states = new int[][] { ENABLED_STATE_SET, EMPTY_STATE_SET };

			super.setTextColor(new ColorStateList(states, ThemeConfig.inputTextColors));
		}

	}

}
