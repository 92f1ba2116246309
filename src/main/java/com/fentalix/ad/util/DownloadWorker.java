package com.fentalix.ad.util;

import java.io.InputStream;

/**
 * Downloads the head of the queue until the list is empty, saving each file under its URL's last
 * path segment.
 */
final class DownloadWorker extends Thread
{
	final DownloadQueue queue;
	
	DownloadWorker( DownloadQueue queue )
	{
		this.queue = queue;
	}
	
	public final void run()
	{
		while ( queue.pending.size() > 0 )
		{
			final String url;
			synchronized ( queue )
			{
				url = (String)queue.pending.get( 0 );
			}
			boolean success;
			final InputStream in = UrlLoader.openStream( url );
			
			if ( in != null )			
			{
				success = true;				
				final String fileName = FileUtils.getFileName( url );
				FileUtils.writeStream( in, queue.savePath + fileName );
			}
			else
				success = false;
			
			// Results are posted through the queue's handler, so the listener runs on the thread
			// that built the queue.
			if ( queue.listener != null )
				queue.handler.post( new ResultNotifier( this, success, url ) );
			
			// The URL is removed only after its download, so enqueue still treats it as pending
			// meanwhile.
			synchronized ( queue )
			{
				queue.pending.remove( 0 );
				// The last URL done, the worker gives up its place under the queue's lock, so that
				// enqueue starts a new one for a URL added after this.
				if ( queue.pending.size() == 0 )
				{
					queue.worker = null;
					break;
				}
			}
		}
	}
}
