/*
 * Opens a URL's content as an InputStream. On an IOException it logs at info level through Logger
 * and returns null.
 */
package com.fentalix.ad.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class UrlLoader
{
	public static InputStream openStream( final String url )
	{
		InputStream in;
		
		try
		{
			in = (InputStream)new URL( url ).getContent();
		}
		catch ( IOException e )
		{
			Logger.info( "NetLoader", "加载失败：" + e );
			in = null;
		}
		
		return in;
	}
}
