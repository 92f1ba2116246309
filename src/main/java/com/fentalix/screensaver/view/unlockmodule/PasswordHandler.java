/*
 * Checks the four-digit password once the digit listener posts message code 1. It compares the
 * typed digits with the password the layout loaded at construction. On a mismatch it shows a short
 * toast; on a match it calls the unlock callback, with optional 200 ms vibration and sound. In
 * both cases it empties the four boxes and resets the count to 0, so the next attempt starts
 * clean.
 */
package com.fentalix.screensaver.view.unlockmodule;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentalix.common.util.AssetSoundPlayer;

final class PasswordHandler extends Handler {
    final UnlockPasswordLayout layout;

    PasswordHandler(UnlockPasswordLayout unlockpasswordlayout)
    {
        super();
        layout = unlockpasswordlayout;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(message.what!=1){
        	layout.handler.removeCallbacks(null);
        	return;
        }
        // All four digits entered: check the password and clear the input
        switch(layout.digitCount)
        {
        case 4:
            if(!layout.password.equals(layout.enteredPassword))
            {
                Toast.makeText(layout.context, "密码错误!", Toast.LENGTH_SHORT).show();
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
				--layout.digitCount;
                }
            } else
            {
                // The callback runs before the vibration, the sound and the clearing of the boxes.
                layout.callback.onUnlock();
                if(layout.shakeEnabled)
                    layout.mVibrator.vibrate(200L);
                if(layout.soundEnabled)
                    AssetSoundPlayer.playAsset(layout.context, "unlock.mp3");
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
				--layout.digitCount;
                }
            }
        }
    }
}
