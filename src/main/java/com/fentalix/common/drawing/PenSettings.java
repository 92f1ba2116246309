/*
 * Holds one pen's drawing settings as public fields with getters and setters, plus a fixed palette
 * of ten platform color constants.
 */
package com.fentalix.common.drawing;

import android.graphics.Color;

/**
 * 画笔颜色
 *
 */
public final class PenSettings {
	/**
	 * Index 0 is dark gray and index 9 is magenta.
	 */
	public static final int[] PALETTE = new int[] { Color.DKGRAY, Color.GRAY,

	Color.LTGRAY,

	Color.WHITE,

	Color.RED,

	// 绿，纯绿
	Color.GREEN,

	// 蓝，纯蓝
	Color.BLUE,

	Color.YELLOW,

	// 青，凤尾蓝
	Color.CYAN,

	// 洋红，品红
	Color.MAGENTA };

	public int penColor = Color.WHITE;

	public int bgColor = Color.WHITE;

	public int lineWidth = 0;

	public int fontSize = 0;
	
	public int fontStyle = 0;

	public int reserved = 0;
	
	public boolean antiAlias=false;

	/**
	 * Stored as given; nothing in this class maps it to PALETTE or checks it against the palette's
	 * ten entries.
	 */
	public int colorIndex = 0;

	public final int getColorIndex() {
		return colorIndex;
	}
	public final void setColorIndex(int index) {
		this.colorIndex=index;
	}
	
	public final int getPenColor() {
		return penColor;
	}
	public final void setPenColor(int color) {
		this.penColor=color;
	}
	
	public final int getBgColor() {
		return bgColor;
	}
	public final void setLineWidth(int w) {
		this.lineWidth=w;
	}
	
	public final int getLineWidth() {
		return this.lineWidth;
	}
	public final void setBgColor(int color) {
		this.bgColor=color;
	}
	public final int getFontSize() {
		return fontSize;
	}
	public final void setFontSize(int fs) {
		this.fontSize=fs;
	}
	
	public final int getFontStyle() {
		return fontStyle;
	}
}
