/*
 * Writes debug and info lines under the tag "mobi ad", each prefixed with the caller's simple
 * class name and a dash, e.g. "DownloadQueue-started".
 */
package com.fentalix.ad.util;

import android.util.Log;

public final class Logger
{
	public static void debug( final Object caller, final String msg )
	{
		Log.d( "mobi ad", caller.getClass().getSimpleName() + "-" + msg );
	}
	
	public static void info( final Object caller, final String msg )
	{
		Log.i( "mobi ad", caller.getClass().getSimpleName() + "-" + msg );
	}
}
