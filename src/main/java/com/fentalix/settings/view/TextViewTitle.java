/*
 * A TextView for titles, where both constructors apply ThemeConfig's title size and colors in the
 * same way, so views built in code and views inflated from XML look alike.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewTitle extends TextView {

	public TextViewTitle(Context context) {
		super(context);

		// Zero or below means unset, and the default size stays.
		if (ThemeConfig.titleTextSize > 0) {
			super.setTextSize(ThemeConfig.titleTextSize);
		}

		if (ThemeConfig.titleTextColors != null) {
			// The first color is used while enabled and the second in any other state, so
			// titleTextColors needs two entries.
			int[][] states = new int[][] { ENABLED_STATE_SET, EMPTY_STATE_SET };

			super.setTextColor(new ColorStateList(states, ThemeConfig.titleTextColors));
		}
	}

	public TextViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (ThemeConfig.titleTextSize > 0) {
			super.setTextSize(ThemeConfig.titleTextSize);
		}

		if (ThemeConfig.titleTextColors != null) {
			int[][] states = new int[][] { ENABLED_STATE_SET, EMPTY_STATE_SET };

			super.setTextColor(new ColorStateList(states, ThemeConfig.titleTextColors));
		}
	}

}
