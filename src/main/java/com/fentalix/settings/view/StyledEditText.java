/*
 * An EditText themed from ThemeConfig at construction, with a positive background id used when
 * set, and positive text size and non-null colors applied.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

public final class StyledEditText extends EditText {

	public StyledEditText(Context context) {
		super(context);

		if (ThemeConfig.editTextBackground > 0) {
			super.setBackgroundResource(ThemeConfig.editTextBackground);
		} else {
			// Without a themed id, an empty ColorDrawable replaces the default background.
			super.setBackgroundDrawable(new ColorDrawable());
		}

		if (ThemeConfig.inputTextSize > 0) {
			super.setTextSize(ThemeConfig.inputTextSize);
		}

		if (ThemeConfig.inputTextColors != null) {
			// Enabled views get colors[0]; EMPTY_STATE_SET matches any state, so the rest get
			// colors[1].
			int[][] states = new int[][] { ENABLED_STATE_SET, EMPTY_STATE_SET };

			super.setTextColor(new ColorStateList(states, ThemeConfig.inputTextColors));
		}
		
	}

}
