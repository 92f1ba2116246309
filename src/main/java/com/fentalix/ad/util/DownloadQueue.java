/*
 * Holds a de-duplicated list of URLs to fetch into one directory, and starts a DownloadWorker
 * thread whenever none is running.
 */
package com.fentalix.ad.util;

import android.os.Handler;

import java.util.ArrayList;

public final class DownloadQueue
{
	String savePath;
	ArrayList pending;
	DownloadListener listener;
	Handler handler;
	Thread worker;
	
	public DownloadQueue( final String path )
	{
		pending = new ArrayList();
		// The Handler is bound to the constructing thread's Looper, so results are posted back to
		// that thread.
		handler = new Handler();
		// The worker appends the file name directly, so path needs a trailing separator, e.g.
		// "/data/ads/" + "a.png".
		savePath = path;
		FileUtils.makeDirs( path );
	}
	
	public final void setListener( final DownloadListener l )
	{	
		listener = l;
	}
	
	public final synchronized void enqueue( final String url )
	{
		if ( !pending.contains( url ) )
			pending.add( url );
		
		if ( worker == null || !worker.isAlive() )
		{
			worker = new DownloadWorker( this );
			worker.start();
		}
	}
}
