/*
 * Pattern-stage callback: when the pattern stage reports an unlock, it hides the pattern layout
 * and shows the password stage if lock_password_switcher is on. Otherwise it plays the unlock
 * animation on the ScreenSaverActivity context.
 */
package com.fentalix.common.view.panel;

import android.view.View;

import com.fentalix.livewallpaper.xhhnew.ScreenSaverActivity;
import com.fentalix.screensaver.view.unlockmodule.PatternUnlockCallback;
import com.fentalix.settings.PreferenceHelper;

final class PatternUnlockListener
  implements PatternUnlockCallback
{
  final LockScreenContainer owner;

  PatternUnlockListener(LockScreenContainer container)
  {
    owner = container;
  }

  @Override
  public final void onUnlock()
  {
    if (PreferenceHelper.getInstance(owner.getContext()).getBoolean("lock_password_switcher"))
    {
      owner.patternUnlockLayout.setVisibility(View.GONE);
      owner.passwordUnlockLayout.show();
    }
    else
    {
      ((ScreenSaverActivity)owner.getContext()).playUnlockAnimation();
    }
  }
}
