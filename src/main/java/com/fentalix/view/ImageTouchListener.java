/*
 * A touch listener that swaps an ImageTextItem's icon to the pressed image on press and back to
 * the normal image on release or cancel.
 */
package com.fentalix.view;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {

    final ImageTextItem owner;
    
    ImageTouchListener(ImageTextItem item) {
        owner = item;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            owner.icon.setImageResource(owner.pressedResId);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            owner.icon.setImageResource(owner.normalResId);
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}
