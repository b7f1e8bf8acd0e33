/*
 * Holds the player's state for one game: a map position in fixed point with 10 fractional bits, a
 * heading in degrees, a speed that eases toward a chosen level, bombs with a cooldown and limited
 * ammo for special types, and a life value whose shown amount moves toward a target. Each tick,
 * process() reads keys (which may set a new heading or fire), then advances and turns, then
 * refreshes the bomb cooldown, then steps the shown life. paint() draws the sprite, heading arrow
 * and HUD from the same fields. The constructor reads MainCanvas.level, and resetPlayerAttributes
 * puts the position back to 0,0, so initPlayer must come after any reset.
 */
package com.sollanex.ibomber.mimmi.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.mimmi.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class Player {

    public static final byte BOMB_BIG = 1;
    public static final byte BOMB_TRIPLE = 2;
    public static final byte BOMB_FAST = 3;

    public static final byte BOMB_STANDARD = 0;

    /**
     * Indexed by bomb type; the standard entry is never read, since standard bombs use no ammo.
     */
    public static final int[] INITIAL_BOMB_AMMO
            = new int[]{0, 10, 3, 10};

    public static final int FLYING_HEIGHT = 5000;

    public static final int RADAR_DIRECTION_RADIUS = 2;

    /**
     * Indexed by movementSpeedIndex; advance multiplies the chosen value by Utils.cos or Utils.sin
     * and shifts right by 10 before adding it to the fixed-point position.
     */
    public static final int[] MOVEMENT_SPEED
            = new int[]{2048, 4096, 6144};
    /**
     * Speeds in the table differ by 2048, a multiple of 128, so easing lands exactly on the
     * target; going from 2048 to 4096 takes 16 ticks.
     */
    public static final int MOVEMENT_SPEED_INCREMENT = 1 << 7;
    public static final int ANGLE_TURN = 5;
    public static final int ANGLE_TURN_LIMIT = ANGLE_TURN * 3;
    // position in fixed point (10 fractional bits)
    private int x, y;
    /**
     * newDirection is the heading being turned toward and currentDirection the actual heading,
     * both in degrees 0 to 359.
     */
    private int newDirection, currentDirection;
    /**
     * Largest fixed-point coordinate inside the map; a map 100 pixels wide gives 102399, which
     * getX turns into 99.
     */
    private int maxX, maxY;
    private long lastBombTime;
    private byte bombType;
    private int bombAmmo;
    private int movementSpeedIndex;
    private int movementSpeed;
    private int newMovementSpeed;
    /**
     * newLife is the target life and oldLife the shown value, which updateLife moves toward the
     * target; getLife and the HUD use oldLife.
     */
    private int newLife, oldLife;
    private boolean canBomb;
    public static final long BOMB_DELAY_TIME = 250;
    public static final int HUD_TICK_PROCESS = 320;
    public static final String HUD_UNLIMITED_AMMO_CODE = "()";
    public static final int MAX_LIFE = 2000;
    private static final int LIFE_INCREMENT = 5;

    /**
     * turnDirection is +1 or -1, turnAmount is the degrees still to turn, and turnInertia counts
     * turning ticks up to ANGLE_TURN.
     */
    private int turnDirection;
    private int turnAmount;
    private int turnInertia;
    public static final int TRIBOMB_AMPLITUDE = 45;

    public Player() {
        resetPlayerAttributes();
    }

    public final void initPlayer(int startX, int startY, int startDirection) {
        x = startX << 10;
        y = startY << 10;
        // Both headings are set equal, so updateTurnData would see no angle between them.
        newDirection = currentDirection = startDirection;
    }

    public final int getX() {
        // Drops the 10 fractional bits; x is clamped to be non-negative, so the shift always
        // rounds down.
        return x >> 10;
    }

    public final int getY() {
        return y >> 10;
    }

    public final int getMovementSpeed() {
        return movementSpeed;
    }

    public final void resetPlayerAttributes() {
        // default position and direction
        initPlayer(0, 0, 0);
        maxX = (MainCanvas.level.mapPixelWidth() << 10) - 1;
        maxY = (MainCanvas.level.mapPixelHeight() << 10) - 1;
        lastBombTime = 0;
        bombType = 0;
        bombAmmo = 0;
        movementSpeedIndex = 1;
        // Index 1 starts the player at 4096, the middle speed, with no easing pending.
        newMovementSpeed = movementSpeed = MOVEMENT_SPEED[movementSpeedIndex];
        canBomb = true;
        newLife = MAX_LIFE;
        oldLife = MAX_LIFE;
        turnDirection = 0;
        turnAmount = 0;
        turnInertia = 0;
    }

    /**
     * Keys come first so a new heading or a shot takes effect this tick; fire() checks the canBomb
     * value left by the previous tick's processBombs.
     */
    public final void process() {
        // process keys
        processKeys();
        // process movements
        move();
        // process bombs
        processBombs();
        // update life
        updateLife();
    }

    public final void setBombType(byte newBombType) {
        // Picking a special type refills its ammo; going back to standard leaves bombAmmo as it
        // is.
        bombType = newBombType;
        if (bombType != BOMB_STANDARD) {
            bombAmmo = INITIAL_BOMB_AMMO[bombType];
        }
    }

    public final byte getBombType() {
        return bombType;
    }

    public final void heal() {
        newLife = MAX_LIFE;
        oldLife = MAX_LIFE;
    }

    public final void setLife(int newLifeTotal) {
        // Only the target is clamped to 0..MAX_LIFE; the shown value follows over later ticks.
        newLife = Math.max(0, Math.min(MAX_LIFE, newLifeTotal));
    }

    public final int getLife() {
        return oldLife;
    }

    private final void updateLife() {
        // Moves by at most 5 per tick without passing the target; a drop from 2000 to 1000 takes
        // 200 ticks to show.
        if (oldLife > newLife) {
            oldLife = Math.max(newLife, oldLife - LIFE_INCREMENT);
        } else if (oldLife < newLife) {
            oldLife = Math.min(newLife, oldLife + LIFE_INCREMENT);
        }
    }

    public final void processBombs() {
        // True once at least BOMB_DELAY_TIME has passed since the last shot; lastBombTime starts
        // at 0, so the first shot is not held back.
        canBomb = (MainCanvas.processTime - lastBombTime) >= BOMB_DELAY_TIME;
    }

    public final void fire() {
        if (canBomb) {
            MainCanvas.statsTable[1]++;
            MainCanvas.updateAchievement(2);
            MainCanvas.addNewBomb(getX(), getY(), currentDirection, bombType);
            // A triple shot adds bombs 45 degrees to each side; heading 10 gives 55 and 325, with
            // +360 keeping the left one positive.
            if (bombType == Player.BOMB_TRIPLE) {
                // two extra bombs spread to either side
                MainCanvas.addNewBomb(getX(), getY(), (currentDirection + TRIBOMB_AMPLITUDE) % 360, bombType);
                MainCanvas.addNewBomb(getX(), getY(), (currentDirection + 360 - TRIBOMB_AMPLITUDE) % 360, bombType);
            }
            // A triple shot costs one ammo, not three; at zero the player goes back to standard
            // bombs.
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
        advance();
        turn();
    }

    /**
     * Picks the shorter way round the circle. Current 350 and new 10: the larger is current, the
     * gap 340 is over 180, so the turn is 20 degrees with direction +1, passing through 0.
     */
    private final void updateTurnData() {
        int maxDirection = Math.max(newDirection, currentDirection);
        int minDirection = Math.min(newDirection, currentDirection);
        int maxToMinAngle = maxDirection - minDirection;

        if (maxDirection == newDirection) {
            if (maxToMinAngle <= 360 - maxToMinAngle) {
                turnAmount = maxToMinAngle;
                turnDirection = 1;
            } else {
                turnAmount = 360 - maxToMinAngle;
                turnDirection = -1;
            }
        } else {
            if (maxToMinAngle <= 360 - maxToMinAngle) {
                turnAmount = maxToMinAngle;
                turnDirection = -1;
            } else {
                turnAmount = 360 - maxToMinAngle;
                turnDirection = 1;
            }
        }
    }

    public final void turn() {
        // At most ANGLE_TURN degrees per tick, and the last step takes only what remains; adding
        // 360 before the modulo keeps a negative step within 0 to 359.
        if (turnAmount > ANGLE_TURN) {
            currentDirection = (currentDirection + turnDirection * ANGLE_TURN + 360) % 360;
            turnAmount -= ANGLE_TURN;
            turnInertia = Math.min(turnInertia + 1, ANGLE_TURN);
        } else if (turnAmount > 0) {
            currentDirection = (currentDirection + turnDirection * turnAmount + 360) % 360;
            turnAmount = 0;
            turnInertia = Math.min(turnInertia + 1, ANGLE_TURN);
        }
    }

    public final void advance() {

        // The new position is clamped to 0..maxX; y subtracts sine because screen y grows
        // downward, so a heading of 90 moves up.
        x = Math.min(Math.max(x
                + ((movementSpeed * Utils.cos(currentDirection)) >> 10), 0), maxX);


        y = Math.min(Math.max(y
                - ((movementSpeed * Utils.sin(currentDirection)) >> 10), 0), maxY);

        // Speed is eased after moving, so this tick moves at the old speed.
        if (movementSpeed > newMovementSpeed) {
            movementSpeed -= MOVEMENT_SPEED_INCREMENT;
        } else if (movementSpeed < newMovementSpeed) {
            movementSpeed += MOVEMENT_SPEED_INCREMENT;
        }
    }

    public void setMovementSpeed(int newMovementIndex) {
        // The index is not checked; it must be 0 to 2 or the table lookup throws.
        movementSpeedIndex = newMovementIndex;
        newMovementSpeed = MOVEMENT_SPEED[movementSpeedIndex];
    }

    public final void processKeys() {
        // update direction when there are keys pressed
        if (MainCanvas.KEYS_PRESSED[3] == 1) {
            // turn clockwise
            newDirection = (currentDirection + 360 - ANGLE_TURN) % 360;
            updateTurnData();
        } else if (MainCanvas.KEYS_PRESSED[2] == 1) {
            // turn counter-clockwise
            newDirection = (currentDirection + 360 + ANGLE_TURN) % 360;
            updateTurnData();
        }
        // fire key
        if (MainCanvas.KEYS_PRESSED[4] == 1) {
            fire();
        }
    }

    public final void setTouchDirection(int targetDirection) {
        // The target must be in 0..359 for updateTurnData's angle math to give the shorter turn.
        newDirection = targetDirection;
        updateTurnData();
    }

    /**
     * Integer square root built one bit at a time from 0x8000 down: each step tests whether adding
     * bit b to g keeps g squared within the input, so the result is the floor of the root, below
     * 65536. For 10 it returns 3.
     */
    public static final long sqrt(long val) {
        long temp, g = 0, b = 0x8000, bshft = 15;
        do {
            if (val >= (temp = (((g << 1) + b) << bshft--))) {
                g += b;
                val -= temp;
            }
        } while ((b >>= 1) > 0);
        return (int) g;
    }

    private void paintRadarTic(Canvas g, int ticDistX, int ticDistY, int maxRadius, int ticSize) {
        int distQuad = ((ticDistX * ticDistX) + (ticDistY * ticDistY));
        // Tics beyond the radar radius are scaled back onto its edge along the same line; an
        // offset of 30,40 with radius 21 has distance 50 and becomes 12,16.
        if (distQuad > maxRadius * maxRadius) {
            int dist = (int) sqrt((ticDistX * ticDistX) + (ticDistY * ticDistY));
            ticDistX = ticDistX * maxRadius / dist;
            ticDistY = ticDistY * maxRadius / dist;
        }
        int ticX = GraphicConsts.HUD_RADAR_OFFSET[0] + 240 + ticDistX;
        int ticY = GraphicConsts.HUD_RADAR_OFFSET[1] + 320 + ticDistY;
        LntView.fillRect(g, ticX - ticSize / 2, ticY - ticSize / 2, ticSize, ticSize);
    }

    private void paintRadar(Canvas g) {
        // Tic size swaps between 2 and 4 each HUD_TICK_PROCESS span, making the marks blink.
        int time = (int) (MainCanvas.processTime / HUD_TICK_PROCESS);

        // red
        LntView.setColor(0xFF0000);
        for (int itemId = 0; itemId < 150; itemId++) {
            if (MainCanvas.items[itemId] != null && MainCanvas.items[itemId].isTarget) {
                // Only target items in slots 0 to 149 show, at one radar pixel per 16 map pixels.
                int ticDistX = (MainCanvas.items[itemId].getX() - getX()) / 16;
                int ticDistY = (MainCanvas.items[itemId].getY() - getY()) / 16;
                paintRadarTic(g, ticDistX, ticDistY, 21, 2 + 2 * (time % 2));
            }
        }

        // black
        LntView.setColor(0);
    }

    /**
     * Pads with leading zeros to digitCount digits: 7 with 2 gives "07". Larger values are not
     * cut, so 123 with 2 gives "123".
     */
    public static String getDigitedNumber(int number, int digitCount) {
        int div = 1;
        for (int i = 1; i < digitCount; i++) {
            div *= 10;
        }
        String result = "";
        while (div > 1) {
            result += (number / div);
            number %= div;
            div /= 10;
        }
        result += number;

        return result;
    }

//////////////////////////////////////////////////////////////////////////////////
////// PAINT FUNCTIONS                                                     ////// 
//////////////////////////////////////////////////////////////////////////////////
    public final void paint(Canvas g) {
        // draw player - depends on direction
        int screenX = getX() - GameEngine.getViewPortX();
        int screenY = getY() - GameEngine.getViewPortY();

        // Splits the heading into steps of 7.5 degrees for the arrow frame table, so 90 gives
        // index 12 and 359 gives 47.
        int frameOffset = 0, arrowFrameId = GraphicConsts.CROSSHAIR_ARROW_FRAME_IDS[(currentDirection * 10) / 75];

        // Uses the frames 8 further on while the shown life is still falling toward a lower
        // target.
        if (newLife < oldLife) {
            frameOffset = 8;
        }

        // draw the player frame with four transformations
        MainCanvas.playerGraphics.drawFrame(g, frameOffset, screenX, screenY, 0);

        MainCanvas.playerGraphics.drawFrame(g, frameOffset, screenX, screenY, 2);

        MainCanvas.playerGraphics.drawFrame(g, frameOffset, screenX, screenY, 1);

        MainCanvas.playerGraphics.drawFrame(g, frameOffset, screenX, screenY, 3);

        // Places the arrow one frame height from the player along the heading, with y negated as
        // in advance.
        int xDirection = (MainCanvas.playerGraphics.getFrameHeight(frameOffset) * Utils.cos(currentDirection)) >> 10;
        int yDirection = (MainCanvas.playerGraphics.getFrameHeight(frameOffset) * -Utils.sin(currentDirection)) >> 10;
        int transformation = 0;

        // The heading's quadrant picks the arrow's transformation code.
        if (currentDirection < 90) {
            transformation = 0;
        } else if (currentDirection >= 90 && currentDirection < 180) {
            transformation = 2;
        } else if (currentDirection >= 180 && currentDirection < 270) {
            transformation = 3;
        } else if (currentDirection >= 270 && currentDirection < 360) {
            transformation = 1;
        }

        MainCanvas.playerGraphics.drawFrame(g, frameOffset + arrowFrameId,
                screenX
                + xDirection,
                screenY + yDirection,
                transformation);

        // draw interface
        paintHud(g);
    }

    private final void paintHud(Canvas g) {
        // draw touch fire button
        if (canBomb) {
            // Frame 0 when a shot is allowed, frame 1 during the cooldown.
            MainCanvas.hudTouchGraphics.drawFrame(g, 0, 120, 320, 0);
        } else {
            MainCanvas.hudTouchGraphics.drawFrame(g, 1, 120, 320, 0);
        }
        // draw Hud Left Top Corner
        MainCanvas.hudGraphics.drawFrame(g, 0, 0, 320, 0);

        // draw Hud Right Top Corner
        MainCanvas.hudGraphics.drawFrame(g, 1, 240, 320, 0);

        // draw Movement Speed Indicator
        MainCanvas.hudGraphics.drawFrame(g, 3 + movementSpeedIndex, 0, 320, 0);

        // draw radar
        paintRadar(g);

        // draw bomb type and ammo
        String number = HUD_UNLIMITED_AMMO_CODE;
        int xText = GraphicConsts.HUD_AMMO_OFFSET[0] + 240;
        int yText = GraphicConsts.HUD_AMMO_OFFSET[1] + 320;

        // Frames 6 to 9 match bomb types 0 to 3.
        MainCanvas.hudGraphics.drawFrame(g, 6 + bombType, 240, 320, 0);

        // Special bombs show their ammo as two digits; standard bombs keep the unlimited marker.
        if (bombType != BOMB_STANDARD) {
            number = getDigitedNumber(bombAmmo, 2);
        }

        MainCanvas.gameFonts[MainCanvas.HUD_NUMBERS_FONT_ID].
                drawString(g, number,
                xText, yText, 20);

        // draw score
        number = getDigitedNumber(MainCanvas.score
                * 1000, 7);
        int scoreX = GraphicConsts.HUD_SCORE_OFFSET[0];
        int scoreY = GraphicConsts.HUD_SCORE_OFFSET[1] + 320;

        MainCanvas.gameFonts[MainCanvas.HUD_NUMBERS_FONT_ID].
                drawString(g, number,
                scoreX, scoreY, 20);

        // draw life bar, clipped to the remaining life
        int lifePercentage = (oldLife * 100)
                / MAX_LIFE;
        int lifeWidth = MainCanvas.hudGraphics.getFrameWidth(2) * lifePercentage / 100;

        LntView.setClip(g, 31, 0, lifeWidth, 320);
        MainCanvas.hudGraphics.drawFrame(g, 2, 0, 320, 0);

        LntView.setClip(g, 0, 0, 240, 320);
    }
}
