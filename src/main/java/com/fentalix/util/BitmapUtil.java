package com.fentalix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 和位图有关的工具类
 */
public final class BitmapUtil {

	/**
	 * 根据指定的路径将位图数据载入到内存
	 * 
	 * @param path
	 *            图片存放路径
	 * @return 如果载入成功返回具有位图数据的Bitmap，反之返回null
	 */
	public static Bitmap loadBitmap(String path) {
		// Stays null when decoding fails or runs out of memory, so callers must check for null.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			// do nothing.
		}
		return bitmap;
	}

	/**
	 * 将assets目录下的图片资源转为Drawable资源
	 * 
	 * @param context
	 *            上下文
	 * @param path
	 *            图片路径
	 * @return 图片资源
	 */
	public static Drawable loadAssetDrawable(Context context, String path) {
		Drawable drawable = null;
		try {
			// Returns null on an IOException.
			InputStream is = context.getResources().getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			drawable = new BitmapDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
