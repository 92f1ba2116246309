/*
 * Confirm action that opens the system wireless settings screen. The context should be an
 * Activity, since starting an activity from any other context without FLAG_ACTIVITY_NEW_TASK
 * throws.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

final class WirelessSettingsAction implements DialogAction 
{	
	private final Context context;
	
	WirelessSettingsAction( Context context )
	{
		this.context = context;
	}

	public final void execute() 
	{
		Intent intent = new Intent( Settings.ACTION_WIRELESS_SETTINGS );
		context.startActivity( intent );
	}
}
