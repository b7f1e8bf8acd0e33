/*
 * Holds one MediaPlayer per entry of soundFiles, all created by the constructor from
 * MidBomber.context. playMusic maps a caller index i to slot i+1, records i in MidBomber and
 * MainCanvas, and starts that player from the beginning unless it is already playing. stopAll
 * pauses only the player started last, and setMode with AUDIO_MODE_OFF calls it.
 */
package com.sollanex.ibomber.droid.j2me.util;

import android.media.MediaPlayer;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.droid.MidBomber;
import com.sollanex.ibomber.droid.ibomber.MainCanvas;

public class MultiPlayer {

	public static final byte AUDIO_MODE_OFF = 0x00;
	public static final byte AUDIO_MODE_ON = 0x01;

	public static MediaPlayer[] player_ = null;
	public static MediaPlayer player = null;
	public int audioMode = 0;
	public int tempLoop;
	/**
	 * Slot 0 is never reached because playMusic adds one, so the caller's valid indices are 0 and
	 * 1.
	 */
	public static int[] soundFiles = {			
		R.drawable.menu,
		R.drawable.menu,
		R.drawable.game,		
	
};
	public MultiPlayer() throws Exception {
		
		player_ = new MediaPlayer[soundFiles.length];
		for (int i = 0; i < soundFiles.length; i++) {
				// A zero id leaves a null slot, which playMusic skips.
				if (soundFiles[i] != 0)
				player_[i] = MediaPlayer.create(MidBomber.context,soundFiles[i]);
			}
		player = null;
	}

	public void preLoad() { 
		audioMode = AUDIO_MODE_OFF;						
	}

	public void setMode(int mode) {
		this.audioMode = mode;
		if (audioMode == AUDIO_MODE_OFF) {
			stopAll();
		}
	}
	
	private static MultiPlayer multiPlayer;

	public static void set(MultiPlayer multiplayer) {
		multiPlayer = multiplayer;
	}

	public int getMode() {
		return audioMode;
	}
	
	
	int prevSoundIndex=-1;

	public void playMusic(int index,int repeat) {
		if (index >= 0 && index + 1 < soundFiles.length) {
			
			MidBomber.resumeSoundinindex = (byte)index;
			
			MainCanvas.lastSoundIndex = (byte)index;
	
			index =index+ 1;
			
			try {
				player = player_[index];
				if (player != null) {					
					// A player that is still playing is left alone, so repeated calls do not
					// restart the track.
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
		
		if(player!=null )
		{		
			try {
				MainCanvas.lastSoundIndex =-1;				
				player.pause();
				Thread.sleep(100);
				
			} catch (Exception e) {
				
			}					
		}
		
	}
}
