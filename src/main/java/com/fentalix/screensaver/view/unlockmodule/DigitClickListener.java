/*
 * Handles the ten digit keys of the password pad. Each press records the digit, advances the count
 * of entered digits, writes the digit into the matching box and appends it to the typed password.
 * The fourth digit also posts message code 1 to the layout's handler, which checks the password
 * later on the handler's looper. One instance is shared by all ten buttons, which it tells apart
 * by view id.
 */
package com.fentalix.screensaver.view.unlockmodule;

import android.os.Message;
import android.view.View;

import com.fentalix.screensaver.R;

final class DigitClickListener implements View.OnClickListener {
    final UnlockPasswordLayout layout;
    /**
     * Private; other code builds the listener through the two-argument constructor at the end.
     */
    private DigitClickListener(UnlockPasswordLayout unlockpasswordlayout)
    {
        super();
        layout = unlockpasswordlayout;
    }

    @Override
    public final void onClick(View view)
    {
        if(layout.touchShakeEnabled)
            layout.mVibrator.vibrate(50L);
        // A view id outside these ten leaves lastDigit at its previous value.
        switch(view.getId())
        {
        case R.id.SecureButtonZero: 
            layout.lastDigit = "0";
            break;

        case R.id.SecureButtonOne: 
            layout.lastDigit = "1";
            break;

        case R.id.SecureButtonTwo: 
            layout.lastDigit = "2";
            break;

        case R.id.SecureButtonThree: 
            layout.lastDigit = "3";
            break;

        case R.id.SecureButtonFour: 
            layout.lastDigit = "4";
            break;

        case R.id.SecureButtonFive: 
            layout.lastDigit = "5";
            break;

        case R.id.SecureButtonSix: 
            layout.lastDigit = "6";
            break;

        case R.id.SecureButtonSeven: 
            layout.lastDigit = "7";
            break;

        case R.id.SecureButtonEight: 
            layout.lastDigit = "8";
            break;

        case R.id.SecureButtonNine: 
            layout.lastDigit = "9";
            break;
        }
        // Caps the count at 4, so a press when four digits are already entered does not move past
        // the last box.
        if(layout.digitCount >= 0 && layout.digitCount <= 3)
           layout.digitCount = layout.digitCount + 1;
        // Show the digit in the next box; the fourth digit triggers the password check
        switch(layout.digitCount)
        {
        case 1:
            layout.digitBox1.setText(layout.lastDigit);
            // The first digit replaces the password rather than appending to it, which also
            // discards a null or leftover value.
            layout.enteredPassword = layout.lastDigit;
            break;
        case 2: 
            layout.digitBox2.setText(layout.lastDigit);
            layout.enteredPassword += layout.lastDigit;
            break;
        case 3: 
            layout.digitBox3.setText(layout.lastDigit);
            layout.enteredPassword += layout.lastDigit;
            break;
        case 4: 
            layout.digitBox4.setText(layout.lastDigit);
            layout.enteredPassword += layout.lastDigit;
            // The check goes through the handler rather than running inline, so the fourth digit
            // is already in its box before PasswordHandler reads and clears the input.
            Message message = new Message();
            message.what = 1;
            layout.handler.sendMessage(message);
            break;
        }
    }

    /**
     * Forwards to the private constructor; the byte argument is ignored.
     */
    DigitClickListener(UnlockPasswordLayout unlockpasswordlayout, byte byte0)
    {
        this(unlockpasswordlayout);
    }
}
