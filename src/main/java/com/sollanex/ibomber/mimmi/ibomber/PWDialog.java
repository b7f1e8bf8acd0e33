package com.sollanex.ibomber.mimmi.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.mimmi.j2me.graphics.PWPiFont;
import com.sollanex.ibomber.mimmi.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.MultiPlayer;
import com.sollanex.ibomber.mimmi.j2me.util.PWSoundbox5;

public class PWDialog {
	public short lines[][];
	public PWPiFont font;
	private boolean running;
	public MainCanvas father;
	public static long processTime = 0;
	// types
	public static final int TYPE_MESSAGE_DIALOG = 0;
	public static final int TYPE_CONFIRM_DIALOG = 1;
	public static final int TYPE_PROCCESS_DIALOG = 2;
	public static final int TYPE_INPUT_DIALOG = 3;
	public static final int TYPE_ALIAS_PSW_DIALOG = 4;
	public static final int TYPE_DISCLAIMER_DIALOG = 5;

	public int returnOption = PWDialog.ANYOPTION; // 0: any option
	// 1: yes option
	// 2: no option
	public int dialogType = TYPE_MESSAGE_DIALOG;
	// visual type
	public static final int VISUALTYPE_BLACKSCREEN = 0;
	public static final int VISUALTYPE_NORMAL = 1;
	public static final int VISUALTYPE_INPUT = 2;
	public static final int VISUALTYPE_PAUSE_GAME = 3;

	public int visualType = VISUALTYPE_BLACKSCREEN;

	public int buttons;
	public char text[] = new char[0];
	public char text2[] = new char[0];
	public StringBuffer inputText = new StringBuffer();
	public StringBuffer inputText2 = new StringBuffer();
	public char title[] = new char[0];

	public int dialogX = 0;
	public int dialogY = 0;
	public int dialogW = 0;
	public int dialogH = 0;

	public int arrowX = 0;
	public int upArrowY = 0;
	public int downArrowY = 0;
	public int arrowW = 0;
	public int arrowH = 0;

	public int textAreaX = 0;
	public int textAreaY = 0;
	public int textAreaW = 0;
	public int textAreaH = 0;
	public int textH = 0;

	public int objective = 0;

	public int state = 0;

	public static final int DIALOG_PADDING = 2;

	public static final int ARROW_HEIGHT = 14;
	public static final int ARROW_COLOR = 0xFFFFFFFF;

	// public constants
	public static final int SCROLL_NOSCROLL = -1;
	public static final int SCROLL_UP = 1;
	public static final int SCROLL_DOWN = 2;

	public int inputY = 0;
	public static final int INPUT_AREA_W = 232;
	public static final int INPUT_AREA_H = 16;
	public static final int INPUT_AREA_X = 4;
	public static final int INPUT_AREA_DISTANCE = 8;
	public int scrollDir = SCROLL_NOSCROLL;

	public boolean scrollNeeded = false;
	public boolean acceptedKeys = true;

	public static final int First_Valid_Visual_Type = VISUALTYPE_BLACKSCREEN;

	// Options
	public static final int ANYOPTION = 0;
	public static final int YESOPTION = 1;
	public static final int NOOPTION = 2;

	public int iScroll = 0;

	public int numVisibleLines = 0;

	public Bitmap iImage;

	public static final int INDICATOR_TRIANGLE_HEIGHT = 7;
	public static final int INDICATOR_TRIANGLE_WIDTH = 13;
	public static final int INDICATOR_TRIANGLE_GAP = 2;
	public static final int POSITION_1_INDICATOR_TRIANGLE = 307;
	public static final int POSITION_2_INDICATOR_TRIANGLE = 307;

	private String alias = "";
	private String password = "";
	private boolean inputAlias = true;
	public static int minInput, maxInput;

	public PWDialog(int dialogType, int visualType, char text[], char title[],
			PWPiFont font, MainCanvas father, int buttons) {
		init(dialogType, visualType, text, new char[0], title, font, father,
				buttons);
	}

	public PWDialog(int dialogType, int visualType, char textAlias[],
			char textPsw[], StringBuffer alias, StringBuffer password,
			char title[], PWPiFont font, MainCanvas father, int buttons) {
		this.inputText = alias;
		this.inputText2 = password;
		this.inputAlias = true;
		this.alias = "";
		this.password = "";
		init(dialogType, visualType, textAlias, textPsw, title, font, father,
				buttons);
	}

