/*
 * A Button styled from ThemeConfig at construction: background and text size apply only when
 * positive, and text color only when it is not -1, so those values mean unset.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.widget.Button;

public final class StyledButton extends Button {

	public StyledButton(Context context) {
		super(context);

		if (ThemeConfig.buttonBackground > 0) {
			super.setBackgroundResource(ThemeConfig.buttonBackground);
		}

		if (ThemeConfig.buttonTextSize > 0) {
			super.setTextSize(ThemeConfig.buttonTextSize);
		}

		if (ThemeConfig.buttonTextColor != -1) {
			super.setTextColor(ThemeConfig.buttonTextColor);
		}
	}

}
