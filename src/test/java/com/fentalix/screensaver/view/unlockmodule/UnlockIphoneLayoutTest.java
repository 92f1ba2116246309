/*
 * Drives the slide-to-unlock bar in a bare Robolectric activity. One test slides to 0.4 and then
 * to 0.6, and checks the unlock count and where the thumb rests. The other test turns the unlock
 * sound on and collects every MediaPlayer shadow made over two unlocks. It then checks that each
 * of those players has reached the released state.
 */
package com.fentalix.screensaver.view.unlockmodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fentalix.host.LockScreenHost;
import com.fentalix.host.Phone;
import com.fentalix.settings.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class UnlockIphoneLayoutTest {

	@Test
	public void aSlideLetGoBeforeTheMiddleSpringsBackAndPastItUnlocks() throws Exception {
		Phone.install();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnlockIphoneLayout bar = new UnlockIphoneLayout(activity);
		int[] unlocks = { 0 };
		bar.setCallback(() -> unlocks[0]++);
		activity.setContentView(bar);
		LockScreenHost.settle();
		// 0.4 lies below one half and 0.6 above it. The let-go at 0.4 must leave the count at 0
		// and put currentX back at minX.
		LockScreenHost.slide(activity, 0.4f);
		assertEquals(0, unlocks[0]);
		assertEquals(bar.minX, bar.currentX);
		// The thumb's place is its left padding, so after springing back that padding must equal
		// minX too.
		assertEquals(bar.minX, bar.thumbView.getPaddingLeft());
		LockScreenHost.slide(activity, 0.6f);
		assertEquals(1, unlocks[0]);
	}

	/** The unlock sound's player is let go when the sound cannot be played and when it has played. */
	@Test
	public void theUnlockSoundsPlayerIsReleased() throws Exception {
		PreferenceHelper.getInstance(Phone.install()).putBoolean("sound_switcher", true);
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// From here on, every MediaPlayer that is created adds its shadow to players, so the list
		// counts the players the two bars make.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (int i = 0; i < 2; i++) {
			// The first sound is one the player cannot read; the second plays for half a second.
			if (i == 1) {
				// The second argument, 0, means no preparation delay. The first pass sets no
				// provider, so that shadow player has no media info for its source.
				ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
			}
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			UnlockIphoneLayout bar = new UnlockIphoneLayout(activity);
			bar.setCallback(() -> { });
			activity.setContentView(bar);
			LockScreenHost.settle();
			LockScreenHost.slide(activity, 0.6f);
		}
		// Two players for two slides means one player per unlock. State.END is the shadow's state
		// after release(), and it is required both for the sound that failed and for the one that
		// played.
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}
}
