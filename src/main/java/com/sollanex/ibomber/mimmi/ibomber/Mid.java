/*
 * Runs the game's start-up and holds its shared global state. startApp starts a thread whose run
 * first calls checkServices, which loads user data, sets the configuration flags, picks a language
 * and trims the main menu. The same thread then builds MainCanvas, posts it to the UI through a
 * Handler and runs it; when it returns, exit stops the sounds and finishes the activity. User data
 * is kept in a private file as length-prefixed strings plus a timestamp and a language id, while
 * store XTEA-encrypts other records in 8-byte blocks. Static helpers build playground and
 * more-games URLs, convert between hex and bytes, and map key codes to action numbers.
 */
package com.sollanex.ibomber.mimmi.ibomber;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

import com.sollanex.ibomber.mimmi.MidBomber;
import com.sollanex.ibomber.mimmi.j2me.util.PWSoundbox5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Main MIDlet class.
 */
public class Mid implements Runnable
{
	// -------------------------------------------------------------------------
	// CONSTANTS --------------------------------------------------------------------
	private static final String USERDATA_RS = "ud";
	/** Separator for more games info URL */
	private static final char SEPARATOR = '&';

	public static final int ALIAS_MIN_SIZE = 2;
	public static final int ALIAS_MAX_SIZE = 16;
	public static final int PSW_MIN_SIZE = 4;
	public static final int PSW_MAX_SIZE = 10;

	public static final int PG_SERVICE_GATEWAY = 1;
	public static final int PG_SERVICE_MIDLETINTERFACE2 = 0;
	public static final String _PG_SERVICE_MIDLETINTERFACE2_PATH = "miv3";
	public static final String _PG_SERVICE_GATEWAY_PATH2 = "dg";
	private static final String CU_NONE = "NONE";

	/** Game id */
	public static final short GAME_ID = 189;
	
	public static final String SERVICE_ID = "2";
	public static final String zgGW_op = "5";
	private static final String MG_INFO_URL = "WWW.GAMES.EXAMPLE";
	// -------------------------------------------------------------------------
	// VARIABLES --------------------------------------------------------------------
	public static Mid midlet;
	public static boolean running = true;
	public static MainCanvas canvas;

	// Values received by playground
	public static String zedId = "";
	public static String alias = "";
	public static String aliasToBeCreated = "";
	public static String password = "";

	public static String sourcecountry = "";
	public static String sourceId = "";
	public static String rapscode = "";
	public static String serviceid = "";

	// more games
	public static String mgInfoURL = "";
	public static String optExtendedData = "";
	public static boolean directMoreGamesRedirection = false;
	
	public static String gmgmode = "";
	public static String gmgurl = "";

	/**
	 * Milliseconds since the epoch, set from System.currentTimeMillis when no readable user-data
	 * file exists, then persisted with the user data.
	 */
	public static long firstExecutionTimeStamp = 0;

	public static boolean enableRankings = false;
	public static boolean enableMoreGames = false;
	/**
	 * Becomes 14 only on the internal more-games path of checkServices with a non-empty zedId.
	 */
	public static int dinamicMoreGamesIndex = 13;
	public static boolean enableCheats = false;
	public static String cheat = "";

	public static boolean enableSound = false;
	public static String pw_cu;
	public static String zggwoperation;
	public static String pg_server;
	public static String pg_url;	
	public static String pg2_server;
	public static String pg2_port;
	public static String midletVersion;
	// -------------------------------------------------------------------------
	// METHODS --------------------------------------------------------------------
	
	public void destroyApp(boolean unconditional) {
		canvas.exitApp();
		MidBomber.midBomber.finish();
	}


