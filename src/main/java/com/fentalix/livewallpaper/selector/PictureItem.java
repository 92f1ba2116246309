package com.fentalix.livewallpaper.selector;

/**
 * 图片数据结构
 *
 */
public final class PictureItem {
	/**  图片文件名*/
	public String fileName;
	
	/**  是否选择*/
	public boolean selected;
}
