/*
 * Touch handler for the three password fields: on a press it records the active field in
 * owner.currentField (1 old, 2 new, 3 confirm) and places that field's cursor after its last
 * character.
 */
package com.fentalix.common.view;

import android.view.MotionEvent;
import android.view.View;

import com.fentalix.livewallpaper.xhhnew.R;

final class FieldTouchListener
  implements View.OnTouchListener
{
  final PasswordInputModuleView owner;

  FieldTouchListener(PasswordInputModuleView inputView)
  {
    owner = inputView;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // Only ACTION_DOWN is handled, so a drag or a release never changes the active field.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // remember the touched field and move its cursor to the end
      switch (view.getId())
      {
      case R.id.oldPasswordInput:
        owner.currentField = 1;
        owner.oldPasswordInput.setSelection(owner.oldPasswordInput.getText().length());
        break;
      case R.id.passwordInput:
        owner.currentField = 2;
        owner.newPasswordInput.setSelection(owner.newPasswordInput.getText().length());
        break;
      case R.id.confirmPasswordInput:
        owner.currentField = 3;
        owner.confirmPasswordInput.setSelection(owner.confirmPasswordInput.getText().length());
        break;
      default:
        break;
      }
    }
    // Returning false leaves the event unconsumed, so the field still gets its normal touch
    // handling.
    return false;
  }
}
