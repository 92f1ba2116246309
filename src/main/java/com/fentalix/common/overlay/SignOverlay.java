/*
 * Draws a text sign onto a canvas one character at a time. Each drawSign call counts a frame; on
 * every fifth call it records the next character at a grid position below the sign origin. Every
 * call redraws all recorded characters. Rows step down 25 pixels, and SignCell starts a new column
 * after maxRows rows. When the text runs out, or a touch has set a new origin, the next call
 * clears this state and starts over. The origin is loaded from, and saved to, the user_pref file.
 */
package com.fentalix.common.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.fentalix.common.drawing.SignCell;
import com.fentalix.common.drawing.SignChar;
import com.fentalix.settings.PreferenceHelper;

import java.util.ArrayList;

public final class SignOverlay {
	private int screenWidth;
	private int screenHeight;
	private Paint paint;
	public static String signText = "执子之手 与子偕老  ";
	public static int charIndex = 0;
	public static int signX;
	public static int signY;
	public static int columnIndex = 0;
	public static int rowIndex = 0;
	public static int maxRows = 9;
	private Context context;
	public static int frameCounter;
	/**
	 * Holds the SignChar entries added by drawSign. It is static, so every instance shares the
	 * same list.
	 */
	public static ArrayList signDots = new ArrayList();
	private boolean signEnabled;
	private boolean touchEnabled;
	private boolean resetPending = false;

	public SignOverlay(Context c) {
		context = c;
		paint = new Paint();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		loadSettings();
	}

	public final void loadSettings() {
		if (context != null) {
			SharedPreferences config = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			signEnabled = PreferenceHelper.getInstance(context).getBoolean("sign_show_switcher");
			touchEnabled = PreferenceHelper.getInstance(context).getBoolean("sign_touch_switcher");
			// By default the sign sits a tenth of the way across and two thirds down; a 1080x1920
			// screen gives 108 and 1280.
			signX = config.getInt("sign_x", screenWidth / 10);
			signY = config.getInt("sign_y", screenHeight * 2 / 3);
		}
	}

	public final void drawSign(Canvas canvas) {
		if (signEnabled) {
			// The reset fires when charIndex reaches the last index, so the final character is
			// never added. A reset call draws nothing.
			if (charIndex == (signText.length() - 1) || resetPending) {
				charIndex = 0;
				columnIndex = 0;
				rowIndex = 0;
				signDots.clear();
				resetPending = false;
			} else {
				SignCell cell = new SignCell(charIndex, screenWidth, screenHeight);
				paint.setTextSize(20);
				paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
				paint.setStrokeWidth(4);
				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				// frameCounter runs from 0 to 4, so a character is added on one call in five.
				if (frameCounter == 4) {
					signDots.add(new SignChar(cell.getSignChar(), signX + columnIndex
							* 25, signY + rowIndex * 25));
				}
				if (signDots.size() > 0) {
					for (int i = 0; i < signDots.size(); i++) {
						SignChar signChar = (SignChar) signDots.get(i);
						canvas.drawText(signChar.getText(), signChar.getX(), signChar.getY(),
								paint);
					}
				}
				frameCounter++;
				// After the fifth call the character and row advance together, so the next
				// character lands 25 pixels lower.
				if (frameCounter == 5) {
					charIndex++;
					rowIndex++;
					frameCounter = 0;
				}
			}
		}
	}

	public final boolean handleTouch(MotionEvent event) {
		if (!signEnabled || !touchEnabled) {
			return false;
		}
		int x = Float.valueOf(event.getX()).intValue();
		int y = Float.valueOf(event.getY()).intValue();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putInt("sign_x", signX).putInt("sign_y", signY).commit();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			signX = x;
			signY = y;
			// The next drawSign call clears the old characters. The new origin is stored only on
			// ACTION_UP.
			resetPending = true;
		}
		return true;
	}
}
