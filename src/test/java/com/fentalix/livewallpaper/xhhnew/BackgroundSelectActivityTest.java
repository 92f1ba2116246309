package com.fentalix.livewallpaper.xhhnew;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fentalix.host.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSelectActivityTest {

	@Test
	public void aTapOnTheCentredPictureTogglesItAndStoresTheIndexButTheLastPictureStaysIn() throws Exception {
		Application app = Wallpaper.install();
		SharedPreferences prefs = app.getSharedPreferences("user_pref", 0);
		prefs.edit().putString("wallpaper_bg_index", "1_1_0_0_").commit();
		BackgroundSelectActivity select = Robolectric.buildActivity(BackgroundSelectActivity.class).setup().get();
		Gallery gallery = select.findViewById(R.id.gallery_flow);
		String[][] taps = { { "已取消这张图片", "0_1_0_0_" }, { "至少要保留一张壁纸图片", "0_1_0_0_" }, { "已选用这张图片", "0_1_1_0_" } };
		for (int position = 0; position < taps.length; position++) {
			gallery.setSelection(position);
			Wallpaper.pass(100);
			gallery.performItemClick(gallery.getSelectedView(), position, position);
			assertEquals(taps[position][0], ShadowToast.getTextOfLatestToast());
			assertEquals(taps[position][1], prefs.getString("wallpaper_bg_index", null));
		}
		// each picture has its reflection below it, a quarter of its height
		Drawable picture = ((ImageView) gallery.getSelectedView()).getDrawable();
		assertEquals(gallery.getSelectedView().getLayoutParams().height * 5 / 4, picture.getIntrinsicHeight());
	}

	@Test
	public void theIntervalSpinnerIsRestoredSetsTheScaleAndIsStored() throws Exception {
		Application app = Wallpaper.install();
		SharedPreferences prefs = app.getSharedPreferences("user_pref", 0);
		prefs.edit().putString("wallpaper_bg_index", "1_1_1_0_").putInt("SelectedPosition", 3).commit();
		BackgroundSelectActivity select = Robolectric.buildActivity(BackgroundSelectActivity.class).setup().get();
		Wallpaper.pass(100);
		assertEquals(60, LiveWallpaper.scale, 0);
		Spinner spinner = select.findViewById(R.id.interval_spinner);
		spinner.setSelection(1);
		Wallpaper.pass(100);
		assertEquals(15, LiveWallpaper.scale, 0);
		assertEquals(1, prefs.getInt("SelectedPosition", -1));
	}
}
