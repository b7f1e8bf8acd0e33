/*
 * Holds the state of the player's craft in the bomber game and advances it once per tick: position
 * in fixed point with 1024 units per pixel, heading in degrees, speed, bomb type with ammo, and
 * life. process() reads the shared MainCanvas key array to set a target heading and fire, then
 * moves, refreshes the bomb cooldown flag and eases the displayed life toward its target. paint()
 * draws the sprite, a heading pointer and the HUD with radar. Most inputs (clock, items, score,
 * graphics, level) are static fields of MainCanvas, so the level must exist before a Player is
 * built.
 */
package com.sollanex.ibomber.htcbravo.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.htcbravo.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class Player 
{
	/* CONSTANTS */
	
	public final static String HUD_UNLIMITED_AMMO_CODE =
		"()";

	//movement speed
	public final static int [] MOVEMENT_SPEED = {2 * 1024, 4 * 1024, 6 * 1024};
	
	//bombs
	public final static long BOMB_DELAY_TIME = 250;
	/**
	 * Indexed by bomb type; entry 0 is never read because standard bombs keep no ammo count.
	 */
	public final static int [] INITIAL_BOMB_AMMO = {0, 10, 3, 10};
	public final static byte BOMB_STANDARD = 0,
		BOMB_BIG = 1,
		BOMB_TRIPLE = 2,
		BOMB_FAST = 3;
	public final static int TRIBOMB_AMPLITUDE = 45;

	//hud
	public final static int HUD_TICK_PROCESS = 320;
	
	//const
	public final static int MAX_LIFE = 2000;
	public final static int FLYING_HEIGHT = 5000;
	/**
	 * Speed steps differ by 2048, a multiple of 128, so easing lands exactly; one step takes 16
	 * ticks.
	 */
	public final static int MOVEMENT_SPEED_INCREMENT = 128;
	
	/**
	 * The displayed life moves 5 per tick, so draining a full bar of 2000 takes 400 ticks.
	 */
	private final static int LIFE_INCREMENT = 5;
	
	public final static int ANGLE_TURN = 5, ANGLE_TURN_LIMIT = 15;

	/* VARIABLES */
	private long lastBombTime;
	private byte bombType;
	private int movementSpeed, movementSpeedIndex, newMovementSpeed;
	/**
	 * newLife is the target; oldLife is the animated value that the HUD and getLife use.
	 */
	private int newLife, oldLife;
	private int bombAmmo;
	/**
	 * Both headings stay in 0..359 degrees; currentDirection chases newDirection through turn().
	 */
	private int newDirection, currentDirection;
	
	private int maxX, maxY;
	
	//x, y in 10 fixed points
	private int x, y;
	
	/**
	 * turnDirection is +1 for rising angles and -1 for falling ones; turnAmount is the degrees
	 * still to turn.
	 */
	private int turnDirection, turnAmount, turnInertia;
	

	/* FUNCTIONS */
	
	public Player ()
	{
		// Reads map size from MainCanvas.level, which must already be set.
		resetPlayerAttributes ();
	}
	
	/**
	 * Init Player.
	 */
	public final void initPlayer (int x, int y, int direction)
	{
		// Shifting by 10 stores sub-pixel precision; getX shifts back, dropping the fraction.
		this.x = x << 10;
		this.y = y << 10;
		this.newDirection = direction;
		this.currentDirection = direction;
	}
	
	public final int getX () {return x >> 10;}
	public final int getY () {return y >> 10;}
	public final int getMovementSpeed () {return movementSpeed;}
	
	/**
	 * Reset player attributes.
	 */
	public final void resetPlayerAttributes ()
	{
		initPlayer (0, 0, 0);
		
		//map limits
		maxX = (MainCanvas.level.mapPixelWidth() << 10) - 1;
		// Inclusive upper bounds: for a 480-pixel-wide map maxX is 491519, so getX tops out at
		// 479.
		maxY = (MainCanvas.level.mapPixelHeight() << 10) - 1;
		
		//bomb type
		lastBombTime = 0;
		bombType = BOMB_STANDARD;
		bombAmmo = 0;

		//movement speed index
		movementSpeed = newMovementSpeed = MOVEMENT_SPEED[movementSpeedIndex = 1];
		
		//can bomb?
		canBomb = true;
		
		//lifebar status
		newLife = MAX_LIFE;
		oldLife = MAX_LIFE;
		
		turnDirection = 0;
		turnAmount = 0;
		turnInertia = 0;
	}
	
	/**
	 * Update player.
	 */
	public final void process ()
	{
		//process keys
		processKeys ();
		
		//movement
		move ();
		
		//bombs
		processBombs ();
		
		//lifebar
		updateLife ();
	}
	
	
	/**
	 * Set new bomb type.
	 * @param newBombType
	 */
	public final void setBombType (byte newBombType)
	{
		bombType = newBombType;
		// Switching to a special type refills its ammo; standard leaves the count alone.
		if (bombType != BOMB_STANDARD)
			bombAmmo = INITIAL_BOMB_AMMO [bombType];
	}
	
	public final byte getBombType () {return bombType;}
	
	/**
	 * Restore player's life.
	 */
	public final void heal ()
	{
		newLife = MAX_LIFE;
		oldLife = MAX_LIFE;
	}
	
	/**
	 * Set player's life, clamped to 0..MAX_LIFE.
	 * @param lifeTotal
	 */
	public final void setLife (int lifeTotal)
	{
		// Only the target is clamped; updateLife moves the bar toward it.
		newLife = Math.max (0, Math.min (MAX_LIFE, lifeTotal));	
	}
	
	public final int getLife () {return oldLife;}
	
	/**
	 * Update lifebar.
	 */
	private final void updateLife ()
	{
		if (oldLife > newLife)
		{
			// Steps by 5 without overshoot: oldLife 1000 and newLife 998 gives 998.
			oldLife = Math.max (newLife, oldLife - LIFE_INCREMENT);
		}
		else if (oldLife < newLife)
		{
			oldLife = Math.min (newLife, oldLife + LIFE_INCREMENT);
		}
	}
	

	private boolean canBomb;
	/**
	 * Process bombs.
	 */
	public final void processBombs ()
	{		
		// processKeys runs before this in process(), so fire() sees the flag from the previous
		// tick.
		canBomb = MainCanvas.processTime - lastBombTime >= BOMB_DELAY_TIME;
	}

	/**
	 * Fire a bullet/s.
	 */
	public final void fire ()
	{	
		if (canBomb)
		{
			//statistics
			MainCanvas.statsTable [1]++;
			MainCanvas.updateAchievement(2);
						
			MainCanvas.addNewBomb (getX (), getY (), currentDirection, bombType);
			if (bombType == BOMB_TRIPLE)
			{
				// Side bombs spread 45 degrees each way, wrapped into 0..359: heading 10 yields
				// 10, 55 and 325.
				MainCanvas.addNewBomb (getX (), getY (), (currentDirection + TRIBOMB_AMPLITUDE) % 360, bombType);
				MainCanvas.addNewBomb (getX (), getY (), (currentDirection + 360 - TRIBOMB_AMPLITUDE) % 360, bombType);
			}

			//update ammo
			if (bombType != BOMB_STANDARD)
			{
				// Ammo is spent once per shot, so a triple volley costs one; at zero the type
				// reverts to standard.
				if (--bombAmmo <= 0)
				{
					setBombType (BOMB_STANDARD);
				}
			}
			
			lastBombTime = MainCanvas.processTime;
		}
	}
	
	/**
	 * Move player.
	 */
	public final void move ()
	{
		// Moving before turning means each tick travels along the heading from before this tick's
		// turn step.
		advance ();
		turn ();
	}

	/**
	 * Calculate direction, turn amount...
	 */
	private final void updateTurnData ()
	{
		// Picks the shorter way round. Current 350 and target 10: angle 340 exceeds 20, and the
		// maximum is the current heading, so the turn is 20 degrees with direction +1. A
		// 180-degree tie takes the first branch.
		final int maxDirection = Math.max (newDirection, currentDirection),
			minDirection = Math.min (newDirection, currentDirection);
		
		int angle = maxDirection - minDirection;
		
		if (maxDirection == newDirection)
		{
			if (angle <= (360 - angle))
			{
				this.turnAmount = angle;
				this.turnDirection = 1;
			}
			else
			{
				this.turnAmount = 360 - angle;
				this.turnDirection = -1;
			}
		}
		else
		{
			if (angle <= (360 - angle))
			{
				this.turnAmount = angle;
				this.turnDirection = -1;
			}
			else
			{
				this.turnAmount = 360 - angle;
				this.turnDirection = 1;				
			}
		}	
	}
	
	/**
	 * Turn player.
	 */
	public final void turn ()
	{
		if (turnAmount > ANGLE_TURN)
		{
			// Adding 360 keeps the modulo non-negative: 3 turning by -5 gives 358.
			currentDirection = (currentDirection + turnDirection * ANGLE_TURN + 360) % 360;
			turnAmount -= ANGLE_TURN;
			
			turnInertia = Math.min (turnInertia + 1, 5);
		}
		else if (turnAmount > 0)
		{
			// The final partial step lands exactly on the target.
			currentDirection = (currentDirection + turnDirection * turnAmount + 360) % 360;
			turnAmount = 0;

			turnInertia = Math.min (turnInertia + 1, 5);
		}		
	}
	
	/**
	 * Advance player.
	 */
	public final void advance ()
	{
		// Each axis is clamped to the map; y subtracts the sine term so rising sine moves toward
		// smaller y.
		x = Math.min (Math.max (x + ((movementSpeed * Utils.cos (currentDirection)) >> 10), 0), maxX);
		y = Math.min (Math.max (y - ((movementSpeed * Utils.sin (currentDirection)) >> 10), 0), maxY);
		
		// Speed eases by 128 per tick: 4096 to 6144 takes 16 ticks.
		if (movementSpeed > newMovementSpeed) movementSpeed -= MOVEMENT_SPEED_INCREMENT;
		else if (movementSpeed < newMovementSpeed) movementSpeed += MOVEMENT_SPEED_INCREMENT;
	}
	
	public void setMovementSpeed (int newMovementIndex)
	{
		// The index must be 0..2 for the speed table; it also picks the HUD speed frame.
		this.movementSpeedIndex = newMovementIndex;
		newMovementSpeed = MOVEMENT_SPEED [movementSpeedIndex];
	}
	/**
	 * Process pressed keys.
	 */
	public final void processKeys ()
	{
		//rotation
		if (MainCanvas.KEYS_PRESSED [3] == 1)
		{
			// A single 5-degree target gives a one-tick turn; key 3 wins when both rotation keys
			// are down.
			newDirection = (currentDirection + 360 - ANGLE_TURN) % 360;
			updateTurnData ();
		}
		else if (MainCanvas.KEYS_PRESSED [2] == 1)
		{
			newDirection = (currentDirection + 360 + ANGLE_TURN) % 360;
			updateTurnData ();
		}
		
		//fire
		if (MainCanvas.KEYS_PRESSED [4] == 1)
		{
			fire ();
		}
	}

	/**
	 * updateTurnData assumes the target lies in 0..359.
	 */
	public final void setTouchDirection (int targetDirection)
	{
		newDirection = targetDirection;
		updateTurnData ();
	}
	
	/**
	 * My sqrt.
	 */
	public static final long sqrt (long val)
	{
		// Bitwise integer square root: for each bit b=2^bshft from 2^15 down, (2g+b)<<bshft equals
		// (g+b)²−g², so accepting it keeps val as the remainder. sqrt(10): bit 2 gives g=2 with
		// remainder 6, bit 1 gives g=3. Results cap at 65535.
		long temp, g = 0, b = 32768, bshft = 15;
		do
		{
			if (val >= (temp = (((g << 1) + b) << bshft--)))
			{
				g += b;
				val -= temp;
			}
		} while ((b >>= 1) > 0);
		return (g);
	}
	
	public final static int RADAR_DIRECTION_RADIUS = 2;
	/**
	 * Paint a radar tic.
	 * @param g
	 * @param ticDistX
	 * @param ticDistY
	 */
	private void paintRadarTic (Canvas g, int ticDistX, int ticDistY, int maxRadius, int ticSize)
	{
		int distQuad = (ticDistX * ticDistX + ticDistY * ticDistY);
		// Tics beyond the radius are pulled onto its edge keeping their direction: (30,40) with
		// radius 21 gives dist 50 and (12,16).
		if (distQuad > (maxRadius * maxRadius))
		{
			int dist = (int) sqrt ((ticDistX * ticDistX + ticDistY * ticDistY));
			ticDistX = (ticDistX * maxRadius) / dist;
			ticDistY = (ticDistY * maxRadius) / dist;
		}
		// Radar centre relative to the HUD origin at 240,427.
		int ticX = GraphicConsts.HUD_RADAR_OFFSET [0] + 240 + ticDistX, ticY = GraphicConsts.HUD_RADAR_OFFSET [1] + 427 + ticDistY;
		LntView.fillRect (g, ticX - ticSize / 2, ticY - ticSize / 2, ticSize, ticSize);
	}
	private void paintRadar (Canvas g)
	{
		
		// Changes parity every HUD_TICK_PROCESS, so tic size alternates between 2 and 4 and
		// blinks.
		int time = (int) (MainCanvas.processTime / (long) HUD_TICK_PROCESS) ;
		
		//targets
		int ticDistX, ticDistY;
		
		LntView.setColor (0xFF0000);
		for (int itemId = 0; itemId < 150; itemId++)
		{
			if (MainCanvas.items [itemId] == null || !MainCanvas.items [itemId].isTarget) continue;
			// World pixels are scaled down by 16 for the radar.
			ticDistX = (MainCanvas.items [itemId].getX () - this.getX ()) / 16;
			ticDistY = (MainCanvas.items [itemId].getY () - this.getY ()) / 16;
			
			paintRadarTic (g, ticDistX, ticDistY, 21,
					2 + (time % 2) * RADAR_DIRECTION_RADIUS);
		}

		LntView.setColor (0x000000);
	}

	/**
	 * Get digited number.
	 * @param number
	 * @param digits
	 * @return
	 */
	public static String getDigitedNumber (int number, int digits)
	{
		int base = 1;
		for (int i=1; i<digits; i++) base *= 10;
		
		String result = "";
		while (base > 1)
		{
			// Zero-pads to the digit count: (7,2) gives "07"; numbers too wide keep all digits, so
			// (123,2) gives "123".
			result += number / base;
			number %= base;
			base /= 10;
		}
		return result + number;
	}
	

	/**
	 * Paint player
	 * @param g
	 */
	public final void paint (Canvas g)
	{
		final int screenX = getX () - GameEngine.getViewPortX (),
		screenY = getY () - GameEngine.getViewPortY ();

		// Maps 0..359 to index 0..47: heading 90 selects entry 12.
		final int dirFrameId = GraphicConsts.CROSSHAIR_ARROW_FRAME_IDS [(currentDirection * 10) / 75];

		//Paint player
		int framebase = 0;
		// Frame set 8 shows while the displayed life is still dropping.
		if (newLife < oldLife) framebase = 8;
		MainCanvas.playerGraphics.drawFrame (g, framebase, screenX, screenY, 0);
		MainCanvas.playerGraphics.drawFrame (g, framebase, screenX, screenY, 2);

		MainCanvas.playerGraphics.drawFrame (g, framebase, screenX, screenY, 1);
		MainCanvas.playerGraphics.drawFrame (g, framebase, screenX, screenY, 3);

		//draw pointer
		final int xDirection = (MainCanvas.playerGraphics.getFrameHeight(framebase)
				* Utils.cos (currentDirection)) >> 10,
				yDirection = (MainCanvas.playerGraphics.getFrameHeight(framebase)
						* (-Utils.sin (currentDirection))) >> 10;

		// Quadrant of the heading picks the pointer's transform; the pointer sits one frame height
		// out along the heading.
		int transformation = 0;
		{
			if (currentDirection < 90) transformation = 0;
			else if (currentDirection >= 90 && currentDirection < 180) transformation = 2;
			else if (currentDirection >= 180 && currentDirection < 270) transformation = 3;
			else if (currentDirection >= 270 && currentDirection < 360) transformation = 1;
		}

		MainCanvas.playerGraphics.drawFrame (g, framebase + dirFrameId, screenX + xDirection, screenY + yDirection, transformation);

		// The HUD is painted after the player so it lies on top.
		paintHud (g);
	}

	/**
	 * Paint HUD.
	 * @param g
	 */
	private final void paintHud (Canvas g)
	{
		//bomb tape
		if (canBomb)
		{
			// Frame 0 when a bomb is ready, frame 1 during the cooldown.
			MainCanvas.hudTouchGraphics.drawFrame (g, 0, 120, 427, 0);
		}
		else
		{
			MainCanvas.hudTouchGraphics.drawFrame (g, 1, 120, 427, 0);
		}

		//draw background and radar
		MainCanvas.hudGraphics.drawFrame (g, 0, 0, 427, 0);
		MainCanvas.hudGraphics.drawFrame (g, 1, 240, 427, 0);
		
		final int speedId = movementSpeedIndex;
		MainCanvas.hudGraphics.drawFrame (g, 3 + speedId, 0, 427, 0);
		paintRadar (g);

		String number = HUD_UNLIMITED_AMMO_CODE;
		int xText = GraphicConsts.HUD_AMMO_OFFSET [0] + 240, yText = GraphicConsts.HUD_AMMO_OFFSET [1] + 427;
		
		//bomb type
		MainCanvas.hudGraphics.drawFrame (g, 6 + bombType, 240, 427, 0);
		// Standard bombs show HUD_UNLIMITED_AMMO_CODE; others show two ammo digits.
		if (bombType != BOMB_STANDARD) number = getDigitedNumber (bombAmmo, 2);
		MainCanvas.gameFonts [MainCanvas.HUD_NUMBERS_FONT_ID].
		drawString (g, number, xText, yText, 16 | 4);

		//score
		number = getDigitedNumber (MainCanvas.score * 1000, 7);
		final int scoreX = GraphicConsts.HUD_SCORE_OFFSET [0],
		scoreY = GraphicConsts.HUD_SCORE_OFFSET [1] + 427;
	
		MainCanvas.gameFonts [MainCanvas.HUD_NUMBERS_FONT_ID].
		drawString (g, number, scoreX, scoreY, 16 | 4);
		
		//lifebar clipped
		final int lifePercent = (oldLife * 100) / Player.MAX_LIFE, lifeWidth = (MainCanvas.hudGraphics.getFrameWidth (2) * lifePercent) / 100;
		// Bar width is proportional to displayed life: 1000 of 2000 shows half of frame 2.
		final int clipHeight = 427;
		LntView.setClip (g, 31, 0, lifeWidth, clipHeight);
		MainCanvas.hudGraphics.drawFrame (g, 2, 0, 427, 0);
		// Restores the clip so later drawing is not cut to the bar.
		LntView.setClip (g, 0, 0, 240, 427);
	}
}
