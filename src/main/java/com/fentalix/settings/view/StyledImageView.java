/*
 * An ImageView whose constructor shows the image id held in ThemeConfig.imageResource.
 */
package com.fentalix.settings.view;

import android.content.Context;
import android.widget.ImageView;

public final class StyledImageView extends ImageView {

	public StyledImageView(Context context) {
		super(context);

		super.setImageResource(ThemeConfig.imageResource);
	}

}
