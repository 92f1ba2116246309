/*
 * Draws a short trail that follows the finger. onTouchEvent adds each MOVE position to two
 * parallel lists and picks a random colour on each DOWN. draw walks each segment between
 * neighbouring points one pixel step at a time. Later segments are drawn thicker, and the colour
 * value rises with every step. The moved flag is set by touch and cleared at the end of each draw.
 * trimTrail keeps at most five points while moves arrive and removes three from the head each
 * frame once they stop.
 */
package com.fentalix.common.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.fentalix.settings.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 触须，即屏幕触摸效果。
 */
public final class TouchTrail {
	/**
	 * 应用环境。
	 */
	private Context context;
	/**
	 * 随机数。
	 */
	private Random random;
	/**
	 * 触须点在X轴的坐标列表。
	 */
	private List xPoints;
	/**
	 * 触须点在Y轴的坐标列表。
	 */
	private List yPoints;
	/**
	 * 是否移动。
	 */
	private boolean moved;
	/**
	 * 触须的色彩。
	 */
	private int trailColor;
	/**
	 * 触须效果是否启用。
	 */
	private boolean enabled;

	/**
	 * 创建触须效果。
	 * 
	 * @param context
	 *            应用环境。
	 */
	public TouchTrail(Context context) {
		this.context = context;
		random = new Random();

		xPoints = new ArrayList();
		yPoints = new ArrayList();

		if (this.context != null) {
			enabled = PreferenceHelper.getInstance(context).getBoolean("effect_show_switcher");
		}
	}

	/**
	 * 削减触须。
	 */
	private void trimTrail() {
		// With no move since the last draw, up to three of the oldest points are dropped. While
		// moving, only one is dropped, and only when there are more than five.
		if (!moved) {
			for (int i = 0; i < 3; i++) {
				if (yPoints.size() > 0) {
					xPoints.remove(0);
					yPoints.remove(0);
				} else {
					break;
				}
			}
		} else {
			if (yPoints.size() > 5) {
				xPoints.remove(0);
				yPoints.remove(0);
			}
		}
	}

	/**
	 * 绘制触须。
	 * 
	 * @param canvas
	 *            画布。
	 * @param paint
	 *            画笔。
	 */
	public final void draw(Canvas canvas, Paint paint) {
		// Trimming runs even when the effect is off, so the lists still shrink.
		trimTrail();
		if (enabled) {
			// 画粗点 画出修改过的线条
			int darkness = 0;
			// Segment i runs from point i to point i+1; with fewer than two points nothing is
			// drawn.
			for (int i = 0; i < xPoints.size() - 1; i++) {
				Integer x = (Integer)xPoints.get(i);
				Integer y = (Integer)yPoints.get(i);
				Integer endX = (Integer)xPoints.get(i + 1);
				Integer endY = (Integer)yPoints.get(i + 1);
				canvas.drawPoint(x, y, paint);
				float slope = 0;
				int deltaX = (Integer)xPoints.get(i) - endX;
				int deltaY = (Integer)yPoints.get(i) - endY;
				// This is |dx|/|dy| for the whole segment in float. A flat segment gives Infinity,
				// a vertical one 0, and two equal points give NaN.
				slope += (Math.abs(deltaX) + 0f) / Math.abs(deltaY);
				// Each pass steps x, y or both one pixel toward the end point, choosing whichever
				// axis keeps the remaining ratio close to slope. For example, (0,0) to (4,2)
				// passes through (1,1), (2,1), (3,2) and ends at (4,2).
				while (true) {
					if (x - endX < 0 && deltaX > 0)
						break;
					if (x - endX > 0 && deltaX < 0)
						break;

					if (y - endY < 0 && deltaY > 0)
						break;
					if (y - endY > 0 && deltaY < 0)
						break;

					if (((x - endX) * (y - endY) != 0)) {
						if ((Math.abs(x - endX) + 0f) / (Math.abs(y - endY) + 0f) > slope) {
							x = x - (x - endX) / Math.abs(x - endX);
						} else if ((Math.abs(x - endX) + 0f) / (Math.abs(y - endY) + 0f) < slope) {
							y = y - (y - endY) / Math.abs(y - endY);
						} else if ((Math.abs(x - endX) + 0f) / (Math.abs(y - endY) + 0f) == slope) {
							x = x - (x - endX) / Math.abs(x - endX);
							y = y - (y - endY) / Math.abs(y - endY);
						}
					} else if ((y - endY) == 0 && (x - endX) != 0) {
						x = x - (x - endX) / Math.abs(x - endX);
					} else if ((x - endX) == 0 && (y - endY) != 0) {
						y = y - (y - endY) / Math.abs(y - endY);
					} else if (x - endX == 0 && y - endY == 0) {
						break;
					} else {
						break;
					}

					// darkness counts steps across all segments in one draw. Adding 100 to the
					// packed ARGB value per step changes the low colour bytes, with carries, along
					// the trail.
					darkness = darkness + 1;
					paint.setColor(trailColor + darkness * 100);
					// Segment i plots 2i+1 points on a diagonal through the step: the first
					// segment is 1 pixel wide and segment 3 is 7.
					for (int c = -i; c <= i; c++) {
						canvas.drawPoint(x + c, y + c, paint);
					}
				}
			}
		}
		// Cleared here, so the next draw with no new move counts as still and shrinks the trail.
		moved = false;
	}

	/**
	 * 触摸事件。
	 * 
	 * @param event
	 *            事件实例。
	 */
	public final void onTouchEvent(MotionEvent event) {
		// DOWN does not clear the lists, so the first points of a new touch join onto what is left
		// of the previous trail.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int newX = Float.valueOf(event.getX()).intValue();
			int newY = Float.valueOf(event.getY()).intValue();
			xPoints.add(newX);
			yPoints.add(newY);
			moved = true;
			trimTrail();
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each of the five preset colours is equally likely, and the choice holds until the
			// next DOWN.
			switch (random.nextInt(5)) {
				case 0:
					trailColor = 0xff55ff55;
					break;
				case 1:
					trailColor = 0xffff5555;
					break;
				case 2:
					trailColor = 0xff5555ff;
					break;
				case 3:
					trailColor = 0xffff8888;
					break;
				case 4:
					trailColor = 0xff88ff88;
					break;
				default:
					trailColor = 0xff8888ff;
					break;
			}
		}
	}
}
