package com.fentalix.livewallpaper.xhhnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.fentalix.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void showsThePanelAndClosesTheLoadingDialogOnceTheAdDataHasLoaded() throws Exception {
		Phone.install();
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.launching),
				shadowOf((ProgressDialog) loading).getMessage().toString());
		// select background, screen switch, background settings, animation settings: id and label
		int[][] buttons = { { 2131165202, 2131165195 }, { 2131165205, 2131165191 },
				{ 2131165204, 2131165196 }, { 2131165206, 2131165199 } };
		for (int[] button : buttons) {
			TextView label = (TextView) activity.findViewById(button[0]).findViewById(0);
			assertEquals(activity.getString(button[1]), label.getText().toString());
		}
		assertTrue(Phone.waitFor(() -> !loading.isShowing(), 20000));
	}
}
