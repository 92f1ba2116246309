package com.fentalix.ad.wrapper;

/**
 * Ad switches and counts read from the server's control file; a switch is on when it is 1.
 * A new config has every switch off.
 */
public final class AdConfig {
	/** Type 1 ad button: the banner container. */
	public int containerButton;
	/** 1 when the server lists this phone as blacklisted. */
	public int booleanBlacklist;
	/** Type 2 ad button: the offers (points) wall. */
	public int showOffersButton;
	/** Launch count; AdManager.isLimitReached compares against it. */
	public int openTime;
	/** Points a feature costs. */
	public int pointNum;
	/**
	 * A count read from the control file, not a switch; a new config leaves it at 0.
	 */
	public int spendPointCount;
	/** Type 3 ad button: push on exit. */
	public int pushExitButton;
	/**
	 * A switch like the others, on only when it is 1.
	 */
	public int fullscreenSwitch;
}
