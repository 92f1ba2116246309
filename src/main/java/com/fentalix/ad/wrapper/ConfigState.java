/*
 * Stages of AdManager's config load; loadConfig fetches only from NEVER_GOT or GET_FAILED.
 */
package com.fentalix.ad.wrapper;

public enum ConfigState
{
	NEVER_GOT,	
	GETTING,
	HAVE_GOT,
	GET_FAILED
}
