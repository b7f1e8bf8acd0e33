package com.sollanex.ibomber.htcbravo.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.htcbravo.j2me.graphics.PWPiFont;
import com.sollanex.ibomber.htcbravo.j2me.util.LntView;
import com.sollanex.ibomber.htcbravo.j2me.util.MultiPlayer;
import com.sollanex.ibomber.htcbravo.j2me.util.PWSoundbox5;

public class PWDialog
{
	public static final int TYPE_MESSAGE_DIALOG = 0;
	public static final int TYPE_CONFIRM_DIALOG = 1;
	public static final int TYPE_PROCCESS_DIALOG = 2;
	public static final int TYPE_INPUT_DIALOG = 3;
	public static final int TYPE_ALIAS_PSW_DIALOG = 4;
	public static final int TYPE_DISCLAIMER_DIALOG = 5;
	
	public static final int YESOPTION = 1;
	public static final int NOOPTION = 2;
	public static final int ANYOPTION = 0;
	public int returnOption = ANYOPTION;
	
	public int dialogType = TYPE_MESSAGE_DIALOG;
	
	public static final int VISUALTYPE_BLACKSCREEN = 0;
	public static final int VISUALTYPE_NORMAL = 1;
	public static final int VISUALTYPE_INPUT = 2;
	public static final int VISUALTYPE_PAUSE_GAME = 3;
	public int visualType = VISUALTYPE_BLACKSCREEN;
	
	public char text[] = new char[0];
	public char text2[] = new char[0]; // For having 2 text areas in one window (alias/psw)
	public StringBuffer inputText = new StringBuffer();
	public StringBuffer inputText2 = new StringBuffer();
	public char[] title = new char[0];
	public int dialogX = 0, dialogY = 0, dialogW = 0, dialogH = 0;
	public int arrowX = 0, upArrowY = 0, downArrowY = 0, arrowW = 0, arrowH = 0;
	public int textAreaX = 0, textAreaY = 0, textAreaW = 0, textAreaH = 0, textH = 0;
	public int objective = 0, state = 0;
	public int inputY = 0;
	public static final int SCROLL_NOSCROLL = -1, SCROLL_UP = 1, SCROLL_DOWN = 2;
	public int scrollDir = SCROLL_NOSCROLL;
	public boolean scrollNeeded = false;
	public boolean acceptedKeys = true;
	public int iScroll = 0, numVisibleLines = 0;
	public short[][] lines;
	public PWPiFont font;
	public MainCanvas father;
	public static final int ARROW_COLOR = 0xFFFFFFFF;
	public static final int ARROW_HEIGHT = 14;
	public static final int DIALOG_PADDING = 2;
	public static final int INDICATOR_TRIANGLE_WIDTH = 19;
	public static final int INDICATOR_TRIANGLE_HEIGHT = 10;
	public static final int INDICATOR_TRIANGLE_GAP = 2;
	public static final int POSITION_1_INDICATOR_TRIANGLE = 403;
	public static final int POSITION_2_INDICATOR_TRIANGLE = 403;
	public Bitmap iImage;
	public static long processTime = 0;
	public static int maxInput, minInput;
	public int buttons;
	public static final int INPUT_AREA_W = 232;
	public static final int INPUT_AREA_H = 16;
	public static final int INPUT_AREA_X = 4;
	public static final int INPUT_AREA_DISTANCE = 8;
	public static final int First_Valid_Visual_Type = VISUALTYPE_BLACKSCREEN;
	private boolean running;
	private String alias = "";
	private String password = "";
	private boolean inputAlias = true;
	
	public PWDialog(int dialogType, int visualType, char[] text, char[] title, PWPiFont font,
			MainCanvas father, int buttons)
	{
		init(dialogType, visualType, text, new char[0], title, font, father, buttons);
	}
	
	public PWDialog(int dialogType, int visualType, char[] textAlias, char[] textPsw,
			StringBuffer alias, StringBuffer password, char[] title, PWPiFont font,
			MainCanvas father, int buttons)
	{
		this.inputText = alias;
		this.inputText2 = password;
		inputAlias = true;
		this.alias = "";
		this.password = "";
		init(dialogType, visualType, textAlias, textPsw, title, font, father, buttons);
	}
	
