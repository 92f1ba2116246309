/*
 * A Runnable that holds a ScrollTab, a view and an index, and passes the view and index to
 * selectTab when it runs.
 */
package com.fentalix.view;

import android.view.View;

final class TabSelectRunnable implements Runnable {
    
    final ScrollTab tab;
    private final View view;
    
    private final int index;

    TabSelectRunnable(ScrollTab parent, View v, int i) {
        tab = parent;
      this.view = v;
      this.index = i;
    }

    @Override
    public final void run() {
      tab.selectTab(view, index);
    }
}
