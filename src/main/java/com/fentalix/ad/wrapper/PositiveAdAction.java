/*
 * Confirm action with the same effect as NegativeAdAction: it calls refreshPointsWall on the given
 * AdPointsGate.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;

final class PositiveAdAction implements DialogAction 
{	
	private final AdPointsGate config;
	private final Context context;
	
	PositiveAdAction( AdPointsGate config, Context context )
	{
		this.config = config;
		this.context = context;
	}

	public final void execute() 
	{
		config.refreshPointsWall( context );
	}
}
