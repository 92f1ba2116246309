/*
 * Builds a shared grid of cell objects whose size comes from two stored preferences, each read
 * value plus one. initGrid fills the static cells array from the singleton's Context, and getCell
 * only reads that array, so initGrid must run before any getCell call.
 */
package com.fentalix.common.drawing;

import android.content.Context;

import com.fentalix.settings.PreferenceHelper;

/**
 * 手势图案锁定
 *
 */
public final class PatternGrid {
	public static int columnCount;
	public static int rowCount;
	private static PatternGrid instance = null;
	public static PatternGrid[][] cells;
	public int column;
	public int row;
	private Context context;

	private PatternGrid(int c, int r) {
		this.column = c;
		this.row = r;
	}

	private PatternGrid(Context c) {
		this.context = c;
	}

	public static synchronized PatternGrid getCell(int column, int row) {
		return cells[column][row];
	}

	/**
	 * Only the first call's Context is kept; later calls return that instance and ignore their
	 * argument.
	 */
	public static PatternGrid getInstance(Context c) {
		if (instance == null) {
			instance = new PatternGrid(c);
			return instance;
		} else {
			return instance;
		}
	}

	public final void initGrid() {
		// A stored value of 2 gives three columns.
		columnCount = PreferenceHelper.getInstance(context).getInt("lock_pattern_column") + 1;
		rowCount = PreferenceHelper.getInstance(context).getInt("lock_pattern_row") + 1;
		cells = new PatternGrid[columnCount][rowCount];
		for (int column = 0; column < columnCount; column++) {
			for (int row = 0; row < rowCount; row++) {
				cells[column][row] = new PatternGrid(column, row);
			}
		}
	}
}
