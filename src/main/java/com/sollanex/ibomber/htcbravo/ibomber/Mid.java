/*
 * Boots the game and holds its process-wide settings as static fields. startApp starts a thread
 * that runs checkServices, builds MainCanvas, posts it to the UI through a Handler, then runs the
 * game loop and exits when that loop returns. checkServices loads saved user data, fills in
 * service settings, picks a language from the calling-code prefix of zedId when none is saved, and
 * trims the main menu. User data is saved as length-prefixed strings plus a timestamp and language
 * id in a private app file, while store writes other records XTEA-encrypted in 8-byte blocks. The
 * same cipher and the hex helpers build the encrypted zedId field of the more-games URL.
 */
package com.sollanex.ibomber.htcbravo.ibomber;

import android.os.Handler;

import com.sollanex.ibomber.htcbravo.MidBomber;
import com.sollanex.ibomber.htcbravo.j2me.util.PWSoundbox5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements Runnable so that run() is the body of the game thread started in startApp.
 */
public class Mid implements Runnable {

	public static final short GAME_ID = 189;
	public static final String SERVICE_ID = "2";

	/**
	 * Set once by startApp; a non-null value keeps later startApp calls from starting a second
	 * game thread.
	 */
	public static Mid midlet;
	/**
	 * Created on the game thread in run, so it can still be null when pauseApp is called.
	 */
	public static MainCanvas canvas;
	public static String midletVersion;
	public static boolean running = true;

	/**
	 * Its first three characters are read as an international calling code by checkLang and copied
	 * as they are into the more-games URL; the remaining characters must be hex digits for
	 * moreGamesZedUrl.
	 */
	public static String zedId = "";

	public static String alias = "";
	public static String aliasToBeCreated = "";
	public static String password = "";

	public static String sourcecountry = "";
	public static String sourceId = "";
	public static String rapscode = "";
	public static String serviceid = "";

	private static final String MG_INFO_URL = "WWW.PORTAL.EXAMPLE";
	public static String mgInfoURL = "";
	public static String optExtendedData = "";

	public static boolean directMoreGamesRedirection = false;

	public static String gmgmode = "";
	public static String gmgurl = "";

	public static String pg_server;
	public static String pg_url;
	public static String pg2_server;
	public static String pg2_port;

	public static long firstExecutionTimeStamp = 0;

	public static boolean enableRankings = false;
	public static boolean enableMoreGames = false;
	public static int dinamicMoreGamesIndex = 13;
	public static boolean enableCheats = false;
	public static String cheat = "";

	public static String pw_cu;

	public static boolean enableSound = false;

	public static String zggwoperation;
	public static final String zgGW_op = "5";

	/**
	 * Separates the fields of the query string built by moreGamesZedUrl.
	 */
	private static final char SEPARATOR = '&';

	public static short[] PW_LANG_IDS = { 0, 1, 2, 3, 4 };

	public static final int PW_LANG_EN = 0;
	public static final int PW_LANG_FR = 1;
	public static final int PW_LANG_DE = 2;
	public static final int PW_LANG_IT = 3;

	/**
	 * This array, PW_LANG_LANGUAGE and PW_LANG_TEXTFILE_NAME_EXT are all indexed by the PW_LANG_*
	 * ids 0 to 4, so a language must sit at the same position in each.
	 */
	public static final String[] PW_LANG_TITLE_LANGUAGE = { "LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA" };
	public static final String[] PW_LANG_LANGUAGE = { "ENGLISH", "FRAN\u00e7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL" };

	public static String PW_LANG_TEXTFILE_NAME_EXT[] = { "en", "fr", "de", "it", "es" };
	public final static int PW_LANG_NOT_FOUND = -1;

	// Initial language is NOT_FOUND.
	public static int langId = PW_LANG_NOT_FOUND;

	// Constants
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 427;

	public static final int PSW_MAX_SIZE = 10;
	public static final int PSW_MIN_SIZE = 4;