	private void init(int dialogType, int visualType, char text[],
			char text2[], char title[], PWPiFont font, MainCanvas father,
			int buttons) {
		this.dialogType = dialogType;
		this.visualType = visualType;
		this.text = text;
		this.text2 = text2;
		this.title = title;
		this.buttons = (byte) buttons;
		this.font = font;
		this.father = father;

		scrollNeeded = false;
		acceptedKeys = true;

		switch (visualType) {
		case VISUALTYPE_BLACKSCREEN:
			dialogX = 12;
			dialogY = 32;
			dialogW = 216;
			dialogH = 240;
			break;
		case VISUALTYPE_NORMAL:
		case VISUALTYPE_INPUT:

			dialogX = 12;
			dialogY = 61;
			dialogW = 216;
			dialogH = 198;
			break;
		case VISUALTYPE_PAUSE_GAME:
			dialogX = 0;
			dialogY = 0;
			dialogW = 240;
			dialogH = 320;
			break;

		}

		// ARROWS
		arrowX = dialogX + (dialogW >> 1);
		upArrowY = dialogY + DIALOG_PADDING;
		downArrowY = dialogY + dialogH - DIALOG_PADDING;
		arrowH = ARROW_HEIGHT;
		arrowW = arrowH << 1;

		// TEXT AREA
		textAreaX = dialogX + 2;
		textAreaY = upArrowY + arrowH + DIALOG_PADDING;
		textAreaW = dialogW - 4;
		textAreaH = dialogH
				- 4
				- (arrowH << 1)
				- 4;

		if (null != text) {
			lines = font.getLineData(text, textAreaW);
			textH = lines.length
					* (font.getFontHeight() + font.getLineSpacing())
					- font.getLineSpacing();
			scrollDir = SCROLL_NOSCROLL;

			// si el texto ocupa mas que la zona de texto...
			if (textH > textAreaH) {
				scrollNeeded = true;
				
			}
		}

		numVisibleLines = textAreaH
				/ (font.getFontHeight() + font.getLineSpacing());

		switch (visualType) {
		case VISUALTYPE_INPUT: {
			// Centrar multes fil.les
			textAreaY += (((textAreaH - textH - INPUT_AREA_H - INPUT_AREA_DISTANCE) >> 1));
			inputY = (textAreaY + textH + INPUT_AREA_DISTANCE);
			break;
		}
		}
	}

	public void paint(Canvas g) {
		renderPreVisualTypeDialog(g);
		renderTextInDialog(g);
		renderPosVisualTypeDialog(g);
		// Paint arrows
		if (scrollNeeded) {
			renderArrows(g, ARROW_COLOR);
		}
		if (dialogType != TYPE_PROCCESS_DIALOG) {
			MainCanvas.leftSKEnabled = true;
			MainCanvas.rightSKEnabled = true;
			father.paintButtons(g, buttons);
		}
	}

	private void renderPosVisualTypeDialog(Canvas g) {
	}

	private void renderPreVisualTypeDialog(Canvas g) {
		LntView.setClip(g, 0, 0, 240, 320);
		switch (visualType) {
		case VISUALTYPE_BLACKSCREEN:
			// Paints the dialog blackscreen pop up
			if (PWDialog.TYPE_DISCLAIMER_DIALOG == dialogType) {
				LntView.setClip(g, 0, 0, father.getWidth(),
						father.getHeight());
				LntView.fillRect(g, 0, 0, father.getWidth(),
						father.getHeight());
			} else {
				 MainCanvas.clearRegion(g, 0, 0, 240, 320,
				 0xFF000000);
			}
			break;
		case VISUALTYPE_NORMAL:
			// Paints the background image over black
			LntView.setColor(0);
			LntView.fillRect(g, 0, 0, 240, 320);
			LntView.drawImage(g, MainCanvas.mbg, 120, 160, 3);
			break;
		default:
			LntView.setColor(0);
			LntView.fillRect(g, 0, 0, 240, 320);
			break;
		}
	}