	private void init(int dialogType, int visualType, char[] text, char[] text2, char[] title,
			PWPiFont font, MainCanvas father, int buttons)
	{
		this.dialogType = dialogType;
		this.visualType = visualType;
		this.text = text;
		this.text2 = text2;
		this.title = title;
		this.buttons = (byte) buttons;
		this.font = font;
		this.father = father;
		this.scrollNeeded = false;
		this.acceptedKeys = true;
		
		switch (visualType)
		{
			case VISUALTYPE_BLACKSCREEN:
				this.dialogX = 12;
				this.dialogY = 42;
				this.dialogW = 216;
				this.dialogH = 320;
				
				break;
			case VISUALTYPE_NORMAL:
			case VISUALTYPE_INPUT:
				this.dialogX = 12;
				this.dialogY = 114;
				this.dialogW = 216;
				this.dialogH = 198;
				break;
			case VISUALTYPE_PAUSE_GAME:
				this.dialogX = 0;
				this.dialogY = 0;
				this.dialogW = 240;
				this.dialogH = 427;
				break;
			default:
				break;
		}
		this.arrowX = this.dialogX + (this.dialogW >> 1);
		this.upArrowY = this.dialogY + DIALOG_PADDING;
		this.downArrowY = this.dialogY + this.dialogH - DIALOG_PADDING;
		this.arrowH = ARROW_HEIGHT;
		this.arrowW = this.arrowH << 1;
		this.textAreaX = this.dialogX + DIALOG_PADDING;
		this.textAreaY = this.upArrowY + this.arrowH + DIALOG_PADDING;
		this.textAreaW = this.dialogW - (DIALOG_PADDING << 1);
		this.textAreaH = this.dialogH - (DIALOG_PADDING << 1) - (this.arrowH << 1)
				- (DIALOG_PADDING << 1);
		
		if (text != null)
		{
			lines = font.getLineData(text, this.textAreaW);
			this.textH = lines.length
					* (font.getFontHeight() + font.getLineSpacing()) - font.getLineSpacing();
			this.scrollDir = SCROLL_NOSCROLL;
			if (this.textH > this.textAreaH)
				this.scrollNeeded = true;
		}
		this.numVisibleLines = this.textAreaH
				/ (font.getFontHeight() + font.getLineSpacing());
		switch (visualType)
		{
			case VISUALTYPE_INPUT:
				this.textAreaY += (this.textAreaH - this.textH - INPUT_AREA_H - INPUT_AREA_DISTANCE) >> 1;
				this.inputY = this.textAreaY + this.textH + INPUT_AREA_DISTANCE;
				break;
		}
	}
	
	public void paint(Canvas g)
	{
		renderPreVisualTypeDialog(g);
		renderTextInDialog(g);
		renderPosVisualTypeDialog(g);
		if (scrollNeeded)
			renderArrows(g, ARROW_COLOR);
		// Process dialogs render no buttons
		if (dialogType != TYPE_PROCCESS_DIALOG)
		{
			MainCanvas.leftSKEnabled = true;
			MainCanvas.rightSKEnabled = true;
			father.paintButtons(g, buttons);
		}
	}
	
	private void renderPosVisualTypeDialog(Canvas g)
	{
	}
	
	private void renderPreVisualTypeDialog(Canvas g)
	{
		LntView.setClip(g, 0, 0, 240, 427);
		switch (visualType)
		{
			case VISUALTYPE_BLACKSCREEN:
				if (dialogType == TYPE_DISCLAIMER_DIALOG)
				{
					LntView.setClip(g, 0, 0, father.getWidth(), father.getHeight());
					LntView.fillRect(g, 0, 0, father.getWidth(), father.getHeight());
				} else
				{
					MainCanvas.clearRegion(g, 0, 0, 240, 427, 0xFF000000);
				}
				
				break;
			case VISUALTYPE_NORMAL:
				LntView.setColor(0);
				LntView.fillRect(g, 0, 0, 240, 427);
				LntView.drawImage(g, MainCanvas.mbg, 120, 213, 3);
				break;
			default:
				LntView.setColor(0);
				LntView.fillRect(g, 0, 0, 240, 427);
				break;
		}
	}
	
