package com.fentalix.ad.adapp;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View持有器
 * 
 */
final class AppWallViewHolder {
	// 应用图标
	ImageView icon;
	// 应用名称
	TextView title;
	// 积分值
	TextView points;
	// 应用详细
	TextView details;
	// 下载按钮
	Button downloadButton;
	// 数据适配器对象
	final AppWallAdapter adapter;

	/**
	 * 构造器
	 * 
	 * @param adapter
	 */
	AppWallViewHolder(AppWallAdapter adapter) {
		// Caches a row's child views so recycled rows skip findViewById.
		this.adapter = adapter;
	}
}
