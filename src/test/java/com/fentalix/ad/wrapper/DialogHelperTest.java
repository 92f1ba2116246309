/*
 * Checks that DialogHelper's dialogs take the styling the launch screen puts in its static fields:
 * the frame and title backgrounds, the text colours and the button background. The test resets
 * those fields to platform defaults and starts the launch screen. It then shows the no-network
 * dialog and the loading dialog, and reads the views inside each dialog's content frame.
 */
package com.fentalix.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.host.LauncherHost;
import com.fentalix.livewallpaper.xhhnew.LaunchActivity;
import com.fentalix.livewallpaper.xhhnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static ViewGroup frame() {
		// The first child of the dialog's content view is the frame that holds the title, the
		// message and the button row.
		return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theDialogsTakeTheStylingOfTheLaunchScreen() throws Exception {
		// the defaults of a new process, which an earlier test's launch screen changed
		DialogHelper.frameBackground = android.R.drawable.dialog_frame;
		DialogHelper.titleBackground = android.R.drawable.title_bar;
		DialogHelper.buttonBackground = android.R.drawable.btn_default;
		DialogHelper.titleTextColor = DialogHelper.messageTextColor = -1;
		LaunchActivity activity = LauncherHost.startApp().get();
		DialogHelper.showNoNetworkDialog(activity);
		ViewGroup frame = frame();
		TextView title = (TextView) frame.getChildAt(0);
		TextView message = (TextView) frame.getChildAt(1);
		// The button row is the frame's third child, and the button checked is the row's second
		// child.
		TextView button = (TextView) ((ViewGroup) frame.getChildAt(2)).getChildAt(1);
		assertEquals(R.drawable.ad_bg, background(frame));
		assertEquals(R.drawable.ad_bar, background(title));
		assertEquals(0xFF000000, title.getCurrentTextColor());
		assertEquals(0xFF222222, message.getCurrentTextColor());
		assertEquals(R.drawable.btn_default, background(button));

		// The loading dialog, shown after the same launch screen, has the same frame background
		// and message colour.
		DialogHelper.createLoadingDialog(activity);
		assertEquals(R.drawable.ad_bg, background(frame()));
		assertEquals(0xFF222222, ((TextView) frame().getChildAt(1)).getCurrentTextColor());
	}
}
