/*
 * OK-button handler: it acts only on the view with id R.id.ok, vibrating 50 ms when enabled and
 * then asking the owner view to save the password.
 */
package com.fentalix.common.view;

import android.view.View;

import com.fentalix.livewallpaper.xhhnew.R;

final class OkClickListener
  implements View.OnClickListener
{
  final PasswordInputModuleView owner;

  OkClickListener(PasswordInputModuleView inputView)
  {
    owner = inputView;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.ok:
      if (owner.vibrateOnTouch)
        owner.vibrator.vibrate(50L);
      PasswordInputModuleView.savePassword(owner);
      return;
    }
  }
}
