/*
 * Represents one character of the sign text by its index. Building one moves SignOverlay's shared
 * layout to a new column, with the row reset to 0, when the row count reaches maxRows or the given
 * coordinates lie before the grid position.
 */
package com.fentalix.common.drawing;

import android.util.Log;

import com.fentalix.common.overlay.SignOverlay;

public final class SignCell {
	int index;
	double x;
	double y;
	private String LOG_TAG = "SignLayOutText";

	public SignCell(int index, double x, double y) {
		this.index = index;
		this.x = x;
		this.y = y;
		if ((SignOverlay.signY + (SignOverlay.rowIndex * 25) > y)
				| (SignOverlay.signX + (SignOverlay.columnIndex * 25) > x)
				| SignOverlay.rowIndex == SignOverlay.maxRows) {
			SignOverlay.columnIndex++;
			SignOverlay.rowIndex = 0;
			Log.i(LOG_TAG, "SignControl.column" + SignOverlay.columnIndex);
			Log.i(LOG_TAG, "SignControl.row" + SignOverlay.rowIndex);
		}
	}

	public final String getSignChar() {
		// Returns the single character at index, so index must be below signText's length.
		return SignOverlay.signText.substring(this.index, this.index + 1);
	}
}
