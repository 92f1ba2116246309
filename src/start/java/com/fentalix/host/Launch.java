package com.fentalix.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.livewallpaper.xhhnew.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here: does what the phone does for each job and
 * shows the result as a PNG under target/ and the texts on screen. Run through the README's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** Draws a view as it stands on screen into a PNG under target/. */
	static File screenshot(View view, String name) throws Exception {
		// The view must already be laid out; with a width or height of 0, createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// as the screen stands once state animations (a box's tick) have run
		view.jumpDrawablesToCurrentState();
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target/ must exist, or
		// FileOutputStream throws.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
		return file;
	}

	/** Prints every visible text of a view tree. */
	static void printTexts(View view) {
		// A hidden or gone view is skipped together with all its children, even any that are set
		// visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	static void printScreen(Activity activity) {
		printTexts(activity.getWindow().getDecorView());
		// Only the latest dialog is looked at, so an earlier one still open is not printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		// The latest toast stays until ShadowToast.reset, so a toast from an earlier step prints
		// again.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The launcher's tap on the app icon. */
	@Test
	public void launcher() throws Exception {
		Application app = Phone.install();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
		boolean loaded = Phone.waitFor(() -> {
			// Having no dialog at all counts as closed, so a start that never shows one ends the
			// wait at once.
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		}, 20000);
		System.out.println(loaded ? "loading dialog closed" : "loading dialog still open");
		screenshot(activity.getWindow().getDecorView(), "launcher");
		printScreen(activity);
	}
}
