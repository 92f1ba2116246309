/*
 * A TextView for summary text, where both constructors apply ThemeConfig's summary size and colors
 * in the same way, so views built in code and views inflated from XML look alike.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewSummary extends TextView {

	public TextViewSummary(Context context) {
		super(context);

		// Zero or below means unset, and the default size stays.
		if (ThemeConfig.summaryTextSize > 0) {
			super.setTextSize(ThemeConfig.summaryTextSize);
		}

		if (ThemeConfig.summaryTextColors != null) {
			// Two states map to two colors: the first when enabled and the second otherwise, since
			// the empty set matches any state.
			int[][] states = new int[][] { ENABLED_STATE_SET, EMPTY_STATE_SET };

			super.setTextColor(new ColorStateList(states, ThemeConfig.summaryTextColors));
		}
	}

	public TextViewSummary(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (ThemeConfig.summaryTextSize > 0) {
			super.setTextSize(ThemeConfig.summaryTextSize);
		}

		if (ThemeConfig.summaryTextColors != null) {
			int[][] states = new int[][] { ENABLED_STATE_SET, EMPTY_STATE_SET };

			super.setTextColor(new ColorStateList(states, ThemeConfig.summaryTextColors));
		}
	}

}
