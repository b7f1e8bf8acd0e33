/*
 * Holds two music paths with expected sizes and a private constructor that reads each into
 * soundData, while get hands out a lazily created MultiPlayer. loadSound maps a bare file name to
 * its index, and play sets musicOn before checking that index.
 */
package com.sollanex.ibomber.droid.j2me.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class PWSoundbox5 {

	public static final int NUM_FILES = 2;

	public static final String sMIDI_ = "audio/midi";
	
	private static MultiPlayer instance;
	public static byte _DEFAULT_VOLUME_ = 100;
	//data buffer
	ByteArrayInputStream tInputStream = null;
	public static String[] soundFiles = {
			"/x/menu.mid",
			"/x/game.mid"
	};
	public static int[] filesize = {
		10000, 10000,
	};

	final String[] soundFiles_ = soundFiles;
	final byte[][] soundData = new byte[ soundFiles_.length ][];
	public int tempLoop;
	public static boolean musicOn = false;
	private PWSoundbox5() throws Exception
	{
		for (byte nIndex = 0; nIndex < soundData.length; ++nIndex)
		{
			soundData[ nIndex ] = loadBinaryFile(soundFiles_[ nIndex ], filesize[nIndex]);
		}
	}

	/********************************************************************/
	final public byte[] loadBinaryFile(String sFileName, int nFileSize) throws Exception
	{
		// A single read fills this fixed nFileSize buffer, so longer files are cut off and
		// unfilled bytes stay zero.
		byte[] anFile = new byte[ nFileSize ];
		InputStream tFileInputStream= null;
		tFileInputStream=getClass().getResourceAsStream(sFileName);
		try
		{
			tFileInputStream.read( anFile );
		}
		finally
		{
			tFileInputStream.close();
		}
		return anFile;
	}

	public static MultiPlayer get(){
		// Construction errors are swallowed, leaving instance null so the next call tries again.
		if(instance == null){
			try{
				instance=new MultiPlayer();
				MultiPlayer.set(instance);
			}catch (Exception e) {

			}
		}
		return instance;
	}
	
	final public void stopAll(){
	
	}

	
	
	final public void stop(int nIndex){
		
	}

	
	public byte loadSound(String sFileName)
	{
		for(byte n=0;n<soundFiles.length;n++){
			// For example game.mid matches the second path and returns 1; an unknown name returns
			// -1.
			if(("/x/"+sFileName).equals(soundFiles[n])){
				return n;
			}
		}

		return -1;
	}


	public void play(int name, boolean loop){
		musicOn = true;
		if(name<0||name>=soundData.length)
			return;
	
	}

}
