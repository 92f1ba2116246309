/*
 * Digit-key handler for the password keypad: it maps the tapped button's id to a digit, appends
 * that digit to the owner's current field text and writes the result back, vibrating 50 ms first
 * when enabled.
 */
package com.fentalix.common.view;

import android.view.View;

import com.fentalix.livewallpaper.xhhnew.R;

final class DigitClickListener
  implements View.OnClickListener
{
  final PasswordInputModuleView owner;

  private DigitClickListener(PasswordInputModuleView inputView)
  {
    owner = inputView;
  }

  /**
   * Package-visible constructor; it only forwards the view to the private one, and the byte value
   * is not stored.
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
    String text = PasswordInputModuleView.getCurrentFieldText(owner);
    String newText = text;
    switch (view.getId())
    {
    case R.id.SecureButtonOne:
      newText = text + "1";
      break;
    case R.id.SecureButtonTwo:
      newText = text + "2";
      break;
    case R.id.SecureButtonThree:
      newText = text + "3";
      break;
    case R.id.SecureButtonFour:
      newText = text + "4";
      break;
    case R.id.SecureButtonFive:
      newText = text + "5";
      break;
    case R.id.SecureButtonSix:
      newText = text + "6";
      break;
    case R.id.SecureButtonSeven:
      newText = text + "7";
      break;
    case R.id.SecureButtonEight:
      newText = text + "8";
      break;
    case R.id.SecureButtonNine:
      newText = text + "9";
      break;
    case R.id.SecureButtonZero:
      newText = text + "0";
      break;
    // Any other id keeps newText equal to text, so the field is rewritten unchanged, and "12"
    // stays "12".
    default:
      break;
    }
    PasswordInputModuleView.setCurrentFieldText(owner, newText);
  }
}
