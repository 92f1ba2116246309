/*
 * Animates a sprite over the wallpaper canvas and lets the user drag it. loadFrames reads the show
 * and touch flags and the saved position, then loads every frame from consecutive drawable ids
 * starting at pet_00. Each draw call shows the current frame. Every framesPerStep calls it moves
 * to the next frame, and after a group's last frame the sprite jumps to a random spot on screen.
 * After stepDelay+1 calls the group changes. onTouchEvent and draw share petX, petY and the rects.
 * A release inside the sprite saves its position to the same user_pref keys that loadFrames reads.
 */
package com.fentalix.common.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.fentalix.common.constants.FrameCounts;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.settings.PreferenceHelper;

import java.util.Random;

/**
 * 宠物动画。
 */
public final class PetAnimation {
	/**
	 * 每帧重复绘制的次数。
	 */
	private final int framesPerStep = 2;
	/* 步骤延迟。 */
	private int stepDelay = 200;
	/* 时间计数。 */
	private int delayCounter = 0;
	/* 帧索引。 */
	private int frameIndex = 0;
	/* 帧类型。 */
	private int groupIndex = 0;
	/* 帧计数。 */
	private int frameTick = 0;
	/* 随机数。 */
	private Random random;
	/* 是否在拖动。 */
	private boolean dragging = false;
	/* 应用环境。 */
	private Context context;
	/* 宠物X坐标。 */
	private int petX;
	/* 宠物Y坐标。 */
	private int petY;
	/* 宠物宽度。 */
	private int petWidth;
	/* 宠物高度。 */
	private int petHeight;
	/* 图片的原始尺寸。 */
	private Rect srcRect;
	/* 在设备里显示的尺寸。 */
	private Rect dstRect;
	/* 所有的帧参考。 */
	private Bitmap[][] frames;
	/* 是否启用宠物特效。 */
	private boolean enabled;

	/**
	 * 创建宠物动画。
	 * 
	 * @param context
	 *            应用环境。
	 */
	public PetAnimation(Context context) {
		this.context = context;
		loadFrames();
	}

	/**
	 * 下一组帧。
	 */
	private void nextGroup() {
		// The index wraps to group 0 after the last group. With the single group in FrameCounts it
		// stays at 0, and only the frame is reset.
		if (groupIndex == FrameCounts.frameCounts.length - 1)
			groupIndex = 0;
		else
			groupIndex++;
		// Each new group starts from its first frame. A group may also hold fewer frames than the
		// old index.
		frameIndex = 0;
	}

	/**
	 * 加载所有帧。
	 */
	public final void loadFrames() {
		if (context != null) {
			// The position comes from user_pref and defaults to (100,100). These are the same keys
			// onTouchEvent writes on release.
			SharedPreferences pr = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			enabled = PreferenceHelper.getInstance(context).getBoolean("pet_show_switcher");
			touchEnabled = PreferenceHelper.getInstance(context).getBoolean("pet_touch_switcher");
			petX = pr.getInt("rotate_picture_x", 100);
			petY = pr.getInt("rotate_picture_y", 100);
		}
		// Every row is as long as the largest group, so rows for shorter groups end in null slots
		// that are never drawn.
		int maxFrames = 0;
		for (int i = 0; i < FrameCounts.frameCounts.length; i++) {
			if (maxFrames < FrameCounts.frameCounts[i]) {
				maxFrames = FrameCounts.frameCounts[i];
			}
		}

		frames = new Bitmap[FrameCounts.frameCounts.length][maxFrames];
		if (context != null) {
			// resId runs on across groups, so group g, frame f uses pet_00 plus all earlier
			// groups' counts plus f. This needs the frame drawables' ids to be consecutive and in
			// that order.
			int resId = 0;
			for (int g = 0; g < FrameCounts.frameCounts.length; g++)
				for (int f = 0; f < FrameCounts.frameCounts[g]; f++) {
					BitmapDrawable drawable = ((BitmapDrawable)context.getResources()
							.getDrawable(R.drawable.pet_00 + resId));
					frames[g][f] = drawable.getBitmap();
					resId++;
				}
		}

		random = new Random();

		if (frames != null && frames.length > 0) {
			petWidth = frames[0][0].getWidth();
			petHeight = frames[0][0].getHeight();
		}

		// 原始图像的大小
		srcRect = new Rect(0, 0, petWidth, petHeight);
		// 显示的范围，可以对图像的显示位置和尺寸进行调整
		dstRect = new Rect(petX, petY, (petX + petWidth), (petY + petHeight));

	}

