package com.fentalix.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

public final class AssetSoundPlayer {
	/**
	 * Each call creates a new player, released when the sound ends; a sound that cannot be
	 * loaded or prepared is logged, its player released and nothing is played.
	 */
	public static void playAsset(Context context, String file) {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setVolume(0.5f, 0.5f);
		AssetManager assetManager = context.getAssets();
		try {
			AssetFileDescriptor descriptor = assetManager
					.openFd(file);
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(),
					descriptor.getLength());
			descriptor.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			mediaPlayer.release();
			return;
		}
		try {
			mediaPlayer.prepare();
		} catch (Exception e2) {
			e2.printStackTrace();
			mediaPlayer.release();
			return;
		}
		mediaPlayer.start();
		// The listener releases the player once playback completes.
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
	}
}
