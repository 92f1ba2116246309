/*
 * Inflates a panel showing the time and date in white text, sets a font loaded from the app's
 * assets on both, and adds the panel as this layout's only child.
 */
package com.fentalix.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.common.util.DateTimeUtils;
import com.fentalix.livewallpaper.xhhnew.R;

public class TimeModuleLaunch extends RelativeLayout {
	private RelativeLayout contentLayout;
	private TextView timeText = null;
	private TextView dateText = null;

	public TimeModuleLaunch(Context context, AttributeSet attrs) {
		super(context, attrs);
		View retView = LayoutInflater.from(getContext()).inflate(
				R.layout.common_view_time, null);
		contentLayout = (RelativeLayout) retView.findViewById(R.id.content);
		contentLayout.setBackgroundResource(R.drawable.left_top_right_top_round);

		timeText = (TextView) retView.findViewById(R.id.time);
		dateText = (TextView) retView.findViewById(R.id.date);
		// One typeface instance is shared by both text views.
		Typeface type = Typeface.createFromAsset(context.getAssets(),
				"fonts/en1.ttf");
		timeText.setTypeface(type);

		dateText.setTypeface(type);

		timeText.setTextColor(Color.WHITE);
		dateText.setTextColor(Color.WHITE);

		// Both texts are filled once from DateTimeUtils here; nothing in this class updates them
		// later.
		timeText.setText(DateTimeUtils.formatTime());
		dateText.setText(DateTimeUtils.formatDate());
		addView(retView);
	}
}
