package com.fentalix.common.view;

import android.view.View;

/**
 * Removes the last character of the current input.
 */
final class DeleteClickListener
  implements View.OnClickListener
{
  final PasswordInputModuleView owner;

  DeleteClickListener(PasswordInputModuleView paramPasswordInputModuleView)
  {
    owner = paramPasswordInputModuleView;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (owner.vibrateOnTouch)
      owner.vibrator.vibrate(50L);
    String str1 = PasswordInputModuleView.getCurrentFieldText(owner);
    String str2 = "";
    // Input of one character or less becomes empty: "123" becomes "12", "1" becomes "".
    boolean bool = PasswordInputModuleView.isEmptyString(str1);
    if ((!bool) && (str1.length() > 1))
      str2 = str1.substring(0, -1 + str1.length());
    PasswordInputModuleView.setCurrentFieldText(owner, str2);
  }
}
