/*
 * Checks that getFileName keeps the part of a URL after its last slash with the whitespace
 * removed, so App One\t.apk becomes AppOne.apk. It also checks that removeSubstring returns the
 * string unchanged when the substring is absent.
 */
package com.fentalix.ad.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileUtilsTest {

	@Test
	public void fileNameIsTheUrlsLastSegmentWithoutWhitespace() {
		assertEquals("appone", FileUtils.getFileName("http://ads.example/icons/appone"));
		assertEquals("AppOne.apk", FileUtils.getFileName("http://ads.example/apk/App One\t.apk"));
		assertEquals("appone", FileUtils.getFileName("appone"));
	}

	@Test
	public void removingASubstringThatIsNotThereKeepsTheString() {
		assertEquals("com.example.appone", StringUtils.removeSubstring("com.example.appone", "package:"));
	}
}
