package com.fentalix.livewallpaper.xhhnew;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fentalix.common.overlay.BackgroundDrawer;
import com.fentalix.common.overlay.PetAnimation;
import com.fentalix.common.overlay.SignOverlay;
import com.fentalix.common.overlay.SnowEffect;
import com.fentalix.common.overlay.SoundSwipePlayer;
import com.fentalix.common.overlay.TimeDisplay;
import com.fentalix.common.overlay.TouchTrail;

/**
 * 动态壁纸引擎
 * 
 * Paints the BackgroundDrawer picture, then the sign, snow, pet, timer and touch trail layers, as
 * Background does, on the wallpaper surface every 50 ms while visible. The engine is itself the
 * refresh task.
 */
public class WallpaperEngine extends WallpaperService.Engine implements Runnable {
	private final LiveWallpaper wallpaper;
	final Handler refreshHandler = new Handler();
	private Paint paint;
	private BackgroundDrawer drawer;
	private SignOverlay signOverlay;
	private SnowEffect snowEffect;
	private PetAnimation petAnimation;
	private TimeDisplay timeDisplay;
	private TouchTrail touchTrail;
	private SoundSwipePlayer soundSwipePlayer;
	private boolean visible = false;
	private SurfaceHolder surfaceHolder;

	public WallpaperEngine(LiveWallpaper wallpaper) {
		// An inner Engine built outside its WallpaperService has to name the enclosing instance.
		// This ties the engine to this wallpaper.
		wallpaper.super();
		this.wallpaper = wallpaper;
		this.paint = new Paint();
		this.paint.setColor(android.graphics.Color.WHITE);
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(2);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStyle(Paint.Style.FILL);

		// Loads the first picture.
		this.drawer = new BackgroundDrawer(wallpaper);
		// Starts the change interval now, so the first picture stays for a full
		// LiveWallpaper.intervalMinutes.
		wallpaper.lastChangeMinutes = getMinutes();
		this.signOverlay = new SignOverlay(wallpaper);
		this.snowEffect = new SnowEffect(wallpaper);
		this.touchTrail = new TouchTrail(wallpaper);
		this.soundSwipePlayer = new SoundSwipePlayer(wallpaper);
		this.petAnimation = new PetAnimation(wallpaper);
		this.timeDisplay = new TimeDisplay(wallpaper);
	}

	/**
	 * Minutes of elapsed time, the unit of LiveWallpaper.intervalMinutes (the intervals array: 1,
	 * 15, 30, 60).
	 */
	private static double getMinutes() {
		// For example, 90,000 ms is 1.5 minutes. elapsedRealtime keeps counting through deep
		// sleep, so sleep time counts toward the interval.
		return SystemClock.elapsedRealtime() / 60000d;
	}

	/**
	 * Reloads every layer's settings and moves to the next picture; sent by the settings screens
	 * through the "livewallpaper" broadcast.
	 */
	public final void refresh() {
		// Each layer reloads in place and keeps its object. The drawer only advances to the next
		// picture.
		this.timeDisplay.loadSettings();
		this.petAnimation.loadFrames();
		this.snowEffect.loadSettings();
		this.signOverlay.loadSettings();
		// These two read their switch only when built.
		this.touchTrail = new TouchTrail(this.wallpaper);
		this.soundSwipePlayer = new SoundSwipePlayer(this.wallpaper);
		this.drawer.loadNextBackground();
		// Restarts the interval, so the picture just loaded is not replaced on the next frame.
		this.wallpaper.lastChangeMinutes = getMinutes();
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// The surface the engine is shown on; run() draws on it.
		this.surfaceHolder = surfaceHolder;
		// Without this the engine gets no touches for the overlays.
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared first, so a run() that still fires does not post another frame.
		this.visible = false;
		this.refreshHandler.removeCallbacks(this);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		this.visible = visible;
		// Hidden (screen off or covered) drops the pending refresh; shown starts the loop again.
		if (visible) {
			// Draws at once instead of waiting 50 ms; run() posts the frames after this one.
			run();
		} else {
			this.refreshHandler.removeCallbacks(this);
		}
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		// The surface is gone, so the loop stops. onVisibilityChanged(true) starts it again.
		this.visible = false;
		this.refreshHandler.removeCallbacks(this);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		// Home screen paging pans a picture wider than the screen.
		this.drawer.setOffset(xOffset);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// Each layer gets the same event in turn, before the default handling.
		this.timeDisplay.handleTouch(event);
		this.petAnimation.onTouchEvent(event);
		this.signOverlay.handleTouch(event);
		this.touchTrail.onTouchEvent(event);
		this.soundSwipePlayer.handleTouch(event);
		super.onTouchEvent(event);
	}

	/**
	 * Draws one frame and, while visible, schedules the next one 50 ms later.
	 */
	@Override
	public final void run() {
		// The picture changes once LiveWallpaper.intervalMinutes have passed since the last change.
		if (getMinutes() - this.wallpaper.lastChangeMinutes >= LiveWallpaper.intervalMinutes) {
			this.drawer.loadNextBackground();
			this.wallpaper.lastChangeMinutes = getMinutes();
		}
		SurfaceHolder holder = this.surfaceHolder;
		Canvas canvas = null;
		try {
			// lockCanvas gives null while the surface is not ready. That frame is skipped, but the
			// next one is still scheduled.
			canvas = holder.lockCanvas();
			if (canvas != null) {
				// Opaque black under any area the picture does not cover.
				canvas.drawColor(android.graphics.Color.BLACK);
				this.drawer.drawBackground(canvas);
				// Layer order matters: later calls paint over earlier ones.
				this.signOverlay.drawSign(canvas);
				this.snowEffect.draw(canvas, this.paint);
				this.petAnimation.draw(canvas, this.paint);
				this.timeDisplay.drawTimer(canvas);
				this.touchTrail.draw(canvas, this.paint);
			}
		} finally {
			// Only a canvas that was locked is posted. The finally posts it even when a layer
			// throws, so the surface is not left locked.
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
		// Removing first keeps at most one pending refresh.
		this.refreshHandler.removeCallbacks(this);
		if (this.visible) {
			// 50 ms is about 20 frames a second.
			this.refreshHandler.postDelayed(this, 50);
		}
	}
}
