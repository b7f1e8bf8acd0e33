/*
 * Simulates and draws the player's aircraft. It keeps a fixed-point position with 10 fractional
 * bits, a heading in degrees that turns toward a target heading, a speed that eases toward a
 * chosen level, a displayed life that eases toward the real one, and a bomb cooldown with ammo.
 * Each tick, process() reads keys, moves, refreshes the cooldown and eases life, and paint() draws
 * the sprite, the radar and the HUD. It shares state through MainCanvas statics such as
 * processTime, KEYS_PRESSED, items and score. MainCanvas.level must already exist when a Player is
 * built, because the reset reads the map size.
 */
package com.sollanex.ibomber.legend.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.legend.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class Player {

    /**PLAYER ATTRIBUTES**/
    /**Constant**/
    public static final int[] MOVEMENT_SPEED = {2048, 4096, 6144};
    /**
     * Displayed life moves at most this much per tick, so a drop from 2000 to 1000 animates over
     * 200 ticks.
     */
    private static final int LIFE_INCREMENT = 5;
    public static final int FLYING_HEIGHT = 5000;
    public static final int MAX_LIFE = 2000;
    public static final int ANGLE_TURN = 5;
    public static final int ANGLE_TURN_LIMIT = 15;
    /**Bombs**/
    public static final byte BOMB_STANDARD = 0;
    public static final byte BOMB_BIG = 1;
    public static final byte BOMB_TRIPLE = 2;
    public static final byte BOMB_FAST = 3;
    /**
     * Indexed by bomb type; the standard entry is never loaded because standard bombs don't use
     * ammo.
     */
    public static final int[] INITIAL_BOMB_AMMO = {0, 10, 3, 10};
    public static final int RADAR_DIRECTION_RADIUS = 2;
    public static final long BOMB_DELAY_TIME = 250;
    /**Triple Bomb**/
    public static final int TRIBOMB_AMPLITUDE = 45;
    /**Movement**/
    public static final int MOVEMENT_SPEED_INCREMENT = 128;
    /**Graphics Constants**/
    //HUD
    public static final String HUD_UNLIMITED_AMMO_CODE = "()";
    /**
     * Serves both as the radar blink period in processTime units and as the x offset of the
     * right-hand HUD frames.
     */
    public static final int HUD_TICK_PROCESS = 320;
    //Engine special Values
    private boolean canBomb;
    private long lastBombTime;
    private byte bombType;
    private int bombAmmo;
    //Position in fixed point (10 fractional bits)
    private int x, y;
    private int maxX, maxY;
    private int movementSpeedIndex;
    private int movementSpeed, newMovementSpeed;
    /**
     * currentDirection drives motion and drawing; newDirection is the heading being turned toward.
     */
    private int currentDirection, newDirection;
    private int turnDirection, turnAmount, turnInertia;
    /**
     * oldLife is the displayed value that trails newLife, the real target.
     */
    private int newLife, oldLife;

    /**LOGIC FUNCTIONS**/
    public Player() {
        resetPlayerAttributes();
    }

    public final void initPlayer(int x, int y, int direction) {
        // Pixel to fixed point, e.g. 3 becomes 3072.
        this.x = (x << 10);
        this.y = (y << 10);
        this.currentDirection = this.newDirection = direction;
    }

    public final int getX() {
        return x >> 10;
    }

    public final int getY() {
        return y >> 10;
    }

    public final int getMovementSpeed() {
        return movementSpeed;
    }

    /**Core Functions**/

    public final void resetPlayerAttributes() {
        initPlayer(0, 0, 0);
        // The largest fixed-point value still inside the map; a 100-pixel width gives 102399, so
        // getX() tops out at 99.
        maxX = (MainCanvas.level.mapPixelWidth() << 10) - 1;
        maxY = (MainCanvas.level.mapPixelHeight() << 10) - 1;
        lastBombTime = 0;
        bombType = Player.BOMB_STANDARD;
        bombAmmo = 0;
        movementSpeedIndex = 1;
        this.movementSpeed = this.newMovementSpeed = MOVEMENT_SPEED[movementSpeedIndex];
        this.canBomb = true;
        this.newLife = MAX_LIFE;
        this.oldLife = MAX_LIFE;
        this.turnDirection = 0;
        this.turnAmount = 0;
        this.turnInertia = 0;
    }

    /**
     * Keys run first, so fire() sees the canBomb value from the previous tick's processBombs(),
     * and move() uses the turn data set by this tick's keys.
     */
    public final void process() {
        processKeys();
        move();
        processBombs();
        updateLife();
    }
    
    public final void setBombType(byte bombType) {
        // Choosing a special type always refills its ammo, even if it was already active;
        // switching to standard leaves bombAmmo as it is.
        this.bombType = bombType;
        if (bombType != BOMB_STANDARD) {
            bombAmmo = INITIAL_BOMB_AMMO[bombType];
        }
    }

    public final byte getBombType() {
        return bombType;
    }

    public final void heal() {
        // Sets both values so the life bar jumps to full with no easing.
        newLife = MAX_LIFE;
        oldLife = MAX_LIFE;
    }

    public final void setLife(int life) {
        // Clamped to 0..MAX_LIFE; getLife() returns the eased value, so it lags behind this.
        newLife = Math.max(0, Math.min(MAX_LIFE, life));
    }

    public final int getLife() {
        return oldLife;
    }

    private final void updateLife() {
        // Steps toward newLife without overshooting it.
        if (oldLife > newLife) {
            oldLife = Math.max(newLife, oldLife - LIFE_INCREMENT);
        } else if (oldLife < newLife) {
            oldLife = Math.min(newLife, oldLife + LIFE_INCREMENT);
        }
    }
    /* Bombs Functions*/

    public final void processBombs() {
        // With a shot at time 1000, canBomb turns true again once processTime reaches 1250.
        canBomb = (MainCanvas.processTime - lastBombTime >= BOMB_DELAY_TIME);

    }

    /* Bombs Functions*/
    public final void fire() {
        if (canBomb) {
            MainCanvas.statsTable[1]++;
            MainCanvas.updateAchievement(2);
            // A triple bomb fires at the heading and at plus and minus 45 degrees; heading 10
            // gives 10, 55 and 325.
            MainCanvas.addNewBomb(getX(), getY(), currentDirection, bombType);
            if (bombType == BOMB_TRIPLE) {
                MainCanvas.addNewBomb(getX(), getY(), (currentDirection + TRIBOMB_AMPLITUDE) % 360, bombType);
                MainCanvas.addNewBomb(getX(), getY(), (360 + currentDirection - TRIBOMB_AMPLITUDE) % 360, bombType);
            }
            // Ammo drops once per fire() call, not once per bomb, so each triple volley costs one
            // unit; when ammo runs out the type falls back to standard.
            if (bombType != BOMB_STANDARD) {
                bombAmmo--;
                if (bombAmmo <= 0) {
                    setBombType(BOMB_STANDARD);
                }
            }
            lastBombTime = MainCanvas.processTime;
        }
    }

    public final void move() {

        // Movement uses the heading from before this tick's turn step.
        advance();
        turn();
    }

    private final void updateTurnData() {
        // Chooses the shorter arc. Example: from 350 to 10, the gap is 340, and 340 > 20, so the
        // turn is 20 degrees with direction +1, giving headings 355, 0 and 5, then a final partial
        // step to 10. A 180-degree gap takes the first branch.
        int biggestDirection = Math.max(newDirection, currentDirection);
        int smallestDirection = Math.min(newDirection, currentDirection);
        int middleAngle = biggestDirection - smallestDirection;
        if (biggestDirection == newDirection) {
            if (middleAngle <= 360 - middleAngle) {
                turnAmount = middleAngle;
                turnDirection = 1;
            } else {
                turnAmount = 360 - middleAngle;
                turnDirection = -1;
            }
        } else {
            if (middleAngle <= 360 - middleAngle) {
                turnAmount = middleAngle;
                turnDirection = -1;
            } else {
                turnAmount = 360 - middleAngle;
                turnDirection = 1;
            }
        }
    }

    public final void turn() {
        if (turnAmount > ANGLE_TURN) {
            // Adding 360 before the modulo keeps the heading non-negative on a negative turn.
            currentDirection = (currentDirection + (turnDirection * ANGLE_TURN) + 360) % 360;
            turnAmount -= ANGLE_TURN;
            turnInertia = Math.min(turnInertia + 1, ANGLE_TURN);
        } else if (turnAmount > 0) {
            currentDirection = (currentDirection + (turnDirection * turnAmount) + 360) % 360;
            turnAmount = 0;
            turnInertia = Math.min(turnInertia + 1, ANGLE_TURN);
        }
    }

    public final void advance() {
        // Each axis is clamped to 0..max. y subtracts the sine, so a positive-sine heading moves
        // toward smaller y.
        x = Math.min(Math.max(x + (((movementSpeed) * Utils.cos(currentDirection)) >> 10), 0), maxX);
        y = Math.min(Math.max(y - (((movementSpeed) * Utils.sin(currentDirection)) >> 10), 0), maxY);

        // All speeds are multiples of 128, so the easing lands exactly on the target.
        if (movementSpeed > newMovementSpeed) {
            movementSpeed -= MOVEMENT_SPEED_INCREMENT;
        } else if (movementSpeed < newMovementSpeed) {
            movementSpeed += MOVEMENT_SPEED_INCREMENT;
        }
    }

    /**
     * The index isn't range-checked and must be 0 to 2.
     */
    public void setMovementSpeed(int movementIndex) {
        this.movementSpeedIndex = movementIndex;
        this.newMovementSpeed = MOVEMENT_SPEED[movementSpeedIndex];
    }

    public final void processKeys() {
        /*realTurn*/
        if (MainCanvas.KEYS_PRESSED[3] == 1) {
            newDirection = ((currentDirection + 360) - ANGLE_TURN) % 360;
            updateTurnData();
        } else if (MainCanvas.KEYS_PRESSED[2] == 1) {
            newDirection = (currentDirection + 360 + ANGLE_TURN) % 360;
            updateTurnData();
        }
        if (MainCanvas.KEYS_PRESSED[4] == 1) {
            fire();
        }
    }

    /**
     * Sets an absolute target heading, which must be in 0..359 for the arc math.
     */
    public final void setTouchDirection(int direction) {
        newDirection = direction;
        updateTurnData();
    }

    //Integer square root, one bit of the result per step
    public final static long sqrt(long y) {
        // Restoring method: temp equals (2x+b)*b because b is 2^bshft, and each step keeps one
        // result bit from bit 15 down. For 50 the steps take bits 4, 2 and 1, returning 7.
        long x = 0;
        long b = 0x8000, bshft = 15;
        do {
            long temp = ((x << 1) + b) << bshft;
            if (y >= temp) {
                x += b;
                y -= temp;
            }
            b >>= 1;
            bshft--;
        } while (b > 0);
        return (int) x;
    }

    private void paintRadarTic(Canvas g, int x, int y, int maxDistance, int tickSize) {
        // Offsets beyond maxDistance are scaled onto the rim; (63,0) with 21 gives distance 63 and
        // becomes (21,0).
        int quadDistance = x * x + y * y;
        if (quadDistance > maxDistance * maxDistance) {
            long distance = sqrt(x * x + y * y);
            x = (x * maxDistance) / (int) distance;
            y = (y * maxDistance) / (int) distance;
        }

        int rX = GraphicConsts.HUD_RADAR_OFFSET[0] + HUD_TICK_PROCESS + x;
        int rY = 480 + GraphicConsts.HUD_RADAR_OFFSET[1] + y;
        LntView.fillRect(g, rX - tickSize / 2, rY - tickSize / 2, tickSize, tickSize);
    }

    private void paintRadar(Canvas g) {
        // The tick size alternates between 2 and 4 every HUD_TICK_PROCESS time units, so the marks
        // blink.
        int tick = (int)(MainCanvas.processTime / HUD_TICK_PROCESS);

        LntView.setColor(0xFF0000);
        // Scans item slots 0 to 149. World offsets are divided by 16, so a target 336 pixels away
        // lands on the rim at 21.
        for (int i = 0; i < 150; i++) {
            if (MainCanvas.items[i] != null && MainCanvas.items[i].isTarget) {
                int x = (MainCanvas.items[i].getX() - this.getX()) / 16;
                int y = (MainCanvas.items[i].getY() - this.getY()) / 16;
                paintRadarTic(g, x, y, 21, (((((tick % 2) * 2) + 2))));

            }
        }

        LntView.setColor(0x000000);
    }

    public static String getDigitedNumber(int valor, int digitosTotais) {
        // Left-pads with zeros to digitosTotais digits: (7,2) gives "07". Wider values are not
        // cut, so (123,2) gives "123".
        int div = 1;
        for (int i = 1; i < digitosTotais; i++) {
            div *= 10;
        }
        String s = "";
        while (div > 1) {
            s = s + (valor / div);
            valor %= div;
            div /= 10;
        }
        return s+valor;
    }

    public final void paint(Canvas g) {
        int drawX = this.getX() - GameEngine.getViewPortX();
        int drawY = this.getY() - GameEngine.getViewPortY();

        // currentDirection*10/75 maps headings 0..359 to indices 0..47 of the arrow frame table.
        int arrow_direction = GraphicConsts.CROSSHAIR_ARROW_FRAME_IDS[currentDirection * 10 / 75];
        int f = 0;
        // Uses frame offset 8 while the displayed life is still falling.
        if (newLife < oldLife) {
            f = 8;
        }
        // Draws the same frame four times, with transform values 0, 2, 1 and 3.
        MainCanvas.playerGraphics.drawFrame(g, f, drawX, drawY, 0);
        MainCanvas.playerGraphics.drawFrame(g, f, drawX, drawY, 2);
        MainCanvas.playerGraphics.drawFrame(g, f, drawX, drawY, 1);
        MainCanvas.playerGraphics.drawFrame(g, f, drawX, drawY, 3);
        // Moves the arrow one frame height ahead along the heading.
        drawX += ((MainCanvas.playerGraphics.getFrameHeight(f)) * Utils.cos(currentDirection)) >> 10;
        drawY += ((MainCanvas.playerGraphics.getFrameHeight(f)) * -Utils.sin(currentDirection)) >> 10;
        int aF=0;
        // Picks the arrow's transform from the heading's quadrant.
        if (currentDirection < 90){
            aF=0;
        } else if (currentDirection >= 90 && currentDirection < 180){
            aF=2; 
        } else if (currentDirection >= 180 && currentDirection < 270){
            aF=3; 
        } else if (currentDirection >= 270 && currentDirection < 360){
            aF=1;
        }
        MainCanvas.playerGraphics.drawFrame(g, f + arrow_direction,   drawX,   drawY, aF);
        paintHud(g);
    }

    private final void paintHud(Canvas g) {



        //HUD Buttons

        if (canBomb) {
            // The seven button frames use frame 0 while bombing is allowed and frame 1 during the
            // cooldown.
            MainCanvas.hudTouchGraphics.drawFrame(g, 0, 130, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 0, 190, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 0, 140, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 0, 180, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 0, 150, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 0, 170, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 0, 160, 480, 0);
        } else {
            MainCanvas.hudTouchGraphics.drawFrame(g, 1, 130, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 1, 190, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 1, 140, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 1, 180, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 1, 150, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 1, 170, 480, 0);
            MainCanvas.hudTouchGraphics.drawFrame(g, 1, 160, 480, 0);
        }
        String text;
        MainCanvas.hudGraphics.drawFrame(g, 0, 0, 480, 0);
        MainCanvas.hudGraphics.drawFrame(g, 1, HUD_TICK_PROCESS, 480, 0);
        // Frames 3 to 5 show speed levels 0 to 2.
        MainCanvas.hudGraphics.drawFrame(g, 3 + movementSpeedIndex, 0, 480, 0);

        paintRadar(g);
        //Ammo
        text = HUD_UNLIMITED_AMMO_CODE;
        int textX =GraphicConsts.HUD_AMMO_OFFSET[0]+HUD_TICK_PROCESS;
        int textY = 480+(bombType==BOMB_STANDARD?GraphicConsts.HUD_AMMO_OFFSET[1]:GraphicConsts.HUD_AMMO_OFFSET[1]);
        // Frames 6 to 9 show the icon for bomb types 0 to 3.
        MainCanvas.hudGraphics.drawFrame(g, (bombType + 6), HUD_TICK_PROCESS, 480, 0);
        if (bombType != BOMB_STANDARD) {

            text = getDigitedNumber(bombAmmo, 2);

        }

        MainCanvas.gameFonts[MainCanvas.HUD_NUMBERS_FONT_ID].drawString(g, text, textX, textY, 20);
        //Score
        text=getDigitedNumber(MainCanvas.score*1000, 7);
        textX=GraphicConsts.HUD_SCORE_OFFSET[0];
        textY = 480+GraphicConsts.HUD_SCORE_OFFSET[1];
        MainCanvas.gameFonts[MainCanvas.HUD_NUMBERS_FONT_ID].drawString(g, text, textX, textY, 20);

        // The bar width is a whole percentage of the frame width; oldLife 1500 gives 75%, and 1999
        // truncates to 99%.
        int hW = (MainCanvas.hudGraphics.getFrameWidth(2)*((oldLife*100)/Player.MAX_LIFE))/100;
        // The clip reveals only the filled part of the bar, and the next call restores the full
        // 320x480 clip.
        LntView.setClip(g,31, 0, hW, 480);
        MainCanvas.hudGraphics.drawFrame(g, 2, 0, 480, 0);
        LntView.setClip(g,0,0,320,480);
    }
}