	/**
	 * 绘制宠物。
	 * 
	 * @param canvas
	 *            画布。
	 * @param paint
	 *            画笔。
	 */
	public final void draw(Canvas canvas, Paint paint) {
		if (enabled) {
			// The counter counts up to stepDelay and then resets, so the group changes once every
			// 201 calls.
			if (stepDelay == delayCounter) {
				delayCounter = 0;
				nextGroup();
			} else {
				delayCounter++;
			}
			// The frame is drawn before the indexes move on. The rects rebuilt at the end of this
			// call take effect on the next call.
			canvas.drawBitmap(frames[groupIndex][frameIndex], srcRect, dstRect, paint);

			frameTick++;
			// With framesPerStep at 2, each frame stays for two calls, so a 23-frame group takes
			// 46 calls.
			if (framesPerStep == frameTick) {
				frameTick = 0;
				if (frameIndex == FrameCounts.frameCounts[groupIndex] - 1) {
					// The new spot is drawn from 0 up to, but not including, the screen size minus
					// the frame size on each axis, so the whole sprite stays on screen. For
					// example, a 100 px frame on a 480 px screen gets an x from 0 to 379.
					petX = random.nextInt(((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getWidth()
							- frames[groupIndex][frameIndex].getWidth());
					petY = random.nextInt(((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getHeight()
							- frames[groupIndex][frameIndex].getHeight());
					frameIndex = 0;
				} else
					frameIndex++;
			}
			// The rects are rebuilt from the frame about to be shown, so frames of different sizes
			// are drawn at their own size.
			petWidth = frames[groupIndex][frameIndex].getWidth();
			petHeight = frames[groupIndex][frameIndex].getHeight();
			// 原始图像的大小
			srcRect = new Rect(0, 0, petWidth, petHeight);
			// 显示的范围，可以对图像的显示位置和尺寸进行调整
			dstRect = new Rect(petX, petY, (petX + petWidth), (petY + petHeight));
		}
	}

	/**
	 * Set in loadFrames together with enabled; both must be true before a touch does anything.
	 */
	private boolean touchEnabled;

	/**
	 * 触摸事件。
	 * 
	 * @param event
	 *            事件实例。
	 */
	public final void onTouchEvent(MotionEvent event) {
		if (enabled && touchEnabled) {
			int x = Float.valueOf(event.getX()).intValue();
			int y = Float.valueOf(event.getY()).intValue();

			// The bounds are strict, so touches on the sprite's edges are ignored. A MOVE that
			// gets ahead of the sprite falls outside and stops the drag from following.
			if (x > petX && x < (petX + petWidth)) {
				if (y > petY && y < (petY + petHeight)) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						SharedPreferences pr = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
						// Only a release inside the sprite saves its position. Later random jumps
						// in draw are not saved.
						pr.edit().putInt("rotate_picture_x", petX).putInt("rotate_picture_y", petY).commit();
						dragging = false;
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (dragging) {
							// Centres the sprite on the finger; with a width of 100, a touch at x
							// 300 gives petX 250.
							petX = x - (petWidth / 2);
							petY = y - (petHeight / 2);
							// 显示的范围，可以对图像的显示位置和尺寸进行调整
							dstRect = new Rect(petX, petY, (petX + petWidth), (petY + petHeight));
							// 原始图像的大小
							srcRect = new Rect(0, 0, petWidth, petHeight);
						}
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// A tap restarts the group timer, switches the group at once and starts
						// the drag that MOVE events follow.
						delayCounter = 0;
						nextGroup();
						dragging = true;
					}
				}
			}
		}
	}
}
