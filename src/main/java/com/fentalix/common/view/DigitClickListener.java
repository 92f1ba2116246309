package com.fentalix.common.view;

import android.view.View;

import com.fentalix.livewallpaper.xhhnew.R;

/**
 * Appends the digit of the pressed key to the current input.
 */
final class DigitClickListener
  implements View.OnClickListener
{
  final PasswordInputModuleView owner;

  private DigitClickListener(PasswordInputModuleView inputView)
  {
    owner = inputView;
  }

  /**
   * The byte argument is ignored; it only selects this package-visible constructor.
   */
  DigitClickListener(PasswordInputModuleView inputView, byte ignored)
  {
    this(inputView);
  }

  @Override
  public final void onClick(View view)
  {
    if (owner.vibrateOnTouch)
      owner.vibrator.vibrate(50L);
    String str1 = PasswordInputModuleView.getCurrentFieldText(owner);
    String str2 = str1;
    // Unknown ids leave the input unchanged, but setInput is still called with the same text.
    switch (view.getId())
    {
    case R.id.SecureButtonOne:
      str2 = str1 + "1";
      break;
    case R.id.SecureButtonTwo:
      str2 = str1 + "2";
      break;
    case R.id.SecureButtonThree:
      str2 = str1 + "3";
      break;
    case R.id.SecureButtonFour:
      str2 = str1 + "4";
      break;
    case R.id.SecureButtonFive:
      str2 = str1 + "5";
      break;
    case R.id.SecureButtonSix:
      str2 = str1 + "6";
      break;
    case R.id.SecureButtonSeven:
      str2 = str1 + "7";
      break;
    case R.id.SecureButtonEight:
      str2 = str1 + "8";
      break;
    case R.id.SecureButtonNine:
      str2 = str1 + "9";
      break;
    case R.id.SecureButtonZero:
      str2 = str1 + "0";
      break;
    default:
      break;
    }
    PasswordInputModuleView.setCurrentFieldText(owner, str2);
  }
}
