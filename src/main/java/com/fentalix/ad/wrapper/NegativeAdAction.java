/*
 * Confirm action that asks the given AdPointsGate to refresh its points wall with the stored
 * context.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;

final class NegativeAdAction implements DialogAction 
{	
	private final AdPointsGate config;
	private final Context context;
	
	NegativeAdAction( AdPointsGate config, Context context )
	{
		this.config = config;
		this.context = context;
	}
	
	public final void execute() 
	{
		config.refreshPointsWall( context );
	}
}
