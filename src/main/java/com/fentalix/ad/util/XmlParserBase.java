/*
 * Base class that gives each subclass instance its own XmlPullParser from android.util.Xml,
 * reached through getParser.
 */
package com.fentalix.ad.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlParserBase
{
	private XmlPullParser parser;
	
	public XmlParserBase()
	{		
		parser = Xml.newPullParser();
	}

	public final XmlPullParser getParser()
	{
		return parser;
	}	
}
