/*
 * Delete-key handler for the password keypad: it vibrates 50 ms when enabled, then writes the
 * owner's current field text back minus its last character.
 */
package com.fentalix.common.view;

import android.view.View;

final class DeleteClickListener
  implements View.OnClickListener
{
  final PasswordInputModuleView owner;

  DeleteClickListener(PasswordInputModuleView inputView)
  {
    owner = inputView;
  }

  @Override
  public final void onClick(View view)
  {
    if (owner.vibrateOnTouch)
      owner.vibrator.vibrate(50L);
    String text = PasswordInputModuleView.getCurrentFieldText(owner);
    String newText = "";
    // Text of one character, or empty text, leaves newText as "", so "7" becomes "" while "123"
    // becomes "12".
    if ((!PasswordInputModuleView.isEmptyString(text)) && (text.length() > 1))
      newText = text.substring(0, -1 + text.length());
    PasswordInputModuleView.setCurrentFieldText(owner, newText);
  }
}
