/*
 * A leaner variant of Background: it stretches the same bitmap resource over the view and draws
 * sign, snow, pet and touch-trail overlays, with the same self-renewing 50 ms redraw loop through
 * ScreenSaverRefreshTask. It has no clock overlay, no black fill before the bitmap, and a paint
 * with only its colour set; no overlay settings are loaded and no snowflakes are initialised here.
 * Touches go to four helpers, and a screen on/off receiver lives while the view is attached.
 */
package com.fentalix.common.view.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.common.overlay.PetAnimation;
import com.fentalix.common.overlay.SignOverlay;
import com.fentalix.common.overlay.SnowEffect;
import com.fentalix.common.overlay.SoundSwipePlayer;
import com.fentalix.common.overlay.TouchTrail;
import com.fentalix.common.util2.ScreenSwitchHelper;
import com.fentalix.livewallpaper.xhhnew.R;

public class ScreenSaverBackground extends View {
	
	private BroadcastReceiver screenReceiver;
	
	/**
	 * Uses the constructing thread's looper; the refresh task and the screen receiver both run on
	 * it.
	 */
	final Handler refreshHandler = new Handler();
	private Context context;
	private Paint paint;
	
	private Bitmap backgroundBitmap;
	private String logTag = "Test";
	
	private SignOverlay signOverlay;
	private SnowEffect snowEffect;
	private PetAnimation petAnimation;
	private TouchTrail touchTrail;
	private SoundSwipePlayer soundSwipePlayer;
	final Runnable refreshTask = new ScreenSaverRefreshTask(this);
	
	public ScreenSaverBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.screenReceiver = new ScreenSaverScreenReceiver(this);
		this.context = context;
		
		this.paint = new Paint();
		this.paint.setColor(Color.WHITE);
		
		this.touchTrail = new TouchTrail(this.context);
		this.soundSwipePlayer = new SoundSwipePlayer(this.context);
		this.snowEffect = new SnowEffect(this.context);
		this.petAnimation = new PetAnimation(this.context);
		
		this.signOverlay = new SignOverlay(this.context);
		
		// This must resolve to a BitmapDrawable, or the cast throws.
		BitmapDrawable backgroundDrawable = (BitmapDrawable)this.context.getResources().getDrawable(R.drawable.bg);
		this.backgroundBitmap = backgroundDrawable.getBitmap();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Unregistered in onDetachedFromWindow, so each attach must be matched by one detach.
		getContext().registerReceiver(screenReceiver, intentFilter, null, this.refreshHandler);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(screenReceiver);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (canvas != null) {
			
			Rect srcRect = new Rect(0, 0, this .backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
			Rect destRect = new Rect(0, 0, this.getWidth(), this.getHeight());
			// The whole bitmap goes onto the whole view, stretched to fit; the same white paint is
			// reused by the overlays below.
			canvas.drawBitmap(this.backgroundBitmap, srcRect, destRect, this.paint);
			
			this.signOverlay.drawSign(canvas);
			this.snowEffect.draw(canvas, this.paint);
			this.petAnimation.draw(canvas, this.paint);
			this.touchTrail.draw(canvas, this.paint);
		}

		// At most one refresh is pending, firing 50 ms later, so there are roughly 20 redraws per
		// second.
		this.refreshHandler.removeCallbacks(this.refreshTask);
		this.refreshHandler.postDelayed(this.refreshTask, 50);
		
		Log.i(this.logTag, "onDraw");
		
		// With the screen off, the pending redraw is cancelled, which halts the loop.
		if (!ScreenSwitchHelper.isScreenOn(getContext()))
		{
			this.refreshHandler.removeCallbacks(this.refreshTask);
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.petAnimation.onTouchEvent(event);
		this.signOverlay.handleTouch(event);
		this.touchTrail.onTouchEvent(event);
		this.soundSwipePlayer.handleTouch(event);
		// Consumes every event, so the rest of each gesture is delivered here.
		return true;
	}

}
