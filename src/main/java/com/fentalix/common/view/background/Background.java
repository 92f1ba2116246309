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

/**
 * View that paints the bundled background image scaled to its own size, then draws the sign, snow,
 * pet, timer and touch trail layers over it, redrawing itself every 50 ms while the screen is on.
 */
public class Background extends View {
	private BroadcastReceiver screenReceiver;
	final Handler refreshHandler = new Handler();
	private Context context;
	private Paint paint;
	private Bitmap backgroundBitmap;
	private String logTag = "Test";
	private SignOverlay effectE;
	private SnowEffect effectB;
	private PetAnimation effectD;
	private TimeDisplay effectH;
	private TouchTrail effectC;
	private SoundSwipePlayer effectF;

	/**
	 * Reposted from onDraw, so each draw schedules the next one.
	 */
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

		BitmapDrawable backgroundDrawable = (BitmapDrawable) this.context
				.getResources().getDrawable(R.drawable.bg);
		this.backgroundBitmap = backgroundDrawable.getBitmap();
		this.effectE = new SignOverlay(this.context);
		this.effectB = new SnowEffect(this.context);
		this.effectC = new TouchTrail(this.context);
		this.effectF = new SoundSwipePlayer(this.context);
		// Snowflakes are created here once; startEffects later only reloads settings.
		this.effectB.initSnowflakes();
		this.effectD = new PetAnimation(this.context);
		this.effectH = new TimeDisplay(context);
	}

	/**
	 * Reloads effect settings and pet frames; the launch screen calls this on every resume so
	 * changed preferences take effect.
	 */
	public final void startEffects() {
		this.effectH.loadSettings();
		this.effectD.loadFrames();
		this.effectB.loadSettings();
		this.effectE.loadSettings();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Receiver callbacks run on refreshHandler's thread, the same one that runs refreshTask.
		getContext().registerReceiver(screenReceiver, intentFilter, null, this.refreshHandler);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Must pair with the registration in onAttachedToWindow, or the context keeps a reference
		// to this view.
		getContext().unregisterReceiver(screenReceiver);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas != null) {
			// Opaque black, painted first so any area the bitmap does not cover is not left
			// undefined.
			int bkgColor = -16777216;
			canvas.drawColor(bkgColor);
			// Whole source bitmap stretched to the full view; the aspect ratio is not kept.
			Rect srcRect = new Rect(0, 0, this.backgroundBitmap.getWidth(),
					this.backgroundBitmap.getHeight());
			Rect destRect = new Rect(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(this.backgroundBitmap, srcRect, destRect,
					this.paint);
			// Layer order matters: later calls paint over earlier ones.
			this.effectE.drawSign(canvas);

			effectB.draw(canvas, this.paint);
			this.effectD.draw(canvas, this.paint);
			this.effectH.drawTimer(canvas);
			this.effectC.draw(canvas, this.paint);
		}

		// Removing first keeps at most one pending refresh even when onDraw runs for other
		// reasons.
		this.refreshHandler.removeCallbacks(this.refreshTask);
		this.refreshHandler.postDelayed(this.refreshTask, 50);
		
		Log.i(this.logTag, "onDraw");
		
		// With the screen off the pending refresh is dropped, so the loop stops until something
		// invalidates the view again.
		boolean overKeyguard = ScreenSwitchHelper.isScreenOn(getContext());
		if (!overKeyguard)
		{
			this.refreshHandler.removeCallbacks(this.refreshTask);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.effectH.handleTouch(event);
		this.effectD.onTouchEvent(event);
		this.effectE.handleTouch(event);
		this.effectC.onTouchEvent(event);
		this.effectF.handleTouch(event);
		// Always consumes the event so every layer gets the full gesture stream.
		return true;
	}
}
