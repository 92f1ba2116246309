package com.fentalix.livewallpaper.selector;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fentalix.host.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureListTest {

	static String selected(Application app) {
		String flags = "";
		for (Object picture : new PictureList(app).getPictures()) {
			flags += ((PictureItem) picture).selected ? "1_" : "0_";
		}
		return flags;
	}

	@Test
	public void theFirstThreePicturesAreInUntilTheStoredIndexDecidesInItsOrder() throws Exception {
		Application app = Wallpaper.install();
		assertEquals("1_1_1_0_", selected(app));
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "0_1_").commit();
		assertEquals("0_1_1_0_", selected(app));
		app.getSharedPreferences("user_pref", 0).edit().putString("wallpaper_bg_index", "1_0_0_1_").commit();
		assertEquals("1_0_0_1_", selected(app));
	}
}
