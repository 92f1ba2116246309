/*
 * Clock panel: it inflates the time_module layout and shows its time and date labels in white, in
 * an asset font, over a faint background. Both labels are filled once from DateTimeUtils and never
 * update, so LockScreenContainer replaces the whole view to show a new time.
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

public class TimeModuleSaver extends RelativeLayout {

	public TimeModuleSaver(Context context) {
		this(context, null);
	}
	
	private TextView timeView = null;
	private TextView dateView = null;
	private RelativeLayout contentLayout;
	
	public TimeModuleSaver(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with a null parent drops the layout root's own layout params; the addView call
		// below gives it default ones.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.time_module, null);
		
		timeView = (TextView) root.findViewById(R.id.time_module_time);
		dateView = (TextView) root.findViewById(R.id.time_module_date);
		
		contentLayout = (RelativeLayout) root.findViewById(R.id.time_layout_content);
		contentLayout.setBackgroundResource(R.drawable.time_bg);
		// Alpha runs from 0 to 255, so 50 leaves the background about 20% opaque.
		contentLayout.getBackground().setAlpha(50);
		
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/en1.ttf");
		
		timeView.setTypeface(font);
		dateView.setTypeface(font);
		timeView.setTextColor(Color.WHITE);
		dateView.setTextColor(Color.WHITE);
		timeView.setText(DateTimeUtils.formatTime());
		dateView.setText(DateTimeUtils.formatDate());

		addView(root);
	}
}