	protected void exit()
	{
		try
		{
			// Sounds are stopped first; any exception here or in destroyApp is printed and
			// swallowed, so exit never throws.
			PWSoundbox5.get().stopAll();
			destroyApp( true );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	public void pauseApp()
	{
		if( canvas != null )
		{
			canvas.hideNotify();
		}
	}


	public void startApp()
	{
		// Only the first call sets up the shared instance and the game thread, so the static
		// midlet reference doubles as a started flag.
		if( midlet == null )
		{
			MainCanvas.running = false;
			canvas = null;
			midlet = this;
			// A Handler created without arguments binds to the calling thread's Looper, so
			// Runnables posted from the game thread run on the thread that called startApp.
			myHandler = new Handler();
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	
	Handler myHandler;
	Thread gameThread;
	@Override
	public void run()
	{
		// checkServices loads user data and rewrites MainCanvas.MENUS_OPTIONS before the canvas is
		// constructed.
		checkServices();
		if( canvas == null )
		{
//			Async steps
			canvas = new MainCanvas( MidBomber.context, MidBomber.midBomber);
			
//			Sync steps
			myHandler.post(new Runnable() {
				public void run() {
					// setContentView is posted instead of called directly because view changes
					// must run on the Handler's thread, while construction stays on the game
					// thread.
					MidBomber.midBomber.setContentView(Mid.canvas);
				}
			});
		}
		// canvas.run blocks this thread for the game's lifetime; exit is reached only after it
		// returns.
		canvas.run();
		exit();
	}


	/**
	 * Saves global user data into RecordStore 'ud'.<br><br>
	 * This method must be called each time global user data changes.
	 */
	public static void saveUserDataRS()
	{
		try
		{
			// Layout, read back in the same order by loadUserDataRS: alias and password each as
			// one length byte plus their bytes, an 8-byte timestamp, then a 4-byte language id,
			// e.g. alias "Bob" with an empty password gives 4 + 1 + 8 + 4 = 17 bytes.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// on-line data
			dos.write( saveString( alias ) );
			dos.write( saveString( password ) );
			
			// common data
			dos.writeLong( firstExecutionTimeStamp );
			dos.writeInt(langId);
			
			
			byte[] dataByteArray = baos.toByteArray();
			// MODE_PRIVATE replaces any earlier content, so each call rewrites the whole record.
			FileOutputStream file = MidBomber.context.openFileOutput(USERDATA_RS, Context.MODE_PRIVATE);
			file.write(dataByteArray);
			file.close();

			dos.close();
			baos.close();

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	/**
	 * Loads global user data from RecordStore 'ud'.<br><br>
	 * <b>Note:</b> if the RS doesn't exists, it will be created.
	 */
	public static void loadUserDataRS()
	{
		FileInputStream file = null;
		try
		{
			// A missing file makes openFileInput throw, which leads to the catch branch that
			// resets the defaults and creates the file.
			file = MidBomber.context.openFileInput(USERDATA_RS);
			DataInputStream dis = new DataInputStream(file);
			
			if( dis != null )
			{
				// Reads must mirror saveUserDataRS; a truncated file throws partway through, and
				// the catch then overwrites any fields already read.
				alias			= readString( dis );
				password		= readString( dis );
				firstExecutionTimeStamp			= dis.readLong();
				langId = dis.readInt();
			}
			else
			{
				zedId = "";
				alias = "";
				password = "";
				firstExecutionTimeStamp = System.currentTimeMillis();
				langId = PW_LANG_NOT_FOUND;
				saveUserDataRS();
			}
		}
		catch( Exception e )
		{
			// The defaults leave the language unknown so that checkServices tries checkLang, and
			// they are written at once so the next load succeeds.
			zedId = "";
			alias = "";
			password = "";
			firstExecutionTimeStamp = System.currentTimeMillis();
			langId = PW_LANG_NOT_FOUND;
			saveUserDataRS();
		}
		finally
		{
			if( file != null )
			{
				try
				{
					file.close();
				}
				catch( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	private static String getPropertyValue( String p, String def )
	{
		return null;
	}
	
	public void checkServices()
	{
		// Values are fixed here; loadUserDataRS runs first so that the stored langId is known
		// before the language check below.
		midletVersion  = "1.0.0";
		loadUserDataRS();
		// CU
		pw_cu = "Android";
		// more games mode
		gmgmode = "off";
		// more games url
		gmgurl  = "http://www.google.com";
		pg_server  = "playground.example";

		// ---------------------------------------------------------------------
		// FIRST run control
		// ---------------------------------------------------------------------
		String serviceFlags = "011";
		
		enableRankings	= true;
		
		// ---------------------------------------------------------------------
		// CHECKING LANGUAGE load error
		// ---------------------------------------------------------------------
		if( langId == PW_LANG_NOT_FOUND )
		{
			// The language is derived only when none was stored, and the record is rewritten only
			// if checkLang found one, so an unmatched prefix is retried on every start.
			if( checkLang() != PW_LANG_NOT_FOUND )
			{
				saveUserDataRS();
			}
		}
		
		// ---------------------------------------------------------------------
		// more games control
		// ---------------------------------------------------------------------
		if( gmgmode.equals( "ON" ) || gmgmode.equals( "on" ) || gmgmode.equals( "On" ) )
		{
			// EXTERNAL MODE
			enableMoreGames = !gmgurl.equals( "" ) || !mgInfoURL.equals( "" );
			// External mode: a non-empty gmgurl replaces mgInfoURL, and more games is enabled if
			// either URL is non-empty.
			if( !gmgurl.equals( "" ) )
			{
				mgInfoURL = gmgurl;
			}
		}
		else
		{
			// Outside external mode, a flags string of three or more characters turns more games
			// off; the internal path also needs a non-empty pg_server and zedId, and otherwise
			// ends with it off.
			if( serviceFlags != null && serviceFlags.length() >= 3 )
			{
				enableMoreGames = false;
			}
			// INTERNAL MODE
			if( enableMoreGames )
			{
				// Points to static more games URL
				mgInfoURL = MG_INFO_URL;
				if( pg_server != null && !pg_server.equals("") )
				{
					if( !zedId.equals("") )
					{
						// Points to dinamic more games URL
						try
						{
							dinamicMoreGamesIndex = 14;
						}
						catch( Exception e )
						{
							enableMoreGames = false;
						}
					}
					else
					{
						enableMoreGames = false;
					}
				}
				else
				{
					enableMoreGames = false;
				}
			}
		}
		
		// ---------------------------------------------------------------------
		// correcting menu
		// ---------------------------------------------------------------------
		correctMainMenuOptions();
		
		try
		{
			cheat = "false";
			if( cheat != null )
			{
				// Only the exact spellings true, TRUE and True enable cheats; with cheat set to
				// "false" here, enableCheats ends false.
				if( cheat.equals( "true" ) || cheat.equals( "TRUE" ) || cheat.equals( "True" ) )
				{
					enableCheats = true;
				}
				else
				{
					enableCheats = false;
				}
			}
		}
		catch( Exception e )
		{
			System.out.println("exception cheat : " + e);
		}
	}
	
	public static String moreGamesZedUrl( String mgServerUrl )
	{
		StringBuffer dat = new StringBuffer();
		// Fields are joined with '&' in a fixed order: operation, game id, encrypted zed id,
		// rapscode, source id, source country, service id, extended data. A null optional field
		// leaves its slot empty, so with operation "5", service id "2" and the rest empty the
		// query is 5&189&&&&&2&.
		dat.append( Mid.zggwoperation ).append( SEPARATOR );
		dat.append( Mid.GAME_ID ).append( SEPARATOR );

		if( zedId != null && !zedId.equals("") )
		{
			// The first three characters are kept as they are, and the rest is read as hex,
			// XTEA-encrypted and written back as upper-case hex.
			dat.append(zedId.substring( 0,3 ));
			dat.append(byteArrayToHexString(xteaEncrypt( hexStringToByteArray( zedId.substring( 3 )) ), false));
		}
		dat.append( SEPARATOR );
		if( rapscode != null )
		{
			dat.append( rapscode );
		}
		dat.append( SEPARATOR );
		
		if( sourceId != null )
		{
			dat.append( sourceId );
		}
		dat.append( SEPARATOR );
		
		if( sourcecountry != null )
		{
			dat.append( sourcecountry );
		}
		dat.append( SEPARATOR );
		
		dat.append( Mid.serviceid ).append( SEPARATOR );
		if( optExtendedData != null )
		{
			dat.append( optExtendedData );
		}
		
		String url = mgServerUrl + "?" + dat.toString();
		System.out.println(url);
		return url;
	}
	
	public static byte[] hexStringToByteArray(String s) {
	    // Each pair of characters becomes one byte: "0A1F" gives {10, 31}. A trailing odd
	    // character is ignored, and a non-hex pair makes parseInt throw NumberFormatException.
	    byte[] b = new byte[s.length() / 2];
	    for (int i = 0; i < b.length; i++) {
	      int index = i * 2;
	      int v = Integer.parseInt(s.substring(index, index + 2), 16);
	      b[i] = (byte) v;
	    }
	    return b;
	}
	
	public static void correctMainMenuOptions()
	{
		// Options 11 and 10 are dropped when their flags are off; the count assumes each appears
		// once in row 0, e.g. {0, 10, 11, 12} with more games off becomes {0, 10, 12}.
		int size = MainCanvas.MENUS_OPTIONS[0].length;
		if( !Mid.enableMoreGames )
		{
			size--;
		}
		if( !Mid.enableRankings )
		{
			size--;
		}
		
		short[] mainMenuOptions = new short[ size ];
		int j = 0;
		// 11: more games option, 10: rankings option
		for( int i = 0; i < MainCanvas.MENUS_OPTIONS[0].length; i++ )
		{
			if( ( Mid.enableMoreGames || ( MainCanvas.MENUS_OPTIONS[0][i] != 11 ) ) 
			&& ( Mid.enableRankings || ( MainCanvas.MENUS_OPTIONS[0][i] != 10 ) ) )
			{
				mainMenuOptions[ j ] = MainCanvas.MENUS_OPTIONS[ 0 ][ i ];
				j++;
			}
		}
		
		MainCanvas.MENUS_OPTIONS[ 0 ] = mainMenuOptions;
	}
	
	/** Build a service URL */
	public static String getServiceURL( int pgEntryPoint )
	{
		StringBuffer url = new StringBuffer( "http://" );
		url.append( pg_server );
		url.append( "/pg/" );
		switch( pgEntryPoint )
		{
			case PG_SERVICE_MIDLETINTERFACE2:
			{
				url.append( _PG_SERVICE_MIDLETINTERFACE2_PATH );
			break;
			}
			
			case PG_SERVICE_GATEWAY:
			{
				url.append( _PG_SERVICE_GATEWAY_PATH2 );
			break;
			}
		}
		return url.toString();
	}
	/**
	 * The language ID is taken from the first 3 digits of zedId (international calling code).
	 * 1, 27, 44, 353: English
	 * 33: French
	 * 34: Spanish
	 * 39: Italian
	 * 49: German
	 * @return language Id, or PW_LANG_NOT_FOUND
	 */
	public static int checkLang()
	{
		try
		{
			if( zedId != null && zedId != ""  && zedId.length() >= 3 )
			{
				// The first three characters are parsed as one number, so "049..." gives 49 and
				// German; a non-digit makes parseInt throw, and the catch returns
				// PW_LANG_NOT_FOUND.
				int code = Integer.parseInt( zedId.substring( 0, 3 ) );
				switch( code )
				{
					case  49:
						langId = PW_LANG_DE;
						break;
					case  33:
						langId = PW_LANG_FR;
						break;
					case  39:
						langId = PW_LANG_IT;
						break;
					case  34:
						langId = PW_LANG_ES;
						break;
					case   1:
					case  27:
					case  44:
					case 353:
						langId = PW_LANG_EN;
						break;
					
					default:
						langId = PW_LANG_NOT_FOUND;
				}
				// langId is also set as a side effect, including to PW_LANG_NOT_FOUND for unlisted
				// codes.
				return langId;
			}
			else
			{
				return PW_LANG_NOT_FOUND;
			}
		}
		catch( Exception e )
		{
			return PW_LANG_NOT_FOUND;
		}
	}
	
	
	

	/** Language identifier, none language */
	public static final int PW_LANG_NOT_FOUND = -1;
	/** Language identifier for english */
	public static final int PW_LANG_EN = 0;
	/** Language identifier for french */
	public static final int PW_LANG_FR = 1;
	/** Language identifier for german */
	public static final int PW_LANG_DE = 2;
	/** Language identifier for italian */
	public static final int PW_LANG_IT = 3;
	/** Language identifier for spanish */
	public static final int PW_LANG_ES = 4;
	
	/**
	 * PW_LANG language identifiers
	 */
	public static short[] PW_LANG_IDS = { 0, 1, 2, 3, 4 };
	
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 320;
	
	static public final int INTCALLINGCODE_FR = 33;    // France
	static public final int INTCALLINGCODE_US = 1;     // US
	static public final int INTCALLINGCODE_DE = 49;    // Germany
	static public final int INTCALLINGCODE_ES = 34;    // Spain
	static public final int INTCALLINGCODE_IE = 353;   // Ireland
	static public final int INTCALLINGCODE_ZA = 27;    // South-Africa
	static public final int INTCALLINGCODE_UK = 44;    // UK
	static public final int INTCALLINGCODE_IT = 39;    // Italy
	/**
	 * PW_LANG language short title names
	 */
	public static final String[] PW_LANG_TITLE_LANGUAGE =
	{
		"LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA"
	};
	/**
	 * PW_LANG language names
	 */
	public static final String[] PW_LANG_LANGUAGE =
	{
		"ENGLISH", "FRANÇAIS", "DEUTSCH", "ITALIANO", "ESPAÑOL"
	};
	
	/**
	 * language files text names
	 */
	public static String[] PW_LANG_TEXTFILE_NAME_EXT = { "en", "fr", "de", "it", "es" };
	
	/**
	 * Indexes the PW_LANG_* arrays when it is 0 to 4; it is -1 until loaded or detected and is
	 * persisted by saveUserDataRS.
	 */
	public static int langId = PW_LANG_NOT_FOUND;
	
	
	/**
	 * BACKUP FILE READING AND WRITTING
	 */
	
	public static void deleteRecordStore( String recordStoreName )
	{
	}
	/**
	 * Saves a data buffer into a record store.
	 * @param recordStoreName		RecordStore name to be saved
	 * @param baos					data array to be saved
	 */
	public static void store( String recordStoreName, ByteArrayOutputStream baos )
	{
		// Encrypt data for saving into RS
		store( recordStoreName, baos.toByteArray() );
		try
		{
			baos.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Save a binary record into a record store.
	 * @param recordStoreName		record store name
	 * @param binaryRecord		binary file to save
	 */
	public static void store( String recordStoreName, byte binaryRecord[] )
	{
		try
		{
			// The encrypted output is padded to whole 8-byte blocks, so a 13-byte record is stored
			// as 16 bytes, overwriting the named file.
			ByteArrayOutputStream bstream = new ByteArrayOutputStream(12);
			DataOutputStream datOut = new DataOutputStream(bstream);
			
			byte[] b = xteaEncrypt( binaryRecord );
			
			datOut.write( b );
			
			datOut.close();
			bstream.close();
			
			byte[] dataByteArray = bstream.toByteArray();
			FileOutputStream file = MidBomber.context.openFileOutput(recordStoreName, Context.MODE_PRIVATE);
			file.write(dataByteArray);
			file.close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public static DataInputStream load( String recordStoreName )
	{
		try
		{
			// The stream is returned as stored, still encrypted if store wrote it, and the caller
			// must close it; null means the file could not be opened.
			FileInputStream file = MidBomber.context.openFileInput(recordStoreName);
			DataInputStream dataStream = new DataInputStream(file);
			return dataStream;
		}
		catch( Exception e )
		{
			return null;
		}
	}

	/**
	 * BACKUP FILE READING AND WRITTING
	 */
	
	public static String readString(ByteArrayInputStream bais) 
	{
		String aux = null;
		try
		{
			// Parsing is delegated to the DataInputStream overload, which itself returns an empty
			// string on a read failure.
			DataInputStream dis = new DataInputStream(bais);
			aux = readString(dis);
			dis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return aux;
	}
	
	public static String readString(DataInputStream dis) 
	{
		
		String s = "";
		try
		{
			// The length byte is signed, so only 1 to 127 bytes are read back; a zero or negative
			// length, or a read error, yields an empty string.
			byte lenght = dis.readByte();
			
			if( lenght > 0 )
			{
				byte[] bAux = new byte[lenght];
				for(int i=0; i<lenght; i++) 
				{
					bAux[i] = dis.readByte();
				}
				return new String(bAux);
			}
		}catch(Exception e){}
		return s;
	}
	
	
	public static byte[] saveString(String aux) 
	{
		// The output is one length byte followed by the default-charset bytes, e.g. "abc" becomes
		// 4 bytes starting with 3.
		byte[] temp = aux.getBytes();
		byte[] bAux = new byte[temp.length+1];
		
		// first byte holds the length of the stored bytes
		bAux[0] =(byte)temp.length;
		
		int i=0;
		while(i<temp.length)
		{
			bAux[i+1] = temp[i];
			i++;
		}
		return bAux;		
	}



/** Key used in xTea engine */
static int xteaKey[] =
{
	0,
	0,
	0,
	0
};




/**
 * Implements xtea encryption.
 * @param in bytes to encrypt, padded with zeros up to a multiple of 8
 * @return encrypted data
 */
static final byte[] xteaEncrypt( byte[] in )
{
	// Input is zero-padded to a multiple of 8 and each block is encrypted on its own: 13 bytes
	// become 2 blocks and a 16-byte result, and an empty array gives an empty result.
	int blocks = in.length / 8;
	int rest = in.length % 8;
	if( rest > 0 )
	{
		blocks++;
	}
	byte[] source = new byte[ blocks * 8 ];
	byte[] result = new byte[ source.length ];
	System.arraycopy( in, 0, source, 0, in.length );
	for( int i = 0; i < blocks; i++ )
	{
		System.arraycopy( engineCrypt( source, i * 8, false ), 0, result, i * 8, 8 );
	}
	return result;
}

static final byte[] engineCrypt( byte[] source, int offset, boolean decrypt )
{
	// Each block is read as two little-endian 32-bit words; the top byte needs no mask because
	// shifting it by 24 discards its sign-extended bits.
	int y = ( source[ offset++ ] & 0x00FF ) | ( source[ offset++ ] & 0x00FF ) << 8
	      | ( source[ offset++ ] & 0x00FF ) << 16 | source[ offset++ ] << 24
	      , z = ( source[ offset++ ] & 0x00FF ) | ( source[ offset++ ] & 0x00FF ) << 8
	      | ( source[ offset++ ] & 0x00FF ) << 16 | source[ offset++ ] << 24;

	int d =  XTEA_DELTA;
	// Decryption starts sum where 32 encryption rounds leave it; int overflow wraps in both
	// directions.
	int sum = decrypt ? 32 * d : 0;

	int c = 32;

	// The counter starts at 32, so exactly 32 rounds run; decryption undoes the two half-steps in
	// reverse order with the key selectors swapped.
	do
	{
		if( decrypt )
		{
			z -= ( ( y << 4 ) ^ ( y >> 5 ) ) + y ^ sum + xteaKey[ ( sum >> 11 ) & 3 ];
			sum -= d;
			y -= ( ( z << 4 ) ^ ( z >> 5 ) ) + z ^ sum + xteaKey[ sum & 3 ];
		}
		else
		{
			y += ( ( z << 4 ) ^ ( z >> 5 ) ) + z ^ sum + xteaKey[ sum & 3 ];
			sum += d;
			z += ( ( y << 4 ) ^ ( y >> 5 ) ) + y ^ sum + xteaKey[ ( sum >> 11 ) & 3 ];
		}
	}
	while( --c > 0 );
	byte[] result = new byte[ 8 ];
	int aux = 0;
	result[ aux++ ] = (byte)y;
	result[ aux++ ] = (byte)( y >>> 8 );
	result[ aux++ ] = (byte)( y >>> 16 );
	result[ aux++ ] = (byte)( y >>> 24 );
	result[ aux++ ] = (byte)z;
	result[ aux++ ] = (byte)( z >>> 8 );
	result[ aux++ ] = (byte)( z >>> 16 );
	result[ aux++ ] = (byte)( z >>> 24 );
	return result;
}
/** TEA's engine DELTA constant */
static final int XTEA_DELTA = 0x9E3779B9;

/**
 * Implements xtea decryption.
 * @param in bytes to decrypt; bytes past the last full block of 8 are left as zero
 * @return decrypted data
 */
public static byte[] xteaDecrypt( byte[] in )
{
	// Only whole 8-byte blocks are decrypted; trailing bytes of a length not divisible by 8 stay
	// zero.
	byte[] result = new byte[ in.length ];
	int blocks = in.length / 8;

	for( int i = 0; i < blocks; i++ )
	{
		System.arraycopy( engineCrypt( in, i * 8, true ), 0, result, i * 8, 8 );
	}
	return result;
}

static final String byteArrayToHexString( byte[] b, boolean spaced )
{
	StringBuffer sb = new StringBuffer( b.length * 2 );

	for( int i = 0; i < b.length; i++ )
	{
		// Masking maps the signed byte to 0 to 255, and the added '0' keeps two digits per byte:
		// {10, -1} gives "0AFF", or "0A FF " when spaced.
		int v = b[ i ] & 0xff;
		if( v < 16 )
		{
			sb.append( '0' );
		}
		sb.append( Integer.toHexString(v) );
		if( spaced )
		{
			sb.append( ' ' );
		}
	}
	return sb.toString().toUpperCase();
}


public static char getActionByKeycode( int keycode )
{
    char action;
    // -6, -7 and -8 give 0, 1 and 9, the D-pad directions give 3 to 6, the centre gives 2, and any
    // other key gives 8.
    switch( keycode )
    {
        case -8:
        {
        	action = 9;
        	break;
        }
        case -7:
        {
        	action = 1;
        	break;
        }
        case -6:
        {
        	action = 0;
        	break;
        }
        case KeyEvent.KEYCODE_DPAD_UP:
        {
        	action = 5;
        	break;
        }
        case KeyEvent.KEYCODE_DPAD_DOWN:
        {
        	action = 6;
        	break;
        }
        case KeyEvent.KEYCODE_DPAD_LEFT:
        {
        	action = 3;
        	break;
        }
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        {
        	action = 4;
        	break;
        }
        case KeyEvent.KEYCODE_DPAD_CENTER:
        {
        	action = 2;
        	break;
        }
        default:
        {
        	action = 8;
        }
    }
    return action;
}
}