	private void renderTextInDialog(Canvas g)
	{
		if (title != null && !title.equals(""))
			MainCanvas.gameFonts[MainCanvas.DIALOG_TITLE_FONT_ID].drawString(g, title, 0, 0,
					240, 85, 3);
		
		LntView.setClip(g, textAreaX, textAreaY, textAreaW, textAreaH);
		switch (dialogType)
		{
			case TYPE_MESSAGE_DIALOG:
			case TYPE_CONFIRM_DIALOG:
			case TYPE_PROCCESS_DIALOG:
				if (scrollNeeded)
					font.drawFastString(g, text, lines, textAreaX, textAreaY
							- iScroll
							% (font.getFontHeight() + font.getLineSpacing()), textAreaW,
							3, iScroll
									/ (font.getFontHeight() + font.getLineSpacing()),
							numVisibleLines + 1);
				else
				{
					font.drawString(g, text, textAreaX, textAreaY,
							textAreaW, textAreaH, 3);
				}
				break;
			case TYPE_INPUT_DIALOG:
				font.drawString(g, text, textAreaX, textAreaY,
						textAreaW, textAreaH, 17);
				
				// Draw Input Area
				LntView.drawRect(g, INPUT_AREA_X, inputY, INPUT_AREA_W - 1, INPUT_AREA_H - 1);
				font.drawString(g, MainCanvas.keyboard.text.toString(), INPUT_AREA_X, inputY,
						INPUT_AREA_W, INPUT_AREA_H, 3);
				break;
			case TYPE_ALIAS_PSW_DIALOG:
				paintAliasPswDialog(g);
				break;
			case TYPE_DISCLAIMER_DIALOG:
				LntView.setClip(g, 0, 0, father.getWidth(), father.getHeight());
				font.drawFastString(g, text, lines, textAreaX, textAreaY + 2
						- iScroll % (font.getFontHeight() + font.getLineSpacing()),
						father.getWidth(), 3, iScroll
								/ (font.getFontHeight() + font.getLineSpacing()),
						numVisibleLines + 2);
				break;
			default:
				break;
		}
	}
	
	public void paintAliasPswDialog(Canvas g)
	{
		int moveY = 71;
		
		// Draw the text for Alias input
		font.drawString(g, text, textAreaX, textAreaY - moveY,
				textAreaW, textAreaH, 17);
		
		// Draw Alias Input Area
		LntView.drawRect(g, INPUT_AREA_X, inputY - moveY, INPUT_AREA_W - 1, INPUT_AREA_H - 1);
		if (inputAlias)
			MainCanvas.keyboard.text = inputText;
		font.drawString(g, inputText.toString(), INPUT_AREA_X, inputY - moveY,
				INPUT_AREA_W, INPUT_AREA_H, 3);
		
		// Draw the text for Password input
		font.drawString(g, text2, textAreaX, textAreaY + moveY,
				textAreaW, textAreaH, 17);
		
		// Draw Password Input Area
		LntView.drawRect(g, INPUT_AREA_X, inputY + moveY, INPUT_AREA_W - 1, INPUT_AREA_H - 1);
		if (!inputAlias)
		{
			MainCanvas.keyboard.text = inputText2;
		}
		String auxPsw = "";
		for (int i = 0; i < inputText2.length(); i++)
		{
			auxPsw += "X";
		}
		font.drawString(g, auxPsw, INPUT_AREA_X, inputY + moveY, INPUT_AREA_W,
				INPUT_AREA_H, 3);
	}
	
	public final void renderArrows(Canvas g, int arrowColor)
	{
		if (scrollNeeded)
		{
			LntView.setColor(arrowColor);
			LntView.setClip(g, 0, 0, 240, 427);
			int basex;
			for (int i = 0; i < arrowH; i++)
			{
				int width = arrowW - (i << 1);
				basex = (240 - width) >> 1;
				if (iScroll < (lines.length - numVisibleLines)
						* (font.getFontHeight() + font.getLineSpacing()))
				{
					LntView.drawLine(g, basex, downArrowY + INDICATOR_TRIANGLE_GAP
							+ INDICATOR_TRIANGLE_HEIGHT - arrowH + i, basex
							+ width - 1, downArrowY + INDICATOR_TRIANGLE_GAP
							+ INDICATOR_TRIANGLE_HEIGHT - arrowH + i);
				}
				
				if (iScroll > 0)
				{
					LntView.drawLine(g, basex,
							upArrowY - INDICATOR_TRIANGLE_GAP - INDICATOR_TRIANGLE_HEIGHT
									+ arrowH - i - 1, basex + width - 1, upArrowY
									- INDICATOR_TRIANGLE_GAP - INDICATOR_TRIANGLE_HEIGHT
									+ arrowH - i - 1);
					
				}
			}
		}
	}
	
