/*
 * Static helpers for the ad wrapper: counting substrings, opening URL and file contents, checking
 * the network, writing files and reading the screen size.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public final class AdUtils
{
	public static int countOccurrences( String target, String sub )
	{
		// Null or empty arguments count as zero matches.
		if ( target == null || target.length() == 0 || sub == null || sub.length() == 0 )
			return 0;
		
		int count = 0; int fromIdx = 0; int idx = 0;
		while ( ( idx = target.indexOf( sub, fromIdx ) ) != -1 )
		{
			count++;
			// The search resumes after each match, so matches never overlap: ("aaaa","aa") gives
			// 2.
			fromIdx = idx + sub.length();
		}
		
		return count;
	}
	
	/**
	 * Returns null when the URL cannot be read.
	 */
	public static InputStream openUrlStream( String url )
	{
		InputStream is;
		try 
		{
			is = (InputStream)new URL( url ).getContent();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			is = null;
		}
		
		return is;
	}
	
	public static boolean isNetworkAvailable( Context context )
	{
		final ConnectivityManager manager = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE ); 
		// Needs the network-state permission. Returns true whenever the system reports an active
		// network.
		return manager.getActiveNetworkInfo() != null;
	}
	
	/**
	 * append is FileWriter's append flag: true appends, false overwrites. Returns false on any
	 * IOException.
	 */
	public static boolean writeFile( String path, String content, boolean append ) 
	{
		boolean result = true;
		
		try
		{
			File file = new File( path );
			File parent = new File( file.getParent() );
			
			// Missing parent folders and the file are created first, so a new path works with
			// either append flag.
			if ( !file.exists() )
			{
				parent.mkdirs();				
				file.createNewFile();
			}
			
			final FileWriter writer = new FileWriter( path, append );
			try
			{
				writer.write( content );
			}
			finally
			{
				// The writer is closed even when write throws, and that exception becomes a false
				// result.
				writer.close();
			}
		}
		catch ( IOException e )
		{
			result = false;
		}
		
		return result;
	}
	
	public static int getScreenWidth( Context context )
	{
		final WindowManager winMgr = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE );
		final Display defaultDisplay = winMgr.getDefaultDisplay();
		// The size is the default display's, in pixels.
		return defaultDisplay.getWidth();
	}
	
	public static int getScreenHeight( Context context )
	{
		final WindowManager winMgr = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE );
		final Display defaultDisplay = winMgr.getDefaultDisplay();
		return defaultDisplay.getHeight();
	}
	
	public static String readFile( String path )
	{
		String content = null;
		
		try 
		{
			final FileInputStream fis = new FileInputStream( path );
			// The buffer is sized from available() and filled by one read, then decoded as UTF-8;
			// any exception yields null.
			final int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read( buffer );	

			content = EncodingUtils.getString( buffer, "UTF-8" );
			fis.close();
		} 
		catch ( Exception e ) 
		{
			e.printStackTrace();
		}
		
		return content;
	}
}
