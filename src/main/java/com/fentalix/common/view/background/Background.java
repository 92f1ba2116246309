/*
 * Paints a bitmap resource stretched over the whole view, layers sign, snow, pet, clock and
 * touch-trail overlays on it, and redraws about every 50 ms. Each onDraw reposts refreshTask on
 * refreshHandler, and the task's postInvalidate brings the next onDraw, until the screen is
 * reported off. Touches are forwarded to five helpers, and startEffects reloads the settings of
 * four of them. A screen on/off receiver is registered only while the view is attached.
 */
package com.fentalix.common.view.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.fentalix.common.overlay.TimeDisplay;
import com.fentalix.common.overlay.TouchTrail;
import com.fentalix.common.util2.ScreenSwitchHelper;
import com.fentalix.livewallpaper.xhhnew.R;

public class Background extends View {
	private BroadcastReceiver screenReceiver;
	/**
	 * Bound to the looper of the thread that constructs the view; the refresh task and the screen
	 * receiver both run there.
	 */
	final Handler refreshHandler = new Handler();
	private Context context;
	private Paint paint;
	private Bitmap backgroundBitmap;
	private String logTag = "Test";
	private SignOverlay signOverlay;
	private SnowEffect snowEffect;
	private PetAnimation petAnimation;
	private TimeDisplay timeDisplay;
	private TouchTrail touchTrail;
	private SoundSwipePlayer soundSwipePlayer;

	final Runnable refreshTask = new BackgroundRefreshTask(this);

	public Background(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.screenReceiver = new BackgroundScreenReceiver(this);
		this.context = context;
		this.paint = new Paint();
		this.paint.setColor(android.graphics.Color.WHITE);
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(2);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStyle(Paint.Style.FILL);

		// The cast throws unless the drawable is a BitmapDrawable.
		BitmapDrawable backgroundDrawable = (BitmapDrawable) this.context
				.getResources().getDrawable(R.drawable.bg);
		this.backgroundBitmap = backgroundDrawable.getBitmap();
		this.signOverlay = new SignOverlay(this.context);
		this.snowEffect = new SnowEffect(this.context);
		this.touchTrail = new TouchTrail(this.context);
		this.soundSwipePlayer = new SoundSwipePlayer(this.context);
		this.snowEffect.initSnowflakes();
		this.petAnimation = new PetAnimation(this.context);
		this.timeDisplay = new TimeDisplay(context);
	}

	public final void startEffects() {
		this.timeDisplay.loadSettings();
		this.petAnimation.loadFrames();
		this.snowEffect.loadSettings();
		this.signOverlay.loadSettings();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// onReceive runs on refreshHandler's thread; this registration must pair with the
		// unregister in onDetachedFromWindow.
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
			canvas.drawColor(android.graphics.Color.BLACK);
			// The whole bitmap goes onto the whole view, so the image is stretched, not cropped.
			Rect srcRect = new Rect(0, 0, this.backgroundBitmap.getWidth(),
					this.backgroundBitmap.getHeight());
			Rect destRect = new Rect(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(this.backgroundBitmap, srcRect, destRect,
					this.paint);
			// Later overlays paint over earlier ones.
			this.signOverlay.drawSign(canvas);

			snowEffect.draw(canvas, this.paint);
			this.petAnimation.draw(canvas, this.paint);
			this.timeDisplay.drawTimer(canvas);
			this.touchTrail.draw(canvas, this.paint);
		}

		// Removing first keeps at most one refresh pending, and the 50 ms delay caps redraws at
		// about 20 per second.
		this.refreshHandler.removeCallbacks(this.refreshTask);
		this.refreshHandler.postDelayed(this.refreshTask, 50);
		
		Log.i(this.logTag, "onDraw");
		
		// With the screen off, the pending refresh is dropped and the loop stops until the view is
		// drawn again.
		if (!ScreenSwitchHelper.isScreenOn(getContext()))
		{
			this.refreshHandler.removeCallbacks(this.refreshTask);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.timeDisplay.handleTouch(event);
		this.petAnimation.onTouchEvent(event);
		this.signOverlay.handleTouch(event);
		this.touchTrail.onTouchEvent(event);
		this.soundSwipePlayer.handleTouch(event);
		// Returning true claims the whole gesture, so move and up events keep arriving after a
		// down.
		return true;
	}
}
