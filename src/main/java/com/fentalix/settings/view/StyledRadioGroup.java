/*
 * A RadioGroup that takes ThemeConfig.radioGroupBackground as its background when that id is
 * positive, else keeps the default.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.widget.RadioGroup;

public final class StyledRadioGroup extends RadioGroup {

	public StyledRadioGroup(Context context) {
		super(context);

		if (ThemeConfig.radioGroupBackground > 0) {
			super.setBackgroundResource(ThemeConfig.radioGroupBackground);
		}
	}

}