	private void renderTextInDialog(Canvas g) {
		// Paint title, if any...
		if ((title != null) && !title.equals("")) {
			MainCanvas.gameFonts[MainCanvas.DIALOG_TITLE_FONT_ID].drawString(g,
					title, 0, 0, 240, 64, 3);
		}
		
		LntView.setClip(g, textAreaX, textAreaY, textAreaW, textAreaH);
		
		// Paint text of dialog
		switch (dialogType) {
		case TYPE_MESSAGE_DIALOG:
		case TYPE_CONFIRM_DIALOG:
		case TYPE_PROCCESS_DIALOG: {
			
			if (scrollNeeded) {
				// La operacion iY=iScrol%.. y iIncY=iScrol/... es para
				// asegurarse de que una linia que pueda estar cortada no se va
				// a
				// ver.
				font.drawFastString(g, text, lines, textAreaX, textAreaY
						- (iScroll % (font.getFontHeight() + font
								.getLineSpacing())), textAreaW, 3,
						iScroll / (font.getFontHeight() + font.getLineSpacing()),
						numVisibleLines + 1);
			} else
				font.drawString(g, text, textAreaX, textAreaY, textAreaW,
						textAreaH, 3);
			
			break;
		}
		case TYPE_INPUT_DIALOG: {
			font.drawString(g, text, textAreaX, textAreaY, textAreaW, textAreaH,
					17);
			LntView.drawRect(g, INPUT_AREA_X, inputY, INPUT_AREA_W - 1,
					INPUT_AREA_H - 1);
			font.drawString(g, MainCanvas.keyboard.text.toString(),
					INPUT_AREA_X, inputY, INPUT_AREA_W, INPUT_AREA_H, 3);
			break;
		}
		case TYPE_ALIAS_PSW_DIALOG: {

			paintAliasPswDialog(g);

			break;
		}
		case TYPE_DISCLAIMER_DIALOG:
			LntView.setClip(g, 0, 0, father.getWidth(),
					father.getHeight());
			font.drawFastString(g, text, lines, textAreaX, textAreaY + 2
					- (iScroll % (font.getFontHeight() + font
							.getLineSpacing())), father.getWidth(),
					3,
					iScroll / (font.getFontHeight() + font.getLineSpacing()),
					numVisibleLines + 2);
			break;

		}

	}

	public void paintAliasPswDialog(Canvas g) {
		// auxiliar painting variable, moves the new screen postion
		int moveY = 53;

		font.drawString(g, text, textAreaX, textAreaY - moveY, textAreaW,
				textAreaH, 17);
		LntView.drawRect(g, INPUT_AREA_X, inputY - moveY, INPUT_AREA_W - 1,
				INPUT_AREA_H - 1);
		if (inputAlias)
			MainCanvas.keyboard.text = inputText;

		font.drawString(g, inputText.toString(), INPUT_AREA_X, inputY - moveY,
				INPUT_AREA_W, INPUT_AREA_H, 3);

		font.drawString(g, text2, textAreaX, textAreaY + moveY, textAreaW,
				textAreaH, 17);
		LntView.drawRect(g, INPUT_AREA_X, inputY + moveY, INPUT_AREA_W - 1,
				INPUT_AREA_H - 1);

		if (!inputAlias)
			MainCanvas.keyboard.text = inputText2;

		// password is shown masked
		String passwordText = "";

		for (int i = 0; i < inputText2.length(); i++)
			passwordText += "X";

		font.drawString(g, passwordText, INPUT_AREA_X, inputY + moveY, INPUT_AREA_W,
				INPUT_AREA_H, 3);

	}

	public final void renderArrows(Canvas g, int color) {
		if (scrollNeeded) {
			LntView.setColor(color);
			LntView.setClip(g, 0, 0, 240, 320);
			int wd = 0;
			int basex = 0;
			for (int i = 0; i < arrowH; i++) {
				wd = arrowW - i * 2;
				basex = (240 - wd) >> 1;
				if (iScroll < (lines.length - numVisibleLines)
						* (font.getFontHeight() + font.getLineSpacing())) {
					LntView.drawLine(g, basex, downArrowY + 12 - arrowH + i,
							basex + wd - 1, downArrowY + 12 - arrowH + i);
				}

				if (iScroll > 0) {
					LntView.drawLine(g, basex, upArrowY - 12 + arrowH - i - 1,
							basex + wd - 1, upArrowY - 12 + arrowH - i - 1);
				}
			}
		}
	}

	/*
	 * Muestra un dialog del tipo type con el texto indicado Devuelve la opcion
	 * que se ha pulsado
	 */

