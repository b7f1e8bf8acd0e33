package com.sollanex.ibomber.droid.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.droid.j2me.graphics.PWPiFont;
import com.sollanex.ibomber.droid.j2me.util.LntView;
import com.sollanex.ibomber.droid.j2me.util.MultiPlayer;
import com.sollanex.ibomber.droid.j2me.util.PWSoundbox5;

public class PWDialog {

    public int returnOption = ANYOPTION;
    public int dialogType = TYPE_MESSAGE_DIALOG;
    public int visualType = VISUALTYPE_BLACKSCREEN;
    /**START OF TEXT CONSTANTS */
    public char[] text = new char[0];
    public char[] text2 = new char[0];
    public StringBuffer inputText = new StringBuffer();
    public StringBuffer inputText2 = new StringBuffer();
    public char[] title = new char[0];
    /**END OF TEXT CONSTANTS */
    /**START OF GRAPHICS VARIABLES */
    public int dialogX = 0; //X COORD OF THE UPPER LEFT CORNER OF THE DIALOG IMAGE
    public int dialogY = 0; //Y COORD OF THE UPPER LEFT CORNER OF THE DIALOG IMAGE
    public int dialogW = 0; //DIALOG WIDTH
    public int dialogH = 0; //DIALOG HEIGHT
    public int arrowX = 0; //X COORD OF THE UP AND DOWN ARROW
    public int upArrowY = 0; //Y COORD OF THE UP ARROW
    public int downArrowY = 0; //Y COORD OF THE DOWN ARROW
    public int arrowW = 0; //UP AND DOWN ARROW WIDTH
    public int arrowH = 0; //UP AND DOWN ARROW HEIGHT
    public int textAreaX = 0;
    public int textAreaY = 0;
    public int textAreaW = 0;
    public int textAreaH = 0;
    public int textH = 0;
    private boolean running;
    public int objective = 0;
    /**END OF GRAPHICS VARIABLES */
    public int state = 0;
    public int buttons;
    public PWPiFont font;
    public short[][] lines;
    public int inputY = 0;
    public static final int DIALOG_PADDING = 2;
    public static final int INPUT_AREA_X = 4;
    public static final int INPUT_AREA_W = 232;
    public static final int INPUT_AREA_H = 16;
    public static final int INPUT_AREA_DISTANCE = 8;
    public static int maxInput;
    public static int minInput = 0;
    public static long processTime = 0L;
    //indicators
    public static final int INDICATOR_TRIANGLE_WIDTH = 19;
    public static final int INDICATOR_TRIANGLE_HEIGHT = 10;
    
    
    public static final int POSITION_1_INDICATOR_TRIANGLE = 403;    

    

    public static final int POSITION_2_INDICATOR_TRIANGLE = 403;
    
    public static final int INDICATOR_TRIANGLE_GAP = 2;
    
    //DIALOG TYPE GROUP
    public static final int TYPE_MESSAGE_DIALOG = 0;
    public static final int TYPE_CONFIRM_DIALOG = 1;
    public static final int TYPE_PROCCESS_DIALOG = 2;
    public static final int TYPE_INPUT_DIALOG = 3;
    public static final int TYPE_ALIAS_PSW_DIALOG = 4;
    public static final int TYPE_DISCLAIMER_DIALOG = 5;
    //VISUAL TYPE GROUP
    public static final int VISUALTYPE_BLACKSCREEN = 0;
    public static final int VISUALTYPE_NORMAL = 1;
    public static final int VISUALTYPE_INPUT = 2;
    public static final int VISUALTYPE_PAUSE_GAME = 3;
    public static final int First_Valid_Visual_Type = 0;
    //SCROLL STATE GROUP
    public static final int SCROLL_NOSCROLL = -1;
    public static final int SCROLL_UP = 1;
    public static final int SCROLL_DOWN = 2;
    public int scrollDir = SCROLL_NOSCROLL;
    public boolean scrollNeeded = false;
    public boolean acceptedKeys = true;
    //OPTIONS GROUP
    public static final int ANYOPTION = 0;
    public static final int YESOPTION = 1;
    public static final int NOOPTION = 2;
    public Bitmap iImage;
    /**SCROLL VARIABLES **/
    /*THIS OFFSET IS THE Y COORDINATE OF THE PIXEL AT THE UPPER LEFT CORNER OF THE VIEWPORT!! */
    public int iScroll = 0;
    public int numVisibleLines = 0;
    public static final int ARROW_HEIGHT = 14;
    public static final int ARROW_COLOR = 0xffffffff;
    public MainCanvas father;
    private String alias = "";
    private String password = "";
    private boolean inputAlias = true;
    public long lastTime = 0L;