	public static int showDialog(int type, int visualType, char[] text, char[] title,
			PWPiFont font, MainCanvas father, int typebuttons)
	{
		MainCanvas.dialog = new PWDialog(type, visualType, text, title, font, father, typebuttons);
		MainCanvas.createTouchRegions();
		MainCanvas.dialog.run();
		int retornat = MainCanvas.dialog.returnOption;
		MainCanvas.dialog = null;
		System.gc();
		return retornat;
	}
	
	public static int showDialog(int type, int visualType, char[] text, char[] title,
			PWPiFont font, MainCanvas father, int typebuttons, Bitmap anImage)
	{
		MainCanvas.dialog = new PWDialog(type, visualType, text, title, font, father, typebuttons);
		MainCanvas.createTouchRegions();
		MainCanvas.dialog.iImage = anImage;
		MainCanvas.dialog.run();
		int retornat = MainCanvas.dialog.returnOption;
		MainCanvas.dialog = null;
		System.gc();
		return retornat;
	}
	
	public static int showDialogPauseGame(int type, int visualType, char[] text, char[] title,
			PWPiFont font, MainCanvas father, int typebuttons)
	{
		MainCanvas.dialogPauseGame = new PWDialog(type, visualType, text, title, font, father,
				typebuttons);
		MainCanvas.createTouchRegions();
		MainCanvas.keyboard.removeAlEvents();
		MainCanvas.resetKeyPressedArray();
		MainCanvas.dialogPauseGame.runInPause();
		MainCanvas.dialogPauseGame = null;
		MainCanvas.replayMusicEnable();
		return 0;
	}
	
	public static String showInputDialog(char[] text, char[] title, PWPiFont font,
			MainCanvas father, int min, int max)
	{
		maxInput = max;
		minInput = min;
		MainCanvas.keyboard.setMultitap(true, max);
		if (MainCanvas.keyboard.text.length() > 0)
		{
			MainCanvas.keyboard.text.delete(0, MainCanvas.keyboard.text.length());
		}
		MainCanvas.dialog = new PWDialog(TYPE_INPUT_DIALOG, VISUALTYPE_INPUT, text, title, font,
				father, 4);
		MainCanvas.dialog.run();
		MainCanvas.keyboard.setMultitap(false, 0);
		MainCanvas.dialog = null;
		System.gc();
		return (MainCanvas.keyboard.text.toString());
	}
	
	public static String[] showInputAliasPswDialog(char[] textAlias, char[] textPsw,
			StringBuffer alias, StringBuffer psw, char[] title, PWPiFont font, MainCanvas father,
			int min, int max)
	{
		maxInput = max;
		minInput = min;
		
		MainCanvas.keyboard.setMultitap(true, 10);
		if (MainCanvas.keyboard.text.length() > 0)
		{
			MainCanvas.keyboard.text.delete(0, MainCanvas.keyboard.text.length());
		}
		MainCanvas.dialog = new PWDialog(4, 2, textAlias, textPsw, alias, psw, title, font, father,
				4);
		MainCanvas.dialog.run();
		MainCanvas.keyboard.setMultitap(false, 0);
		String[] auxString = new String[2];
		auxString[0] = MainCanvas.dialog.alias;
		auxString[1] = MainCanvas.dialog.password;
		MainCanvas.dialog = null;
		System.gc();
		return auxString;
	}
	
	public static void showProccessDialog(char[] text, char[] title, PWPiFont font, Thread event,
			MainCanvas father) throws Exception
	{
		MainCanvas.dialog = new PWDialog(2, 1, text, title, font, father, -1);
		MainCanvas.painting = true;
		father.postInvalidate();
		event.join();
		MainCanvas.dialog = null;
		System.gc();
		
	}
	
