package com.fentalix.common.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.fentalix.common.util2.PictureLister;
import com.fentalix.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 背景图片绘制器。
 */
public final class BackgroundDrawer {
	/**
	 * 图片的index。
	 */
	public static int assetIndex = 0;
	/**
	 * assets中pictures目录下的文件名。
	 */
	private String[] assetFiles;
	/**
	 * 文件的index。
	 */
	private int fileIndex = 0;
	/**
	 * 背景模式：3文件，4ASSET。
	 */
	public static int mode = 4;
	/**
	 * 位图。
	 */
	public static Bitmap background;
	/**
	 * 画笔。
	 */
	private Paint paint;
	/**
	 * 屏幕宽度。
	 */
	private int screenWidth;
	/**
	 * 屏幕高度。
	 */
	private int screenHeight;
	/**
	 * 文件夹路径。
	 */
	public static String folderPath;
	/**
	 * 文件名称。
	 */
	private String[] folderFiles;
	/**
	 * 应用环境。
	 */
	private Context context;
	/**
	 * 横向偏移。
	 */
	public static int offsetX;
	/**
	 * 壁纸启用标志列表。
	 */
	private ArrayList enabledFlags;
	/**
	 * 壁纸启用的图片数组。
	 */
	private ArrayList pictureNames;

	/**
	 * 创建背景绘制器。
	 * 
	 * @param context
	 *            应用环境。
	 */
	public BackgroundDrawer(Context context) {
		// Loads the first background as soon as it is built.
		this.context = context;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		Display disp = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();

		try {
			// If listing fails assetFiles stays null and asset mode then throws while picking
			// names.
			assetFiles = this.context.getResources().getAssets().list("pictures");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		loadNextBackground();
	}

	/**
	 * 加载下一张背景图片。
	 */
	public final void loadNextBackground() {
		try {
			if (mode == 4) {
				// Frees the old bitmap before decoding the next to keep only one full picture in
				// memory.
				if (background != null && !background.isRecycled()) {
					background.recycle();
					background = null;
				}

				enabledFlags = new ArrayList();
				pictureNames = new ArrayList();
				// Expects flags joined as "1_0_1_", one per file in assets/pictures and each
				// followed by "_"; a malformed value throws. Before the app has stored any, the
				// first three pictures are on, as the picture selector shows them.
				String settings = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("wallpaper_bg_index", "1_1_1_");
				while (settings.length() > 0) {
					int separatorIndex = settings.indexOf("_");
					int flag = Integer.parseInt((String)settings.subSequence(0, separatorIndex));
					enabledFlags.add(flag);
					settings = StringUtil.removePrefix(settings, separatorIndex + 1);
				}

				// Flag i refers to the i-th entry of the asset listing, so the order of that
				// listing must match the stored flags.
				for (int i = 0; i < enabledFlags.size(); i++) {
					if ((Integer)enabledFlags.get(i) == 1)
						pictureNames.add(assetFiles[i]);
				}

				try {
					// A shorter selection than the last one starts again at its first picture.
					if (assetIndex >= pictureNames.size())
						assetIndex = 0;
					String item = (String)pictureNames.get(assetIndex);
					InputStream is = context.getResources().getAssets().open("pictures/" + item);
					background = BitmapFactory.decodeStream(is);
					is.close();
					// Rotates through the enabled pictures, wrapping to 0 after the last.
					assetIndex++;
					if (assetIndex == pictureNames.size())
						assetIndex = 0;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (mode == 3) {
				if (background != null && !background.isRecycled()) {
					background.recycle();
					background = null;
				}

				// A null folderPath passes this check and is concatenated as "null".
				if (!"".equals(folderPath)) {
					folderFiles = PictureLister.listImageFiles(folderPath);
					// A folder with no pictures left (emptied, moved) gives no picture; one with fewer
					// than before starts again at its first.
					if (folderFiles.length == 0)
						return;
					if (fileIndex >= folderFiles.length)
						fileIndex = 0;
					String fileName = folderFiles[fileIndex];

					File f = new File(folderPath + "/" + fileName);
					FileInputStream fis = new FileInputStream(f);
					background = BitmapFactory.decodeStream(fis);
					fis.close();

					fileIndex++;
					if (fileIndex == folderFiles.length) {
						fileIndex = 0;
					}
				} else {
					Toast.makeText(context, "对不起", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 设置水平偏移。
	 * 
	 * @param ratio
	 *            行偏移比率。
	 */
	public final void setOffset(float ratio) {
		// ratio 0 to 1 pans across the extra width, for example 960 wide on 480 with 0.5 gives
		// 240. Without a picture there is nothing to pan.
		if (background == null)
			return;
		offsetX = Float.valueOf((background.getWidth() - screenWidth) * ratio).intValue();
	}

	/**
	 * 绘制背景图片。
	 * 
	 * @param canvas
	 *            画布。
	 */
	public final void drawBackground(Canvas canvas) {
		// Pictures no larger than the screen are stretched to fill it; larger ones show a
		// screen-wide slice at offsetX and squeeze the full height. When no picture could be
		// loaded, the canvas is left as it is.
		if (background == null)
			return;
		if (background.getWidth() <= screenWidth && background.getHeight() <= screenHeight) {
			canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), new Rect(0, 0,
					screenWidth, screenHeight), paint);
		} else {
			canvas.drawBitmap(background, new Rect(offsetX, 0, offsetX + screenWidth, background.getHeight()),
					new Rect(0, 0, screenWidth, screenHeight), paint);
		}
	}
}
