/*
 * Plays a sound from the app's assets when the user swipes horizontally. The constructor sets up
 * one reusable MediaPlayer and reads the on/off switch and the file name from preferences.
 * handleTouch records the ACTION_DOWN point. On ACTION_UP it tests for a swipe, then reloads,
 * prepares and starts the same player.
 */
package com.fentalix.common.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.fentalix.settings.PreferenceHelper;

/**
 * 音效播放
 *
 */
public final class SoundSwipePlayer {
	private MediaPlayer player = null;
	private int screenWidth;
	private int downX = -1;
	private int downY = -1;
	private String soundFileName;
	private Context context;
	private boolean soundEnabled;

	public SoundSwipePlayer(Context c) {
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setVolume(0.5f, 0.5f);
		context = c;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		if (context != null) {
			SharedPreferences config = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			soundEnabled = PreferenceHelper.getInstance(context).getBoolean("sound_show_switcher");
			// When no name is stored, snow.mp3 is loaded from the assets.
			soundFileName = config.getString("sound_file_name", "snow.mp3");
		}
	}

	public final void handleTouch(MotionEvent event) {
		if (!this.soundEnabled) {
			return;
		}
		boolean horizontalSwiped = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = Float.valueOf(event.getX()).intValue();
			downY = Float.valueOf(event.getY()).intValue();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A swipe needs more than a sixth of the screen width of horizontal travel, and more
			// horizontal than vertical travel. For example, a 1080-wide screen needs over 180
			// pixels. The ratio is computed in float, so zero vertical travel gives infinity and
			// passes.
			if (Math.abs(this.downX - event.getX()) > screenWidth / 6
					&& Math.abs(this.downX - event.getX()) / Math.abs(this.downY - event.getY()) > 1)
				horizontalSwiped = true;
		}
		if (!horizontalSwiped || !soundEnabled)
			return;
		AssetManager assets = context.getAssets();
		try {
			AssetFileDescriptor descriptor = assets.openFd(soundFileName);
			// Every swipe loads the sound again, so the player is reset to take a new data source.
			player.reset();
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
					descriptor.getLength());
			// The player keeps its own copy of the descriptor.
			descriptor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Exceptions from loading and preparing are only printed; execution goes on to start.
		try {
			player.prepare();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		player.start();
		player.setOnCompletionListener(new SoundCompletionListener(this));
	}
}
