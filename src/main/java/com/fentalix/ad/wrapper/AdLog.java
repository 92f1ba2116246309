/*
 * Logs info, error and warning lines under the tag "ww-wapsad". Each line is the caller's simple
 * class name, "--", then the message; a String caller shows as "String--".
 */
package com.fentalix.ad.wrapper;

import android.util.Log;

public final class AdLog
{
	private static final String TAG = "ww-wapsad";
	
	public static void info( Object caller, String msg )
	{
		Log.i( TAG, caller.getClass().getSimpleName() + "--" + msg );
	}
	
	public static void error( Object caller, String msg )
	{
		Log.e( TAG, caller.getClass().getSimpleName() + "--" + msg );
	}
	
	public static void warn( Object caller, String msg )
	{
		Log.w( TAG, caller.getClass().getSimpleName() + "--" + msg );
	}
}
