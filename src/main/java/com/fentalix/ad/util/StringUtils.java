/*
 * removeSubstring drops only the first match: ("abcabc","bc") gives "aabc", and a missing sub
 * leaves src unchanged.
 */
package com.fentalix.ad.util;

public final class StringUtils
{
	public static String removeSubstring( final String src, final String sub )
	{		
		final StringBuffer sb = new StringBuffer( src );				
		
		final int start = sb.indexOf( sub );
		final int end = start + sub.length();
		if ( start >= 0 )
			sb.delete( start, end );
		
		return sb.toString();
	}
}
