/*
 * First-stage callback: on unlock it hides the iphone layout and moves to the pattern stage if
 * lock_pattern_switcher is on. If not, it moves to the password stage when lock_password_switcher
 * is on, and otherwise it plays the unlock animation.
 */
package com.fentalix.common.view.panel;

import android.view.View;

import com.fentalix.livewallpaper.xhhnew.ScreenSaverActivity;
import com.fentalix.screensaver.view.unlockmodule.IphoneUnlockCallback;
import com.fentalix.settings.PreferenceHelper;

final class UnlockListener
  implements IphoneUnlockCallback
{
  final LockScreenContainer owner;

  UnlockListener(LockScreenContainer container)
  {
    owner = container;
  }

  @Override
  public final void onUnlock()
  {
    // Pattern wins when both switches are on; PatternUnlockListener then leads on to the password
    // stage.
    if (PreferenceHelper.getInstance(owner.getContext()).getBoolean("lock_pattern_switcher"))
    {
      owner.iphoneUnlockLayout.setVisibility(View.GONE);
      owner.patternUnlockLayout.show();
    }
    else if (PreferenceHelper.getInstance(owner.getContext()).getBoolean("lock_password_switcher"))
    {
      owner.iphoneUnlockLayout.setVisibility(View.GONE);
      owner.passwordUnlockLayout.show();
    }
    else
    {
      ((ScreenSaverActivity)owner.getContext()).playUnlockAnimation();
    }
  }
}
