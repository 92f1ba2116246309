package com.fentalix.ad.wrapper;

import android.util.Log;

/**
 * Logs under one tag, prefixing the caller's simple class name. Passing a string logs "String" as
 * that prefix.
 */
public final class AdLog
{
	private static final String TAG = "ww-wapsad";
	
	public static void info( Object obj, String msg )
	{
		Log.i( TAG, obj.getClass().getSimpleName() + "--" + msg );
	}
	
	public static void error( Object obj, String msg )
	{
		Log.e( TAG, obj.getClass().getSimpleName() + "--" + msg );
	}
	
	public static void warn( Object obj, String msg )
	{
		Log.w( TAG, obj.getClass().getSimpleName() + "--" + msg );
	}
}
