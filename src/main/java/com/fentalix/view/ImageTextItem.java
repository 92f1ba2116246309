/*
 * A RelativeLayout holding an icon with a label centered over it. The constructor keeps the normal
 * and pressed image ids in package fields and shows the normal one. An ImageTouchListener reads
 * those fields to swap the icon image while the item is pressed.
 */
package com.fentalix.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ImageTextItem extends RelativeLayout {

    ImageView icon;
    int normalResId, pressedResId;

    public ImageTextItem(Context context, int normalResId, int pressedResId,
            int imageId, int textId) {
        super(context);

        this.pressedResId = pressedResId;
        this.normalResId = normalResId;

        // image
        icon = new ImageView(context);
        icon.setImageResource(this.normalResId);
        icon.setId(imageId);

        // text
        TextView text = new TextView(context);
        text.setText(textId);
        // The label gets id 0 while the icon takes the caller's imageId.
        text.setId(0);

        // add
        super.addView(icon);
        super.addView(text);

        // layout
        LayoutParams imgLayout = (LayoutParams) icon.getLayoutParams();
        imgLayout.addRule(CENTER_IN_PARENT);
        icon.setLayoutParams(imgLayout);
        // FIT_XY stretches the image to the icon's bounds without keeping its aspect ratio.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        LayoutParams textLayout = (LayoutParams) text.getLayoutParams();
        textLayout.addRule(CENTER_IN_PARENT);
        text.setLayoutParams(textLayout);

        // The listener reads icon, normalResId and pressedResId from this item.
        super.setOnTouchListener(new ImageTouchListener(this));
    }

}
