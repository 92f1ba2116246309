package com.fentalix.ad.util;

import android.util.Log;

/**
 * Logs under one tag, prefixing the message with the caller's simple class name.
 */
public final class Logger
{
	public static void debug( final Object obj, final String msg )
	{
		Log.d( "mobi ad", obj.getClass().getSimpleName() + "-" + msg );
	}
	
	public static void info( final Object obj, final String msg )
	{
		Log.i( "mobi ad", obj.getClass().getSimpleName() + "-" + msg );
	}
}
