package com.fentalix.common.util;

import android.media.MediaPlayer;

/**
 * Completion callback for AssetSoundPlayer; it releases the finished player.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public final void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
