/*
 * Static file helpers over java.io: create a file, copy a stream into it, make or delete paths,
 * open a file for reading, and take a file name from a URL.
 */
package com.fentalix.ad.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileUtils
{
	/**
	 * Returns the File whether or not creation worked; an IOException is only printed.
	 */
	public static File createFile( final String path )
	{
		final File f = new File( path );
			
		try
		{
			f.createNewFile();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		
		return f;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams. Returns true
	 * only when every chunk was written.
	 */
	public static boolean writeStream( final InputStream in, final String path )
	{
		createFile( path );		
		boolean result = false;
		
		try
		{
			final OutputStream out = new FileOutputStream( path );
			final byte[] buf = new byte[1024];
			
			while ( true )
			{
				final int len = in.read( buf );
				
				if ( len == -1 )
					break;
				
				out.write( buf, 0, len );
				out.flush();
			}
				
			out.close();			
			result = true;
			in.close();
		}
		catch ( IOException e )
		{
		}
		
		return result;
	}
	
	public static boolean makeDirs( final String path )
	{
		final File f = new File( path );
		// An existing path counts as success, even if it is a file.
		return f.exists() ? true : f.mkdirs();
	}
	
	public static boolean deleteFile( final String path )
	{
		final File f = new File( path );
		// Returns false when the path does not exist.
		return f.exists() ? f.delete() : false;
	}
	
	public static boolean exists( final String path )
	{
		final File f = new File( path );
		return f.exists();
	}
	
	public static InputStream openInput( final String path )
	{
		InputStream in;
		
		try
		{
			in = new FileInputStream( path );
		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace();
			in = null;
		}
		
		// Returns null when the file cannot be opened.
		return in;
	}
	
	public static String getFileName( final String url )
	{	
		final String name = url.substring( url.lastIndexOf( File.separator ) + 1 );
		final Pattern p = Pattern.compile( "\\s*|\t|\r|\n" );
		final Matcher m = p.matcher( name );

		return m.replaceAll( "" );
	}
	
}