	private void process()
	{
		if (MainCanvas.dialogPortraitMode == null)
			processTime += 40;
		
		// Pause menu requested
		if (MainCanvas.goToPauseMenu && dialogType != TYPE_DISCLAIMER_DIALOG)
		{
			PWDialog.showDialogPauseGame(PWDialog.TYPE_CONFIRM_DIALOG,
					PWDialog.VISUALTYPE_PAUSE_GAME, MainCanvas.lang[Lang.INDEX_PAUSE].toCharArray(), null,
					MainCanvas.gameFonts[MainCanvas.MENU_TITLE_FONT_ID], Mid.canvas,
					1);
			
			MainCanvas.goToPauseMenu = false;
			MainCanvas.refreshRegions = true;
			
			MainCanvas.timeToSleep = System.currentTimeMillis();
		} else
		{
			father.processPointerEvents();
			if (MainCanvas.refreshRegions == true)
			{
				MainCanvas.createTouchRegions();
				MainCanvas.refreshRegions = false;
			}
			
			if (scrollNeeded)
			{
				if (scrollDir == PWDialog.SCROLL_UP)
					scrollUp(4);
				else if (scrollDir == PWDialog.SCROLL_DOWN)
					scrollDown(4);
			}
			
			switch (dialogType)
			{
				case TYPE_INPUT_DIALOG:
					// this changes the visibility (pintado) of the "enter" button and the "erase" one.
					if (MainCanvas.keyboard.text.length() == 0)
						buttons = 4;
					else if (MainCanvas.keyboard.text.length() < minInput)
						buttons = 8;
					else if (MainCanvas.keyboard.text.length() >= minInput)
						buttons = 9;
					break;
				case TYPE_ALIAS_PSW_DIALOG: {
					// this changes the visibility (pintado) of the "enter" button and the "erase" one.
					
					// First we chose the minimum letters depending on the string we input
					int auxMinInput = 0;
					if (inputAlias)
						auxMinInput = 2;// Minimum required letters on Alias label
					else
						auxMinInput = 4;// Minimum required letters on Password label
					if (MainCanvas.keyboard.text.length() == 0)
						buttons = 4;
					else if (MainCanvas.keyboard.text.length() < auxMinInput)
						buttons = 8;
					else if (MainCanvas.keyboard.text.length() >= auxMinInput)
						buttons = 9;
					break;
				}
				case TYPE_DISCLAIMER_DIALOG:
					break;
			}
		}
	}
	
	public final void processKeys()
	{
		if (MainCanvas.keyboard == null || acceptedKeys == false)
			return;
		
		// Process all keys saved into the buffer
		while (MainCanvas.keyboard.hasMoreKeys)
		{
			scrollDir = SCROLL_NOSCROLL;
			// Get the next key and its status
			char key = MainCanvas.keyboard.nextChar();
			
			switch (MainCanvas.keyboard.lastEvent)
			{
				case 0:
					processKeyPressed(key);
					break;
				case 1:
					scrollDir = SCROLL_NOSCROLL;
					father.processKeyReleased(key);
					break;
			}
		}
		MainCanvas.keyboard.lastEvent = -100;
	}
	
	public void processKeyPressed(char key)
	{
		father.checkCheat(key);
		switch (key)
		{
			case '\0':
			case '\u0002':
			case '5':
				
				if (dialogType == TYPE_MESSAGE_DIALOG)
					if ((buttons & 1) == 1
							|| (buttons & 0x10) == 0x10)
					{
						returnOption = YESOPTION;
						running = false;
					}
				if (dialogType == TYPE_CONFIRM_DIALOG)
				{
					// Return true
					returnOption = YESOPTION;
					running = false;
				} else if (dialogType == TYPE_ALIAS_PSW_DIALOG)
				{
					if ((buttons & 1) == 1 && inputAlias)
					{
						inputAlias = false;
						alias = MainCanvas.keyboard.text.toString();
						
						MainCanvas.keyboard.text = new StringBuffer();
					} else if ((buttons & 1) == 1
							&& !inputAlias)
					{
						password = MainCanvas.keyboard.text.toString();
						running = false;
					}
				}
				break;
			
			case '\u0001':
				if (dialogType == TYPE_INPUT_DIALOG)
				{
					deleteLastCharOrReturn();
				} else if (dialogType == TYPE_MESSAGE_DIALOG)
				{
					if ((buttons & 4) == 4
							|| (buttons & 2) == 2
							|| (buttons & 0x20) == 0x20)
					{
						running = false;
					}
				} else if (dialogType == TYPE_CONFIRM_DIALOG)
				{
					if ((buttons & 4) == 4
							|| (buttons & 2) == 2
							|| (buttons & 0x20) == 0x20)
					{
						// Return false
						returnOption = NOOPTION;
						running = false;
					}
				} else if (dialogType == TYPE_ALIAS_PSW_DIALOG)
				{
					deleteLastCharOrReturn(true);
				}
				break;
			
			case '\u0005':
			case '2':
				if (dialogType == TYPE_ALIAS_PSW_DIALOG)
				{
					if (!inputAlias)
					{
						inputAlias = true;
					}
				} else
				{
					if (scrollNeeded)
					{
						scrollDir = SCROLL_UP;
						scrollUp(4);
					}
				}
				break;
			
			case '\u0006':
			case '8':
				if (dialogType == TYPE_ALIAS_PSW_DIALOG)
				{
					if ((buttons & 1) == 1 && inputAlias)
					{
						inputAlias = false;
						alias = MainCanvas.keyboard.text.toString();
						
						MainCanvas.keyboard.text = new StringBuffer();
					}
				} else
				{
					if (scrollNeeded)
					{
						scrollDir = SCROLL_DOWN;
						scrollDown(4);
					}
				}
				break;
			
			case '\t':
				if (dialogType == TYPE_INPUT_DIALOG)
				{
					deleteLastCharOrReturn();
				} else if (dialogType == TYPE_ALIAS_PSW_DIALOG)
				{
					deleteLastCharOrReturn(true);
				}
				break;
		}
	}
	
