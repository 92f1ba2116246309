package com.fentalix.common.util;

import android.media.MediaPlayer;

/**
 * Completion callback for AssetSoundPlayer; it takes no action.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public final void onCompletion(MediaPlayer mp) {
	}
}
