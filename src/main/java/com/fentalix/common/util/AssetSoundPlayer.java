package com.fentalix.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

public final class AssetSoundPlayer {
	/**
	 * Each call creates a new player; failures are only logged and start() still runs.
	 */
	public static void playAsset(Context context, String file) {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setVolume(0.5f, 0.5f);
		AssetManager aAssetManager = context.getAssets();
		try {
			AssetFileDescriptor aAssetFileDescriptor = aAssetManager
					.openFd(file);
			mediaPlayer.setDataSource(aAssetFileDescriptor.getFileDescriptor(),
					aAssetFileDescriptor.getStartOffset(),
					aAssetFileDescriptor.getLength());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			mediaPlayer.prepare();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		mediaPlayer.start();
		// The listener does nothing, so the player is never released after playback.
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
	}
}