    public PWDialog(int type, int visualType, char[] text, char[] title, PWPiFont f, MainCanvas father, int buttons) {
        init(type, visualType, text, new char[0], title, f, father, buttons);
    }

    public PWDialog(int type, int visualType, char[] text, char[] text2,
            StringBuffer text3, StringBuffer text4, char[] title, PWPiFont f, MainCanvas father,
            int buttons) {
        inputText = text3;
        inputText2 = text4;
        inputAlias = true;
        alias = "";
        password = "";
        init(type, visualType, text, text2, title, f, father, buttons);
    }

    private void init(int type, int visualType, char[] text, char[] text2,
            char[] title, PWPiFont f, MainCanvas father, int buttons) {
        dialogType = type;
        this.visualType = visualType;
        this.text = text;
        this.text2 = text2;
        this.title = title;
        this.buttons = (byte) buttons;
        this.font = f;
        this.father = father;
        scrollNeeded = false;
        acceptedKeys = true;

        switch (visualType) {
            case VISUALTYPE_BLACKSCREEN:
                dialogX = 12;
                dialogY = 42;
                dialogW = 216;
                dialogH = 320;
                break;

            case VISUALTYPE_NORMAL:
            case VISUALTYPE_INPUT:
                dialogX = 12;
                dialogY = 114;
                
                    dialogW = 216;
                    dialogH = 198;
             

                break;
                case VISUALTYPE_PAUSE_GAME:
                   dialogX = 0;
                dialogY = 0;
                dialogW = 240;
                dialogH = 427;
                break;
                
        }

        //the arrows are centred horizontally on the dialog
        arrowX = dialogX + (dialogW >> 1);
        upArrowY = dialogY + DIALOG_PADDING;
        downArrowY = dialogY + dialogH - DIALOG_PADDING;
        arrowH = ARROW_HEIGHT;
        arrowW = arrowH * 2;

        textAreaX = dialogX + DIALOG_PADDING;
        textAreaY = upArrowY + arrowH + DIALOG_PADDING;
        textAreaW = dialogW - (DIALOG_PADDING * 2);
        textAreaH = dialogH - (DIALOG_PADDING * 2) - (arrowH << 1) - (DIALOG_PADDING * 2);

        if (text != null) {
            lines = font.getLineData(text, textAreaW);
            textH = lines.length * (font.getFontHeight() + font.getLineSpacing()) - font.getLineSpacing();


            //scroll initialisation code
            scrollDir = SCROLL_NOSCROLL;
            if (textH > textAreaH) {
                scrollNeeded = true;
            }
        }
        numVisibleLines = textAreaH / (font.getFontHeight() + font.getLineSpacing());

        //in case of input dialog, text area needs to be different
        switch (visualType) {
            case VISUALTYPE_INPUT:
                textAreaY += (textAreaH - textH - INPUT_AREA_H - INPUT_AREA_DISTANCE) >> 1;
                inputY = textAreaY + textH + INPUT_AREA_DISTANCE;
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
        if (dialogType != TYPE_PROCCESS_DIALOG) {
            MainCanvas.leftSKEnabled = true;
            MainCanvas.rightSKEnabled = true;
            father.paintButtons(g, buttons);
        }
    }

    private void renderPreVisualTypeDialog(Canvas g) {
        LntView.setClip(g, 0, 0, 240, 427);
        switch (visualType) {
            case VISUALTYPE_BLACKSCREEN:
                if (dialogType == TYPE_DISCLAIMER_DIALOG) {
                    LntView.setClip(g, 0, 0, father.getWidth(), father.getHeight());
                    LntView.fillRect(g, 0, 0, father.getWidth(), father.getHeight());
                   

                } else {
                    MainCanvas.clearRegion(g, 0, 0, 240,
                            427, 0xff000000);
                }
                
                break;
            case VISUALTYPE_NORMAL:
                LntView.setColor(0x00000000);
                LntView.fillRect(g, 0, 0, 240,
                        427);
                LntView.drawImage(g, MainCanvas.mbg, 120, 213, 3);
                break;
            default:
                LntView.setColor(0x00000000);
                LntView.fillRect(g, 0, 0, 240,
                        427);
                break;
        }
    }

    private void renderPosVisualTypeDialog(Canvas g) {
        switch (visualType) {
            case VISUALTYPE_INPUT:
                break;
        }
    }

    private void renderTextInDialog(Canvas g) {
        if (title != null && !title.equals("")) {
            MainCanvas.gameFonts[MainCanvas.DIALOG_TITLE_FONT_ID].drawString(g, title, 0, 0, 240, 85, 3);
        }
        LntView.setClip(g, textAreaX, textAreaY, textAreaW, textAreaH);
        switch (dialogType) {
            case TYPE_MESSAGE_DIALOG:
            case TYPE_CONFIRM_DIALOG:
            case TYPE_PROCCESS_DIALOG:
                if (scrollNeeded) {
                    font.drawFastString(g, text, lines, textAreaX, textAreaY - (iScroll % (font.getFontHeight() + font.getLineSpacing())), textAreaW, 3, (iScroll / (font.getFontHeight() + font.getLineSpacing())), (numVisibleLines + 1));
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
                   font.drawFastString(g, text, lines, textAreaX, textAreaY + 2 - (iScroll % (font.getFontHeight() + font.getLineSpacing())), father.getWidth(), 3, (iScroll / (font.getFontHeight() + font.getLineSpacing())), (numVisibleLines + 2));
                
                 break;

        }
    }

    public void paintAliasPswDialog(Canvas g) {
        int moveY = 71;
        font.drawString(g, text, textAreaX, textAreaY - moveY, textAreaW,
                textAreaH, 17);
        LntView.drawRect(g, INPUT_AREA_X, inputY - moveY,
                INPUT_AREA_W - 1, INPUT_AREA_H - 1);
        if (inputAlias) {
            MainCanvas.keyboard.text = inputText;
        }
        font.drawString(g, inputText.toString(), INPUT_AREA_X,
                inputY - moveY, INPUT_AREA_W, INPUT_AREA_H,
                3);

        font.drawString(g, text2, textAreaX, textAreaY + moveY,
                textAreaW, textAreaH, 17);
        LntView.drawRect(g, INPUT_AREA_X, inputY + moveY,
                INPUT_AREA_W - 1, INPUT_AREA_H - 1);
        if (!inputAlias) {
            MainCanvas.keyboard.text = inputText2;
        }
        String passwordText = "";
        for (int i = 0; i < inputText2.length(); i++) {
            passwordText += "X";
        }
        font.drawString(g, passwordText, INPUT_AREA_X,
                inputY + moveY, INPUT_AREA_W, INPUT_AREA_H,
                3);
    }

    /*
     * This method draws the up and down scroll arrows, centred on the screen,
     * above and below the text area
     */
    public final void renderArrows(Canvas g, int c) {
        if (!scrollNeeded) {
            return;
        }
        LntView.setColor(c);
        LntView.setClip(g, 0, 0, 240, 427);
        int aw;
        for (int i = 0; i < arrowH; i++) {
            aw = arrowW - (i * 2);
            int basex = (240 - aw) >> 1;
            if (iScroll < ((lines.length - numVisibleLines) * (font.getFontHeight() + font.getLineSpacing()))) {
                LntView.drawLine(g, basex, downArrowY - (arrowH) + (12 + i), basex + aw - 1, downArrowY - (arrowH) + (12 + i));
            }
            if (iScroll > 0) {
                LntView.drawLine(g, basex, upArrowY - (12) + (arrowH) - i - 1, basex + aw - 1, upArrowY - (12) + (arrowH) - i - 1);
            }
        }
    }

    public static int showDialog(int type, int visualType, char[] text, char[] title, PWPiFont font, MainCanvas father, int typebuttons) {
        MainCanvas.dialog = new PWDialog(type, visualType, text, title, font, father, typebuttons);
        MainCanvas.createTouchRegions();
        MainCanvas.dialog.run();

        int aReturn;
        aReturn = MainCanvas.dialog.returnOption;
        MainCanvas.dialog = null;
        System.gc();
        return aReturn;
    }

    public static int showDialog(int type, int visualType, char[] text, char[] title, PWPiFont font, MainCanvas father, int typebuttons, Bitmap anImage) {
        int aReturn;

        MainCanvas.dialog = new PWDialog(type, visualType, text, title, font, father, typebuttons);
        MainCanvas.createTouchRegions();
        MainCanvas.dialog.iImage = anImage;
        MainCanvas.dialog.run();
        aReturn = MainCanvas.dialog.returnOption;
        MainCanvas.dialog = null;
        System.gc();
        return aReturn;
    }

     public static int showDialogPauseGame(int type, int visualType, char[] text, char[] title, PWPiFont font, MainCanvas father, int typebuttons) {
        MainCanvas.dialogPauseGame = new PWDialog(type, visualType, text, title, font, father, typebuttons);
            MainCanvas.createTouchRegions();
            MainCanvas.keyboard.removeAlEvents();
            MainCanvas.resetKeyPressedArray();
            MainCanvas.dialogPauseGame.runInPause();
            MainCanvas.dialogPauseGame = null;
            MainCanvas.replayMusicEnable();
            return 0;
    }
    
    public static String showInputDialog(char[] text, char[] title, PWPiFont font, MainCanvas father, int min, int max) {
        maxInput = max;
        minInput = min;

        
            MainCanvas.keyboard.setMultitap(true, max);
        


        if (MainCanvas.keyboard.text.length() > 0) {
            MainCanvas.keyboard.text.delete(0, MainCanvas.keyboard.text.length());
        }

        MainCanvas.dialog = new PWDialog(TYPE_INPUT_DIALOG, VISUALTYPE_INPUT, text, title, font, father, 4);
        MainCanvas.dialog.run();
        MainCanvas.keyboard.setMultitap(false, 0);
        MainCanvas.dialog = null;
        System.gc();


        return MainCanvas.keyboard.text.toString();
    }

    public static String[] showInputAliasPswDialog(char[] text, char[] text2, StringBuffer text3, StringBuffer text4, char[] title, PWPiFont font, MainCanvas father, int min, int max) {
        maxInput = max;
        minInput = min;

            MainCanvas.keyboard.setMultitap(true, 10);
        
        if (MainCanvas.keyboard.text.length() > 0) {
            MainCanvas.keyboard.text.delete(0, MainCanvas.keyboard.text.length());
        }
       
        MainCanvas.dialog = new PWDialog(TYPE_ALIAS_PSW_DIALOG, VISUALTYPE_INPUT, text, text2, text3, text4, title, font, father, 4);
        MainCanvas.dialog.run();
        MainCanvas.keyboard.setMultitap(false, 0);
        String[] aliasPsw = {MainCanvas.dialog.alias, MainCanvas.dialog.password};
        MainCanvas.dialog = null;
        System.gc();
        return aliasPsw;
    }

    public static void showProccessDialog(char[] text, char[] title, PWPiFont font, Thread event, MainCanvas father) throws Exception {
        MainCanvas.dialog = new PWDialog(TYPE_PROCCESS_DIALOG, PWDialog.VISUALTYPE_NORMAL, text, title, font, father, -1);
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
            PWDialog.showDialogPauseGame(PWDialog.TYPE_CONFIRM_DIALOG, PWDialog.VISUALTYPE_PAUSE_GAME, MainCanvas.lang[Lang.INDEX_PAUSE].toCharArray(), null, MainCanvas.gameFonts[MainCanvas.MENU_TITLE_FONT_ID], Mid.canvas, 1);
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
            switch (dialogType) {
                case PWDialog.TYPE_INPUT_DIALOG:
                    if (MainCanvas.keyboard.text.length() == 0) {
                        buttons = 4;
                    } else {
                        if (MainCanvas.keyboard.text.length() < minInput) {
                            buttons = 8;
                        } else {
                            if (MainCanvas.keyboard.text.length() >= minInput) {
                                buttons = 9;
                            }
                        }
                    }
                    break;
                case PWDialog.TYPE_ALIAS_PSW_DIALOG:
                    int min;
                    if (inputAlias) {
                        min = 2;
                    } else {
                        min = 4;
                    }
                    if (MainCanvas.keyboard.text.length() == 0) {
                        buttons = 4;
                    } else {
                        if (MainCanvas.keyboard.text.length() < min) {
                            buttons = 8;
                        } else {
                            if (MainCanvas.keyboard.text.length() >= min) {
                                buttons = 9;
                            }
                        }
                    }
                    break;
            }
        }
    }

    public final void processKeys() {
        if (MainCanvas.keyboard != null && acceptedKeys) {
            char c;
            while (MainCanvas.keyboard.hasMoreKeys) {
                scrollDir = SCROLL_NOSCROLL;
                c = MainCanvas.keyboard.nextChar();
                switch (MainCanvas.keyboard.lastEvent) {
                    case 0:
                        processKeyPressed(c);
                        break;
                    case 1:
                        scrollDir = SCROLL_NOSCROLL;
                        father.processKeyReleased(c);
                        break;
                }
            }
            MainCanvas.keyboard.lastEvent = -100;
        }
    }

    public void processKeyPressed(char c) {
        father.checkCheat(c);
        switch (c) {
            case '\t':
                switch (dialogType) {
                    case PWDialog.TYPE_INPUT_DIALOG:
                        deleteLastCharOrReturn();
                        break;
                    case TYPE_ALIAS_PSW_DIALOG:
                        deleteLastCharOrReturn(true);
                        break;
                }
                break;
            case '\0':
            case '\u0002':
            case '5':
                switch (dialogType) {
                    case PWDialog.TYPE_CONFIRM_DIALOG:
                        returnOption = YESOPTION;
                        running = false;
                        break;
                    case PWDialog.TYPE_MESSAGE_DIALOG:
                        if ((buttons & 1) == 1 ||
                                (buttons & 0x10) == 0x10) {
                            returnOption = YESOPTION;
                            running = false;
                        }
                        break;
                    case PWDialog.TYPE_ALIAS_PSW_DIALOG:
                        if ((buttons & 1) == 1 && inputAlias) {
                            inputAlias = false;
                            alias = MainCanvas.keyboard.text.toString();
                            MainCanvas.keyboard.text = new StringBuffer();
                        } else if ((buttons & 1) == 1 && !inputAlias) {
                            password = MainCanvas.keyboard.text.toString();
                            running = false;
                        }
                        break;
                }
                break;
            case '\u0001':
                switch (dialogType) {
                    case PWDialog.TYPE_CONFIRM_DIALOG:
                        if ((buttons & 4) == 4 || (buttons & 2) == 2 ||
                                (buttons & 0x20) == 0x20) {
                            returnOption = NOOPTION;
                            running = false;
                        }
                        break;
                    case PWDialog.TYPE_MESSAGE_DIALOG:
                        if ((buttons & 4) == 4 || (buttons & 2) == 2 ||
                                (buttons & 0x20) == 0x20) {
                            running = false;
                        }
                        break;
                    case PWDialog.TYPE_INPUT_DIALOG:
                        deleteLastCharOrReturn();
                        break;
                    case TYPE_ALIAS_PSW_DIALOG:
                        deleteLastCharOrReturn(true);
                        break;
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
                        break;
                }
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
        } else {
            if (aliasPsw) {
                if (inputAlias) {
                    running = false;
                } else {
                    inputAlias = true;
                }
            } else {
                running = false;
            }

        }
    }

    /**
     * This method is used to scroll the text in the text area of the dialog
     *
     * return true if the text is already at it's bottom
     *
     */
    public boolean scrollDown(int increment) {
        iScroll += increment;
        if (iScroll >= ((lines.length - numVisibleLines) * (font.getFontHeight() + font.getLineSpacing()))) {
            iScroll = ((lines.length - numVisibleLines) * (font.getFontHeight() + font.getLineSpacing()));
            return true;
        }
        return false;
    }

    /**
     * This method is used to scroll the text in the text area of the dialog
     *
     * return true if the text is already at it's top
     *
     */
    public boolean scrollUp(int increment) {
        iScroll -= increment;
        if (iScroll < 0) {
            iScroll = 0;
            return true;
        }
        return false;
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
                //restart the music if it has stopped
                if (Mid.enableSound && !MultiPlayer.player.isPlaying()) {
                    PWSoundbox5.get().playMusic(MainCanvas.lastSoundIndex, 255);
                }
                Thread.sleep(160L);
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
        long ret = -lastTime;
        lastTime = System.currentTimeMillis();
        ret += lastTime;
        return ((ret < 160L) ? ret : 160L);
    }

    private void processInPause() {
        father.processPointerEvents();
    }
}//end of class