	private void deleteLastCharOrReturn()
	{
		if (MainCanvas.keyboard.text.length() > 0)
		{
			MainCanvas.keyboard.text.deleteCharAt(MainCanvas.keyboard.text.length() - 1);
		} else
		{
			running = false;
		}
	}
	
	private void deleteLastCharOrReturn(boolean aliasPsw)
	{
		if (MainCanvas.keyboard.text.length() > 0)
		{
			MainCanvas.keyboard.text.deleteCharAt(MainCanvas.keyboard.text.length() - 1);
		} else if (aliasPsw == true)
		{
			if (inputAlias)
			{
				running = false;
			} else
			{
				inputAlias = true;
			}
		} else
		{
			running = false;
		}
	}
	
	public boolean scrollDown(int increment)
	{
		iScroll += increment;
		
		if (iScroll >= (lines.length - numVisibleLines)
				* (font.getFontHeight() + font.getLineSpacing()))
		{
			iScroll = (lines.length - numVisibleLines)
					* (font.getFontHeight() + font.getLineSpacing());
			return true;
		}
		return false;
	}
	
	public boolean scrollUp(int increment)
	{
		iScroll -= increment;
		
		if (iScroll < 0)
		{
			iScroll = 0;
			return true;
		}
		return false;
	}
	
	private void run()
	{
		MainCanvas.keyboard.removeAlEvents();
		MainCanvas.lastTime = System.currentTimeMillis();
		MainCanvas.timeAccum = 0;
		running = true;
		
		while ((running) && (MainCanvas.running))
		{
			MainCanvas.paint = false;
			MainCanvas.timeAccum += MainCanvas.getTime();
			// Resolve the logic divided in several frames
			
			while ((MainCanvas.timeAccum > 40) && running)
			{
				MainCanvas.paint = true;
				process();
				MainCanvas.timeAccum -= 40;
			}
			
			father.tryToSleepTheGame();
			// Go render in async the game
			if (MainCanvas.paint)
			{
				MainCanvas.painting = true;
				father.postInvalidate();
			}
			try
			{
				if (Mid.enableSound && !MultiPlayer.player.isPlaying())
					PWSoundbox5.get().playMusic(MainCanvas.lastSoundIndex, 255);
				Thread.sleep(160);
			} catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
			
			processKeys();
			
		}
		
		MainCanvas.refreshRegions = true;
		MainCanvas.keyboard.removeAlEvents();
	}
	
	private void runInPause()
	{
		long timeAccum = 0;
		lastTime = System.currentTimeMillis();
		running = true;
		
		while ((running) && (MainCanvas.running))
		{
			boolean paint = false;
			timeAccum += getTime();
			// Resolve the logic divided in several frames
			while (timeAccum > 40)
			{
				processInPause();
				timeAccum -= 40;
				paint = true;
			}
			// Go render in async the game
			if (paint)
			{
				MainCanvas.painting = true;
				father.postInvalidate();
			}
			
			try
			{
				Thread.sleep(5);
			} catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
			
			processKeys();
			
		}
		
		MainCanvas.refreshRegions = true;
		MainCanvas.keyboard.removeAlEvents();
	}
	
	public long lastTime = 0;
	
	public final long getTime()
	{
		// Gets the elapsed time since the last loop
		long currTime = System.currentTimeMillis();
		long elapsed = (currTime - lastTime);
		lastTime = currTime;
		
		// Do not return very large values
		if (elapsed < 160)
			return elapsed;
		else
			return 160;
	}
	
	private void processInPause()
	{
		father.processPointerEvents();
	}
}
