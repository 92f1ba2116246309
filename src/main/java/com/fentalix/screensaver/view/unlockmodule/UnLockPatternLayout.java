/*
 * Hosts the pattern-drawing view used for unlocking. The constructor loads the vibration and sound
 * preferences, gets the vibrator, adds a LockPatternModuleSaver as a child and attaches a
 * PatternUnlockListener. That listener reads these fields and the callback when a pattern is
 * submitted. show() makes the layout visible with an animation looked up by name.
 */
package com.fentalix.screensaver.view.unlockmodule;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.fentalix.common.view.InputCallback;
import com.fentalix.common.view.LockPatternModuleSaver;
import com.fentalix.ad.util.ResourceIds;
import com.fentalix.settings.PreferenceHelper;

public class UnLockPatternLayout extends LinearLayout{
	LockPatternModuleSaver moduleSaver;
	PatternUnlockCallback callback;
	boolean shakeEnabled,soundEnabled;
	Vibrator mVibrator = null;
	public UnLockPatternLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_HORIZONTAL);
		if(this.getContext()!=null){
			shakeEnabled=PreferenceHelper.getInstance(getContext()).getBoolean("shake_switcher");
			soundEnabled=PreferenceHelper.getInstance(getContext()).getBoolean("sound_switcher");
		}
		mVibrator=(Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		moduleSaver = new LockPatternModuleSaver(context);
		addView(moduleSaver);
		// unlockListener is set by a field initializer, and those run right after super() and
		// before the rest of this constructor, so it is already set here even though it is
		// declared below.
		moduleSaver.setPatternListener(unlockListener);
	}
	
	private InputCallback unlockListener = new PatternUnlockListener(this);
	public final void show(){
		this.setVisibility(VISIBLE);
		// The animation id is found at run time from its name rather than through R.
		Animation scaleAnim=AnimationUtils.loadAnimation(getContext(), 
				ResourceIds.getAnimRes(getContext(), "lock_pattern_anim"));
		startAnimation(scaleAnim);
	}
	/**
	 * Set this before a pattern is submitted; until then a correct pattern does nothing.
	 */
	public final void setCallback(PatternUnlockCallback callback){
		this.callback =  callback;
	}
	
	
}
