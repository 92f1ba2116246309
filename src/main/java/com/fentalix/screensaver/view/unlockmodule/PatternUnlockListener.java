/*
 * Receives the finished pattern from the drawing view and compares its string form with the
 * pattern saved under "lock_pattern". A match gives optional vibration and sound and then calls
 * the unlock callback; a mismatch switches the view to its wrong-input display.
 */
package com.fentalix.screensaver.view.unlockmodule;

import com.fentalix.common.util.AssetSoundPlayer;
import com.fentalix.common.view.InputCallback;
import com.fentalix.common.view.InputFeedback;
import com.fentalix.settings.PreferenceHelper;

final class PatternUnlockListener implements InputCallback {
    final UnLockPatternLayout layout;

    PatternUnlockListener(UnLockPatternLayout unlockpatternlayout)
    {
        super();
        layout = unlockpatternlayout;
    }

    @Override
    public final void onReset()
    {
    }

    @Override
    public final void onSubmit(String pattern)
    {
        if(pattern.equals(PreferenceHelper.getInstance(layout.getContext()).getString("lock_pattern")))
        {
            // With no callback set, a correct pattern gives neither feedback nor an unlock.
            if(layout.callback != null)
            {
                if(layout.shakeEnabled)
                    layout.mVibrator.vibrate(200L);
                if(layout.soundEnabled)
                    AssetSoundPlayer.playAsset(layout.getContext(), "unlock.mp3");
                layout.callback.onUnlock();
            }
        } else
        {
            layout.moduleSaver.setDisplayMode(InputFeedback.Wrong);
        }
    }
}
