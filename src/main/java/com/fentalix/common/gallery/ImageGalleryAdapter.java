/*
 * Lets a Gallery scroll through a list of PictureItem without end. It reports Integer.MAX_VALUE
 * items and maps each position back onto the real list by modulo. For each position, getView loads
 * the picture from assets/pictures and stretches it to a size taken from the screen. It then draws
 * the picture onto a taller bitmap with a flipped, gradient-masked copy of its lower half under
 * it. The result goes into an ImageView kept in a slot for that real index.
 */
package com.fentalix.common.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fentalix.common.util2.BitmapCache;
import com.fentalix.ad.wrapper.AdUtils;
import com.fentalix.livewallpaper.selector.PictureItem;
import com.fentalix.util.BitmapUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 带倒影的循环图片画廊适配器。
 */
public final class ImageGalleryAdapter extends ArrayAdapter {
	private final String tag = "BackgroundSelectActivity";
	/**
	 * There is one slot per real picture. Positions p, p+n, p+2n and so on share slot p % n, and
	 * each getView call replaces that slot.
	 */
	private ImageView[] imageViews = null;
	private final HashMap bitmapCache = new HashMap();

	/**
	 * 构造器 。
	 * 
	 * @param context
	 *            应用环境。
	 * @param objects
	 *            图片列表。
	 */
	public ImageGalleryAdapter(Context context, List objects) {
		super(context, 0, objects);

		// 构造ImageView[]数组
		imageViews = new ImageView[objects.size()];
	}

	/**
	 * 获取item实例。
	 * 
	 * @param position
	 *            位置。
	 * @return item实例。
	 */
	private PictureItem getItemAt(int position) {
		// super.getCount() gives the real list size, because this class overrides getCount. For
		// example, with 3 items, position 7 maps to item 1. An empty list makes the modulo divide
		// by zero.
		return (PictureItem) super.getItem(position % super.getCount());
	}

	@Override
	public final int getCount() {
		// 设置为一个很大的数，似实现循环滚动的效果
		return Integer.MAX_VALUE;
		/* 上面实为int的极大值 * */
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Bitmap scaledBitmap = null;

		// The height is taken from the screen width and the width from the screen height. On a
		// 480x800 screen this gives a height of 160 and a width of 533.
		int targetHeight = AdUtils.getScreenWidth(getContext()) * 4 / 12;
		int targetWidth = AdUtils.getScreenHeight(getContext()) * 4 / 6;

		if (bitmapCache.get(position) != null) {
			scaledBitmap = BitmapCache.getBitmap(Integer.toString(position));
			Log.i(tag, "position" + position);
		} else {
			try {
				PictureItem item = getItemAt(position);
				Drawable drawable = BitmapUtil.loadAssetDrawable(getContext(), "pictures/" + item.fileName);
				if (drawable == null)
					Log.i(tag, "mImageIdscan't get");
				else {
					Log.i(tag, "mImageIdscan get");
				}
				// When loading fails the picture's place in the gallery is left blank.
				Bitmap source = ((BitmapDrawable) drawable).getBitmap();

				int w = source.getWidth();
				int h = source.getHeight();

				Matrix scaleMatrix = new Matrix();

				// The two axes are scaled separately, so the picture is stretched to exactly the
				// target size and its aspect ratio is not kept. For example, a 1066x320 source at
				// a 533x160 target scales by 0.5 on each axis.
				float scaleWidth = ((float) targetWidth / w);
				float scaleHeight = ((float) targetHeight / h);
				scaleMatrix.postScale(scaleWidth, scaleHeight);

				scaledBitmap = Bitmap.createBitmap(source, 0, 0, w, h, scaleMatrix, true);
				BitmapCache.putBitmap(Integer.toString(position), scaledBitmap);
			} catch (Exception e) {
				// Any failure while loading or scaling, such as a null drawable, ends here and
				// gives an empty RGB_565 bitmap of the target size.
				scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
			}
		}

		int width = scaledBitmap.getWidth();
		int height = scaledBitmap.getHeight();

		Matrix flipMatrix = null;
		Bitmap reflectionImage = null;
		Bitmap bitmapWithReflection = null;
		try {
			flipMatrix = new Matrix();
			flipMatrix.preScale(1, -1);
			// Takes the lower half and flips it vertically. At a height of 160, rows 80 to 159
			// become an 80-row image, upside down.
			reflectionImage = Bitmap.createBitmap(scaledBitmap, 0, height / 2, width, height / 2, flipMatrix, false);

			/* 构造正方向加反向图片 */
			bitmapWithReflection = Bitmap.createBitmap(width, height + height / 4,
					Bitmap.Config.RGB_565);

			// The output is only height*5/4 tall, and the reflection starts 4 px below the
			// picture. So only the top height/4 - 4 rows of the reflection show: with a height of
			// 160 the bitmap is 200 tall and 36 reflected rows appear.
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(scaledBitmap, 0, 0, null);
			canvas.drawBitmap(reflectionImage, 0, height + 4, null);

			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, scaledBitmap.getHeight(), 0,
					bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff,
					Shader.TileMode.MIRROR));

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
					+ 4, paint);

			// A new ImageView is built on every call; convertView is never reused.
			imageViews[position % super.getCount()] = new ImageView(getContext());
			imageViews[position % super.getCount()].setImageDrawable(new BitmapDrawable(bitmapWithReflection));

			imageViews[position % super.getCount()].setLayoutParams(new Gallery.LayoutParams(targetWidth, targetHeight));
		} catch (Exception e) {
		} finally {
			if (reflectionImage != null) {
				reflectionImage.isRecycled();
			}

			if (bitmapWithReflection != null) {
				if (!bitmapWithReflection.isRecycled()) {

				}

			}
			System.gc();
		}

		return imageViews[position % super.getCount()];
	}
}
