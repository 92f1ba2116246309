/*
 * Turns the ad list XML into AppAd objects with a pull parser: each ad_item start tag builds an
 * item from its attributes, and the matching end tag appends it.
 */
package com.fentalix.ad.adapp;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.fentalix.ad.util.Logger;
import com.fentalix.ad.util.XmlParserBase;

public final class AppListParser extends XmlParserBase{
	
	public final ArrayList parse(InputStream inputStream) {
		ArrayList list = new ArrayList();
		try {
			getParser().setInput(inputStream, "utf-8");
			int event = getParser().getEventType();
			// Holds the last item built; an ad_item end tag with no earlier start tag adds
			// nothing.
			AppAd item = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("ad_item".equals(getParser().getName())) {
						item = new AppAd();
						item.setName(getParser().getAttributeValue(
								getParser().getNamespace(), "name"));
						item.setTitle(getParser().getAttributeValue(
								getParser().getNamespace(), "title"));
						item.setInfo(getParser().getAttributeValue(
								getParser().getNamespace(), "info"));
						item.setApk(getParser().getAttributeValue(getParser().getNamespace(), "apk"));
						item.setIcon(getParser().getAttributeValue(getParser().getNamespace(), "icon"));						
						// There are always three screenshot entries, with null for a missing imgN,
						// which gives the detail gallery its three columns.
						ArrayList images = new ArrayList();
						images.add(getParser().getAttributeValue(getParser().getNamespace(), "img1"));
						images.add(getParser().getAttributeValue(getParser().getNamespace(), "img2"));
						images.add(getParser().getAttributeValue(getParser().getNamespace(), "img3"));
						item.setImages(images);
						item.setPointsUnit(getParser().getAttributeValue(getParser().getNamespace(), "pointsUnit"));
						item.setPoints(getParser().getAttributeValue(getParser().getNamespace(), "points"));
						
						item.setPackageName(getParser().getAttributeValue(getParser().getNamespace(), "packageName"));
						// The package name doubles as the ad id used by findAd and by the install
						// receiver.
						item.setAppId(item.getPackageName());
						item.setVersions(getParser().getAttributeValue(getParser().getNamespace(), "versions"));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("ad_item".equals(getParser().getName())) {
						if (item != null)
							list.add(item);
					}
					break;
				}
				event = getParser().next();
			}
		} catch (Exception e) {
			Logger.info(this, "解析失败：" + e);
		}
		return list;
	}

}
