/*
 * Handles a click on a ScrollTab tab: it does nothing while clickLocked is set, otherwise it calls
 * prepareTabClick then handleTabClick with the view and its Integer tag.
 */
package com.fentalix.view;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    
    final ScrollTab tab;
    
    TabClickListener(ScrollTab parent) {
      tab = parent;
    }

    @Override
    public final void onClick(View v) {
      if (tab.clickLocked) {
        return;
      }
      tab.prepareTabClick();
      // The tag must be an Integer, or the cast throws.
      tab.handleTabClick(v, (Integer) v.getTag());
      if (tab.listener != null) {
          // TabListener declares no callbacks; the tag is only read
          ((Integer) v.getTag()).intValue();
      }
    }

}
