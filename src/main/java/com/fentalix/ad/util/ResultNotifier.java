/*
 * A Runnable posted to the queue's handler. It hands one download result to the queue's listener
 * on the handler's thread.
 */
package com.fentalix.ad.util;

final class ResultNotifier implements Runnable
{
	final DownloadWorker worker;
	private final boolean success;
	private final String url;
	
	ResultNotifier( DownloadWorker worker, boolean success, String url )
	{
		this.worker = worker;
		this.success = success;
		this.url = url;
	}
	
	public final void run()
	{
		// The listener is read again here, when the runnable runs, not when it was posted.
		worker.queue.listener.onResult( success, url );
	}
}
