/*
 * Feeds AppListParser an XML string that holds one complete ad_item followed by an item cut off
 * mid-tag. It checks that the complete item comes back with every attribute mapped to its getter.
 */
package com.fentalix.ad.adapp;

import static org.junit.Assert.assertEquals;

import com.fentalix.host.Phone;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListParserTest {

	@Test
	public void readsEachItemWithItsPackageAsIdAndKeepsTheItemsBeforeABrokenOne() throws Exception {
		Phone.install();
		String xml = "<ad_list><ad_item name='A' title='t' info='i' apk='http://s/a.apk' icon='http://s/a'"
				+ " img1='1' img2='2' img3='3' pointsUnit='u' points='30' packageName='p.a' versions='1' />"
				+ "<ad_item name='B' <broken";
		ArrayList<AppAd> list = new AppListParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(1, list.size());
		AppAd ad = list.get(0);
		// getAppId returns the packageName value, p.a, so an ad's id equals its package name.
		assertEquals(Arrays.asList("A", "t", "i", "http://s/a.apk", "http://s/a", "u", "30", "p.a", "p.a"),
				Arrays.asList(ad.getName(), ad.getTitle(), ad.getInfo(), ad.getApk(), ad.getIcon(), ad.getPointsUnit(),
						ad.getPoints(), ad.getPackageName(), ad.getAppId()));
		assertEquals(Arrays.asList("1", "2", "3"), ad.getImages());
	}
}
