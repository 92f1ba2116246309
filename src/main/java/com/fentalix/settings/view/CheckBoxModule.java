/*
 * A CheckBox whose one-argument constructor, when ThemeConfig holds a positive background id,
 * swaps the check mark for an empty drawable and uses that background; the XML constructor applies
 * no theme.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBoxModule extends CheckBox {

	public CheckBoxModule(Context context) {
		super(context);

		if (ThemeConfig.checkBoxBackground > 0) {
			super.setButtonDrawable(new ColorDrawable());
			super.setBackgroundResource(ThemeConfig.checkBoxBackground);
		}
	}
	
	public CheckBoxModule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
