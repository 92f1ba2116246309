/*
 * Draws the current time with a date line centred below it, and lets the user drag that block to a
 * new place. loadSettings reads the switches, position and text size, then measures the block once
 * to get the touch area. drawTimer reformats both strings on every call. handleTouch hit-tests the
 * measured block, moves it while dragging and saves the position on ACTION_UP.
 */
package com.fentalix.common.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.fentalix.settings.PreferenceHelper;
import com.fentalix.util.TimeFormat;
import com.fentalix.util.TimeFormatter;

public final class TimeDisplay {
	private int timerX;
	private int timerY;
	private Paint paint;
	private int textWidth;
	private int blockHeight;
	private int textHeight;
	private final int padding = 10;
	private int textSize;
	private Context context;
	private boolean timeEnabled;
	private boolean touchEnabled;
	private boolean dragging = false;
	private String timeText;
	private String dateText;
	private int timeFormat;

	public TimeDisplay(Context c) {
		context = c;
		paint = new Paint();
		loadSettings();
	}

	public final void loadSettings() {
		if (context != null) {
			SharedPreferences config = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			timeEnabled = PreferenceHelper.getInstance(context).getBoolean("time_show_switcher");
			touchEnabled = PreferenceHelper.getInstance(context).getBoolean("time_touch_switcher");
			// Position and size fall back to 200, 200 and 60 when nothing is stored.
			timerX = config.getInt("timer_x", 200);
			timerY = config.getInt("timer_y", 200);
			textSize = config.getInt("timer_text_size", 60);
		}
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/en1.ttf");
		if (typeface != null) {
			paint.setTypeface(typeface);
			paint.setFakeBoldText(true);
		}
		timeText = TimeFormatter.formatHourMinute(timeFormat);
		Rect bounds = new Rect();
		paint.setTextSize(textSize);
		paint.getTextBounds(timeText, 0, timeText.length(), bounds);
		textWidth = bounds.width();
		textHeight = bounds.height();
		dateText = TimeFormatter.format(TimeFormat.EMonthDateWeek);
		bounds = new Rect();
		// The second measurement uses half size, the size the date is drawn at, and the wider of
		// the two widths becomes the touch width.
		paint.setTextSize(textSize / 2);
		paint.getTextBounds(timeText, 0, timeText.length(), bounds);
		textWidth = textWidth > bounds.width() ? textWidth : bounds.width();
		// Block height is the first height plus the second plus 10 of padding; heights of 40 and
		// 20 give 70.
		blockHeight = textHeight + bounds.height() + padding;
	}

	public final void drawTimer(Canvas canvas) {
		if (timeEnabled) {
			timeText = TimeFormatter.formatHourMinute(timeFormat);
			Rect bounds = new Rect();
			paint.setTextSize(textSize);
			paint.getTextBounds(timeText, 0, timeText.length(), bounds);
			canvas.drawText(timeText, timerX, timerY, paint);
			dateText = TimeFormatter.format(TimeFormat.EMonthDateWeek);
			paint.setTextSize(textSize / 2);
			Rect dateBounds = new Rect();
			paint.getTextBounds(dateText, 0, dateText.length(), dateBounds);
			// Centres the date under the time. A 200-wide time and a 120-wide date start the date
			// at timerX + 40, with its baseline padding pixels below the time's height.
			canvas.drawText(dateText, timerX + (bounds.width() - dateBounds.width()) / 2, timerY
					+ bounds.height() + padding, paint);
		}
	}

	public final boolean handleTouch(MotionEvent event) {
		if (!timeEnabled || !touchEnabled) {
			return false;
		}
		int x = Float.valueOf(event.getX()).intValue();
		int y = Float.valueOf(event.getY()).intValue();

		// timerY is the time's baseline, so the block reaches from timerY - textHeight down by
		// blockHeight. Touches outside it return false.
		if (x > timerX && x < timerX + textWidth && y > timerY - textHeight && y < timerY - textHeight + blockHeight) {
		} else {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			// The position is saved only when the finger lifts inside the block.
			context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putInt("timer_x", timerX).putInt("timer_y", timerY).commit();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
			// Centres the block on the finger. Adding textHeight turns the block's top back into a
			// baseline. With textWidth 200 and a touch at x 500, timerX becomes 400.
			timerX = x - textWidth / 2;
			timerY = y - blockHeight / 2 + textHeight;
		}
		// Moves apply only after a press inside the block, and only while the finger stays inside
		// the hit area.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragging = true;
		}
		return true;
	}
}
