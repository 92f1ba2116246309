/*
 * Starts ScreenSaverActivity with screen.saver.tag 0 and reaches its ScreenSaverBackground as the
 * first child of the first child of the content view's first child. It checks that a draw leaves
 * refreshTask posted on refreshHandler, that a screen-off broadcast with the power manager
 * non-interactive removes it, and that a screen-on broadcast with the manager interactive again
 * marks the view dirty, so that the next draw posts the task again.
 */
package com.fentalix.common.view.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.ScreenSaverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenSaverBackgroundTest {

	@Test
	public void theLockScreensEffectsStopWithTheScreenOffAndDrawAgainWithItOn() throws Exception {
		Application app = Phone.install();
		Intent intent = new Intent(app, ScreenSaverActivity.class).putExtra("screen.saver.tag", 0);
		Activity lock = Robolectric.buildActivity(ScreenSaverActivity.class, intent).setup().get();
		ViewGroup stages = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
		ScreenSaverBackground effects = (ScreenSaverBackground) ((ViewGroup) stages.getChildAt(0)).getChildAt(0);
		// An offscreen bitmap the size of the view; Bitmap.createBitmap throws on a width or
		// height of zero, so the view must already have a size.
		Canvas screen = new Canvas(Bitmap.createBitmap(effects.getWidth(), effects.getHeight(), Bitmap.Config.ARGB_8888));
		effects.draw(screen);
		assertTrue(effects.refreshHandler.hasCallbacks(effects.refreshTask));
		// The power manager is switched to non-interactive before the screen-off broadcast, as on
		// a real phone, and back at the screen-on step.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		LockScreenHost.send(app, new Intent(Intent.ACTION_SCREEN_OFF));
		assertFalse(effects.refreshHandler.hasCallbacks(effects.refreshTask));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		LockScreenHost.send(app, new Intent(Intent.ACTION_SCREEN_ON));
		// Screen on only marks the view dirty; the task is posted again once the view is drawn.
		assertTrue(effects.isDirty());
		effects.draw(screen);
		assertTrue(effects.refreshHandler.hasCallbacks(effects.refreshTask));
	}
}
