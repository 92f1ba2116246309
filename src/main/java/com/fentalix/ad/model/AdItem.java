/*
 * A plain holder of the fields every ad shares, filled by AppListParser and read by the wall and
 * detail screens.
 */
package com.fentalix.ad.model;

public class AdItem {
	private  String name;
	/**
	 * Kept as text; the detail screen appends pointsUnit directly, so "100" and "pts" show as
	 * "100pts".
	 */
	private String points;
	private String title;
	private  String info;
	private  String apk;
	private  String pointsUnit;
	/**
	 * The lookup key for AppAdManager.findAd and the "k.id." extras; the parser sets it to the
	 * package name.
	 */
	private String appId;

	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final String getName() {
		return name;
	}
	public final void setInfo(String info) {
		this.info = info;
	}
	
	public final String getInfo() {
		return info;
	}
	public final void setApk(String apk) {
		this.apk = apk;
	}
	public final String getApk() {
		return apk;
	}
	public final void setPointsUnit(String pointsUnit) {
		this.pointsUnit = pointsUnit;
	}
	public final String getPointsUnit() {
		return pointsUnit;
	}
	public final void setPoints(String points) {
		this.points = points;
	}
	public final String getPoints() {
		return points;
	}
	public final void setAppId(String appId) {
		this.appId = appId;
	}
	public final String getTitle() {
		return title;
	}
	public final String getAppId() {
		return appId;
	}

	
}
