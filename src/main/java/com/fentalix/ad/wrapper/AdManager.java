/*
 * Shared holder of the ad configuration and of per-day "shown" flags. loadConfig fills config
 * once, either from a local blacklist check or from a network fetch, and moves state through
 * ConfigState. The getters read that config, so loadConfig must run before them. The shown flags
 * live in the "ad_use_right" preferences file.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdManager
{
	private static AdManager instance;
	
	private Context appContext;
	private AdConfig config;
	private SharedPreferences prefs;
	private ConfigState state;
		
	private AdManager( Context context )
	{
		state = ConfigState.NEVER_GOT;
		// Keeps the application context rather than the caller's, since the singleton can outlive
		// it.
		appContext = context.getApplicationContext();
		prefs = context.getSharedPreferences( "ad_use_right", Context.MODE_PRIVATE );
	}	
	
	public static AdManager getInstance( Context context )
	{
		if ( instance == null )
			instance = new AdManager( context );
		
		return instance;
	}
	
	protected final synchronized void loadConfig()
	{
		// Only the first call, or a call after a failed fetch, does any work; in GETTING or
		// HAVE_GOT it returns at once.
		if ( ConfigState.NEVER_GOT == state
			|| ConfigState.GET_FAILED == state )
		{
			config = new AdConfig();		
			// A locally blacklisted phone gets a fresh config marked blacklisted and counts as
			// loaded, with no network call.
			if ( BlacklistUtil.isLocalBlacklisted() )
			{
				AdLog.info( this, "本手机是本地黑名单，将不显示任何广告" );
				MarkerWriter.ensureMarkerFile();
				config.booleanBlacklist = 1;
				state = ConfigState.HAVE_GOT;
			}
			else
			{		
				BlacklistUtil.recordAppId();
				
				// With no network, state stays as it was, so the next call tries again.
				if ( !AdUtils.isNetworkAvailable( appContext ) )
					AdLog.error( this, "手机网络没开" );
				else
				{
					state = ConfigState.GETTING;
					// The fetch replaces config; when it returns null, a config with every switch
					// off stands in until a later retry succeeds.
					config = new AdConfigFetcher( appContext ).fetchAdConfig();
					
					if ( config != null )
					{
						AdLog.info( this, "获取广告配置成功" );
						
						AdLog.info( this, "广告条开关 = " + config.containerButton );
						AdLog.info( this, "积分墙开关 = " + config.showOffersButton );
						AdLog.info( this, "花费积分数 = " + config.pointNum );
						AdLog.info( this, "推送开关 = " + config.pushExitButton );
						// A blacklist flag from the fetch turns all four switches off, and the
						// fetch still counts as a success.
						if ( config.booleanBlacklist == 1 )
						{
							config.containerButton = 0;
							config.fullscreenSwitch = 0;
							config.pushExitButton = 0;
							config.showOffersButton = 0;						
							AdLog.info( this, "本手机是黑名单，将不显示任何广告" );
						}
						else
						{
							AdLog.info( this, "本手机不是黑名单" );
						}
						state = ConfigState.HAVE_GOT;
					}
					else
					{
						config = new AdConfig();
						state = ConfigState.GET_FAILED;
					}
				}
			}
		}
	}		
	
	/**
	 * Reads config, which is null until loadConfig has run.
	 */
	protected final boolean isLimitReached( int actType )
	{
		boolean reached;
		
		// Example: with openTime 3, actType 2 gives 3 >= 3, so the limit is reached.
		reached = ( actType + 1 >= config.openTime );
		
		return reached;
	}
	
	public final boolean wasShown( String str, int day )
	{
		// The key is str followed by day: "banner" with 5 reads "banner5", and a key never marked
		// gives false.
		return prefs.getBoolean( str + day, false );
	}	
	
	protected final void markShown( String str, int day )
	{	
		prefs.edit().putBoolean( str + day, true ).commit();
	}
	
	public final boolean isPointsWallEnabled()
	{
		return config.showOffersButton == 1;
	}
	
	public final boolean isPushEnabled()
	{
		return config.pushExitButton == 1;
	}
	
	public final int getPointsCost()
	{
		return config.pointNum;
	}
	
	protected final ConfigState getState()
	{
		return state;
	}
}
