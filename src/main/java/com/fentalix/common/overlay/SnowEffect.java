/*
 * Draws up to flakeCount falling snowflakes with three images of different sizes. Each flake is a
 * PenSettings object whose fields hold its state. colorIndex picks the image, penColor is x,
 * bgColor is y, lineWidth and fontSize are the per-frame x and y steps, getFontStyle is the
 * off-screen margin and antiAlias marks the flake as live. When animated is set, each draw moves
 * the live flakes and kills those out of range. It also respawns dead flakes above the top edge,
 * then draws every live flake. The constructor must set the images, screen size and random before
 * initSnowflakes runs.
 */
package com.fentalix.common.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.WindowManager;

import com.fentalix.common.drawing.PenSettings;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.settings.PreferenceHelper;

import java.util.Random;

/**
 * 雪花特效。
 */
public final class SnowEffect {
	/**
	 * 雪花图片。
	 */
	private Bitmap[] images;
	/**
	 * 应用环境。
	 */
	private Context context;
	/**
	 * 屏幕宽度。
	 */
	private int screenWidth;
	/**
	 * 屏幕高度。
	 */
	private int screenHeight;
	/**
	 * 雪花数量。
	 */
	private int flakeCount = 40;
	/**
	 * 雪花数组。
	 */
	private PenSettings snowflakes[];
	/**
	 * 随机数。
	 */
	private Random random;
	/**
	 * 是否移动。
	 */
	public boolean animated = true;
	/**
	 * 雪花效果开关。
	 */
	private boolean enabled;

	/**
	 * 创建雪花效果。
	 * 
	 * @param context
	 *            应用环境。
	 */
	public SnowEffect(Context context) {
		// enabled is read only here and whenever loadSettings is called again; draw does not read
		// the preference itself.
		this.context = context;
		loadSettings();

		// initSnowflakes needs the screen size to place flakes, so it is read first.
		Display disp = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();

		random = new Random();
		images = new Bitmap[3];
		if (this.context != null) {
			images[0] = ((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.snow_small)).getBitmap();
			images[1] = ((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.snow_medium)).getBitmap();
			images[2] = ((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.snow_large)).getBitmap();
		}
		// Runs last, because it uses images.length and random as well as the screen size.
		initSnowflakes();
	}

	/**
	 * 加载设置。
	 */
	public final void loadSettings() {
		if (context != null) {
			enabled = PreferenceHelper.getInstance(context).getBoolean("snow_show_switcher");
		}
	}

	/**
	 * 绘制雪花效果。
	 * 
	 * @param canvas
	 *            画布。
	 * @param paint
	 *            画笔。
	 */
	public final void draw(Canvas canvas, Paint paint) {
		if (enabled) {
			if (animated) {
				for (int c = 0; c < flakeCount; c++) {
					if (!snowflakes[c].antiAlias) {
						// generate a new snowflake randomly
						int i;
						// Three nested draws favour small flakes. The first gives 1 to 3, the
						// second 1 up to that value, and the third 0 up to one less. Index 2 needs
						// a 3 at every step, a chance of 1 in 27, while index 0 is the most
						// likely.
						i = random.nextInt(images.length) + 1;
						i = random.nextInt(i) + 1;
						i = random.nextInt(i);
						snowflakes[c].setColorIndex(i);
						// random.nextInt(1) is always 0 and ~0 is -1, so flakes only ever drift
						// left. For index 0 the step is 0 or -1; for index 2 it is 0, -1, -1 or
						// -2.
						snowflakes[c].setLineWidth((random.nextInt(i + 2) + 1) / 2 * ~random.nextInt(1));
						// Bigger images fall faster: index 0 falls 2 or 3 px per frame and index 2
						// falls 6 to 9.
						snowflakes[c].setFontSize((i + 1) * 2 + random.nextInt(i + 2));
						snowflakes[c].setPenColor(random.nextInt(screenWidth));
						// A respawned flake starts one margin above the top edge, at a random x.
						snowflakes[c].setBgColor(-snowflakes[c].getFontStyle());
						snowflakes[c].antiAlias = true;
					} else {
						snowflakes[c].setPenColor(snowflakes[c].getPenColor() + snowflakes[c].getLineWidth());
						snowflakes[c].setBgColor(snowflakes[c].getBgColor() + snowflakes[c].getFontSize());
						// A flake dies one margin past either side, or below margin +
						// screenHeight*4/(6 - index). On an 800 px screen that limit is 533 for
						// index 0, 640 for index 1 and 800 for index 2, so small flakes vanish
						// higher up.
						if (snowflakes[c].getPenColor() < -snowflakes[c].getFontStyle()
								|| snowflakes[c].getPenColor() > screenWidth + snowflakes[c].getFontStyle()
								|| snowflakes[c].getBgColor() > snowflakes[c].getFontStyle() + screenHeight * 4
										/ (3 - snowflakes[c].getColorIndex() + 3)) {
							snowflakes[c].antiAlias = false;
						}
					}
				}
			}

			// Drawing is separate from moving, so when animated is false the live flakes are still
			// drawn where they last were.
			for (int ii = 0; ii < flakeCount; ii++) {
				if (snowflakes[ii].antiAlias)
					canvas.drawBitmap(images[snowflakes[ii].getColorIndex()], snowflakes[ii].getPenColor(),
							snowflakes[ii].getBgColor(), paint);
			}
		}
	}

	/**
	 * 初始化雪花数组。
	 */
	public final void initSnowflakes() {
		snowflakes = new PenSettings[flakeCount];
		if (animated) {
			// create snowflakes
			for (int c = 0; c < flakeCount; c++) {
				snowflakes[c] = new PenSettings();
				int i;
				i = random.nextInt(images.length) + 1;
				i = random.nextInt(i) + 1;
				i = random.nextInt(i);
				snowflakes[c].setColorIndex(i);
				snowflakes[c].setLineWidth((random.nextInt(i + 2) + 1) / 2 * ~random.nextInt(1));
				snowflakes[c].setFontSize((i + 1) * 2 + random.nextInt(i + 2));
				snowflakes[c].setPenColor(random.nextInt(screenWidth));
				// Starting heights are spread over the same band that sets the death limit in
				// draw, so the screen starts out full of snow.
				snowflakes[c].setBgColor(random.nextInt(screenHeight * 4 / (3 - snowflakes[c].getColorIndex() + 3)));

				// About half begin dead and respawn at the top on the first draw, which staggers
				// the falling flakes.
				snowflakes[c].antiAlias = random.nextBoolean();
			}
		}
	}
}
