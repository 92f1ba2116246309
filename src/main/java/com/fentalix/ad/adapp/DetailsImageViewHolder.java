/*
 * Holds the image view of one screenshot row and is stored as the row view's tag, so recycled rows
 * skip the view lookup.
 */
package com.fentalix.ad.adapp;

import android.widget.ImageView;

/**
 * View持有器
 * 
 */
final class DetailsImageViewHolder {
	// 图片
	ImageView image;
	// 数据适配器对象
	final AppDetailsImageAdapter adapter;

	/**
	 * 构造器
	 * 
	 * @param adapter
	 */
	DetailsImageViewHolder(AppDetailsImageAdapter adapter) {
		this.adapter = adapter;
	}
}
