/*
 * Looks up an app's generated resource ids by name through reflection. Each public getter loads
 * the matching R inner class for the context's package on first use and caches it in a static
 * field. It then hands that class to findResourceId, which reads the named static int field.
 */
package com.fentalix.ad.util;

import android.content.Context;

import java.lang.reflect.Field;

public final class ResourceIds
{
	private static Class idClass, drawableClass, layoutClass, attrClass, animClass, stringClass, styleClass;
	
	static
	{
		idClass = drawableClass = layoutClass = attrClass = animClass = stringClass = styleClass = null;
	}
	
	public static int getIdRes( final Context context, final String name )
	{
		// A failed load leaves the field null, so the lookup is tried again on each later call.
		if ( idClass == null )
		{
			try
			{
				// Inner classes load under their binary names, so the id class of package
				// com.example is "com.example.R$id".
				idClass = Class.forName( context.getPackageName() + ".R$id" );
			}
			catch ( ClassNotFoundException e )
			{
				e.printStackTrace();
			}
		}
		
		return findResourceId( idClass, name );
	}
	
	private static int findResourceId( final Class resourceClass, final String name )
	{
		// This is reached when the R class could not be loaded for this package.
		if ( resourceClass == null )
			throw new IllegalArgumentException( "ResClass is not initialized." );
		
		int id;
		
		try
		{
			final Field field = resourceClass.getField( name );
			
			// For a static field the object argument is ignored, so passing name has no effect
			// here.
			id = field.getInt( name );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			// -1 stands for an unknown name or an unreadable field.
			id = -1;
		}
		
		return id;
	}
	
	public static int getDrawableRes( final Context context, final String name )
	{
		if ( drawableClass == null )
		{
			try
			{
				drawableClass = Class.forName( context.getPackageName() + ".R$drawable" );
			}
			catch ( ClassNotFoundException e )
			{
				e.printStackTrace();
			}
		}
		
		return findResourceId( drawableClass, name );
	}
	
	public static int getLayoutRes( final Context context, final String name )
	{
		if ( layoutClass == null )
		{
			try
			{
				layoutClass = Class.forName( context.getPackageName() + ".R$layout" );
			}
			catch ( ClassNotFoundException e )
			{
				e.printStackTrace();
			}
		}
		
		return findResourceId( layoutClass, name );
	}
	
	public static int getStringRes( final Context context, final String name )
	{
		if ( stringClass == null )
		{
			try
			{
				stringClass = Class.forName( context.getPackageName() + ".R$string" );
			}
			catch ( ClassNotFoundException e )
			{
				e.printStackTrace();
			}
		}
		
		return findResourceId( stringClass, name );
	}
	
	public static int getAnimRes( final Context context, final String name )
	{
		if ( animClass == null )
		{
			try
			{
				animClass = Class.forName( context.getPackageName() + ".R$anim" );
			}
			catch ( ClassNotFoundException e )
			{
				e.printStackTrace();
			}
		}
		
		return findResourceId( animClass, name );
	}
}
