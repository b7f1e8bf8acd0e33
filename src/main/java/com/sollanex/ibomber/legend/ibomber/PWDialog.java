package com.sollanex.ibomber.legend.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.legend.j2me.graphics.PWPiFont;
import com.sollanex.ibomber.legend.j2me.util.LntView;
import com.sollanex.ibomber.legend.j2me.util.MultiPlayer;
import com.sollanex.ibomber.legend.j2me.util.PWSoundbox5;

public class PWDialog {

    public static final int TYPE_MESSAGE_DIALOG = 0;
    public static final int TYPE_CONFIRM_DIALOG = 1;
    public static final int TYPE_PROCCESS_DIALOG = 2;
    public static final int TYPE_INPUT_DIALOG = 3;
    public static final int TYPE_ALIAS_PSW_DIALOG = 4;
    public static final int TYPE_DISCLAIMER_DIALOG = 5;
    public static final int VISUALTYPE_BLACKSCREEN = 0;
    public static final int VISUALTYPE_NORMAL = 1;
    public static final int VISUALTYPE_INPUT = 2;
    public static final int VISUALTYPE_PAUSE_GAME = 3;
    public static final int ANYOPTION = 0;
    public static final int YESOPTION = 1;
    public static final int NOOPTION = 2;
    public int returnOption = 0;
    public int dialogType = 0;
    public int visualType = 0;
    public char[] text;
    public char text2[];
    public StringBuffer inputText;
    public StringBuffer inputText2;
    public char[] title;
    public static final int First_Valid_Visual_Type = 0;
// Dialog coordinates, buttons and parent canvas
    public int dialogX, dialogY, dialogW, dialogH;
    public int arrowX, upArrowY, downArrowY, arrowW, arrowH;
    public int textAreaX, textAreaY, textAreaW, textAreaH;
    public int textH;
    public int buttons;
    public int objective;
    public int state;
    public MainCanvas father;
    public PWPiFont font;
    public short lines[][];
    public int inputY;
    private boolean running;

    public static final int DIALOG_PADDING = 2;
    public static final int ARROW_HEIGHT = 14;
    public static final int INPUT_AREA_W = 312;
    public static final int INPUT_AREA_H = 16;
    public static final int INPUT_AREA_X = DIALOG_PADDING * 2;
    public static final int INPUT_AREA_DISTANCE = DIALOG_PADDING * 4;
    public static final int SCROLL_NOSCROLL = -1;
    public static final int SCROLL_UP = 1;
    public static final int SCROLL_DOWN = 2;
    public int scrollDir = SCROLL_NOSCROLL;
    public boolean scrollNeeded = false;
    public boolean acceptedKeys = true;
    public int iScroll = 0;
    public int numVisibleLines = 0;
    public static long processTime = 0;
    public static final int INDICATOR_TRIANGLE_WIDTH = 21;
    public static final int INDICATOR_TRIANGLE_HEIGHT = 11;
    public static final int INDICATOR_TRIANGLE_GAP = 2;
    public static final int POSITION_1_INDICATOR_TRIANGLE = 451;
    public static final int POSITION_2_INDICATOR_TRIANGLE = 451;
    public static final int ARROW_COLOR = 0xffffffff;
    public Bitmap iImage;
    private String alias = "";
    private String password = "";
    private boolean inputAlias = true;

    public static int maxInput, minInput;

    public long lastTime = 0;

    public PWDialog(int dialogType, int visualType, char[] text, char[] title, PWPiFont font, MainCanvas father, int buttons) {
        this.text2 = new char[0];
        this.inputText = new StringBuffer();
        this.inputText2 = new StringBuffer();
        this.text = new char[0];
        this.title = new char[0];
        init(dialogType, visualType, text, text2, title, font, father, buttons);

    }

