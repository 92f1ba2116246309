package com.fentalix.common.view;

import android.view.View;

/**
 * Appends the digit of the pressed key to the current input.
 */
final class DigitClickListener
  implements View.OnClickListener
{
  final PasswordInputModuleView owner;

  private DigitClickListener(PasswordInputModuleView paramPasswordInputModuleView)
  {
    owner = paramPasswordInputModuleView;
  }

  /**
   * The byte argument is ignored; it only selects this package-visible constructor.
   */
  DigitClickListener(PasswordInputModuleView paramPasswordInputModuleView, byte paramByte)
  {
    this(paramPasswordInputModuleView);
  }

  @Override
  public final void onClick(View paramView)
  {
    if (owner.vibrateOnTouch)
      owner.vibrator.vibrate(50L);
    String str1 = PasswordInputModuleView.getCurrentFieldText(owner);
    String str2 = str1;
    // Unknown ids leave the input unchanged, but setInput is still called with the same text.
    switch (paramView.getId())
    {
    case 2131296325:
      str2 = str1 + "1";
      break;
    case 2131296326:
      str2 = str1 + "2";
      break;
    case 2131296327:
      str2 = str1 + "3";
      break;
    case 2131296328:
      str2 = str1 + "4";
      break;
    case 2131296329:
      str2 = str1 + "5";
      break;
    case 2131296330:
      str2 = str1 + "6";
      break;
    case 2131296331:
      str2 = str1 + "7";
      break;
    case 2131296332:
      str2 = str1 + "8";
      break;
    case 2131296333:
      str2 = str1 + "9";
      break;
    case 2131296335:
      str2 = str1 + "0";
      break;
    default:
      break;
    }
    PasswordInputModuleView.setCurrentFieldText(owner, str2);
  }
}