	public static int showDialog(int type, int visualType, char text[],
			char title[], PWPiFont font, MainCanvas father, int typebuttons) {
		MainCanvas.dialog = new PWDialog(type, visualType, text, title, font,
				father, typebuttons);
		MainCanvas.createTouchRegions();

		MainCanvas.dialog.run();
		int auxReturn = MainCanvas.dialog.returnOption;
		MainCanvas.dialog = null;
		System.gc();
		return auxReturn;
	}

	// same but with image
	public static int showDialog(int type, int visualType, char text[],
			char title[], PWPiFont font, MainCanvas father, int typebuttons,
			Bitmap anImage) {
		MainCanvas.dialog = new PWDialog(type, visualType, text, title, font,
				father, typebuttons);
		MainCanvas.createTouchRegions();

		MainCanvas.dialog.iImage = anImage;
		MainCanvas.dialog.run();
		int auxReturn = MainCanvas.dialog.returnOption;
		MainCanvas.dialog = null;
		System.gc();
		return auxReturn;
	}

	public static int showDialogPauseGame(int type, int visualType,
			char text[], char title[], PWPiFont font, MainCanvas father,
			int typebuttons) {
		MainCanvas.dialogPauseGame = new PWDialog(type, visualType, text, title,
				font, father, typebuttons);
		MainCanvas.createTouchRegions();

		MainCanvas.keyboard.removeAlEvents();
		MainCanvas.resetKeyPressedArray();

		MainCanvas.dialogPauseGame.runInPause();
		MainCanvas.dialogPauseGame = null;
		MainCanvas.replayMusicEnable();
		return 0;
	}

	public static String showInputDialog(char text[], char title[],
			PWPiFont font, MainCanvas father, int min, int max) {
		maxInput = max;
		minInput = min;

		MainCanvas.keyboard.setMultitap(true, max);
		if (MainCanvas.keyboard.text.length() > 0)
			MainCanvas.keyboard.text
					.delete(0, MainCanvas.keyboard.text.length());

		MainCanvas.dialog = new PWDialog(TYPE_INPUT_DIALOG, VISUALTYPE_INPUT,
				text, title, font, father, 4);
		MainCanvas.dialog.run();

		MainCanvas.keyboard.setMultitap(false, 0);

		MainCanvas.dialog = null;
		System.gc();

		return MainCanvas.keyboard.text.toString();
	}

	public static String[] showInputAliasPswDialog(char textAlias[],
			char textPsw[], StringBuffer alias, StringBuffer psw,
			char title[], PWPiFont font, MainCanvas father, int min, int max) {
		maxInput = max;
		minInput = min;

		MainCanvas.keyboard.setMultitap(true, 10);
		if (MainCanvas.keyboard.text.length() > 0)
			MainCanvas.keyboard.text
					.delete(0, MainCanvas.keyboard.text.length());

		MainCanvas.dialog = new PWDialog(TYPE_ALIAS_PSW_DIALOG,
				VISUALTYPE_INPUT, textAlias, textPsw, alias, psw, title, font,
				father, 4);
		MainCanvas.dialog.run();

		MainCanvas.keyboard.setMultitap(false, 0);

		String result[] = new String[2];
		result[0] = MainCanvas.dialog.alias;
		result[1] = MainCanvas.dialog.password;

		MainCanvas.dialog = null;
		System.gc();

		return result;
	}

	/*
	 * Something is happening while this dialog is shown; waits for the given
	 * thread to finish
	 */
	public static void showProccessDialog(char text[], char title[],
			PWPiFont font, Thread event, MainCanvas father) throws Exception {
		MainCanvas.dialog = new PWDialog(TYPE_PROCCESS_DIALOG,
				VISUALTYPE_NORMAL, text, title, font, father, -1);

		MainCanvas.painting = true;
		father.postInvalidate();
		event.join();

		MainCanvas.dialog = null;
		System.gc();
	}

	// ------------------------------------------------
	// PROCESS PART
	
