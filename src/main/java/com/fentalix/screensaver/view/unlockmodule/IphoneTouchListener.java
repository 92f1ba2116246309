/*
 * Drives a slide-to-unlock control from touch events on the thumb image. A press on the thumb arms
 * the slider (state 1). Moves then shift the thumb sideways by setting its left padding to
 * currentX, clamped to the track. Releasing past the middle of the track calls the unlock
 * callback; otherwise the thumb is sent back. All position and state fields live in
 * UnlockIphoneLayout and are shared with its resetSlider.
 */
package com.fentalix.screensaver.view.unlockmodule;

import android.view.MotionEvent;
import android.view.View;

import com.fentalix.common.util.AssetSoundPlayer;
import com.fentalix.ad.wrapper.AdUtils;

/**
 * Drags the slider thumb.
 */
final class IphoneTouchListener implements View.OnTouchListener {
    final UnlockIphoneLayout layout;

    IphoneTouchListener(UnlockIphoneLayout unlockiphonelayout)
    {
        super();
        layout = unlockiphonelayout;
    }

    @Override
	public final boolean onTouch(View view, MotionEvent motionevent)
    {
        int action;
        action = motionevent.getAction();
        // Only moves between a press and its release are handled.
        if(action == MotionEvent.ACTION_MOVE && layout.touching)
        {
            // The allowed band runs from a third of the screen height above the view down to the
            // thumb height. Leaving it disarms the slider and pulls the thumb back. Integer
            // division applies, e.g. -1920 / 3 = -640.
            if(layout.state == 1 && motionevent.getY() > (float)(-AdUtils.getScreenHeight(layout.getContext()) / 3) && motionevent.getY() < (float)layout.thumbBitmap.getHeight())
            {
                // The first move of a gesture only sets the reference x; each later move adds the
                // distance since the previous one.
                if(layout.firstMove)
                {
                    layout.lastTouchX = motionevent.getX();
                    layout.firstMove = false;
                } else
                {
                    layout.currentX = (int)(layout.currentX + motionevent.getX() - layout.lastTouchX);
                    layout.lastTouchX = (int)motionevent.getX();
                }
                // Keep the thumb inside the track
                if(layout.currentX >= (float)(layout.trackBitmap.getWidth() - layout.minX - layout.thumbBitmap.getWidth()) - 10F * layout.thumbScale)
                {
                    layout.currentX = layout.trackBitmap.getWidth() - layout.minX - layout.thumbBitmap.getWidth();
                } else
                {
                	layout.currentX=(layout.currentX < layout.minX) ? layout.minX : layout.currentX;
                }
                layout.thumbView.setPadding(layout.currentX, 0, 0, layout.verticalPadding);
            } else
            {
                layout.state = 0;
                layout.resetSlider();
            }
        }
        
        if(action == MotionEvent.ACTION_DOWN)
        {
            // The press must land inside the thumb's resting box, from minX to minX plus the thumb
            // width. A press elsewhere still sets touching but leaves the slider unarmed.
            if(motionevent.getX() > (float)layout.minX && motionevent.getX() < (float)(layout.minX + layout.thumbBitmap.getWidth()) && motionevent.getY() > 0.0F && motionevent.getY() < (float)layout.thumbBitmap.getHeight())
            {
                if(layout.touchShakeEnabled)
                    layout.mVibrator.vibrate(50L);
                layout.state = 1;
            }
            layout.touching = true;
        }
        
        if(action == MotionEvent.ACTION_UP)
        {
            if(layout.state == 1)
            {
                // Released past the middle of the track: unlock
                if(layout.currentX >= layout.trackBitmap.getWidth() / 2)
                {
                    layout.callback.onUnlock();
                    if(layout.shakeEnabled)
                        layout.mVibrator.vibrate(200L);
                    if(layout.soundEnabled)
                        AssetSoundPlayer.playAsset(layout.getContext(), "unlock.mp3");
                    // Once set, unlocked stops resetSlider from moving the thumb back.
                    layout.unlocked = true;
                } else
                {
                    layout.state = 0;
                    layout.resetSlider();
                }
                layout.state = 0;
            }
            layout.touching = false;
            // Reset so the next gesture starts with a fresh reference x.
            layout.firstMove = true;
        }

        // Returning true consumes every event, which the view needs in order to keep receiving the
        // move and up events of the gesture.
        return true;
    }
}
