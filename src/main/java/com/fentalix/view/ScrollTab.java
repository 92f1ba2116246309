package com.fentalix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Scrolling row of tabs. Each tab carries its index as an Integer tag; a click locks further
 * clicks and selects the tab on a later message (TabSelectRunnable), which unlocks them again.
 */
public final class ScrollTab extends HorizontalScrollView {

    /**
     * Set by prepareTabClick and cleared only in selectTab, so the lock lasts until the posted
     * selection runs.
     */
    boolean clickLocked = false;
    TabListener listener;

    public ScrollTab(Context context) {
        super(context);
    }

    final void prepareTabClick() {
        clickLocked = true;
    }

    final void handleTabClick(View v, int index) {
        // The selection runs on a later message of the UI thread, not during the click.
        post(new TabSelectRunnable(this, v, index));
    }

    /**
     * Marks the tab at index in its row as selected, the others not, and scrolls to it.
     */
    final void selectTab(View v, int index) {
        ViewGroup row = (ViewGroup) v.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == index);
        }
        // Scrolls to the tab's left edge, measured in its row.
        smoothScrollTo(v.getLeft(), 0);
        clickLocked = false;
    }

}
