/*
 * Each index of soundFiles lines up with the same index of filesize and soundData, so a sound is
 * addressed by its position, and loadSound turns a name into that index.
 */
package com.sollanex.ibomber.htcbravo.j2me.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Loads MIDI sound files and keeps the music state.
 */
public class PWSoundbox5
{
    public static final String sMIDI_ = "audio/midi";
    public static byte _DEFAULT_VOLUME_ = 100;
    public static final int NUM_FILES = 2;

    public static String[] soundFiles = new String[] { "/x/menu.mid", "/x/game.mid" };

    public static int[] filesize = new int[] { 10000,10000 } ;

    public static boolean musicOn = false;

    public int tempLoop;

    ByteArrayInputStream tInputStream = null;

    /**
     * Refers to the same array as soundFiles, not a copy, so soundData gets one slot per listed
     * path.
     */
    final String[] soundFiles_ = soundFiles;

    final byte[][] soundData = new byte[soundFiles_.length][];

    private static MultiPlayer instance;

    private PWSoundbox5( ) throws Exception
    {
        // Loads each listed file using the expected size stored at the same index of filesize.
        for ( byte index = 0; index < soundData.length; index++ )
        {
            soundData[index] = loadBinaryFile( soundFiles_[index], filesize[index] );
        }
    }

    public final byte[] loadBinaryFile( String sFileName, int nFileSize ) throws Exception
    {
        // The buffer is sized by the caller, not by the file, so the result is always nFileSize
        // bytes long, with zeros after whatever the single read fills.
        byte[] anFile = new byte[nFileSize];

        InputStream tFileInputStream = this.getClass().getResourceAsStream( sFileName );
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

    public static MultiPlayer get()
    {
        // Builds a MultiPlayer once and passes it to MultiPlayer.set. A failure is swallowed, so
        // null is returned and construction is tried again on the next call.
        if ( instance == null )
        {
            try
            {
                instance = new MultiPlayer();
                MultiPlayer.set(instance);
            }
            catch ( Exception e )
            {
            }

        }

        return instance;
    }

    public final void stop( int which )
    {
    }

    public final void stopAll()
    {
    }

    public byte loadSound( String s )
    {

        // Prefixes /x/ to the name and returns the matching index, so game.mid gives 1 and an
        // unlisted name gives -1.
        for ( byte index = 0; index < soundFiles.length; index++ )
        {
            if ( ( "/x/" + s ).equals( soundFiles[index] ) )
            {
                return index;
            }
        }

        return -1;
    }

    public void play( int s, boolean loop )
    {
        musicOn = true;
        if ( s >= 0 && s < soundData.length )
        {
        }

    }

}