    public PWDialog(int dialogType, int visualType, char[] textAlias, char[] textPsw, StringBuffer alias, StringBuffer password, char[] title, PWPiFont font, MainCanvas father, int buttons) {
        this.text2 = new char[0];
        this.inputText = new StringBuffer();
        this.inputText2 = new StringBuffer();
        this.text = new char[0];
        this.title = new char[0];
        inputText=alias;
        inputText2=password;
        inputAlias=true;
        this.alias = "";
        this.password = "";
         
        init(dialogType, visualType, textAlias, textPsw, title, font, father, buttons);
        
    }

    private void init(int dialogType, int visualType, char[] text, char text2[], char[] title, PWPiFont font, MainCanvas father, int buttons) {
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
                dialogX = 16;
                dialogY = 48;
                dialogW = 288;
                dialogH = 360;
                break;
            case VISUALTYPE_NORMAL:
            case VISUALTYPE_INPUT:
                dialogX = 16;
                dialogY = 141;
                dialogW = 288;
                dialogH = 198;
                break;
            case VISUALTYPE_PAUSE_GAME:
                dialogX = 0;
                dialogY = 0;
                dialogW = 320;
                dialogH = 480;
                break;
            default:
                break;
        }
        arrowX = dialogX + (dialogW >> 1);
        upArrowY = dialogY + DIALOG_PADDING;
        downArrowY = dialogY + dialogH - DIALOG_PADDING;
        arrowH = ARROW_HEIGHT;
        arrowW = arrowH * 2;

        textAreaX = dialogX + DIALOG_PADDING;
        textAreaY = upArrowY + arrowH + DIALOG_PADDING;
        textAreaW = dialogW - DIALOG_PADDING * 2;
        textAreaH = dialogH - DIALOG_PADDING * 2 - (arrowH << 1) - DIALOG_PADDING * 2;




        if (text != null) {
            lines = font.getLineData(text, textAreaW);
            textH = lines.length * (font.getFontHeight() + font.getLineSpacing()) - font.getLineSpacing();
            scrollDir = SCROLL_NOSCROLL;
            if (textH > textAreaH) {
                scrollNeeded = true;
            }
        }

