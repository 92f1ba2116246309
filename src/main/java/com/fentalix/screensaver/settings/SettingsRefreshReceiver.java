/*
 * Listens for a settings-refresh broadcast and passes its key to each of the settings screen's
 * sixteen row views so they can update. For lock-related keys it then sends the user to the screen
 * that records a new pattern or password. It reads and writes stored values through
 * PreferenceHelper, and it starts the setup activities from the owning activity rather than from
 * the receiver context.
 */
package com.fentalix.screensaver.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.common.drawing.PatternGrid;
import com.fentalix.settings.PreferenceHelper;

/**
 * Holds the activity so it can reach the row fields and start activities; the activity must have
 * created all sixteen rows before a broadcast arrives.
 */
final class SettingsRefreshReceiver extends BroadcastReceiver {
	
    final SettingsScreenActivity activity;

    SettingsRefreshReceiver(SettingsScreenActivity screenactivity)
    {
        super();
        activity = screenactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String key;
        // key must not be null: it goes to every row, and then equals is called on it below.
        key = intent.getStringExtra("key_settings_refresh");
        activity.firstRow.refresh(key);
        activity.secondRow.refresh(key);
        activity.thirdRow.refresh(key);
        activity.fourthRow.refresh(key);
        activity.fifthRow.refresh(key);
        activity.sixthRow.refresh(key);
        activity.seventhRow.refresh(key);
        activity.eighthRow.refresh(key);
        activity.ninthRow.refresh(key);
        activity.tenthRow.refresh(key);
        activity.eleventhRow.refresh(key);
        activity.twelfthRow.refresh(key);
        activity.thirteenthRow.refresh(key);
        activity.fourteenthRow.refresh(key);
        activity.fifteenthRow.refresh(key);
        activity.sixteenthRow.refresh(key);
        // Pattern lock switched on without a stored pattern, or grid size changed (stored one less
        // than the count): a new pattern has to be drawn
        if (key.equals("lock_pattern_switcher") && PreferenceHelper.getInstance(context).getBoolean("lock_pattern_switcher") && "".equals(PreferenceHelper.getInstance(context).getString("lock_pattern")) || key.equals("lock_pattern_row") && PatternGrid.rowCount != PreferenceHelper.getInstance(context).getInt("lock_pattern_row") + 1 || key.equals("lock_pattern_column") && PatternGrid.columnCount != PreferenceHelper.getInstance(context).getInt("lock_pattern_column") + 1) {
        	// Both values are cleared before the setup screen opens, so a pattern drawn for the
        	// old grid size does not stay stored with the lock switched on.
        	PreferenceHelper.getInstance(context).setBoolean( "lock_pattern_switcher", false);
        	PreferenceHelper.getInstance(context).setString("lock_pattern", "");
            Intent patternIntent = new Intent();
            patternIntent.setClass(context, LockPatternSetActivity.class);
            patternIntent.putExtra("key", "lock_pattern");
            activity.startActivity(patternIntent);
        }
        // Fires only when the password switch is turned on and no password is stored yet; an
        // existing password is kept.
        if(key.equals("lock_password_switcher") && PreferenceHelper.getInstance(context).getBoolean("lock_password_switcher") && "".equals(PreferenceHelper.getInstance(context).getString("lock_password"))){
        	Intent passwordIntent = new Intent();
	        passwordIntent.setClass(context, LockPasswordSetActivity.class);
	        passwordIntent.putExtra("key", "lock_pattern");
	        activity.startActivity(passwordIntent);
        }
        
    }
}
