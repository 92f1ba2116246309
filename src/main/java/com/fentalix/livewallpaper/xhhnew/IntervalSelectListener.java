/*
 * Reacts to a spinner selection in BackgroundSelectActivity by setting the static
 * LiveWallpaper.intervalMinutes for positions 0 to 3. It then saves the raw position under
 * "SelectedPosition" in the private "user_pref" preferences, which the activity's context
 * supplies.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class IntervalSelectListener implements AdapterView.OnItemSelectedListener {
	final BackgroundSelectActivity activity;
	
	IntervalSelectListener(BackgroundSelectActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Spinner positions 0 to 3 map to intervals of 1, 15, 30 and 60 minutes. Any other position
	 * leaves the interval unchanged but is still saved.
	 */
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			LiveWallpaper.intervalMinutes = 1;
			break;
		case 1:
			LiveWallpaper.intervalMinutes = 15;
			break;
		case 2:
			LiveWallpaper.intervalMinutes = 30;
			break;
		case 3:
			LiveWallpaper.intervalMinutes = 60;
			break;
		default:
			break;
		}
		SharedPreferences prefs = activity.context
				.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SelectedPosition", position);
		// commit writes synchronously, so the position is stored before onItemSelected returns.
		editor.commit();
	}

	public final void onNothingSelected(AdapterView parent) {
		// With nothing selected, the spinner is only kept visible; the interval and the stored
		// position stay as they were.
		parent.setVisibility(View.VISIBLE);
	}
}
