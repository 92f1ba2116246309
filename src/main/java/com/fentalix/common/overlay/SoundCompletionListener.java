/*
 * Completion callback that holds its SoundSwipePlayer and takes no action when playback ends.
 */
package com.fentalix.common.overlay;

import android.media.MediaPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
	final SoundSwipePlayer owner;

	SoundCompletionListener(SoundSwipePlayer owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
	}
}