	private void process() {
		if (MainCanvas.dialogPortraitMode == null) {
			processTime += 40;
		}

		if (MainCanvas.goToPauseMenu && dialogType != TYPE_DISCLAIMER_DIALOG) {
			showDialogPauseGame(TYPE_CONFIRM_DIALOG, VISUALTYPE_PAUSE_GAME, MainCanvas.lang[Lang.INDEX_PAUSE].toCharArray(), null,
					MainCanvas.gameFonts[MainCanvas.MENU_TITLE_FONT_ID],
					Mid.canvas, 1);
			MainCanvas.goToPauseMenu = false;
			MainCanvas.refreshRegions = true;
			MainCanvas.timeToSleep = System.currentTimeMillis();
		} else {
			
			father.processPointerEvents();

			if (MainCanvas.refreshRegions) {
				MainCanvas.createTouchRegions();
				MainCanvas.refreshRegions = false;
			}

			if (scrollNeeded) {
				if (scrollDir == SCROLL_UP)
					scrollUp(4);
				else if (scrollDir == SCROLL_DOWN)
					scrollDown(4);
			}

			// update the soft buttons depending on the typed length
			switch (dialogType) {
			case TYPE_INPUT_DIALOG: {
				if (MainCanvas.keyboard.text.length() == 0)
					buttons = 4;
				else if (MainCanvas.keyboard.text.length() < minInput)
					buttons = 8;
				else if (MainCanvas.keyboard.text.length() >= minInput)
					buttons = 9;
				break;
			}

			case TYPE_ALIAS_PSW_DIALOG: {
				int longBtn1 = (inputAlias) ? 2 : 4;

				if (MainCanvas.keyboard.text.length() == 0)
					buttons = 4;
				else if (MainCanvas.keyboard.text.length() < longBtn1)
					buttons = 8;
				else if (MainCanvas.keyboard.text.length() >= longBtn1)
					buttons = 9;
				break;

			}

			}
		}
	}

	// ------------------------------------------------
	final public void processKeys() {
		if (null == MainCanvas.keyboard || !acceptedKeys) {
			return;
		}

		while (MainCanvas.keyboard.hasMoreKeys) {
			scrollDir = SCROLL_NOSCROLL;
			char key = MainCanvas.keyboard.nextChar();

			switch (MainCanvas.keyboard.lastEvent) {
			case 0: // pressed
				processKeyPressed(key);
				break;
			case 1: // released
				scrollDir = SCROLL_NOSCROLL;
				father.processKeyReleased(key);
				break;
			}
		}
		MainCanvas.keyboard.lastEvent = -100;
	}

	public void processKeyPressed(char key) {
		father.checkCheat(key);

		switch (key) {
		case '\u0005':
		case '2': {

			switch (dialogType) {

			case TYPE_ALIAS_PSW_DIALOG: {
				if (!inputAlias)
					inputAlias = !inputAlias;
				break;
			}

			default:
				if (scrollNeeded) {
					scrollDir = SCROLL_UP;
					scrollUp(4);
				}
				break;
			}
			break;
		}

		case '\u0006':
		case '8': {

			switch (dialogType) {

			case TYPE_ALIAS_PSW_DIALOG: {

				if ((buttons & 1) == 1) {
					if (inputAlias) {
						inputAlias = !inputAlias;
						alias = MainCanvas.keyboard.text.toString();
						MainCanvas.keyboard.text = new StringBuffer();
					}
				}
				break;
			}

			default:
				if (scrollNeeded) {
					scrollDir = SCROLL_DOWN;
					scrollDown(4);
				}
				break;
			}

			break;
		}
		case '\0':
		case '\u0002':
		case '5': {

			switch (dialogType) {
			case TYPE_CONFIRM_DIALOG: {
				returnOption = YESOPTION;
				running = false;
				break;
			}
			case TYPE_MESSAGE_DIALOG: {

				if (((buttons & 1) == 1)
						|| ((buttons & 0x10) == 0x10)) {

					returnOption = YESOPTION;
					running = false;

				}

				break;
			}

			case TYPE_ALIAS_PSW_DIALOG: {

				if (((buttons & 1) == 1)
						&& inputAlias) {
					inputAlias = !inputAlias;
					alias = MainCanvas.keyboard.text.toString();
					MainCanvas.keyboard.text = new StringBuffer();

				} else if (((buttons & 1) == 1)
						&& !inputAlias) {
					password = MainCanvas.keyboard.text.toString();
					running = false;
				}

				break;
			}

			}

			break;
		}
		case '\u0001': {
			switch (dialogType) {
			case TYPE_MESSAGE_DIALOG: {
				if (((buttons & 4) == 4)
						|| ((buttons & 2) == 2)
						|| ((buttons & 0x20) == 0x20)) {

					running = false;
				}
				break;
			}
			case TYPE_CONFIRM_DIALOG: {
				if (((buttons & 4) == 4)
						|| ((buttons & 2) == 2)
						|| ((buttons & 0x20) == 0x20)) {

					returnOption = NOOPTION;
					running = false;
				}
				break;
			}
			case TYPE_INPUT_DIALOG: {
				deleteLastCharOrReturn();
				break;
			}
			case TYPE_ALIAS_PSW_DIALOG: {

				deleteLastCharOrReturn(true);
				break;
			}
			}
			break;
		}

		case '\t': {
			switch (dialogType) {

			case TYPE_INPUT_DIALOG:
			case TYPE_ALIAS_PSW_DIALOG: {
				deleteLastCharOrReturn(dialogType == TYPE_ALIAS_PSW_DIALOG);
				break;

			}
			}

			break;
		}
		}// end switch
	}

	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------

