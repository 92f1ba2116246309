/*
 * A TextView styled as a label from ThemeConfig: background and size apply when positive and the
 * color list when non-null.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

public final class StyledTextView extends TextView {

	public StyledTextView(Context context) {
		super(context);

		if (ThemeConfig.labelBackground > 0) {
			super.setBackgroundResource(ThemeConfig.labelBackground);
		}

		if (ThemeConfig.labelTextSize > 0) {
			super.setTextSize(ThemeConfig.labelTextSize);
		}

		if (ThemeConfig.labelTextColors != null) {
			// The first color is used while enabled and the second in any other state.
			int[][] states = new int[][] { ENABLED_STATE_SET, EMPTY_STATE_SET };

			super.setTextColor(new ColorStateList(states, ThemeConfig.labelTextColors));
		}
		
	}

}
