/*
 * Handles the clear key of the four-digit password pad: after an optional 50 ms vibration it
 * empties every filled digit box, last one first, and resets the typed password and the count to
 * nothing.
 */
package com.fentalix.screensaver.view.unlockmodule;

import android.view.View;

import com.fentalix.screensaver.R;

final class ClearClickListener implements View.OnClickListener {
    final UnlockPasswordLayout layout;

    ClearClickListener(UnlockPasswordLayout unlockpasswordlayout)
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

        case R.id.btn_clear: 
            if(layout.touchShakeEnabled)
                layout.mVibrator.vibrate(50L);
            // Counts digitCount down to 0 and clears the box matching each count; e.g. with 3
            // digits it clears box 3, then box 2, then box 1.
            while(layout.digitCount > 0) {
			switch (layout.digitCount) {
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
			layout.enteredPassword = "";
			layout.digitCount--;
            }
            break;
        }
    }
}
