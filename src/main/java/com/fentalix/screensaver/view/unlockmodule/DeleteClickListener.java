/*
 * Handles the delete key of the password pad and removes only the most recent digit. The box at
 * position digitCount is emptied, the count drops by one, and the typed password is cut to the new
 * length.
 */
package com.fentalix.screensaver.view.unlockmodule;

import android.view.View;

import com.fentalix.screensaver.R;

final class DeleteClickListener implements View.OnClickListener {
    final UnlockPasswordLayout layout;

    DeleteClickListener(UnlockPasswordLayout unlockpasswordlayout)
    {
        super();
        layout = unlockpasswordlayout;
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.SecureButtonDelete: 
            if(layout.touchShakeEnabled)
                layout.mVibrator.vibrate(50L);
            // digitCount names the last filled box, so it picks the box to empty; at 0 no case
            // matches and only the vibration happens.
            switch(layout.digitCount)
            {
            case 1: 
                layout.digitBox1.setText("");
                break;

            case 2: 
                layout.digitBox2.setText("");
                break;

            case 3: 
                layout.digitBox3.setText("");
                break;

            case 4: 
                layout.digitBox4.setText("");
                break;
            }
            if(layout.digitCount > 0 && layout.digitCount <= 4) {
                layout.digitCount = layout.digitCount - 1;
                // Needs enteredPassword to hold at least digitCount characters, which the digit
                // listener keeps true; e.g. "123" with count 3 becomes "12" with count 2.
                layout.enteredPassword = layout.enteredPassword.substring(0, layout.digitCount);
            }
            break;
        }
    }
}
