/*
 * Exposes one mutable static string that other code can read or reassign.
 */
package com.fentalix.ad.model;

public final class AppConfig {
	// 应用包根目录
	public static String basePackage = "com.fentalix.ad";
}
