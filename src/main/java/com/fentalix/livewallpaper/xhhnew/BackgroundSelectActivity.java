/*
 * Lets the user enable or disable each bundled picture. A GalleryFlow shows the PictureList
 * entries; selecting one syncs the checkbox to its flag, and clicking one toggles the checkbox and
 * the flag and writes every flag back to wallpaper_bg_index as "1_0_..." tokens, the format
 * PictureList parses. A spinner restores its saved SelectedPosition, and on creation a
 * "livewallpaper" broadcast is sent, the action LiveWallpaper listens for. Bitmaps cached by
 * gallery position are recycled as they scroll out of view.
 */
package com.fentalix.livewallpaper.xhhnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.fentalix.ad.PushManager;
import com.fentalix.common.gallery.ImageGalleryAdapter;
import com.fentalix.common.util2.BitmapCache;
import com.fentalix.common.overlay.BackgroundDrawer;
import com.fentalix.livewallpaper.selector.GalleryFlow;
import com.fentalix.livewallpaper.selector.PictureItem;
import com.fentalix.livewallpaper.selector.PictureList;
import com.fentalix.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择背景图片
 * 
 */
public class BackgroundSelectActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {
	private GalleryFlow gallery;
	private CheckBox selectCheckBox;
	private Spinner intervalSpinner;
	private PictureList pictureList;
	private ArrayList pictureItems;
	private int pictureCount;
	private final String tag = "BackgroundSelectActivity";
	Context context;
	private final HashMap cachedBitmaps = new HashMap();

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.select_bg);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		this.selectCheckBox = (CheckBox) findViewById(R.id.select_checkbox);
		this.intervalSpinner = (Spinner) findViewById(R.id.interval_spinner);

		this.pictureList = new PictureList(context);
		// getPictures and ensurePictures return the same list, so the adapter and pictureItems see
		// the same selected flags.
		this.pictureItems = this.pictureList.getPictures();
		ImageGalleryAdapter galleryAdapter = new ImageGalleryAdapter(context,
				pictureList.ensurePictures());

		this.gallery = (GalleryFlow) findViewById(R.id.gallery_flow);
		this.gallery.setFadingEdgeLength(0);
		this.gallery.setSpacing(-100);
		this.gallery.setAdapter(galleryAdapter);
		this.gallery.setOnItemClickListener(this);
		this.gallery.setOnItemSelectedListener(this);

		ArrayAdapter sourceAdapter = ArrayAdapter.createFromResource(this,
				R.array.intervals, android.R.layout.simple_spinner_item);
		sourceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.intervalSpinner.setAdapter(sourceAdapter);
		int savedPosition = context.getSharedPreferences("user_pref",
				Context.MODE_PRIVATE).getInt("SelectedPosition", 0);
		this.intervalSpinner.setSelection(savedPosition);
		this.intervalSpinner
				.setOnItemSelectedListener(new IntervalSelectListener(this));
		this.intervalSpinner
				.setOnFocusChangeListener(new ShowOnFocusListener(this));

		this.sendBroadcast(new Intent("livewallpaper"));
	}

	/**
	 * Starts from the asset count and subtracts one per "0" token, e.g. 5 pictures with
	 * "1_0_0_1_1_" gives 3; with an empty saved string, every asset counts.
	 */
	private int getEnabledCount() {
		String bgIndex = context.getSharedPreferences("user_pref",
				Context.MODE_PRIVATE).getString("wallpaper_bg_index", "");
		String[] assetFileList = null;
		if (bgIndex != null) {
			try {
				assetFileList = this.context.getResources().getAssets()
						.list("pictures");
				pictureCount = assetFileList.length;
			} catch (IOException e) {
				e.printStackTrace();
			}
			while (bgIndex.length() > 0) {
				int index = bgIndex.indexOf("_");
				String subIndex = bgIndex.substring(0, index);
				int enabled = Integer.parseInt(subIndex);
				if (enabled == 0) {
					pictureCount--;
				}
				bgIndex = StringUtil.removePrefix(bgIndex, index + 1);
			}
		}
		return pictureCount;
	}

	private void releaseBitmapsFrom(int position) {
		// Walks the positions after the given one, up to the size of cachedBitmaps, recycling any
		// bitmap not yet recycled, then requests a garbage collection.
		for (int i = position + 1; i < cachedBitmaps.size(); i++) {
			// Keys in BitmapCache are gallery positions as decimal strings.
			Bitmap bmp = BitmapCache.getBitmap(Integer.toString(i));
			if (bmp != null) {
				cachedBitmaps.remove(i);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				Log.v(tag, "release position:" + i);
			}
		}
		System.gc();
	}

	@Override
	public void onDestroy() {

		cachedBitmaps.clear();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// BackgroundDrawer's static mode, asset index and offset are reset on every click, refused
		// or not.
		BackgroundDrawer.mode = 4;
		BackgroundDrawer.assetIndex = 0;
		BackgroundDrawer.offsetX = 0;
		// A ticked checkbox means the shown picture is on, so with fewer than two enabled the last
		// enabled picture cannot be switched off; the click only shows a notice.
		if (getEnabledCount() < 2 && this.selectCheckBox.isChecked()) {
			Toast.makeText(context, R.string.notice_select_background,
					Toast.LENGTH_SHORT).show();
		} else {
			// The new checkbox state becomes the item's flag; position % size folds gallery
			// positions back into the list, e.g. 23 with 10 pictures gives 3.
			boolean isChecked = !this.selectCheckBox.isChecked();
			this.selectCheckBox.setChecked(isChecked);
			((PictureItem) this.pictureItems.get(position
					% this.pictureItems.size())).selected = isChecked;
			if (((PictureItem) this.pictureItems.get(position
					% this.pictureItems.size())).selected) {
				Toast.makeText(
						context,
						context.getString(R.string.bkg_select_enable),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						context,
						context.getString(R.string.bkg_select_disable),
						Toast.LENGTH_SHORT).show();
			}
		}
		// Flags are saved on every click, even a refused one, as one "1_" or "0_" per picture in
		// list order.
		boolean enabled = false;
		String bgIndex = "";
		for (int i = 0; i < pictureList.getPictures().size(); i++) {
			enabled = ((PictureItem) pictureList.getPictures().get(i)).selected;
			bgIndex = bgIndex + (enabled ? 1 : 0) + "_";
		}
		context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit()
				.putString("wallpaper_bg_index", bgIndex).commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: a first visible position of 10 gives start 7, so cached bitmaps for positions 0
		// to 6 are recycled; positions after end go through releaseBitmapsFrom.
		int start = gallery.getFirstVisiblePosition()-3;
		int end = gallery.getLastVisiblePosition()-3;
		Log.v(tag, "start:" + start);
		Log.v(tag, "end:" + end);
		for (int i = 0; i < start; i++) {
			Bitmap bmp = BitmapCache.getBitmap(Integer.toString(i));
			Log.i(tag, "del"+i);
			if (bmp != null) {
				Log.v(tag, "release position:" + i);
				cachedBitmaps.remove(i);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
		releaseBitmapsFrom(end);
		Log.v(tag, "select id:"+id);
		// Keeps the checkbox matching the newly centred picture, which onItemClick relies on when
		// it flips the checkbox.
		boolean selected = ((PictureItem) pictureList.getPictures().get(
				position % this.pictureItems.size())).selected;
		this.selectCheckBox.setChecked(selected);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushManager.getInstance(this);
		// Umeng analytics session tracking is paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushManager.getInstance(this);
		MobclickAgent.onResume(this);
	}

	public static boolean isActive = false;

}
