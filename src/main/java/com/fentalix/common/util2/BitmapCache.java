/*
 * Keeps bitmaps in a static, name-keyed map through weak references, so a stored bitmap can still
 * be garbage-collected. getBitmap then returns null, just as for a name never stored.
 */
package com.fentalix.common.util2;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class BitmapCache {
	
	private static final HashMap cache = new HashMap();
	
	public static Bitmap getBitmap(String name) {
		WeakReference wrBitmap = (WeakReference) cache.get(name);
		if (wrBitmap != null) {
			Bitmap bitmap = (Bitmap) wrBitmap.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				Log.i("", "bitmap has be released!");
			}
		}

		return null;
	}

	public static void putBitmap(String name, Bitmap bitmap) {
		WeakReference wrBitmap = new WeakReference(bitmap);
		// A second put under the same name replaces the earlier reference.
		cache.put(name, wrBitmap);
		
	}

}