	private void deleteLastCharOrReturn() {

		if (MainCanvas.keyboard.text.length() > 0)
			MainCanvas.keyboard.text
					.deleteCharAt(MainCanvas.keyboard.text.length() - 1);

		else
			running = false;
	}

	private void deleteLastCharOrReturn(boolean switcher) {

		if (MainCanvas.keyboard.text.length() > 0)
			MainCanvas.keyboard.text
					.deleteCharAt(MainCanvas.keyboard.text.length() - 1);

		else if (switcher) {
			if (inputAlias)
				running = false;
			else
				inputAlias = true;

		} else
			running = false;
	}

	public boolean scrollDown(int increment) {
		iScroll += increment;
		if (iScroll >= (lines.length - numVisibleLines)
				* (font.getFontHeight() + font.getLineSpacing())) {
			iScroll = ((lines.length - numVisibleLines) * (font
					.getFontHeight() + font.getLineSpacing()));
			return true;
		}

		return false;
	}

	public boolean scrollUp(int increment) {
		iScroll -= increment;
		if (iScroll < 0) {
			iScroll = 0;
			return true;
		}

		return false;
	}

	// ---------------------------------------------------------------------------

	/*
	 * Keeps on processing and painting the dialog until it is closed
	 */
	private void run() {
		MainCanvas.keyboard.removeAlEvents();
		MainCanvas.lastTime = System.currentTimeMillis();
		MainCanvas.timeAccum = 0;
		running = true;

		while (running && MainCanvas.running) {
			MainCanvas.paint = false;

			MainCanvas.timeAccum += MainCanvas.getTime();
			while (MainCanvas.timeAccum > 40 && running) {
				MainCanvas.paint = true;
				process();
				MainCanvas.timeAccum -= 40;
			}

			father.tryToSleepTheGame();

			if (MainCanvas.paint) {
				MainCanvas.painting = true;
				father.postInvalidate();
			}

			try {
				if (Mid.enableSound && !MultiPlayer.player.isPlaying()) {
					PWSoundbox5.get().playMusic(MainCanvas.lastSoundIndex, 255);						
				}
				Thread.sleep(150);
			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			processKeys();
		}
		MainCanvas.refreshRegions  =true;
		MainCanvas.keyboard.removeAlEvents();
	}

	/*
	 * Keeps on processing and painting the pause dialog until it is closed
	 */
	private void runInPause() {
		long timeAccum = 0;
		lastTime = System.currentTimeMillis();
		running = true;

		while (running && MainCanvas.running) {
			boolean paint = false;

			timeAccum += getTime();
			while (timeAccum > 40) {
				processInPause();
				paint = true;
				timeAccum -= 40;
			}

			if (paint) {
				MainCanvas.painting = true;
				father.postInvalidate();
			}

			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			processKeys();
		}
		MainCanvas.refreshRegions = true;
		MainCanvas.keyboard.removeAlEvents();
	}

	public long lastTime = (long) 0;

	/**
	 * Get the elapsed time from the last time this method was called
	 * 
	 * @return Elapsed time in milliseconds, at most 160
	 */
	public final long getTime() {
		long now = System.currentTimeMillis();
		long elapsed = now - lastTime;
		lastTime = now;
		return (elapsed < 160) ? elapsed : 160;
	}

	private void processInPause() {

		father.processPointerEvents();
	}

}
