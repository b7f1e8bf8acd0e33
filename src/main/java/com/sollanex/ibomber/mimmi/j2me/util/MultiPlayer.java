package com.sollanex.ibomber.mimmi.j2me.util;

import android.media.MediaPlayer;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.mimmi.MidBomber;
import com.sollanex.ibomber.mimmi.ibomber.MainCanvas;

/**
 * The music players that PWSoundbox5.get() hands out: one MediaPlayer per soundFiles entry,
 * created once; player is the one playMusic last chose.
 */
public class MultiPlayer {

	public static MediaPlayer[] player_ = null;
	public static MediaPlayer player = null;
	public static int[] soundFiles = {
		R.drawable.menu,
		R.drawable.menu,
		R.drawable.game,
	};

	/**
	 * A zero entry, or a resource MediaPlayer.create cannot open, leaves a null slot that
	 * playMusic skips.
	 */
	public MultiPlayer() throws Exception {
		player_ = new MediaPlayer[soundFiles.length];
		for (int i = 0; i < soundFiles.length; i++) {
			if (soundFiles[i] != 0)
				player_[i] = MediaPlayer.create(MidBomber.context, soundFiles[i]);
		}
		player = null;
	}

	private static MultiPlayer multiPlayer;

	public static void set(MultiPlayer multiplayer) {
		multiPlayer = multiplayer;
	}

	public void playMusic(int index, int repeat) {
		if (index >= 0 && index + 1 < soundFiles.length) {

			MidBomber.resumeSoundinindex = (byte) index;

			MainCanvas.lastSoundIndex = (byte) index;

			// Slots are read one past the caller's index: 0 plays entry 1 and 1 plays entry 2. The
			// indexes saved above keep the unshifted value.
			index = index + 1;

			try {
				player = player_[index];
				if (player != null) {
					// A player already running is left alone; otherwise it restarts from the
					// beginning. repeat is not read here.
					if (!player.isPlaying()) {
						player.seekTo(0);
						player.setVolume(1.0f, 1.0f);
						player.start();
						Thread.sleep(5);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public final void stopAll() {
		// Only the player last chosen by playMusic is paused.
		if (player != null) {
			try {
				MainCanvas.lastSoundIndex = -1;
				player.pause();
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}
}
