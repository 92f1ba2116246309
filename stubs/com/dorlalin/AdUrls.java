// Stand-in for the ad SDK's AdUrls: the ad server's base URL (the ads.example stand-in).
package com.dorlalin;

public class AdUrls {

	public static String getBaseUrl() {
		return "http://ads.example/";
	}
}
