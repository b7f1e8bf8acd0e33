/*
 * Plays music from a fixed list of sound resources, with one MediaPlayer created per entry up
 * front. The player in use is kept in the static player field so that stopAll can pause it.
 * Setting the mode to off pauses that player.
 */
package com.sollanex.ibomber.legend.j2me.util;

import android.media.MediaPlayer;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.legend.MidBomber;
import com.sollanex.ibomber.legend.ibomber.MainCanvas;

public class MultiPlayer {
	public static final byte AUDIO_MODE_OFF = 0;
	public static final byte AUDIO_MODE_ON = 1;
	private static MultiPlayer multiPlayer;

	public int audioMode = AUDIO_MODE_OFF;
	public static MediaPlayer player;
	public static MediaPlayer [] player_ = null;
	public static int[] soundFiles = {R.drawable.menu,R.drawable.menu,R.drawable.game};
	public int tempLoop;

	public static void set(final MultiPlayer multiPlayer_) {
		multiPlayer = multiPlayer_;
	}

	public MultiPlayer() throws Exception {
		// A resource id of 0 gets no player, which leaves its slot null.
		player_=new MediaPlayer[soundFiles.length];
		for (int i = 0; i < soundFiles.length; i++) {
			if(soundFiles[i]==0){}
			else
			player_[i]=MediaPlayer.create(MidBomber.context,soundFiles[i]);
		}
	
		player = null;

	}

	public void preLoad() {
		audioMode = AUDIO_MODE_OFF;
	}

	public void setMode(final int mode) {
		audioMode = mode;
		if (audioMode == AUDIO_MODE_OFF) {
			stopAll();
		}
	}

	public int getMode() {
		return audioMode;
	}

	int prevSoundIndex = -1;

	/**
	 * The index is shifted by one before lookup. With three entries, only indices 0 and 1 play,
	 * using players 1 and 2, and any other index returns without change. A player that is already
	 * playing is left alone.
	 */
	public void playMusic( int soundIndex, int loop) {
		if(soundIndex<0) return;
		if(soundIndex+1>=soundFiles.length)return;
		MidBomber.resumeSoundinindex=(byte)soundIndex;
		
		try {
			MainCanvas.lastSoundIndex = (byte)soundIndex;
			soundIndex+=1;
			player = player_[ soundIndex ];
			if (player!=null&&!player.isPlaying()) {
				player.seekTo(0);
				player.setVolume(1.0f, 1.0f);
				player.start();
				Thread.sleep(5);
			}} catch (Exception ex) {
				
			}
	}

	/**
	 * Pauses only the player last chosen by playMusic and marks no track as current.
	 */
	public final void stopAll() {
if(player!=null){
try{
	MainCanvas.lastSoundIndex = -1;
	player.pause();
	Thread.sleep(100);
}catch(Exception e){
	
}
		}
	}

	
}
