/*
 * Models the player's aircraft. It keeps the position in fixed point with 10 fractional bits and
 * the heading in whole degrees. Speed eases toward a chosen target, displayed life eases toward a
 * target value, and bombs have a cooldown, with limited ammo for special types. process() runs
 * keys, movement, bomb cooldown and life easing in that order, reading shared state on MainCanvas
 * such as processTime, key flags and items. paint draws the craft, a heading marker and the HUD.
 * The constructor reads MainCanvas.level, so that must be set before a Player is built.
 */
package com.sollanex.ibomber.droid.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.droid.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class Player {
	public static final int FLYING_HEIGHT = 5000;

	/**
	 * Compared against differences of MainCanvas.processTime, so it is in the same units.
	 */
	public static final long BOMB_DELAY_TIME = 250;

	public static final byte BOMB_STANDARD = 0;

	public static final byte BOMB_BIG = 1;

	public static final byte BOMB_TRIPLE = 2;

	public static final byte BOMB_FAST = 3;

	public static final int TRIBOMB_AMPLITUDE = 45;

	public static final int HUD_TICK_PROCESS = 320;

	/**
	 * Indexed by bomb type; the standard entry is never read because standard bombs have no ammo
	 * limit.
	 */
	public static final int[] INITIAL_BOMB_AMMO = { 0, 10, 3, 10 };

	public static final int MOVEMENT_SPEED_INCREMENT = 128;

	/**
	 * Chosen by index through setMovementSpeed. The live speed moves 128 per tick toward the
	 * target, so 2048 to 4096 takes 16 ticks and always lands exactly.
	 */
	public static final int[] MOVEMENT_SPEED = { 2048, 4096, 6144 };

	public static final int MAX_LIFE = 2000;

	/**
	 * Displayed life moves at most this much per tick, so a full drain from 2000 to 0 shows over
	 * 400 ticks.
	 */
	private static final int LIFE_INCREMENT = 5;

	public static final int RADAR_DIRECTION_RADIUS = 2;

	public static final int ANGLE_TURN = 5;
	public static final int ANGLE_TURN_LIMIT = 15;

	public static final String HUD_UNLIMITED_AMMO_CODE = "()";
	
	private int x;

	private int y;

	private int maxX;

	private int maxY;
	
	/**
	 * Heading in degrees, kept in 0..359 by the modulo in turn().
	 */
	private int currentDirection;
	
	private int newDirection;
	
	private int turnDirection;

	private int turnInertia;

	/**
	 * Degrees still to turn toward newDirection; turnDirection gives the sign of each step.
	 */
	private int turnAmount;

	private int movementSpeed;
	
	private int newMovementSpeed;
	
	private int movementSpeedIndex;
	
	/**
	 * Target life; oldLife is the displayed value that getLife returns and the life bar draws.
	 */
	private int newLife;

	private int oldLife;

	private int bombAmmo;

	private byte bombType;

	private long lastBombTime;

	private boolean canBomb;

	public Player() {
		resetPlayerAttributes();
	}

	// Positions are stored in fixed point with 10 fractional bits
	public final void initPlayer(int x, int y, int direction) {
		this.x = x << 10;
		this.y = y << 10;
		this.newDirection = direction;
		this.currentDirection = direction;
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

	public final void resetPlayerAttributes() {
		initPlayer(0, 0, 0);
		// Subtracting 1 keeps getX below the map width, e.g. width 100 gives (102400-1)>>10 = 99.
		maxX = (MainCanvas.level.mapPixelWidth() << 10) - 1;
		maxY = (MainCanvas.level.mapPixelHeight() << 10) - 1;
		lastBombTime = 0;
		bombType = BOMB_STANDARD;
		bombAmmo = 0;
		movementSpeedIndex = 1;
		movementSpeed = newMovementSpeed = MOVEMENT_SPEED[movementSpeedIndex];
		canBomb = true;
		newLife = MAX_LIFE;
		oldLife = MAX_LIFE;
		turnDirection = 0;
		turnAmount = 0;
		turnInertia = 0;
	}

	public final void process() {
		processKeys();
		move();
		processBombs();
		updateLife();
	}

	public final void setBombType(byte bombType) {
		this.bombType = bombType;
		if (this.bombType != BOMB_STANDARD) {
			bombAmmo = INITIAL_BOMB_AMMO[this.bombType];
		}
	}
	
	public final byte getBombType() {
		return bombType;
	}
	
	public final void heal() {
		newLife = Player.MAX_LIFE;
		oldLife = Player.MAX_LIFE;
	}

	public final void setLife(int plX) {
		newLife = Math.max(0, Math.min(MAX_LIFE, plX));
	}

	public final int getLife() {
		return oldLife;
	}

	private final void updateLife() {
		// Steps oldLife toward newLife without overshooting, e.g. 2000 toward 1998 gives max(1998,
		// 1995) = 1998.
		if (oldLife > newLife)
			oldLife = Math.max(newLife, oldLife - LIFE_INCREMENT);
		else if (oldLife < newLife) {
			oldLife = Math.min(newLife, oldLife + LIFE_INCREMENT);
		}
	}

	public final void processBombs() {
		// Fire runs earlier in the tick than this, so it sees the flag from the previous tick.
		// lastBombTime starts at 0, so the first shot needs processTime of at least 250.
		canBomb = MainCanvas.processTime - lastBombTime >= BOMB_DELAY_TIME;
	}

	public final void fire() {
		if (canBomb) {
			++MainCanvas.statsTable[1];
			MainCanvas.updateAchievement(2);
			MainCanvas.addNewBomb(getX(), getY(), currentDirection, bombType);
			// Two extra bombs at plus and minus 45 degrees, e.g. heading 10 gives 55 and
			// (10+360-45)%360 = 325; adding 360 keeps the operand non-negative.
			if (bombType == BOMB_TRIPLE) {
				MainCanvas.addNewBomb(getX(), getY(),
						(currentDirection + TRIBOMB_AMPLITUDE) % 360, bombType);
				MainCanvas
						.addNewBomb(getX(), getY(),
								(currentDirection + 360 - TRIBOMB_AMPLITUDE) % 360,
								bombType);
			}
			// One ammo is spent per shot, even when a triple shot drops three bombs; at zero the
			// type reverts to standard.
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
		// Moving before turning means a heading change affects movement from the next tick.
		advance();
		turn();
	}

	/**
	 * Picks the shorter arc. For current 350 and new 5, the larger angle is current and diff 345
	 * exceeds 15, so turnAmount is 15 and turnDirection is +1: 350, 355, 0, 5.
	 */
	private final void updateTurnData() {
		int maxAn = Math.max(newDirection, currentDirection);
		int minAn = Math.min(newDirection, currentDirection);
		int diff = maxAn - minAn;
		if (maxAn == newDirection) {
			if (diff <= (360 - diff)) {
				turnAmount = diff;
				turnDirection = 1;
			} else {
				turnAmount = 360 - diff;
				turnDirection = -1;
			}
		} else {
			if (diff <= (360 - diff)) {
				turnAmount = diff;
				turnDirection = -1;
			} else {
				turnAmount = 360 - diff;
				turnDirection = 1;
			}
		}
	}
	
	public final void turn() {
		// Full 5-degree steps first, then the remainder in one step. Adding 360 before the modulo
		// keeps a negative turn from 0 at 355.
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
		// The shift is applied to the product before adding. Clamping to 0..max keeps the craft on
		// the map.
		x = Math.min(Math.max(
				x + (movementSpeed * Utils.cos(currentDirection) >> 10), 0), maxX);
		// Sine is subtracted, so heading 90 moves toward smaller y.
		y = Math.min(Math.max(
				y - (movementSpeed * Utils.sin(currentDirection) >> 10), 0), maxY);
		if (movementSpeed > newMovementSpeed) {
			movementSpeed -= MOVEMENT_SPEED_INCREMENT;
		} else if (movementSpeed < newMovementSpeed) {
			movementSpeed += MOVEMENT_SPEED_INCREMENT;
		}
	}
	
	public void setMovementSpeed(int speedIndex) {
		movementSpeedIndex = speedIndex;
		// Only the target changes; advance() eases the live speed. The index must be 0..2.
		newMovementSpeed = MOVEMENT_SPEED[movementSpeedIndex];
	}

	public final void processKeys() {
		// Each key press aims one step from the current heading, so holding a key turns 5 degrees
		// per tick.
		if (MainCanvas.KEYS_PRESSED[3] == 1) {
			newDirection = (currentDirection + 360 - ANGLE_TURN) % 360;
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
	 * Any heading in 0..359 is accepted; the turn itself spreads over several ticks.
	 */
	public final void setTouchDirection(int direction) {
		newDirection = direction;
		updateTurnData();
	}
	
	// Bit-by-bit integer square root
	public static final long sqrt(long n) {
		long root = 0L;
		long bit = 32768L;
		long shift = 15L;
		while (true) {
			long nextShift = shift - 1L;
			long trial = (root << 1) + bit << (int) shift;
			if (n >= trial) {
				root += bit;
				n -= trial;
			}
			bit >>= 1;
			if (bit <= 0L) {
				return (int) root;
			}
			shift = nextShift;
		}
	}

	 private void paintRadarTic(Canvas g, int tdistX, int tdistY, int rad, int ticSize) {
		 int dist = tdistX * tdistX + tdistY * tdistY;
		 // Offsets beyond the radius are scaled onto the rim, e.g. (30,40) with rad 21 has modulo
		 // 50 and becomes (12,16). Here modulo is at least rad, so it is never zero.
		 if (dist > rad * rad) {
			 int modulo = (int)sqrt(tdistX * tdistX + tdistY * tdistY);
			 tdistX = tdistX * rad / modulo;
			 tdistY = tdistY * rad / modulo;
		 }
		 tdistX += GraphicConsts.HUD_RADAR_OFFSET[0] + 240;
		 tdistY += GraphicConsts.HUD_RADAR_OFFSET[1] + 427;
		 LntView.fillRect(g, tdistX - ticSize / 2, tdistY - ticSize / 2, ticSize, ticSize);
	 }
	 
	 private void paintRadar(Canvas g) {
		 int plX = getX();
		 int plY = getY();
		 // The tick size alternates between 2 and 4 every HUD_TICK_PROCESS units of processTime.
		 int time = (int)(MainCanvas.processTime / HUD_TICK_PROCESS);
		 LntView.setColor(0xff0000);
		 for (int j = 0; j < 150; j++) {
			 if ((MainCanvas.items[j] != null) && (MainCanvas.items[j].isTarget)) {
				 // World distance is divided by 16 to fit the radar scale.
				 int tdistX = (MainCanvas.items[j].getX() - plX) / 16; 
				 int tdistY = (MainCanvas.items[j].getY() - plY) / 16; 
				 paintRadarTic(g, tdistX, tdistY, 21, (time % 2) * 2 + 2);
			 }
		 }
		 LntView.setColor(0);
	 }
	 
 	/**
 	 * Zero-pads to the given width, e.g. (7,2) gives "07". Larger numbers keep every digit:
 	 * (123,2) gives "12"+"3".
 	 */
 	public static String getDigitedNumber(int num, int digits) {
 		String value = "";
 		int power = 1;
 		for (int i = 1; i < digits; i++) {
 			power *= 10;
 		}
		while (power > 1) {
			value += (num / power);
			num %= power;
			power /= 10;
		}
 		return value + num;
 	}
 	
	public final void paint(Canvas g) {
		final int screenX = getX() - GameEngine.getViewPortX();
		final int screenY = getY() - GameEngine.getViewPortY();
		int addFrame = 0;
		// Maps 0..359 degrees onto indices 0..47.
		final int crosshairFrame = GraphicConsts.CROSSHAIR_ARROW_FRAME_IDS[(currentDirection * 10 / 75)];
		// Hit frames are used while the displayed life is still falling.
		if (newLife < oldLife) {
			addFrame = 8;
		}
		MainCanvas.playerGraphics.drawFrame(g, addFrame, screenX, screenY, 0);
		MainCanvas.playerGraphics.drawFrame(g, addFrame, screenX, screenY, 2);
		MainCanvas.playerGraphics.drawFrame(g, addFrame, screenX, screenY, 1);
		MainCanvas.playerGraphics.drawFrame(g, addFrame, screenX, screenY, 3);
		// The marker sits one frame height from the craft along the heading, with sine negated as
		// in advance().
		final int crosshairX = MainCanvas.playerGraphics.getFrameHeight(addFrame)
			* Utils.cos(currentDirection) >> 10; 
		final int crosshairY = MainCanvas.playerGraphics.getFrameHeight(addFrame)
			* -Utils.sin(currentDirection) >> 10;
		int transformations = 0;
		if (currentDirection < 90) {
			transformations = 0;
		} else if ((currentDirection >= 90) && (currentDirection < 180)) {
			transformations = 2;
		} else if ((currentDirection >= 180) && (currentDirection < 270)) {
			transformations = 3;
		} else if ((currentDirection >= 270) && (currentDirection < 360)) {
			transformations = 1;
		}
		MainCanvas.playerGraphics.drawFrame(g, addFrame + crosshairFrame, screenX + crosshairX, screenY + crosshairY, transformations);
		paintHud(g);
	}
	
    private final void paintHud(Canvas g) {
		// Frame 1 is shown while the bomb cooldown runs.
		if (canBomb) {
			MainCanvas.hudTouchGraphics.drawFrame(g, 0, 120, 427, 0);
		} else {
			MainCanvas.hudTouchGraphics.drawFrame(g, 1, 120, 427, 0);
		}
		MainCanvas.hudGraphics.drawFrame(g, 0, 0, 427,
				0);
		MainCanvas.hudGraphics
				.drawFrame(g, 1, 240, 427,
						0);
		MainCanvas.hudGraphics.drawFrame(g, movementSpeedIndex + 3, 0, 427,
				0);
		paintRadar(g);
		String temp = HUD_UNLIMITED_AMMO_CODE;
		int ammoX = 240 + GraphicConsts.HUD_AMMO_OFFSET[0];
		int ammoY = 427 + GraphicConsts.HUD_AMMO_OFFSET[1];
		MainCanvas.hudGraphics.drawFrame(g, bombType + 6, 240, 427,
				0);
		// Standard bombs keep the unlimited code; other types show two-digit ammo.
		if (bombType != BOMB_STANDARD) {
			temp = getDigitedNumber(bombAmmo, 2);
		}
		MainCanvas.gameFonts[MainCanvas.HUD_NUMBERS_FONT_ID].drawString(g, temp, ammoX, ammoY, 20);

		temp = getDigitedNumber(MainCanvas.score * 1000, 7);
		ammoX = GraphicConsts.HUD_SCORE_OFFSET[0];
		ammoY = 427 + GraphicConsts.HUD_SCORE_OFFSET[1];
		MainCanvas.gameFonts[MainCanvas.HUD_NUMBERS_FONT_ID].drawString(g, temp, ammoX, ammoY, 20);
		
		// The percentage is rounded down first, e.g. life 1234 gives 61, and with a 200-pixel
		// frame the bar is 122 wide. The clip is then restored.
		final int drawWidth = (oldLife * 100 / MAX_LIFE) * MainCanvas.hudGraphics.getFrameWidth(2) / 100;
		LntView.setClip(g, 31, 0, drawWidth, 427);
        MainCanvas.hudGraphics.drawFrame(g, 2, 0, 427,
				0);
        LntView.setClip(g, 0, 0, 240, 427);
	}

}
