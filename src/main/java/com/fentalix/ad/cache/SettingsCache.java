/*
 * Keeps in-memory copies of boolean, int and string values from the "settings" SharedPreferences
 * file. Each getter answers from its map when the key is there; otherwise it reads the preference,
 * remembers it and returns it. Each writer updates the map and commits to the file synchronously.
 * One instance is shared, built by the first getInstance call.
 */
package com.fentalix.ad.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class SettingsCache
{
	private static SettingsCache instance;
	/**
	 * There is one map per value type, so a key read as an int and as a string is cached
	 * separately.
	 */
	private HashMap boolCache, intCache, stringCache;
	private SharedPreferences prefs;
	
	private SettingsCache( Context context )
	{
		boolCache = new HashMap();
		intCache = new HashMap();
		stringCache = new HashMap();
		prefs = context.getSharedPreferences( "settings", Context.MODE_PRIVATE );
	}
	
	public static SettingsCache getInstance( Context context )
	{
		// The first caller's context builds the instance, and later contexts are ignored.
		if ( instance == null )
			instance = new SettingsCache( context );
		
		return instance;
	}
	
	@Override
	public final void finalize()
	{
	}
	
	public final int getInt( final String key )
	{
		int value;
		
		if ( intCache.containsKey( key ) )
		{
			value = ( (Integer)intCache.get( key ) ).intValue();
		}
		else
		{
			// A missing key yields 2, and that 2 is cached, so later reads return it without
			// touching the file.
			value = prefs.getInt( key, 2 );
			intCache.put( key, Integer.valueOf( value ) );
		}
		
		return value;
	}
	
	public final String getString( final String key, final String defValue )
	{
		String value;
		
		if ( stringCache.containsKey( key ) )
		{
			value = (String)stringCache.get( key );
		}
		else
		{
			// The default passed on the first read is cached too: getString("k","a") then
			// getString("k","b") both return "a" when the file lacks "k".
			value = prefs.getString( key, defValue );
			stringCache.put( key, value );
		}
		
		return value;
	}
	
	public final boolean getBoolean( final String key, final boolean defValue )
	{
		boolean value;
		
		if ( boolCache.containsKey( key ) )
			value = ( (Boolean)boolCache.get( key ) ).booleanValue();
		else
		{
			value = prefs.getBoolean( key, defValue );
			boolCache.put( key, Boolean.valueOf( value ) );
		}
		
		return value;
	}
	
	public final void resetInt( final String key )
	{
		// Stores 3 in both the map and the file, so the next getInt returns 3.
		intCache.put( key, Integer.valueOf( 3 ) );
		prefs.edit().putInt( key, 3 ).commit();
	}
	
	public final void setString( final String key, final String value )
	{
		stringCache.put( key, value );
		prefs.edit().putString( key, value ).commit();
	}
	
	public final void setBoolean( final String key, final boolean value )
	{
		boolCache.put( key, Boolean.valueOf( value ) );
		prefs.edit().putBoolean( key, value ).commit();
	}
}
