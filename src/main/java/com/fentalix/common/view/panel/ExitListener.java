/*
 * Password-stage callback: an unlock plays the unlock animation, which needs the container's
 * context to be a ScreenSaverActivity, or the cast throws ClassCastException.
 */
package com.fentalix.common.view.panel;

import com.fentalix.livewallpaper.xhhnew.ScreenSaverActivity;
import com.fentalix.screensaver.view.unlockmodule.PasswordUnlockCallback;

final class ExitListener
  implements PasswordUnlockCallback
{
  final LockScreenContainer owner;

  ExitListener(LockScreenContainer container)
  {
    owner = container;
  }

  @Override
  public final void onUnlock()
  {
    ((ScreenSaverActivity)owner.getContext()).playUnlockAnimation();
  }
}