	public static final int ALIAS_MAX_SIZE = 16;
	public static final int ALIAS_MIN_SIZE = 2;
	
	public static final int INTCALLINGCODE_ZA = 27;
	public static final int INTCALLINGCODE_IE = 353;
	public static final int INTCALLINGCODE_FR = 33;
	public static final int INTCALLINGCODE_UK = 44;
	public static final int INTCALLINGCODE_US = 1;
	public static final int INTCALLINGCODE_ES = 34;
	public static final int INTCALLINGCODE_IT = 39;
	public static final int INTCALLINGCODE_DE = 49;

	/**
	 * Four 32-bit key words; engineCrypt picks one per half-round from the running sum, so
	 * encryption and decryption must use the same values.
	 */
	static int xteaKey[] = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };

	/**
	 * The standard XTEA round constant, added to the running sum once per round.
	 */
	static final int XTEA_DELTA = 0x9E3779B9;

	public static final int PG_SERVICE_MIDLETINTERFACE2 = 0;
	public static final int PG_SERVICE_GATEWAY = 1;

	public static final String _PG_SERVICE_MIDLETINTERFACE2_PATH = "miv3";
	public static final String _PG_SERVICE_GATEWAY_PATH2 = "dg";

	// Variables
	Thread gameThread;
	/**
	 * Created in startApp, so it posts to the thread that called startApp; run uses it to attach
	 * the canvas on that thread instead of on the game thread.
	 */
	Handler myHandler;

	/**
	 * Shuts the canvas down before finishing the activity.
	 */
	public void destroyApp(boolean unconditional) {
		canvas.exitApp();
		MidBomber.midBomber.finish();
	}

	protected void exit() {
		try {

			// Sound is stopped first so nothing keeps playing after the activity finishes; an
			// exception from either step is only printed.
			PWSoundbox5.get().stopAll();
			destroyApp(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void pauseApp() {
		if (canvas != null)
			canvas.hideNotify();
	}

	public void startApp() {
		// ** Start
		if (midlet == null) {
			MainCanvas.running = false;
			canvas = null;

			midlet = this;
			myHandler = new Handler();
			gameThread = new Thread(this);
			gameThread.start();
		}

	}

	public void run() {

		// Getting parameters
		checkServices();
	

		// Creating the instance
		if (canvas == null) {
			// The canvas is built on the game thread, but setContentView is posted to myHandler so
			// the view is attached on the thread that owns the handler.
			canvas = new MainCanvas(MidBomber.context, MidBomber.midBomber);
			myHandler.post(new Runnable() {
				public void run() {
					MidBomber.midBomber.setContentView(canvas);
				}
			});

		}

		// Blocks for the whole game; exit runs only after the canvas loop returns.
		canvas.run();
		exit();
	}

	/**
	 * Writes alias and password as length-prefixed strings, then the 8-byte timestamp and 4-byte
	 * language id, in the exact order loadUserDataRS reads them; mode 0 replaces the file each
	 * time, and failures are only printed.
	 */
	public static void saveUserDataRS() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.write(saveString(alias));
			dos.write(saveString(password));
			dos.writeLong(firstExecutionTimeStamp);
			dos.writeInt(langId);

			byte[] dataByteArray = baos.toByteArray();

			FileOutputStream file = MidBomber.context.openFileOutput(USERDATA_RS, 0);
			file.write(dataByteArray);
			file.close();

			dos.close();
			baos.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the fields written by saveUserDataRS in the same order; zedId is not part of the file.
	 */
	public static void loadUserDataRS() {

		try {

			FileInputStream file = MidBomber.context.openFileInput(USERDATA_RS);
			DataInputStream dis = new DataInputStream(file);

			if (dis != null) {
				alias = readString(dis);
				password = readString(dis);
				firstExecutionTimeStamp = dis.readLong();
				langId = dis.readInt();
				dis.close();
			} else {
				zedId = "";
				alias = "";
				password = "";
				firstExecutionTimeStamp = System.currentTimeMillis();
				langId = PW_LANG_NOT_FOUND;
				saveUserDataRS();
			}
		} catch (Exception ex) {
			// A missing, truncated or unreadable file lands here: the fields are reset, the
			// first-execution timestamp becomes the current time, and a fresh file is written at
			// once.
			zedId = "";
			alias = "";
			password = "";
			firstExecutionTimeStamp = System.currentTimeMillis();
			langId = PW_LANG_NOT_FOUND;
			saveUserDataRS();
		}
	}

	private static String getPropertyValue(String parameter, String defaultValue) {
		return null;
	}

	/**
	 * Must run before the canvas is built, since it loads user data and rewrites
	 * MainCanvas.MENUS_OPTIONS[0].
	 */
	public void checkServices() {

		midletVersion = "1.0.0";

		loadUserDataRS();

		String serviceFlags = "011";

		pw_cu = "Android";
		gmgmode = "off";
		gmgurl = "http://www.google.com";

		pg_server = "gateway.example";

		enableRankings = true;

		// A language is derived only when none was saved, and saved only when checkLang finds one,
		// so an unknown prefix is tried again on the next start.
		if (langId == PW_LANG_NOT_FOUND)
			if (checkLang() != -1)
				saveUserDataRS();

		// In this mode more games is enabled only when gmgurl or mgInfoURL gives it something to
		// open.
		if (gmgmode.equals("ON") || gmgmode.equals("on") || gmgmode.equals("On"))
			enableMoreGames = (!gmgurl.equals("") || !mgInfoURL.equals("")) ? true : false;
		else {

			if ((serviceFlags != null) && (serviceFlags.length() >= 3)) {
				enableMoreGames = false;
			}

			if (enableMoreGames) {

				mgInfoURL = MG_INFO_URL;

				if ((pg_server == null) || (pg_server.equals("")) || (zedId.equals("")))
					enableMoreGames = false;
				else {
					try {
						dinamicMoreGamesIndex = 14;
					} catch (Exception e) {
						enableMoreGames = false;
					}
				}

			}
		}

		// With the mode on, a non-empty gmgurl replaces mgInfoURL.
		if (gmgmode.equals("ON") || gmgmode.equals("on") || gmgmode.equals("On"))
			if (!gmgurl.equals(""))
				mgInfoURL = gmgurl;

		// Reads enableMoreGames and enableRankings, so both must be settled by this point.
		correctMainMenuOptions();

		try {
			cheat = "false";
			if (cheat != null) {
				if (cheat.equals("true") || cheat.equals("TRUE") || cheat.equals("True"))
					enableCheats = true;
				else
					enableCheats = false;
			}
		} catch (Exception exc) {
			System.out.println("exception cheat : " + exc);
		}
	}

	/**
	 * Builds server?op&game&zed&rapscode&sourceId&country&serviceid&extra; an empty field still
	 * keeps its separator, so the positions of later fields never shift.
	 */
	public static String moreGamesZedUrl(String mgServerUrl) {
		StringBuffer dat = new StringBuffer();

		dat.append(zggwoperation); // zggwOperation
		dat.append(SEPARATOR); // &
		dat.append(GAME_ID); // game ID
		dat.append(SEPARATOR); // &

		if ((zedId != null) && (!zedId.equals(""))) {
			// Example: zedId "044ABCD" gives "044" followed by the bytes AB CD, zero-padded to one
			// 8-byte block and encrypted, as 16 uppercase hex digits.
			dat.append(zedId.substring(0, 3));
			dat.append(byteArrayToHexString(xteaEncrypt(hexStringToByteArray(zedId.substring(3))), false));
		}

		dat.append(SEPARATOR); // &

		if (rapscode != null)
			dat.append(rapscode);
		dat.append(SEPARATOR); // &

		if (sourceId != null)
			dat.append(sourceId);
		dat.append(SEPARATOR); // &

		if (sourcecountry != null)
			dat.append(sourcecountry);
		dat.append(SEPARATOR); // &

		dat.append(serviceid);
		dat.append(SEPARATOR); // &

		if (optExtendedData != null)
			dat.append(optExtendedData);

		String url = mgServerUrl + "?" + dat.toString();

		System.out.println(url);
		return url;
	}

	/**
	 * Reads two hex digits per byte; an odd trailing digit is ignored, so "0A1" gives {0x0A}, and
	 * a non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexStringToByteArray(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int index = i * 2;
			int v = Integer.parseInt(hex.substring(index, index + 2), 16);
			b[i] = (byte) v;
		}
		return b;
	}

	
	/**
	 * Removes id 11 from the main menu when more games is off and id 10 when rankings are off. The
	 * size arithmetic expects each of those ids to appear once, and because the filtered array
	 * replaces MENUS_OPTIONS[0], a second call would subtract again from the already shortened
	 * length.
	 */
	public static void correctMainMenuOptions() {
		int size = MainCanvas.MENUS_OPTIONS[0].length;
		if (!enableMoreGames)
			size--;
		if (!enableRankings)
			size--;
		short[] mainMenuOptions = new short[size];
		int j = 0;
		for (int i = 0; i < MainCanvas.MENUS_OPTIONS[0].length; i++) {
			if ((enableMoreGames || (MainCanvas.MENUS_OPTIONS[0][i] != 11))
					&& (enableRankings || (MainCanvas.MENUS_OPTIONS[0][i] != 10))) {
				mainMenuOptions[j] = MainCanvas.MENUS_OPTIONS[0][i];
				j++;
			}
		}
		MainCanvas.MENUS_OPTIONS[0] = mainMenuOptions;
	}

	public static String getServiceURL(int pgEntryPoint) {
		StringBuffer url = new StringBuffer("http://");
		url.append(pg_server);
		url.append("/pg/");
		switch (pgEntryPoint) {
		case PG_SERVICE_MIDLETINTERFACE2 :
			url.append(_PG_SERVICE_MIDLETINTERFACE2_PATH);
			break;

		case PG_SERVICE_GATEWAY :
			url.append(_PG_SERVICE_GATEWAY_PATH2);
			break;

		}

		return url.toString();
	}

	// The first three digits of zedId hold the international calling code.
	public static int checkLang() {
		// Sets langId as a side effect and returns it: prefix "049" parses to 49 and selects
		// German, US is matched only by "001", and an unlisted code sets langId to
		// PW_LANG_NOT_FOUND. A non-numeric prefix throws inside parseInt and returns
		// PW_LANG_NOT_FOUND without changing langId.
		try {
			if (zedId == null || zedId == "" || zedId.length() < 3) {
				return PW_LANG_NOT_FOUND;
			}

			int intInternationalCallingCode = Integer.parseInt(zedId.substring(0, 3));
			switch (intInternationalCallingCode) {
				case INTCALLINGCODE_DE :
					langId = PW_LANG_DE;
					break;
				case INTCALLINGCODE_UK :
					langId = PW_LANG_EN;
					break;
				case INTCALLINGCODE_US :
					langId = PW_LANG_EN;
					break;
				case INTCALLINGCODE_ES :
					langId = PW_LANG_ES;
					break;
				case INTCALLINGCODE_FR :
					langId = PW_LANG_FR;
					break;
				case INTCALLINGCODE_IE :
					langId = PW_LANG_EN;
					break;
				case INTCALLINGCODE_IT :
					langId = PW_LANG_IT;
					break;
				case INTCALLINGCODE_ZA :
					langId = PW_LANG_EN;
					break;
				default :
					langId = PW_LANG_NOT_FOUND;
			}
		} catch (Exception ex) {
			return PW_LANG_NOT_FOUND;
		}

		return langId;
	}

	/**
	 * The last position of the five-entry language arrays.
	 */
	public static final int PW_LANG_ES = 4;

	/**
	 * Name of the user-data file shared by saveUserDataRS and loadUserDataRS.
	 */
	private static final String USERDATA_RS = "ud";
	private static final String CU_NONE = "NONE";

	public static void deleteRecordStore(String rsName) {
	}

	/**
	 * Stores the stream's bytes, then closes the stream, so callers must not reuse it.
	 */
	public static void store(String rsName, ByteArrayOutputStream baos) {

		store(rsName, baos.toByteArray());

		try {
			baos.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * The data is zero-padded to a multiple of 8 bytes and XTEA-encrypted before the file named
	 * rsName is replaced, so the stored length can exceed the input: 10 bytes are written as 16.
	 */
	public static void store(String rsName, byte[] data) {
		try {

			ByteArrayOutputStream bstream = new ByteArrayOutputStream(12);
			DataOutputStream datOut = new DataOutputStream(bstream);

			byte b[] = xteaEncrypt(data);

			datOut.write(b);
			datOut.close();
			bstream.close();

			byte[] dataByteArray = bstream.toByteArray();

			FileOutputStream file = MidBomber.context.openFileOutput(rsName, 0);
			file.write(dataByteArray);
			file.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the file contents as stored, still encrypted if they were written by store, or null
	 * when the file can't be opened; the caller must close the stream.
	 */
	public static DataInputStream load(String rsName) {
		DataInputStream dataStream = null;

		try {

			FileInputStream file = MidBomber.context.openFileInput(rsName);
			dataStream = new DataInputStream(file);
		} catch (Exception e) {
			dataStream = null;
		}

		return dataStream;
	}

	/**
	 * Closing the DataInputStream wrapper also closes bais.
	 */
	public static String readString(ByteArrayInputStream bais) {
		DataInputStream dis;
		String aux = null;
		try {

			dis = new DataInputStream(bais);
			aux = readString(dis);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return aux;
	}

	/**
	 * Reads one length byte followed by that many bytes, the format saveString writes; a length of
	 * zero or less, or any read failure, gives an empty string.
	 */
	public static String readString(DataInputStream dis) {

		String s = "";
		try {
			byte length = dis.readByte();
			if (length > 0) {
				byte[] bAux = new byte[length];
				for (int i = 0; i < length; i++) {
					bAux[i] = dis.readByte();
				}
				s = new String(bAux);
			}
		} catch (Exception ex) {
		}
		return s;
	}

	/**
	 * Prefixes the platform-default encoding of aux with its byte count in one byte, so "ab"
	 * becomes {2, 'a', 'b'}; readString reads that byte as signed, so only counts up to 127 come
	 * back.
	 */
	public static byte[] saveString(String aux) {

		byte[] temp = aux.getBytes();
		byte[] bAux = new byte[temp.length + 1];
		bAux[0] = (byte) temp.length;
		for (int i = 0; i < temp.length; i++)
			bAux[i + 1] = temp[i];

		return bAux;
	}

	/**
	 * Pads with zero bytes to a whole number of 8-byte blocks and encrypts each block: 9 bytes
	 * make 2 blocks and a 16-byte result, and an empty array gives an empty result.
	 */
	static final byte[] xteaEncrypt(byte[] in) {

		int blocks = in.length / 8;
		int rest = in.length % 8;

		if (rest > 0)
			blocks++;

		byte[] source = new byte[blocks * 8];
		byte[] result = new byte[source.length];

		System.arraycopy(in, 0, source, 0, in.length);

		for (int i = 0; i < blocks; i++) {
			System.arraycopy(engineCrypt(source, i * 8, false), 0, result, i * 8, 8);
		}

		return result;

	}

	// XTEA on one 8-byte block (two little-endian 32-bit words).
	static final byte[] engineCrypt(byte[] source, int offset, boolean decrypt) {

		// The top byte is not masked, since shifting it by 24 drops its sign-extended bits; the
		// bytes 01 00 00 00 load as left = 1.
		int left = (((source[offset++] & 0xFF) | ((source[offset++] & 0xFF) << 8) | ((source[offset++] & 0xFF) << 16)
				| (source[offset++] << 24)));

		int right = (((source[offset++] & 0xFF) | ((source[offset++] & 0xFF) << 8) | ((source[offset++] & 0xFF) << 16)
				| (source[offset++] << 24)));

		byte[] result = new byte[8];
		int number_rounds = 32;

		// Encryption runs 32 rounds with sum rising from 0 by XTEA_DELTA; decryption starts from
		// the final sum, whose product wraps in int arithmetic, and undoes the two half-steps in
		// reverse order.
		if (decrypt == false) {
			int sum = 0;

			while (number_rounds-- > 0) {
				// sum & 3 picks the key word for the first half-step, and (sum >> 11) & 3 picks it
				// for the second, after sum has advanced.
				left += ((((right << 4) ^ (right >> 5))) + right) ^ (sum + xteaKey[(sum & 3)]);
				sum += XTEA_DELTA;
				right += ((((left << 4) ^ (left >> 5))) + left)
						^ (sum + xteaKey[(sum >> 11) & 3]);
			}

		} else {
			int sum = XTEA_DELTA * number_rounds;

			while (number_rounds-- > 0) {
				right -= ((((left << 4) ^ (left >> 5))) + left)
						^ (sum + xteaKey[(sum >> 11) & 3]);
				sum -= XTEA_DELTA;
				left -= ((((right << 4) ^ (right >> 5))) + right)
						^ (sum + xteaKey[(sum & 3)]);
			}

		}

		// Writes both words back little-endian, mirroring how they were read.
		int off = 0;
		result[off++] = (byte) (left);
		result[off++] = (byte) (left >>> 8);
		result[off++] = (byte) (left >>> 16);
		result[off++] = (byte) (left >>> 24);

		result[off++] = (byte) (right);
		result[off++] = (byte) (right >>> 8);
		result[off++] = (byte) (right >>> 16);
		result[off++] = (byte) (right >>> 24);

		return result;

	}

	/**
	 * Only whole 8-byte blocks are processed; trailing bytes of a shorter remainder stay zero, and
	 * the result keeps the input length, so the padding added by xteaEncrypt remains.
	 */
	public static byte[] xteaDecrypt(byte[] in) {
		byte[] result = new byte[in.length];

		int blocks = in.length / 8;
		for (int i = 0; i < blocks; i++) {
			System.arraycopy(engineCrypt(in, i * 8, true), 0, result, i * 8, 8);
		}
		return result;
	}

	/**
	 * Two uppercase hex digits per byte, with a space after each when addSpace is set: {0x0A,
	 * 0xFF} gives "0AFF" or "0A FF ".
	 */
	static final String byteArrayToHexString(byte b[], boolean addSpace) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xFF;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
			if (addSpace)
				sb.append(' ');
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Maps D-pad key codes 19 to 23 and the three negative codes to action numbers 0 to 6 and 9;
	 * every other key gives 8.
	 */
	public static char getActionByKeycode(int keycode) {
		char l_byAction;

		switch (keycode) {
			case -6 :
				l_byAction = 0;
				break;
			case -7 :
				l_byAction = 1;
				break;
			case 23 : // Center
				l_byAction = 2;
				break;
			case 21 : // Left
				l_byAction = 3;
				break;
			case 22 : // Right
				l_byAction = 4;
				break;
			case 19 : // Up
				l_byAction = 5;
				break;
			case 20 : // Down
				l_byAction = 6;
				break;
			case -8 :
				l_byAction = 9;
				break;
			default :
				l_byAction = 8;
				break;
		}

		return l_byAction;
	}
}
