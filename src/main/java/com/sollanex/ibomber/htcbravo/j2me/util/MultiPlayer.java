/*
 * The constructor creates one MediaPlayer per soundFiles entry into the static player_ array.
 * playMusic(i) starts entry i + 1 from the beginning, and stopAll pauses whichever player was
 * chosen last. playMusic also records i in MidBomber.resumeSoundinindex and
 * MainCanvas.lastSoundIndex, and stopAll sets the latter to -1.
 */
package com.sollanex.ibomber.htcbravo.j2me.util;

import android.media.MediaPlayer;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.htcbravo.MidBomber;
import com.sollanex.ibomber.htcbravo.ibomber.MainCanvas;

public class MultiPlayer {
	public static MediaPlayer player;// Play slot
	public static MediaPlayer[] player_ = null;
	public static int[] soundFiles = new int[] {
			R.drawable.menu,
			R.drawable.menu,
			R.drawable.game
	};
	public static final byte AUDIO_MODE_OFF = 0;
	public static final byte AUDIO_MODE_ON = 1;
	public int audioMode = AUDIO_MODE_OFF;
	private static MultiPlayer multiPlayer;
	public int tempLoop;
	int prevSoundIndex = -1;



	public void preLoad() {
		audioMode = AUDIO_MODE_OFF;
	}

	/**
	 * @param audioMode
	 *            0: Sound Off 1: Sound On
	 */
	public void setMode(int audioMode) {
		this.audioMode = audioMode;
		if (audioMode == AUDIO_MODE_OFF) {
			stopAll();
		}
	}

	public static void set(MultiPlayer mp) {
		multiPlayer = mp;
	}

	public int getMode() {
		return audioMode;
	}

	public MultiPlayer() throws Exception {
		int iLen = soundFiles.length;
		 player_ = new MediaPlayer[iLen];
		for (int i = 0; i < iLen; i++) {
			if (soundFiles[i] != 0) {
				player_[i] = MediaPlayer.create(MidBomber.context, soundFiles[i]);
			}
		}

		player = null;
		
	}

	public void playMusic(int i, int loop) {
		// Only an i with i + 1 inside soundFiles passes, so with three entries i is 0 or 1,
		// playing slots 1 and 2.
		if (i < 0 || i + 1 >= soundFiles.length)
			return;

		MidBomber.resumeSoundinindex = (byte) i;
		MainCanvas.lastSoundIndex = (byte)i;
		
		i +=1;
		try {
			player = player_[i];
			// A player that is already playing keeps running rather than restarting.
			if (player != null && !player.isPlaying()) {
				player.seekTo(0);
				player.setVolume(1.0f, 1.0f);
				player.start();
				Thread.sleep(5);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * setMode(AUDIO_MODE_OFF) also calls this; pause keeps the position, which playMusic resets
	 * with seekTo(0).
	 */
	public final void stopAll() {
		try {
			if (player != null) {
				MainCanvas.lastSoundIndex = -1;
				player.pause();
				Thread.sleep(100);
			}
		} catch (Exception e) {
		}
	}

}