        numVisibleLines = textAreaH / (font.getFontHeight() + font.getLineSpacing());
        switch (visualType) {
            case VISUALTYPE_INPUT:
                // Center the text block together with the input area below it
                textAreaY += ((textAreaH - textH - INPUT_AREA_H - INPUT_AREA_DISTANCE) >> 1);
                inputY = textAreaY + textH + INPUT_AREA_DISTANCE;
                break;
            default:
                break;
        }


    }

    public void paint(Canvas g) {

        renderPreVisualTypeDialog(g);
        renderTextInDialog(g);
        renderPosVisualTypeDialog(g);

        if (scrollNeeded) {
            renderArrows(g, ARROW_COLOR);
        }
        if (dialogType != 2) {
            MainCanvas.leftSKEnabled = true;
            MainCanvas.rightSKEnabled = true;
            father.paintButtons(g, buttons);
        }
    }

    private void renderPosVisualTypeDialog(Canvas g) {
    }

    private void renderPreVisualTypeDialog(Canvas g) {
        LntView.setClip(g, 0, 0, 320, 480);
        switch (visualType) {
            case VISUALTYPE_NORMAL:
                LntView.setColor(0x00000000);
                LntView.fillRect(g, 0, 0, 320, 480);

                LntView.drawImage(g, MainCanvas.mbg, 160, 240, 3);

                break;
            case VISUALTYPE_BLACKSCREEN:
                if (dialogType == TYPE_DISCLAIMER_DIALOG) {
                    LntView.setClip(g, 0, 0, father.getWidth(), father.getHeight());
                    LntView.fillRect(g, 0, 0, father.getWidth(), father.getHeight());
                } else {
                    MainCanvas.clearRegion(g, 0, 0, 320, 480, 0xff000000);
                }
                break;
            default:
                LntView.setColor(0x00000000);
                LntView.fillRect(g, 0, 0, 320, 480);
                break;

        }
    }

    private void renderTextInDialog(Canvas g) {
            	if (title != null && !title.equals("")) {
	                MainCanvas.gameFonts[MainCanvas.DIALOG_TITLE_FONT_ID].drawString(g,title, 0, 0, 320, 96, 3);
            	}
        LntView.setClip(g, textAreaX, textAreaY, textAreaW, textAreaH);
        switch (dialogType) {
            case TYPE_MESSAGE_DIALOG:
            case TYPE_CONFIRM_DIALOG:
            case TYPE_PROCCESS_DIALOG:
                if (scrollNeeded) {
                    font.drawFastString(g, text, lines, textAreaX, textAreaY - iScroll % (font.getFontHeight() + font.getLineSpacing()), textAreaW, 3, iScroll / (font.getFontHeight() + font.getLineSpacing()), numVisibleLines + 1);

                } else {
                    font.drawString(g, text, textAreaX, textAreaY, textAreaW, textAreaH, 3);
                }
                break;

            case TYPE_INPUT_DIALOG:

                 font.drawString(g, text, textAreaX, textAreaY, textAreaW, textAreaH, 17);
                LntView.drawRect(g, INPUT_AREA_X, inputY, INPUT_AREA_W - 1, INPUT_AREA_H - 1);
                font.drawString(g, MainCanvas.keyboard.text.toString(), INPUT_AREA_X, inputY, INPUT_AREA_W, INPUT_AREA_H, 3);

                break;
            case TYPE_ALIAS_PSW_DIALOG:
                paintAliasPswDialog(g);
                break;
            case TYPE_DISCLAIMER_DIALOG:
                LntView.setClip(g, 0, 0, father.getWidth(), father.getHeight());
                font.drawFastString(g, text, lines, textAreaX, textAreaY + 2 - iScroll % (font.getFontHeight() + font.getLineSpacing()), father.getWidth(), 3, iScroll / (font.getFontHeight() + font.getLineSpacing()), numVisibleLines + 2);
                break;
            default:
                break;

        }

    }

    public void paintAliasPswDialog(Canvas g) {

        int moveY = 80;
        font.drawString(g, text, textAreaX, textAreaY - moveY, textAreaW, textAreaH, 17);
        LntView.drawRect(g, INPUT_AREA_X, inputY - moveY, INPUT_AREA_W - 1, INPUT_AREA_H - 1);
        if (inputAlias) {
            MainCanvas.keyboard.text = inputText;
        }
        font.drawString(g, inputText.toString(), INPUT_AREA_X, inputY - moveY, INPUT_AREA_W, INPUT_AREA_H, 3);
        font.drawString(g, text2, textAreaX, textAreaY + moveY, textAreaW, textAreaH, 17);
        LntView.drawRect(g, INPUT_AREA_X, inputY + moveY, INPUT_AREA_W - 1, INPUT_AREA_H - 1);
        if (!inputAlias) {
            MainCanvas.keyboard.text = inputText2;
        }
        // Mask the password with one X per character
        String psw = "";
        for (int i = 0; i < inputText2.length(); i++) {
            psw += "X";
        }
        font.drawString(g, psw, INPUT_AREA_X, inputY + moveY, INPUT_AREA_W, INPUT_AREA_H, 3);
    }

    /**
     * Renders both arrows in selected color
     */
    public final void renderArrows(Canvas g, int color) {
        if (scrollNeeded) {
            LntView.setColor(color);

            LntView.setClip(g, 0, 0, 320, 480);

            for (int i = 0; i < arrowH; i++) {
                int width = arrowW - i * 2;
                int basex = (320 - width) >> 1;

                if (iScroll < (lines.length - numVisibleLines) * (font.getFontHeight() + font.getLineSpacing())) {
                    LntView.drawLine(g, basex, downArrowY + 12 - arrowH + i, basex + width - 1, downArrowY + 12 - arrowH + i);
                }
                if (iScroll > 0) {
                    LntView.drawLine(g, basex, upArrowY - 12 + arrowH - i - 1, basex + width - 1, upArrowY - 12 + arrowH - i - 1);
                }
            }
        }
    }

    /**
     * Shows a dialog and blocks until it is closed.
     *
     * @return the selected option
     */
    public static int showDialog(int dialogType, int visualType, char[] text, char[] title, PWPiFont font, MainCanvas father, int buttons) {

        MainCanvas.dialog = new PWDialog(dialogType, visualType, text, title, font, father, buttons);

        MainCanvas.createTouchRegions();

        MainCanvas.dialog.run();
        int ret = MainCanvas.dialog.returnOption;

        MainCanvas.dialog = null;

        System.gc();

        return ret;
    }

    public static int showDialog(int dialogType, int visualType, char[] text, char[] title, PWPiFont font, MainCanvas father, int buttons, Bitmap anImage) {

        MainCanvas.dialog = new PWDialog(dialogType, visualType, text, title, font, father, buttons);

        MainCanvas.createTouchRegions();

        MainCanvas.dialog.iImage = anImage;

        MainCanvas.dialog.run();
        int ret = MainCanvas.dialog.returnOption;

        MainCanvas.dialog = null;

        System.gc();

        return ret;
    }

    public static int showDialogPauseGame(int dialogType, int visualType, char[] text, char[] title, PWPiFont font, MainCanvas father, int buttons) {

        MainCanvas.dialogPauseGame = new PWDialog(dialogType, visualType, text, title, font, father, buttons);

        MainCanvas.createTouchRegions();



        MainCanvas.keyboard.removeAlEvents();
        MainCanvas.resetKeyPressedArray();
        MainCanvas.dialogPauseGame.runInPause();
        int ret = 0;

        MainCanvas.dialogPauseGame = null;

        MainCanvas.replayMusicEnable();


        return ret;
    }

    /**
     * Input dialog
     *
     * @param text
     * @param title
     * @param font
     * @param father
     * @param min
     * @param max
     * @return the entered text
     */
    public static String showInputDialog(char[] text, char[] title, PWPiFont font, MainCanvas father, int min, int max) {
        maxInput = max;
        minInput = min;

        MainCanvas.keyboard.setMultitap(true, max);
        if (MainCanvas.keyboard.text.length() > 0) {
            MainCanvas.keyboard.text.delete(0, MainCanvas.keyboard.text.length());
        }
        int buttons = 4;
        MainCanvas.dialog = new PWDialog(TYPE_INPUT_DIALOG, VISUALTYPE_INPUT, text, title, font, father, buttons);
        MainCanvas.dialog.run();

        MainCanvas.keyboard.setMultitap(false, 0);

        MainCanvas.dialog = null;
        System.gc();
        return MainCanvas.keyboard.text.toString();

    }

    public static String[] showInputAliasPswDialog(char[] textAlias, char[] textPsw, StringBuffer alias, StringBuffer psw, char[] title, PWPiFont font, MainCanvas father, int min, int max) {
        maxInput = max;
        minInput = min;

        MainCanvas.keyboard.setMultitap(true, 10);
        if (MainCanvas.keyboard.text.length() > 0) {
            MainCanvas.keyboard.text.delete(0, MainCanvas.keyboard.text.length());
        }
        int buttons = 4;
        MainCanvas.dialog = new PWDialog(TYPE_ALIAS_PSW_DIALOG, VISUALTYPE_INPUT, textAlias, textPsw, alias, psw, title, font, father, buttons);
        MainCanvas.dialog.run();

        MainCanvas.keyboard.setMultitap(false, 0);
        String[] result = {MainCanvas.dialog.alias, MainCanvas.dialog.password};
        MainCanvas.dialog = null;
        System.gc();
        return result;

    }

    public static void showProccessDialog(char[] text, char[] title, PWPiFont font, Thread event, MainCanvas father) throws Exception {
        MainCanvas.dialog = new PWDialog(TYPE_PROCCESS_DIALOG, VISUALTYPE_NORMAL, text, title, font, father, -1);

        MainCanvas.painting = true;
        father.postInvalidate();
        event.join();
        MainCanvas.dialog = null;
        System.gc();


    }

    private void process() {


        if (MainCanvas.dialogPortraitMode == null) {
            processTime += 40L;
        }
        if (MainCanvas.goToPauseMenu && dialogType != TYPE_DISCLAIMER_DIALOG) {

            showDialogPauseGame(TYPE_CONFIRM_DIALOG, VISUALTYPE_PAUSE_GAME, MainCanvas.lang[Lang.INDEX_PAUSE].toCharArray(), null, MainCanvas.gameFonts[MainCanvas.MENU_TITLE_FONT_ID], Mid.canvas, 1);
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
                if (scrollDir == SCROLL_UP) {
                    scrollUp(4);
                } else if (scrollDir == SCROLL_DOWN) {
                    scrollDown(4);
                }
            }
            // Soft-key set depends on how many characters have been entered
            switch (dialogType) {
                case TYPE_INPUT_DIALOG:
                    if (MainCanvas.keyboard.text.length() == 0) {
                        buttons = 4;
                    } else if (MainCanvas.keyboard.text.length() < minInput) {
                        buttons = 8;
                    } else if (MainCanvas.keyboard.text.length() >= minInput) {
                        buttons = 9;
                    }

                    break;
                case TYPE_ALIAS_PSW_DIALOG:
                    int charQtty;
                    if (inputAlias) {
                        charQtty = 2;
                    } else {
                        charQtty = 4;
                    }
                    if (MainCanvas.keyboard.text.length() == 0) {
                        buttons = 4;
                    } else if (MainCanvas.keyboard.text.length() < charQtty) {
                        buttons = 8;
                    } else if (MainCanvas.keyboard.text.length() >= charQtty) {
                        buttons = 9;
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public final void processKeys() {



        if (MainCanvas.keyboard != null && acceptedKeys) {
            while (MainCanvas.keyboard.hasMoreKeys) {
                scrollDir = SCROLL_NOSCROLL;
                char c = MainCanvas.keyboard.nextChar();
                switch (MainCanvas.keyboard.lastEvent) {
                    case 0:
                        processKeyPressed(c);
                        break;
                    case 1:
                        scrollDir = SCROLL_NOSCROLL;
                        father.processKeyReleased(c);
                        break;
                    default:
                        break;
                }
            }
            MainCanvas.keyboard.lastEvent = -100;
        }
    }

    /**
     * Process capture keys
     *
     * @param c
     */
    public void processKeyPressed(char c) {

        father.checkCheat(c);
        switch (c) {
            case '\0':
            case '\u0002':
            case '5':
                switch (dialogType) {
                    case TYPE_MESSAGE_DIALOG:
                        if ((buttons & 1) == 1 || (buttons & 0x10) == 0x10) {
                            returnOption = YESOPTION;
                            running = false;
                        }
                        break;
                    case TYPE_CONFIRM_DIALOG:
                        returnOption = YESOPTION;
                        running = false;
                        break;
                    case TYPE_ALIAS_PSW_DIALOG:
                        if ((buttons & 1) == 1 && inputAlias) {
                            inputAlias = false;
                            alias = MainCanvas.keyboard.text.toString();
                            MainCanvas.keyboard.text = new StringBuffer();
                        } else if ((buttons & 1) == 1 && !inputAlias) {
                            password = MainCanvas.keyboard.text.toString();
                            running = false;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case '\u0001':
                switch (dialogType) {
                    case TYPE_MESSAGE_DIALOG:
                        if ((buttons & 4) == 4 || (buttons & 2) == 2 || (buttons & 0x20) == 0x20) {
                            running = false;
                        }
                        break;
                    case TYPE_CONFIRM_DIALOG:
                        if ((buttons & 4) == 4 || (buttons & 2) == 2 || (buttons & 0x20) == 0x20) {
                            returnOption = NOOPTION;
                            running = false;
                        }
                        break;
                    case TYPE_ALIAS_PSW_DIALOG:
                        deleteLastCharOrReturn(true);
                        break;
                    case TYPE_INPUT_DIALOG:
                        deleteLastCharOrReturn();
                        break;
                    default:
                        break;
                }
                break;
            case '\u0005':
            case '2':
                switch (dialogType) {
                    case TYPE_ALIAS_PSW_DIALOG:
                        if (!inputAlias) {
                            inputAlias = true;
                        }
                        break;
                    default:
                        if (scrollNeeded) {
                            scrollDir = SCROLL_UP;
                            scrollUp(4);
                        }
                }
                break;
            case '\u0006':
            case '8':
                switch (dialogType) {
                    case TYPE_ALIAS_PSW_DIALOG:
                        if ((buttons & 1) == 1 && inputAlias) {
                            inputAlias = false;
                            alias = MainCanvas.keyboard.text.toString();
                            MainCanvas.keyboard.text = new StringBuffer();
                        }
                        break;
                    default:
                        if (scrollNeeded) {
                            scrollDir = SCROLL_DOWN;
                            scrollDown(4);
                        }
                        break;
                }

                break;
            case '\t':
                switch (dialogType) {
                    case TYPE_ALIAS_PSW_DIALOG:
                        deleteLastCharOrReturn(true);
                        break;
                    case TYPE_INPUT_DIALOG:
                        deleteLastCharOrReturn();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void deleteLastCharOrReturn() {
        if (MainCanvas.keyboard.text.length() > 0) {
            MainCanvas.keyboard.text.deleteCharAt(MainCanvas.keyboard.text.length() - 1);
        } else {
            running = false;
        }
    }

    private void deleteLastCharOrReturn(boolean aliasPsw) {
        if (MainCanvas.keyboard.text.length() > 0) {
            MainCanvas.keyboard.text.deleteCharAt(MainCanvas.keyboard.text.length() - 1);
        } else if (aliasPsw) {
            if (inputAlias) {
                running = false;
            } else {
                inputAlias = true;
            }
        } else {
            running = false;
        }
    }

    public boolean scrollDown(int scrollStep) {
        boolean done = false;

        iScroll += scrollStep;


        if (iScroll >= (lines.length - numVisibleLines) * (font.getFontHeight() + font.getLineSpacing())) {
            iScroll = (lines.length - numVisibleLines) * (font.getFontHeight() + font.getLineSpacing());
            done = true;
        }

        return done;
    }

    public boolean scrollUp(int scrollStep) {

        boolean done = false;

        iScroll -= scrollStep;
        if (iScroll < 0) {
            iScroll = 0;
            done = true;
        }



        return done;
    }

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
                if (Mid.enableSound) {
                    if (!MultiPlayer.player.isPlaying()) {
                        PWSoundbox5.get().playMusic(MainCanvas.lastSoundIndex, 255);
                    }
                }
                Thread.sleep(150);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            processKeys();
        }
        MainCanvas.refreshRegions = true;
        MainCanvas.keyboard.removeAlEvents();
    }

    private void runInPause() {

        long timeAccum = 0;
        lastTime = System.currentTimeMillis();
        running = true;
        while (running && MainCanvas.running) {
            boolean paint = false;
            timeAccum += getTime();
            while (timeAccum > 40L) {
                processInPause();
                paint = true;
                timeAccum -= 40L;
            }
            if (paint) {
                MainCanvas.painting = true;
                father.postInvalidate();
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            processKeys();
        }
        MainCanvas.refreshRegions = true;
        MainCanvas.keyboard.removeAlEvents();
    }

    public final long getTime() {
        final long t0 = System.currentTimeMillis();
        final long d = t0 - this.lastTime;
        this.lastTime = t0;
        return d < 160L ? d : 160L;
    }

    private void processInPause() {
        father.processPointerEvents();

    }
}
