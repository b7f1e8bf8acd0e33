/*
 * Acts as the application's entry object. startApp launches a game thread that loads settings,
 * builds the MainCanvas and shows it through an Android Handler. The thread then runs the canvas
 * loop until it returns and shuts the activity down. Global state lives in static fields that
 * other classes read: the user data (alias, password, first-run time and language) saved to a
 * private app file, plus service flags and menu options worked out in checkServices. Records saved
 * through store are XTEA-encrypted in 8-byte blocks, and the same cipher hex-encodes part of zedId
 * for the more-games URL.
 */
package com.sollanex.ibomber.droid.ibomber;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

import com.sollanex.ibomber.droid.MidBomber;
import com.sollanex.ibomber.droid.j2me.util.PWSoundbox5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mid implements Runnable {

	/**
	 * Set by the first startApp call; while it is non-null, later startApp calls do nothing, so
	 * only one game thread is started.
	 */
	public static Mid midlet;
	public static final short GAME_ID = 189;
	public static final String SERVICE_ID = "2";
	public static String pw_cu;
	private static final String CU_NONE = "NONE";
	private static final String USERDATA_RS = "ud";

	public static String midletVersion;

	/**
	 * Created on the game thread in run, so it stays null until then; pauseApp checks for that.
	 */
	public static MainCanvas canvas;
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 427;

	Thread gameThread;

	public static boolean running = true;

	Handler myHandler;

	/**
	 * Tells the canvas to exit and then finishes the hosting activity; the parameter is not read.
	 */
	public void destroyApp(boolean conditional) {
		canvas.exitApp();
		MidBomber.midBomber.finish();
	}

	/**
	 * Called at the end of run once the canvas loop returns. Sound is stopped before the activity
	 * is finished, and any exception is only printed, so exit does not throw.
	 */
	protected void exit() {
		try {
			PWSoundbox5.get().stopAll();
			this.destroyApp(true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void pauseApp() {
		if (canvas != null)
			canvas.hideNotify();
	}

	/**
	 * MainCanvas.running is cleared before the thread starts. The Handler is bound to the thread
	 * calling startApp, and that is the thread that later applies setContentView.
	 */
	public void startApp() {
		if (midlet == null) {
			MainCanvas.running = false;
			canvas = null;
			midlet = this;
			myHandler  = new Handler();

			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	public void run() {
	    // Must run before the canvas is built, because it loads the saved language and trims
	    // MainCanvas.MENUS_OPTIONS, which the canvas may read.
	    checkServices();

	    if (null == canvas) {
            canvas = new MainCanvas(MidBomber.context, MidBomber.midBomber);
            // The view is set through the Handler so it happens on the thread that created the
            // Handler rather than on this game thread.
            myHandler.post(new Runnable() {
                public void run() {
                    MidBomber.midBomber.setContentView(canvas);
                }
            });
        }

	    // Blocks for the whole game; exit follows only after the canvas loop returns.
	    canvas.run();

        exit();
	}

	public static final int PW_LANG_EN = 0;

	public static final int PW_LANG_FR = 1;

	public static final int PW_LANG_DE = 2;



	public static final int PW_LANG_IT = 3;



	public static final int PW_LANG_ES = 4;



	public static final int PW_LANG_NOT_FOUND = -1;



	/**
	 * Language ids index the parallel arrays below, e.g. id 2 gives title "SPRACHE", name
	 * "DEUTSCH" and text-file suffix "de".
	 */
	public static short[] PW_LANG_IDS = { PW_LANG_EN, PW_LANG_FR, PW_LANG_DE, PW_LANG_IT, PW_LANG_ES };



	public static final String[] PW_LANG_TITLE_LANGUAGE = { "LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA" };
	public static final String[] PW_LANG_LANGUAGE = { "ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL" };
	public static String[] PW_LANG_TEXTFILE_NAME_EXT = { "en", "fr", "de", "it", "es" };

	// Application execution parameters
	public static int langId = -1;
	public static String zedId = "";

	/**
	 * Layout: alias and password as length-prefixed strings from saveString, then the 8-byte
	 * first-run timestamp and the 4-byte langId. The file is written directly, not through store,
	 * so these bytes are not encrypted, and loadUserDataRS must read the fields in the same order.
	 */
	public static void saveUserDataRS() {

		ByteArrayOutputStream baos;
		DataOutputStream dos;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			dos.write(saveString(alias));
			dos.write(saveString(password));
			dos.writeLong(firstExecutionTimeStamp);
			dos.writeInt(langId);

			byte[] dataByteArray = baos.toByteArray();

			FileOutputStream file;

			file = MidBomber.context.openFileOutput(USERDATA_RS, Context.MODE_PRIVATE);
			file.write(dataByteArray);
			file.close();

			dos.close();
			baos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadUserDataRS() {

		DataInputStream dis;

		try {

			FileInputStream file;
			// On first run the file is missing, so this throws and falls through to the catch,
			// which resets the fields to defaults, stamps the first run with the current time and
			// writes a fresh file.
			file = MidBomber.context.openFileInput(USERDATA_RS);

			dis = new DataInputStream(file);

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

		} catch (Exception e) {

			// Any read error, including a truncated file, also lands here, so previously saved
			// values are replaced by the defaults.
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
	 * Joins the fields of the query string built in moreGamesZedUrl.
	 */
	private static final char SEPARATOR = '&';

	public static final int PSW_MIN_SIZE = 4;

	public static final int PSW_MAX_SIZE = 10;

	public static final int ALIAS_MIN_SIZE = 2;

	public static final int ALIAS_MAX_SIZE = 16;

	public static final int INTCALLINGCODE_FR = 33;

	public static final int INTCALLINGCODE_ES = 34;

	public static final int INTCALLINGCODE_IT = 39;

	public static final int INTCALLINGCODE_DE = 49;

	public static final int INTCALLINGCODE_UK = 44;

	public static final int INTCALLINGCODE_IE = 353;

	public static final int INTCALLINGCODE_ZA = 27;

	public static final int INTCALLINGCODE_US = 1;

	public static final String _PG_SERVICE_MIDLETINTERFACE2_PATH = "miv3";

	public static final String _PG_SERVICE_GATEWAY_PATH2 = "dg";

	public static final String zgGW_op = "5";

	public static final int PG_SERVICE_MIDLETINTERFACE2 = 0;

	public static final int PG_SERVICE_GATEWAY = 1;

	public static String pg_server;

	public static String pg2_server;

	public static String pg2_port;

	public static String pg_url;

	public static String alias = "";

	public static String aliasToBeCreated = "";

	public static String password = "";

	public static String sourcecountry = "";

	public static String sourceId = "";

	public static String rapscode = "";

	public static String serviceid = "";

	private static final String MG_INFO_URL = "WWW.GAMES.VENDOR.EXAMPLE";

	public static String mgInfoURL = "";

	public static String optExtendedData = "";

	public static boolean directMoreGamesRedirection = false;

	public static String gmgmode = "";

	public static String gmgurl = "";

	public static long firstExecutionTimeStamp = 0;

	public static boolean enableRankings = false;

	public static boolean enableMoreGames = false;

	public static int dinamicMoreGamesIndex = 13;

	public static boolean enableCheats = false;

	public static String cheat = "";

	public static boolean enableSound = false;

	public static void deleteRecordStore(String recordStoreName) {

	}

	/**
	 * Stores the stream's bytes as a record and then closes the stream.
	 */
	public static void store(String recordStoreName, ByteArrayOutputStream out_stream) {
		store(recordStoreName, out_stream.toByteArray());

		try {
			out_stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The record goes through xteaEncrypt, so the file length is rounded up to a multiple of 8 (a
	 * 13-byte record becomes 16 bytes). Any earlier file of the same name is replaced.
	 */
	public static void store(String recordStoreName, byte[] record) {
		try {
			ByteArrayOutputStream bstream = new ByteArrayOutputStream(12);
			DataOutputStream outData = new DataOutputStream(bstream);
			byte[] b = xteaEncrypt(record);
			outData.write(b);
			outData.close();
			bstream.close();

			byte[] dataByteArray = bstream.toByteArray();

			FileOutputStream file;

			file = MidBomber.context.openFileOutput(recordStoreName, Context.MODE_PRIVATE);
			file.write(dataByteArray);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the file bytes as they were written, with no decryption here; null means the file
	 * could not be opened.
	 */
	public static DataInputStream load(String recordStoreName) {
		DataInputStream dis;
		try {

			FileInputStream file;
			file = MidBomber.context.openFileInput(recordStoreName);

			// the caller reads from the stream, so it stays open here
			dis = new DataInputStream(file);
		}catch(Exception e){
			dis = null;
		}

		return dis;
	}

	/**
	 * Wraps the byte stream, reads one length-prefixed string and closes the wrapper; returns null
	 * if anything throws.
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
	 * Reads one length byte, then that many bytes decoded with the platform charset. The length is
	 * a signed byte, so a length of 0, or a value over 127 read as negative, yields an empty
	 * string, as does any read error.
	 */
	public static String readString(DataInputStream dis) {

		String s = "";

		try {

			byte lenght;
			byte[] bAux;

			lenght = dis.readByte();
			if (lenght > 0) {
				bAux = new byte[lenght];

				for (int i = 0; i < lenght; i++) {
					bAux[i] = dis.readByte();
				}

				return new String(bAux);
			}
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Writes a one-byte length before the platform-charset bytes, e.g. "abc" becomes {3, 'a', 'b',
	 * 'c'}. The length is cast to a byte, so only strings of up to 127 bytes read back through
	 * readString.
	 */
	public static byte[] saveString(String aux) {

		byte[] temp = aux.getBytes();

		byte[] bAux = new byte[temp.length + 1];

		bAux[0] = (byte) temp.length;

		for (int i = 0; i < temp.length; i++) {
			bAux[i + 1] = temp[i];
		}

		return bAux;

	}

	/**
	 * Added to sum after each round; decryption starts sum at 32 times this value, which wraps in
	 * int arithmetic to the sum that encryption ends with.
	 */
	static final int XTEA_DELTA = 0x9e3779b9;

	/** XTEA key used to crypt the records */
	static int[] xteaKey = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };

	static final byte[] xteaEncrypt(byte[] dat) {
		// divide el buffer en bloques
		int blockCount = dat.length / 8;
		// A partial last block adds one more block, and the copy below leaves its tail as zeros,
		// e.g. 13 input bytes give 2 blocks with 3 zero bytes of padding.
		int offs = dat.length % 8;
		if (offs > 0)
			blockCount++; // Si hay un bloque incompleto se informa al crypt del
							// rellenado

		byte[] data = new byte[blockCount * 8];
		byte[] out = new byte[data.length];

		System.arraycopy(dat, 0, data, 0, dat.length);
		for (int i = 0; i < blockCount; i++) {
			byte[] block = engineCrypt(data, i * 8, false);

			// copia los datos en el buffer
			System.arraycopy(block, 0, out, i * 8, 8);
		}

		return out;
	}

	/** Uses the XTEA algorithm to cript the input data. */
	static final byte[] engineCrypt(byte[] dat, int offset, boolean flgDecrypt) {

		int v0, v1;
		byte[] block = new byte[8];

		// Packs each 4-byte half little-endian; the top byte needs no mask because shifting it by
		// 24 discards its sign extension. The caller must leave 8 readable bytes from offset.
		v0 = (dat[offset++] & 0xFF) | (dat[offset++] & 0xFF) << 8
				| (dat[offset++] & 0xFF) << 16 | dat[offset++] << 24;
		v1 = (dat[offset++] & 0xFF) | (dat[offset++] & 0xFF) << 8
				| (dat[offset++] & 0xFF) << 16 | dat[offset++] << 24;

		int i;
		int sum;
		int delta = XTEA_DELTA;
		int n = 32;

		// The 32 rounds alternate updates of the two halves. The key word is chosen from the low
		// bits of sum for v0 and from bits 11-12 for v1, and decryption runs the same steps in
		// reverse order with subtraction.
		if (!flgDecrypt) {
			for (sum = 0, i = n; i-- > 0;) {
				v0 += (((v1 << 4) ^ (v1 >> 5)) + v1)
						^ (sum + xteaKey[sum & 3]);
				sum += delta;
				v1 += (((v0 << 4) ^ (v0 >> 5)) + v0)
						^ (sum + xteaKey[(sum >> 11) & 3]);
			}
		} else {
			for (sum = delta * n, i = n; i-- > 0;) {
				v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0)
						^ (sum + xteaKey[(sum >> 11) & 3]);
				sum -= delta;
				v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1)
						^ (sum + xteaKey[sum & 3]);
			}
		}

		// guarda los datos
		offset = 0;
		// The halves are written back little-endian, matching how they were read.
		block[offset++] = (byte) v0;
		block[offset++] = (byte) (v0 >>> 8);
		block[offset++] = (byte) (v0 >>> 16);
		block[offset++] = (byte) (v0 >>> 24);
		block[offset++] = (byte) v1;
		block[offset++] = (byte) (v1 >>> 8);
		block[offset++] = (byte) (v1 >>> 16);
		block[offset++] = (byte) (v1 >>> 24);

		return block;
	}

	/**
	 * Decrypts whole 8-byte blocks only, so a trailing partial block stays zero in the output.
	 * Zero padding added by xteaEncrypt is kept, so the result has the padded length.
	 */
	public static byte[] xteaDecrypt(byte[] data) {
		byte[] out = new byte[data.length];

		int blockCount = data.length / 8;

		for (int i = 0; i < blockCount; i++) {
			byte[] block = engineCrypt(data, i * 8, true);
			System.arraycopy(block, 0, out, i * 8, 8);
		}

		return out;
	}

	/**
	 * Each byte becomes two uppercase hex digits, e.g. {10, -1} gives "0AFF", or "0A FF " with a
	 * trailing space when separator is true.
	 */
	static final String byteArrayToHexString(byte[] b, boolean separator) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xff;
			if (v < 16)
				sb.append('0');
			sb.append(Integer.toHexString(v));
			if (separator)
				sb.append(' ');
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Sets fixed service values, loads user data, fills in the language if none is saved, decides
	 * which menu options are enabled and then trims the main menu. The order matters: checkLang
	 * reads zedId and langId only after the load, and correctMainMenuOptions needs the final
	 * enable flags.
	 */
	public void checkServices() {

		midletVersion = "1.0.0";

		loadUserDataRS();

		pw_cu = "Android";

		// Check madlet parameters
		gmgmode="off";
		gmgurl="http://www.google.com";
		pg_server = "pg.vendor.example";

		String serviceFlags = "011";

		enableRankings = true;

		// Runs only when no language was saved. If zedId yields a language, checkLang has already
		// set langId, and it is saved here.
		if (langId == -1) {
			if (checkLang() != -1) {
				saveUserDataRS();
			}
		}

		// With gmgmode set to "off" above, the else branch runs; there serviceFlags has three
		// characters, so more games ends up disabled.
		if (gmgmode.equals("ON") || gmgmode.equals("on")
				|| gmgmode.equals("On")) {
			enableMoreGames = true;

			// habilitar el más juegos:
			if (gmgurl.equals("") && mgInfoURL.equals(""))
				enableMoreGames = false;

			if (!gmgurl.equals(""))
				mgInfoURL = gmgurl;
		} else {

			if (serviceFlags != null && serviceFlags.length() >= 3) {
				enableMoreGames = false;
			}

			if (enableMoreGames) {
				mgInfoURL = MG_INFO_URL;

				if (pg_server == null || pg_server.equals("")
						|| zedId.equals(""))
					enableMoreGames = false;
				else {
					try {
						// se añade en la opción más juegos
						dinamicMoreGamesIndex = 14;

					} catch (Exception e) {
						enableMoreGames = false;
					}
				}

			}
		}

		// Must follow the flag decisions above, since it reads enableMoreGames and enableRankings.
		correctMainMenuOptions();

		// *** COMPROBAR MODO CHEAT ***

		try {
			cheat = "false";

			if (cheat != null) {

				// Only the three spellings "true", "TRUE" and "True" enable cheats.
				if (cheat.equals("true") || cheat.equals("TRUE")
						|| cheat.equals("True")) {
					enableCheats = true;
				} else {

					enableCheats = false;
				}
			}

		} catch (Exception e) {
			System.out.println("exception cheat : " + e);
		}
	}

	public static String zggwoperation;

	/**
	 * Builds url?op&gameId&zed&rapscode&sourceId&country&serviceid followed by the extended data.
	 * For zed, the first three characters of zedId are kept as they are, and the rest is parsed as
	 * hex, encrypted and re-encoded. For example, "034AABB" gives "034" followed by 16 hex digits,
	 * since two bytes pad to one block. A null optional field leaves its slot empty but keeps the
	 * separator.
	 */
	public static String moreGamesZedUrl(String url) {
		StringBuffer dat = new StringBuffer();

		dat.append(zggwoperation);
		dat.append(SEPARATOR);
		dat.append(GAME_ID);
		dat.append(SEPARATOR);
		if (zedId != null && !zedId.equals("")) {
			dat.append(zedId.substring(0, 3));
			byte[] bzedId;
			bzedId = hexStringToByteArray(zedId.substring(3));
			dat.append(byteArrayToHexString(xteaEncrypt(bzedId), false));
		}
		dat.append(SEPARATOR);
		if (rapscode != null)
			dat.append(rapscode);
		dat.append(SEPARATOR);
		if (sourceId != null)
			dat.append(sourceId);
		dat.append(SEPARATOR);
		if (sourcecountry != null)
			dat.append(sourcecountry);
		// ID_SERVICE
		dat.append(SEPARATOR);
		dat.append(serviceid);
		dat.append(SEPARATOR);
		if (optExtendedData != null)
			dat.append(optExtendedData);

		// Optional data (en el string deberan de concatenarse con el separador
		// &):
		dat.append(optExtendedData);

		String addressGW = url + "?" + dat.toString();
		System.out.println(addressGW);
		return addressGW;
	}

	/**
	 * Parses two hex digits per byte, e.g. "0AFF" gives {10, -1}. An odd trailing character is
	 * ignored, and a non-hex pair throws NumberFormatException.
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
	 * Replaces row 0 of MainCanvas.MENUS_OPTIONS with a copy that omits option 11 when more games
	 * is off and option 10 when rankings are off. The size subtracts one per disabled option, so
	 * row 0 must hold each of those ids exactly once.
	 */
	public static void correctMainMenuOptions() {

		short[] auxMainMenuOptions = new short[MainCanvas.MENUS_OPTIONS[0].length
				- (enableMoreGames ? 0 : 1) - (enableRankings ? 0 : 1)];
		int j = 0;

		// drop the more games (11) and rankings (10) options when disabled
		for (int i = 0; i < MainCanvas.MENUS_OPTIONS[0].length; i++) {

			if ((enableMoreGames || MainCanvas.MENUS_OPTIONS[0][i] != 11)
					&& (enableRankings || MainCanvas.MENUS_OPTIONS[0][i] != 10)) {
				auxMainMenuOptions[j] = MainCanvas.MENUS_OPTIONS[0][i];
				j++;
			}
		}
		MainCanvas.MENUS_OPTIONS[0] = auxMainMenuOptions;

	}

	public static String getServiceURL(int service) {
		StringBuffer url = new StringBuffer("http://");

		url.append(pg_server);

		// Here the mapping between services and urls is provided:
		url.append("/pg/");

		switch (service) {
		case PG_SERVICE_MIDLETINTERFACE2:
			url.append(_PG_SERVICE_MIDLETINTERFACE2_PATH);
			break;
		case PG_SERVICE_GATEWAY:
			url.append(_PG_SERVICE_GATEWAY_PATH2);
			break;
		}

		return url.toString();
	}

	/**
	 * Reads the first three characters of zedId as an international calling code and sets langId
	 * as a side effect, e.g. "039..." gives 39 and Italian, "353..." gives English, and a US code
	 * needs the prefix "001". If the prefix is not a number, the parse throws and is caught, which
	 * leaves langId unchanged and returns PW_LANG_NOT_FOUND.
	 */
	public static int checkLang() {

		int result = PW_LANG_NOT_FOUND;

		try {
			if (zedId != null && zedId != "" && zedId.length() >= 3) {
				int intCallingCodeId = Integer.parseInt(zedId.substring(0, 3));
				switch (intCallingCodeId) {
				case INTCALLINGCODE_FR:
					langId = PW_LANG_FR;
					break;
				case INTCALLINGCODE_DE:
					langId = PW_LANG_DE;
					break;
				case INTCALLINGCODE_IT:
					langId = PW_LANG_IT;
					break;
				case INTCALLINGCODE_ES:
					langId = PW_LANG_ES;
					break;
				case INTCALLINGCODE_UK:
				case INTCALLINGCODE_IE:
				case INTCALLINGCODE_US:
				case INTCALLINGCODE_ZA:
					langId = PW_LANG_EN;
					break;
				default:
					langId = PW_LANG_NOT_FOUND;
				}
				result = langId;
			} else
				result = PW_LANG_NOT_FOUND;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Maps the negative soft-key codes and the D-pad keys to action numbers from 0 to 9, stored in
	 * a char; any other key gives 8.
	 */
	public static char getActionByKeycode(int keyCode) {
		char action;

		switch (keyCode) {
			case -8:
				action = 9;
				break;
			case -7:
				action = 1;
				break;
			case -6:
				action = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				action = 5;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				action = 6;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				action = 3;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				action = 4;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				action = 2;
				break;
			default:
				action = 8;
		}


		return action;
	}
}
