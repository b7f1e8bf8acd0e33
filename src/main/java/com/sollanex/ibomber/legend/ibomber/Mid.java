/*
 * Holds the app's global state in static fields and drives startup. startApp registers the single
 * instance and starts a thread whose run calls checkServices to load user data and settings,
 * builds the MainCanvas, posts it to the UI thread through a Handler, runs the canvas and then
 * exits. User data persists in a private file as length-prefixed strings followed by a long and an
 * int. store XTEA-encrypts other records in 8-byte blocks before writing them, while load returns
 * the file stream as stored; the same cipher encrypts part of zedId when moreGamesZedUrl builds
 * its query string.
 */
package com.sollanex.ibomber.legend.ibomber;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

import com.sollanex.ibomber.legend.MidBomber;
import com.sollanex.ibomber.legend.j2me.util.PWSoundbox5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mid
  implements Runnable
{
	public static final int	ALIAS_MAX_SIZE					= 16;
	public static final int	ALIAS_MIN_SIZE					= 2;
	private static final String	CU_NONE							= "NONE";
	public static final short	GAME_ID							= 189;
	public static final int	INTCALLINGCODE_DE				= 49;
	public static final int	INTCALLINGCODE_ES				= 34;
	public static final int	INTCALLINGCODE_FR				= 33;
	public static final int	INTCALLINGCODE_IE				= 353;
	public static final int	INTCALLINGCODE_IT				= 39;
	public static final int	INTCALLINGCODE_UK				= 44;
	public static final int	INTCALLINGCODE_US				= 1;
	public static final int	INTCALLINGCODE_ZA				= 27;
	private static final String	MG_INFO_URL						= "WWW.MOREGAMES.EXAMPLE";
	public static final int	PG_SERVICE_GATEWAY				= 1;
	public static final int	PG_SERVICE_MIDLETINTERFACE2		= 0;
	public static final int	PSW_MAX_SIZE					= 10;
	public static final int	PSW_MIN_SIZE					= 4;
	public static final int	PW_LANG_DE						= 2;
	public static final int	PW_LANG_EN						= 0;
	public static final int	PW_LANG_ES						= 4;
	public static final int	PW_LANG_FR						= 1;
	public static final int	PW_LANG_IT						= 3;
	public static final int	PW_LANG_NOT_FOUND				= -1;
	public static final int	SCREEN_HEIGHT					= 480;
	public static final int	SCREEN_WIDTH					= 320;
	private static final char	SEPARATOR						= '&';
	public static final String	SERVICE_ID						= "2";
	private static final String	USERDATA_RS						= "ud";
	static final int	XTEA_DELTA						= -1640531527;
	public static final String	_PG_SERVICE_GATEWAY_PATH2		= "dg";
	public static final String	_PG_SERVICE_MIDLETINTERFACE2_PATH	= "miv3";
	public static MainCanvas	canvas;
	public static Mid	midlet;
	public static String	midletVersion;
	public static String	pg2_port;
	public static String	pg2_server;
	public static String	pg_server;
	public static String	pg_url;
	public static String	pw_cu;
	public static boolean	running							= true;
	public static final String	zgGW_op							= "5";
	public static String	zggwoperation;
	public static String	zedId							= "";
	public static String	alias							= "";
	public static String	aliasToBeCreated				= "";
	public static String	password						= "";
	public static String	sourcecountry					= "";
	public static String	sourceId						= "";
	public static String	rapscode						= "";
	public static String	serviceid						= "";
	public static String	mgInfoURL						= "";
	public static String	optExtendedData					= "";
	public static boolean	directMoreGamesRedirection		= false;
	public static String	gmgmode							= "";
	public static String	gmgurl							= "";
	public static long	firstExecutionTimeStamp			= 0L;
	public static boolean	enableRankings					= false;
	public static boolean	enableMoreGames					= false;
	public static int	dinamicMoreGamesIndex			= 13;
	public static boolean	enableCheats;
	public static String	cheat							= "";
	public static boolean enableSound;
	public static short PW_LANG_IDS[] = { 0, 1, 2, 3, 4 };
	/**
	 * Indexed by langId: 0 English, 1 French, 2 German, 3 Italian, 4 Spanish, matching the
	 * PW_LANG_* constants.
	 */
	public static final String[] PW_LANG_TITLE_LANGUAGE = { "LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA" };
	public static final String[] PW_LANG_LANGUAGE = { "ENGLISH", "FRAN\307AIS", "DEUTSCH", "ITALIANO", "ESPA\321OL" };
	public static String[] PW_LANG_TEXTFILE_NAME_EXT;
	/**
	 * -1 means no language has been chosen yet, and checkServices only derives one from zedId in
	 * that case.
	 */
	public static int langId;
	static int[] xteaKey;

	Thread gameThread;
	Handler myHandler;

    static{
    	enableCheats = false;
    	enableSound = false;
    	
        PW_LANG_TEXTFILE_NAME_EXT = new String[] {
            "en", "fr", "de", "it", "es"
        };        
        langId = -1;
        // XTEA key used for stored records and the more-games URL
        xteaKey = (new int[] { 0, 0, 0, 0 });
    }

	public Mid()
	{
	}

	/**
	 * Closes the canvas, then finishes the hosting activity.
	 */
	public void destroyApp(boolean unconditional)
	{
		canvas.exitApp();
		MidBomber.midBomber.finish();
	}

	/**
	 * Stops all sounds before teardown; any exception is printed and not passed back to the game
	 * thread.
	 */
	protected void exit()
	{
		try
		{
			PWSoundbox5.get().stopAll();
			destroyApp(true);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public void pauseApp()
	{
		if(canvas != null)
			canvas.hideNotify();
	}

	/**
	 * The null check on midlet means only the first call creates the game thread, and later calls
	 * do nothing. The Handler is created on the calling thread so that run can post UI work back
	 * to it.
	 */
	public void startApp()
	{
		if(midlet == null)
		{
			MainCanvas.running = false;
			canvas = null;
			midlet = this;
			myHandler = new Handler();
			gameThread = new Thread(this);
			gameThread.start();
			
		}	
	}

	@Override
	public void run()
	{
		// Runs first so user data, language and the trimmed menu options are set before the canvas
		// is constructed.
		checkServices();
		if(canvas == null)
		{
			canvas = new MainCanvas(MidBomber.context, MidBomber.midBomber);
			// run executes on the worker thread, so setContentView is posted to the Handler rather
			// than called directly.
			myHandler.post(new Runnable() {
				
				@Override
				public void run() {
					MidBomber.midBomber.setContentView(canvas);					
				}
			});
		}
		// When canvas.run returns, exit tears the app down.
		canvas.run();
		exit();
	}


	/**
	 * Writes the file as [len][alias][len][password][8-byte timestamp][4-byte langId],
	 * unencrypted. For example, alias "Bob" with an empty password gives 1+3+1+0+8+4 = 17 bytes.
	 */
	public static void saveUserDataRS()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.write(saveString(alias));
			dos.write(saveString(password));
			dos.writeLong(firstExecutionTimeStamp);
			dos.writeInt(langId);
		
			byte dataByteArray[] = baos.toByteArray();
			
			// MODE_PRIVATE replaces any existing contents of the file.
			FileOutputStream file = MidBomber.context.openFileOutput(USERDATA_RS, Context.MODE_PRIVATE);			
			file.write(dataByteArray);
			
			dos.close();
			baos.close();
			file.close();

		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Reads the fields in the same order saveUserDataRS writes them.
	 */
	public static void loadUserDataRS()
	{
		FileInputStream file = null;
		try
		{
			file = MidBomber.context.openFileInput(USERDATA_RS);
			DataInputStream dis = new DataInputStream(file);
			if(dis != null)
			{
				alias = readString(dis);
				password = readString(dis);
				firstExecutionTimeStamp = dis.readLong();
				langId = dis.readInt();
			}
			else
			{
				zedId = "";
				alias = "";
				password = "";
				firstExecutionTimeStamp = System.currentTimeMillis();
				langId = -1;
				saveUserDataRS();
			}
		}
		catch(Exception exception)
		{
			zedId = "";
			alias = "";
			password = "";
			firstExecutionTimeStamp = System.currentTimeMillis();
			langId = -1;
			saveUserDataRS();
		}
		finally
		{
			if(file != null)
			{
				try
				{
					file.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}	

	private static String getPropertyValue(String parameter, String defaultValue)
	{
		return null;
	}

	/**
	 * Loads user data before the language check so a saved language takes precedence. The
	 * more-games and rankings flags are set before correctMainMenuOptions, which depends on them.
	 */
	public void checkServices()
	{
		midletVersion = "1.0.0";
		loadUserDataRS();
		pw_cu = "Android";
		
		gmgmode = "off";
		gmgurl = "http://www.google.com";
		pg_server = "services.gameserver.example";
		String s = "011";
		enableRankings = true;
	
		// checkLang derives the language from the zedId prefix, and the result is saved only when
		// that succeeds.
		if(langId == -1){
			if(checkLang() != -1)
				saveUserDataRS();
		}
		
		if(!gmgmode.equals("ON") && !gmgmode.equals("on") && !gmgmode.equals("On"))
		{
			// With s = "011" the length is 3, so enableMoreGames is cleared here and the block
			// below is skipped.
			if(s != null && s.length() >= 3)
			{
				enableMoreGames = false;
			}
			if(enableMoreGames){
				mgInfoURL = "WWW.MOREGAMES.EXAMPLE";
				if(pg_server == null || pg_server.equals("") || zedId.equals(""))
				{
					enableMoreGames = false;
				}
				else
				{
					try
					{
						dinamicMoreGamesIndex = 14;
					}
					catch(Exception e)
					{
						enableMoreGames = false;
					}
				}
			}
		}
		else
		{
			// More games is enabled when either URL is non-empty, and gmgurl takes precedence over
			// mgInfoURL.
			enableMoreGames = !gmgurl.equals("") || !mgInfoURL.equals("");
			if(!gmgurl.equals(""))
				mgInfoURL = gmgurl;
		}
		correctMainMenuOptions();
		try {
			cheat = "false";
			if (cheat != null) {
				// Three casings of "true" enable cheats; any other value disables them.
				if(cheat.equals("true") || cheat.equals("TRUE") || cheat.equals("True") )
					enableCheats  = true;
				else
					enableCheats = false;
			} 

			
		} catch (Exception e) {
			System.out.println("exception cheat : " + e);
		}

	}

	/**
	 * Appends "?" and eight '&'-separated fields: operation, GAME_ID, encoded zedId, rapscode,
	 * sourceId, sourcecountry, serviceid and optExtendedData. Null or empty fields leave their
	 * slot empty but keep the separators, so positions stay fixed.
	 */
	public static String moreGamesZedUrl(String zed){
		StringBuffer dat = new StringBuffer();
		dat.append(zggwoperation);		
		dat.append(SEPARATOR);
		dat.append(GAME_ID);
		dat.append(SEPARATOR);
		
		if(zedId!=null && !zedId.equals("")){			
			// The first three characters of zedId, the same prefix checkLang reads as a calling
			// code, stay in plain text. The rest is parsed as hex, zero-padded to 8-byte blocks,
			// encrypted and written as uppercase hex, so 6 hex digits (3 bytes) become 16 hex
			// characters.
			dat.append(Mid.zedId.substring(0,3));
			dat.append(byteArrayToHexString( xteaEncrypt( hexStringToByteArray( Mid.zedId.substring(3) ) ), false));			
		}
		
		dat.append(SEPARATOR);
		if(rapscode!=null){
			dat.append(rapscode);
		}

		dat.append(SEPARATOR);
		if(sourceId!=null){
			dat.append(sourceId);
		}

		dat.append(SEPARATOR);
		if(sourcecountry!=null){
			dat.append(sourcecountry);				
		}
		
		dat.append(SEPARATOR);
		dat.append(serviceid);
		
		dat.append(SEPARATOR);
		if(optExtendedData!=null){
			dat.append(optExtendedData);
		}
		
		zed += ("?" + dat.toString());
		System.out.println(zed);
		
		return zed;
	}
	
	
	/**
	 * Converts hex pairs to bytes, so "0aFF" gives {0x0A, -1}. An odd trailing character is
	 * ignored because the length is floored, and non-hex input throws NumberFormatException.
	 */
	public static byte[] hexStringToByteArray(String s) {
	    byte[] b = new byte[s.length() / 2];
	    for (int i = 0; i < b.length; i++) {
	      int index = i * 2;
	      int v = Integer.parseInt(s.substring(index, index + 2), 16);
	      b[i] = (byte) v;
	    }
	    return b;
	}

	/**
	 * Removes id 11 (more games) and id 10 (rankings) from the first menu when they are disabled.
	 * For example, {0,10,11,12} with only more games off becomes {0,10,12}. The sizing subtracts
	 * one per disabled flag.
	 */
	public static void correctMainMenuOptions(){
		short old[] = MainCanvas.MENUS_OPTIONS[0];	
		int size = old.length;
		if(!enableMoreGames)
			size--;
		if(!enableRankings)
			size--;
		short def[] = new short[size];
		
		for(int i=0, j=0; i < old.length; i++)
		{
			if(enableMoreGames || old[i] != 11)
				if(enableRankings || old[i] != 10)
				{
					def[j] = old[i];
					j++;
				}
		}
	
		MainCanvas.MENUS_OPTIONS[0] = def;
		
	}

	public static String getServiceURL(int pgEntryPoint)
	{
		StringBuffer url = new StringBuffer("http://");
		url.append(pg_server);
		url.append("/pg/");
		switch(pgEntryPoint)
		{
			case 0:
				url.append("miv3");
				break;

			case 1:
				url.append("dg");
				break;
		}
		return url.toString();
	}

	/**
	 * Reads the first three characters of zedId as a calling code and sets langId as well as
	 * returning it. For example, "044..." gives 44 and so 0 (English), and an unlisted code gives
	 * -1. A non-numeric prefix throws, returns -1 and leaves langId unchanged.
	 */
	public static int checkLang()
	{
		int i = -1;
		try
		{
			if(zedId == null || zedId == "" || zedId.length() < 3)
			{
				i = -1;
			}
			else
			{
				int countryCode = Integer.parseInt(zedId.substring(0, 3));
				switch(countryCode)
				{
					case 1:
					case 27:
					case 44:
					case 353:
						langId = 0;
						break;

					case 33:
						langId = 1;
						break;

					case 49:
						langId = 2;
						break;

					case 39:
						langId = 3;
						break;

					case 34:
						langId = 4;
						break;

					default:
						langId = -1;
						break;
				}
				i = langId;
			}
		}
		catch(Exception exception) { }
		return i;
	}

	public static void deleteRecordStore(String n)
	{
	}
	
	/**
	 * Writes through the byte-array overload, then closes the caller's stream.
	 */
	public static void store(String n, ByteArrayOutputStream baos)
	{
		store(n, baos.toByteArray());		
		try{
		baos.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Zero-pads the data to a multiple of 8 and encrypts it before overwriting private file n, so
	 * 13 bytes become 16. load does not decrypt, so readers must apply xteaDecrypt and allow for
	 * the trailing padding.
	 */
	public static void store(String n, byte[] data)
	{
		try {
			ByteArrayOutputStream bstream = new ByteArrayOutputStream(12);
			DataOutputStream datOut = new DataOutputStream(bstream);
			byte b[] = xteaEncrypt(data); 
			datOut.write(b);		
			datOut.close();
			bstream.close();		
			byte dataByteArray[] = bstream.toByteArray();		
			FileOutputStream file = MidBomber.context.openFileOutput(n, Context.MODE_PRIVATE);			
			file.write(dataByteArray);
			file.close();		
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
	}	

	/**
	 * Returns an open stream that the caller must close, or null when the file cannot be opened.
	 */
	public static DataInputStream load(String n)
	{
		try{
			FileInputStream file = MidBomber.context.openFileInput(n);
			DataInputStream dataStream =  new DataInputStream(file);
			return dataStream;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Returns null only if wrapping or closing the stream throws; the inner readString already
	 * swallows read errors.
	 */
	public static String readString(ByteArrayInputStream bais)
	{
		String aux = null;
		try{
			DataInputStream dis = new DataInputStream(bais);
	
			aux = readString(dis);
			dis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return aux;
	}
	
	/**
	 * Reads one signed length byte and then that many bytes, decoded with the default charset as
	 * saveString encodes them. A length of zero or less, or a truncated stream, yields "" and may
	 * leave the stream partly consumed.
	 */
	public static String readString(DataInputStream dis)
	{
		String s = "";
		try
		{
			int lenght = dis.readByte();
			
			if(lenght > 0)
			{
				byte[] bAux = new byte[lenght];
				for(int i = 0; i < lenght; i++){
					bAux[i] = dis.readByte();
				}
				return new String(bAux);
			}
			else
			{
				s = "";
			}

		}
		catch(Exception e){
			return "";			
		}

		return s;
	}

	/**
	 * Prefixes the bytes with a one-byte length, so "Bob" becomes {3,'B','o','b'}. Only strings up
	 * to 127 encoded bytes read back intact, since readString treats the prefix as signed.
	 */
	public static byte[] saveString(String aux)
	{
		byte temp[] = aux.getBytes();
		byte bAux[] = new byte[1 + temp.length];
		bAux[0] = (byte) temp.length;
		for(int i = 0; i < temp.length; i++)
			bAux[i + 1] = temp[i];

		return bAux;
	}

	 /**
	  * Zero-pads the input to whole 8-byte blocks, so 9 bytes become 16 and empty input yields an
	  * empty array.
	  */
	 final static byte[] xteaEncrypt(byte data[])
	    {
	        int blocks = data.length / 8;
	        int rest = data.length % 8;
	        if(rest > 0)
	            blocks++;
	        byte source[] = new byte[8 * blocks];
	        byte result[] = new byte[source.length];
	        System.arraycopy(data, 0, source, 0, data.length);
	        for(int i = 0; i < blocks; i++)
	        {
	            byte temp[] = engineCrypt(source, 8 * i, false);
	            System.arraycopy(temp, 0, result, i * 8, 8);
	        }

	        return result;
	    }
	
	 // XTEA on one 8-byte block (32 rounds); mode true decrypts
	 final static byte[] engineCrypt(byte in[], int offset, boolean mode)
	    {
	        // Each half is assembled from four bytes, little-endian. The top byte is left unmasked
	        // because shifting it by 24 discards its sign-extension bits.
	        int x0 = in[offset++] & 0xff | (in[offset++] & 0xff) << 8 | (in[offset++] & 0xff) << 16 | in[offset++] << 24;
	        int x1 = in[offset++] & 0xff | (in[offset++] & 0xff) << 8 | (in[offset++] & 0xff) << 16 | in[offset++] << 24;
	        if(!mode)
	        {
	            // sum steps by the same constant each round. 32 such steps reach 0xc6ef3720, which
	            // is where decryption starts before stepping back.
	            for(int i = 0, sum = 0; i < 32; i++)
	            {
	                x0 += (x1 << 4 ^ x1 >> 5) + x1 ^ xteaKey[sum & 3] + sum;
	                sum -= 0x61c88647;
	                x1 += (x0 << 4 ^ x0 >> 5) + x0 ^ xteaKey[(sum >> 11) & 3] + sum;
	            }

	        } else
	        {
	            for(int i = 32, sum = 0xc6ef3720; i > 0; i--)
	            {
	                x1 -= (x0 << 4 ^ x0 >> 5) + x0 ^ xteaKey[(sum >> 11) & 3] + sum;
	                sum += 0x61c88647;
	                x0 -= (x1 << 4 ^ x1 >> 5) + x1 ^ xteaKey[sum & 3] + sum;
	            }

	        }
	        byte result[] = new byte[8];
	        int desp = 0;
	        // Written back little-endian like the input, so xteaDecrypt(xteaEncrypt(b)) restores b
	        // plus its zero padding.
	        result[desp++] = (byte)x0;
	        result[desp++] = (byte)(x0 >>> 8);
	        result[desp++] = (byte)(x0 >>> 16);
	        result[desp++] = (byte)(x0 >>> 24);
	        result[desp++] = (byte)x1;
	        result[desp++] = (byte)(x1 >>> 8);
	        result[desp++] = (byte)(x1 >>> 16);
	        result[desp++] = (byte)(x1 >>> 24);
	        return result;
	    }

	/**
	 * Only whole 8-byte blocks are decrypted, and any remaining tail bytes stay zero in the
	 * result.
	 */
	public static byte[] xteaDecrypt(byte in[])
	{
		byte result[] = new byte[in.length];
		int blocks = in.length / 8;
		for(int i = 0; i < blocks; i++)
		{
			byte temp[] = engineCrypt(in, i * 8, true);
			System.arraycopy(temp, 0, result, i * 8, 8);
		}

		return result;
	}

	/**
	 * Writes two uppercase hex digits per byte, with a trailing space when blank is set, so
	 * {0x0A,-1} gives "0AFF" or "0A FF ".
	 */
	static final String byteArrayToHexString(byte[] b, boolean blank) {
		
		final StringBuffer sb = new StringBuffer(b.length * 2);

		for (int i=0; i<b.length; i++) 
		{
			int v = b[i] & 0xff;
			if (v < 16) { sb.append('0'); }
			sb.append(Integer.toHexString(v));
			if (blank) { sb.append(' '); }
		}

		return sb.toString().toUpperCase();
	}
	
	/**
	 * 23 is the DPAD center key; any unlisted code maps to action 8.
	 */
	public static char getActionByKeycode(int keycode)
	{
		switch(keycode)
		{
			case -6:
				return 0;

			case 23:
				return 2;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				return 3;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return 4;

			case KeyEvent.KEYCODE_DPAD_UP:
				return 5;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				return 6;

			case -7:
				return 1;
				
			case -8:
				return 9;

			default:
				return 8;
		}
	}
}
