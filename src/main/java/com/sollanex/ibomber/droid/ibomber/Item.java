/*
 * Models every moving or destructible map object as one mutable class: enemies, bombs, enemy
 * shots, explosions, powerups, buildings and building fires. The type field chooses what process
 * and paint do. Positions x, y and the bomb/shot height z are stored as 10-bit fixed point and
 * read back in pixels through getX and getY. setType runs initItemAsType, which resets per-type
 * state. For that reason locate must come before setType for buildings, and setEnemyParameters
 * must come after it for enemies. Each tick, process moves an item and paint draws it. Bombs and
 * shots change the player, other items and counters through the static state in MainCanvas.
 */
package com.sollanex.ibomber.droid.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.droid.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class Item
{
	public static final byte ITEM_ENEMY				= 0;
	public static final byte ITEM_POWERUP			= 1;
	public static final byte ITEM_BUILDING			= 2;
	public static final byte ITEM_BOMB				= 3;
	public static final byte ITEM_ENEMYSHOT			= 4;
	public static final byte ITEM_EXPLOSION			= 5;
	public static final byte ITEM_FIRE_BUILDING		= 6;
        public static final byte ITEM_NO_TYPE                   = -1;
    
	public static final byte POWERUP_HEALTH			= 0;
	public static final byte POWERUP_BIGBOMB		= 1;
	public static final byte POWERUP_TRIBOMB		= 2;
	public static final byte POWERUP_FASTBOMB		= 3;
        public static final byte POWERUP_NULL                   = -1;
    
	// Enemies
	public static final byte ENEMY_PLANE_1			= 0;
	public static final byte ENEMY_PLANE_2			= 1;
	public static final byte ENEMY_PLANE_3			= 2;
	public static final byte ENEMY_SHIP_1			= 3;
	public static final byte ENEMY_SHIP_2			= 4;
	public static final byte ENEMY_SHIP_3			= 5;
	public static final byte ENEMY_TURRET_1			= 6;
	public static final byte ENEMY_TURRET_2			= 7;
	public static final byte ENEMY_TURRET_3			= 8;

	//Buildings
	public static final byte BUILDING_WATCHTOWER	= 0;
	public static final byte BUILDING_WAREHOUSE_1V	= 1;
	public static final byte BUILDING_WAREHOUSE_1H	= 2;
	public static final byte BUILDING_WAREHOUSE_2V	= 3;
	public static final byte BUILDING_WAREHOUSE_2H	= 4;
	public static final byte BUILDING_OFFICE_V	= 5;
	public static final byte BUILDING_OFFICE_H	= 6;
	public static final byte BUILDING_REFINARY	= 7;
	public static final byte BUILDING_ROCKET_V	= 8;
	public static final byte BUILDING_ROCKET_H	= 9;
	public static final byte BUILDING_BARRELS	= 10;
	public static final byte BUILDING_BOXES		= 11;
	public static final byte BUILDING_RADIO_STATION		= 12;
	public static final byte BUILDING_RADIO_TOWER		= 13;
	public static final byte BUILDING_BRIDGE_H	= 14;
	public static final byte BUILDING_BRIDGE_V	= 15;
	public static final byte BUILDING_AIRSTRIP_H	= 16;
	public static final byte BUILDING_AIRSTRIP_V	= 17;
	public static final byte BUILDING_TREE	= 18;
	public static final byte BUILDING_FOREST = 19;
	public static final byte BUILDING_BIG_BOXES_V	= 20;
	public static final byte BUILDING_BIG_BOXES_H	= 21;
	public static final byte BUILDING_DEPOT	= 22;
	public static final byte BUILDING_FACTORY_V	= 23;
	public static final byte BUILDING_FACTORY_H = 24;
	public static final byte BUILDING_HANGAR = 25;

	/**
	 * One bomb hit brings a building's life to zero, so one hit destroys it.
	 */
	public static final int BUILDING_LIFE	= 1;

	/**
	 * Compared with squared pixel distances from getSquareDist, so 16384 means a radius of 128
	 * pixels.
	 */
	public static final int PROXIMITY_DISTANCE	= 128 << 7;

	public static final byte ATTACK_DAMAGE		= -20;

	public static final long SHOOT_DELAY_TIME	= 200;
	/**
	 * enemyFire passes this shifted left once, giving 8192 squared pixels, about a 90-pixel firing
	 * radius.
	 */
	public static final int SHOOT_DISTANCE		= 64 << 6;
	public static final int SHOOT_MOVEMENT_SPEED = 64 << 6;

    public static final long POWERUP_DELAY_TIME = 10000;
    /**
     * POWERUP_DELAY_TIME is non-zero, so this is 64 << 4 = 1024 squared pixels, a pickup radius of
     * 32 pixels.
     */
    public static final int POWERUP_DISTANCE = (POWERUP_DELAY_TIME == 0 ? 64 << 5 : 64 << 4);

    private static final int NUM_SMOKES = 3;

	private static final byte PATH_X 		= 0;
	private static final byte PATH_Y 		= 1;

	public static final byte PATH_NULL		= 0;
	public static final byte PATH_FIXED		= 1;
	public static final byte PATH_CIRC		= 2;

	/**
	 * Indexed by the low two bits of pathInitData, so speed index 0 means the enemy does not move.
	 */
	private static final int[] ENEMY_MOVEMENT_SPEED =
	{
		0 << 10,
		1 << 9,
		1 << 10,
		1 << 11,
	};

	/**
	 * Indexed by enemy subtype: the number of bomb hits needed to destroy that enemy. It is also
	 * the full-health mark for the life bar.
	 */
	private static final int[] ENEMY_LIFE_AMOUNT =
	{
		1,
		2,
		3,
		1,
		2,
		5,
		1,
		1,
		2
	};

	public static final int[] ENEMY_FIRE_OFFSET_DISTANCE =
	{
		0,
		8,
		20,
		0,
		0,
		0,
		8,
		10,
		26
	};

	/**
	 * Degrees an enemy of each subtype may turn per tick. Planes and ships turn 1 degree, and
	 * turrets turn 10, 10 and 5.
	 */
	private static final int[] TURN_ANGLE =
	{
		1, 1, 1, 1, 1, 1, 10, 10, 5
	};

	public static final byte[] ENEMY_SUBTYPES =
	{
		0, 1, 2, 3, 4, 5, 6, 7, 8
	};

	public static final byte[] ENEMY_LIST_ORDER =
	{
		7, 8, 9,
		1, 2, 3, 4, 5, 6
	};

	/**
	 * The constructor sets this to true. Items clear it themselves once they expire, land or are
	 * destroyed.
	 */
	public boolean active = false;

	private int life;

	/**
	 * x and y hold pixel * 1024. z is the height of bombs and shots, in the same scaled units
	 * times 1000.
	 */
	private int x, y, z;
	private long startTime;
    private int movementSpeed = 0, fallSpeed = 0;
	private int movementDirection;
    private int newDirection;
	private int turnDirection;
	private int turnAmount;

	private byte movementPath = PATH_NULL;
        /**
         * The powerup subtype an enemy drops when destroyed. POWERUP_NULL (-1) means no drop.
         */
        private int powerupThrown = -1;

		/**
		 * Packed enemy data: bits 0-1 hold the speed index and bits 2-7 hold the path id, as read
		 * back by getMovementPathId.
		 */
		private int pathInitData = 0;
        public boolean isTarget = false;
	private int[] pathPoints = null;
	private int pathCurrentPoint = 0;

	/**
	 * Position before the last shotMove step. shotPaint draws the tracer line from here to the
	 * current position.
	 */
	private int oldX, oldY;

    // smoke
    private int[] smokePositionX = new int[NUM_SMOKES];
    private int[] smokePositionY = new int[NUM_SMOKES];
    private int[] smokeAnimation = new int[NUM_SMOKES];
    /**
     * Time at which the plane smoke trail next takes a sample.
     */
    private long timeSmoke = 0;

	// BBox
	private int buildingBBoxX, buildingBBoxY, buildingBBoxW, buildingBBoxH;

	private byte type = ITEM_NO_TYPE;
	private byte subtype = ITEM_NO_TYPE;

	private long lastShootTime = 0;
    private boolean canShoot = true;

    /**
     * Read from MainCanvas.level when the item is built, so a level must be loaded before any Item
     * is created. advance clamps x and y to these limits.
     */
    private int maxX = (MainCanvas.level.mapPixelWidth() << 10) - 1;
    private int maxY = (MainCanvas.level.mapPixelHeight() << 10) - 1;

	/**
	 * Overrides the false default of active, so a new item counts as live right away. The smoke
	 * slots start at -1, which marks them empty for enemyPaint.
	 */
	public Item()
	{
		pathPoints = null;
		pathCurrentPoint = 0;

		active = true;

		lastShootTime = 0;
		canShoot = true;

		isTarget = false;

        for(int i=0; i<NUM_SMOKES; i++)
        {
            smokePositionX[i] = -1;
            smokePositionY[i] = -1;
            smokeAnimation[i] = -1;
        }
	}

    public void setStartTime(long time)
    {
        startTime = time;
    }

	/**
	 * initItemAsType reads the new type and subtype, so both are assigned before it runs.
	 */
	public void setType(byte type, byte subtype)
	{
		this.type = type;
		this.subtype = subtype;
		initItemAsType();
	}

	public byte getType()
	{
		return type;
	}

	public byte getSubtype()
	{
		return subtype;
	}

	/**
	 * Resets state for the chosen type. Enemies lose their speed and path here, so
	 * setEnemyParameters must follow. Buildings take their box from the current position, so
	 * locate must come first.
	 */
	public void initItemAsType()
	{
		switch(type)
		{
		case ITEM_ENEMY:
			movementSpeed = 0;
			life = ENEMY_LIFE_AMOUNT[subtype];
                        // no path
                        setPath(null, PATH_NULL);
			break;

		case ITEM_EXPLOSION:
		case ITEM_POWERUP:
			startTime = MainCanvas.processTime;
			break;

		case ITEM_BUILDING:
			life = BUILDING_LIFE;
			// Building frames come in pairs: frame subtype*2 is the intact sprite and subtype*2+1
			// the destroyed one. The box is centred on the item.
			buildingBBoxW = MainCanvas.buildingGraphics.getFrameWidth(subtype << 1);
			buildingBBoxH = MainCanvas.buildingGraphics.getFrameHeight(subtype << 1);
			buildingBBoxX = getX() - (buildingBBoxW >> 1);
			buildingBBoxY = getY() - (buildingBBoxH >> 1);
			break;

		case ITEM_BOMB:
                        // A bomb starts at 5 << 10 scaled by 1000 (5120000) and falls to 0 in
                        // bombMove.
                        z = (5 << 10) * 1000;
			// A dropped bomb carries on forward at a quarter of the player's current speed.
			movementSpeed = MainCanvas.player.getMovementSpeed() >> 2;
			fallSpeed = 0;
            startTime = MainCanvas.processTime;
			break;

		case ITEM_ENEMYSHOT:
			z = 0;
			movementSpeed = SHOOT_MOVEMENT_SPEED;
			// Added to z every tick in shotMove, so a shot reaches 5120000 and lands after 10
			// ticks.
			fallSpeed = 512 * 1000;
			break;

		default:
			break;
		}
	}

	/**
	 * Takes pixel coordinates and stores them scaled by 1024. It also sets the current and target
	 * headings to d and clears any turn in progress.
	 */
	public void locate(int ax, int ay, int d)
	{
		x = ax << 10;
		y = ay << 10;

		newDirection = d;
    	movementDirection = d;
        turnDirection = 1;
        turnAmount = 0;
	}

	/**
	 * For a real path the item jumps to the first point, read from pathPoints[0] and pathPoints[1]
	 * in pixels. The heading is then aimed through updateMovementDirection, which may already move
	 * the current point forward.
	 */
	public void setPath(int[] points, byte type)
	{
		this.movementPath = type;
		pathPoints = points;
		pathCurrentPoint = 0;
		if (type != PATH_NULL)
		{
			locate(pathPoints[0], pathPoints[1], movementDirection);
		}
		movementDirection = newDirection = updateMovementDirection();
	}

	public int getPathCoord(int point, byte coord)
	{
		// Points are stored as x,y pairs. For example point 3 reads x from index 6 and y from
		// index 7, and the value comes back in fixed point.
		int index = point << 1;
		if (coord == PATH_Y)
			index++;

		return pathPoints[index] << 10;
	}

	public final int getX()
	{
		return (x >> 10);
	}

	public final int getY()
	{
		return (y >> 10);
	}

	/**
	 * Enemies move before they fire, so enemyFire compares the heading that turn() has just
	 * updated.
	 */
	public void process()
	{
		if (active == true)
		{
			switch (type)
			{
				case ITEM_ENEMY:
					if (isInProcessViewport())
					{
						enemyMove();
						enemyFire();
					}
					break;

				case ITEM_BOMB:
					bombMove();
					break;

				case ITEM_ENEMYSHOT:
					shotMove();
					break;

				case ITEM_EXPLOSION:
					explosionMove();
					break;

				case ITEM_POWERUP:
					powerupMove();
					break;

				case ITEM_FIRE_BUILDING:
					// initItemAsType does not set startTime for this type, so the fire's lifetime
					// counts from whatever setStartTime stored.
					if (MainCanvas.processTime > startTime + GraphicConsts.TIME_FIRE_BUILDINGS)
						active = false;
					break;

				default:
					break;
			}
		}
	}

	public void paint(Canvas g)
	{
		// Items whose centre is more than 64 pixels outside the viewport are not drawn.
		int screenX = getX() - GameEngine.getViewPortX();
		int screenY = getY() - GameEngine.getViewPortY();
		if (isInViewport(screenX, screenY) == false)
			return;

		switch (type)
		{

		case ITEM_ENEMY:
			enemyPaint(g, screenX, screenY);
			break;

		case ITEM_BOMB:
			bombPaint(g, screenX, screenY);
			break;

		case ITEM_ENEMYSHOT:
			shotPaint(g, screenX, screenY);
			break;

		case ITEM_BUILDING:
			buildingPaint(g, screenX, screenY);
			break;

		case ITEM_EXPLOSION:
			explosionPaint(g, screenX, screenY);
			break;

		case ITEM_FIRE_BUILDING:
			MainCanvas.animSmokeBuildings.drawAnimation24(g, MainCanvas.processTime, getX() - GameEngine.getViewPortX(), getY() - GameEngine.getViewPortY(), true);
			break;

		case ITEM_POWERUP:
			powerupPaint(g, screenX, screenY);
			break;

		default:
			break;
		}
	}

	private void advance()
	{
        // Moves one step along the heading. y is subtracted so that angles grow counter-clockwise
        // with screen y pointing down. Both axes are clamped to the map, so items stop at its
        // edges.
        x = Math.min(Math.max(x + (movementSpeed * Utils.cos(movementDirection) >> 10), 0), maxX);
		y = Math.min(Math.max(y - (movementSpeed * Utils.sin(movementDirection) >> 10), 0), maxY);
	}

	/**
	 * Picks the shorter way round. Example: heading 350 and target 10 give a1 = 340, which is more
	 * than 20. The else branch then sets turnAmount 20 and turnDirection +1, and turn() wraps the
	 * heading to 10.
	 */
	private final void updateTurnData()
	{
		// Evaluate turn direction with minimum angle
		int amax = Math.max(newDirection, movementDirection);
        int amin = Math.min(newDirection, movementDirection);
		int a1 = amax - amin;
		if (amax == newDirection)
		{
            if(a1 <= (360 - a1))
            {
    		    turnAmount = a1;
		    	turnDirection = 1;
            }
		    else
            {
    		    turnAmount = (360 - a1);
		    	turnDirection = -1;
            }
		}
		else
		{
            if(a1 <= (360 - a1))
            {
    		    turnAmount = a1;
		    	turnDirection = -1;
            }
		    else
            {
    		    turnAmount = (360 - a1);
		    	turnDirection = 1;
            }
		}
	}

	/**
	 * Recomputes the target every tick, but a turn already under way runs to its end before
	 * updateTurnData plans a new one. The planned turn starts on the following tick.
	 */
	private void turn()
	{
		newDirection = updateMovementDirection();
		if (turnAmount > TURN_ANGLE[subtype])
		{
			movementDirection = (movementDirection + TURN_ANGLE[subtype] * turnDirection + 360) % 360;
			turnAmount -= Utils.abs(TURN_ANGLE[subtype]);
		}
		else if(turnAmount > 0)
		{
			movementDirection = (movementDirection + turnAmount * turnDirection + 360) % 360;
			turnAmount = 0;
		}
        else if(newDirection != movementDirection)
        {
			updateTurnData();
        }
	}

	public static int getAngle(int x1, int y1, int x2, int y2)
	{
		// The result is negated modulo 360 to match the y-down screen. Since only the ratio of the
		// differences matters, callers may pass pixel or fixed-point coordinates, as long as they
		// are consistent.
		int angle = (Utils.toDegrees(Utils.atan3(y2 - y1, x2 - x1)) >> 10);
		angle = (360 - angle) % 360;
		return angle;
	}

	private int getSquareDist(int x1, int y1, int x2, int y2)
	{
		// Both inputs must be fixed point. The differences are brought down to pixels before
		// squaring, because squaring a fixed-point difference would overflow int past about 45
		// pixels.
		int vx = (x2 - x1 >> 10);
		int vy = (y2 - y1 >> 10);

		return (vx * vx + vy * vy);
	}

	/**
	 * Turrets aim at the player and path followers aim at their current point. Any other enemy
	 * gets heading 0. Within 128 pixels of a point the index moves on: with 4 points, a fixed path
	 * stays at point 3, while a circular one wraps from 3 back to 0.
	 */
	private int updateMovementDirection()
	{
		int angle = 0;
		if(subtype == ENEMY_TURRET_1 || subtype == ENEMY_TURRET_2 || subtype == ENEMY_TURRET_3)
		{
            angle = getAngle(getX(), getY(),
                                  MainCanvas.player.getX(), MainCanvas.player.getY());
		}
		else if (movementPath != PATH_NULL)
		{
			angle = getAngle(x, y, getPathCoord(pathCurrentPoint, PATH_X), getPathCoord(pathCurrentPoint, PATH_Y));
			if (getSquareDist(x, y, getPathCoord(pathCurrentPoint, PATH_X), getPathCoord(pathCurrentPoint, PATH_Y)) < PROXIMITY_DISTANCE)
			{
				if (movementPath == PATH_FIXED)
				{
					pathCurrentPoint = Math.min(pathCurrentPoint + 1, (pathPoints.length >> 1) - 1);
				}
				else if (movementPath == PATH_CIRC)
				{
					pathCurrentPoint = (pathCurrentPoint + 1) % (pathPoints.length >> 1);
				}
			}
		}

		return angle;
	}

	private boolean isInViewport(int screenX, int screenY)
	{
		int margin = 64;
		// Tests a 128x128 square centred on the item against the viewport rectangle.
		return Utils.isIntersectingRect(screenX - margin, screenY - margin, 2 * margin, 2 * margin, 0, 0, GameEngine.viewportW, GameEngine.getViewPortH());
	}

	private boolean isInProcessViewport()
	{
		return true;
	}

	/**
	 * Example: pathInit 13 (binary 1101) gives speed index 1, so movementSpeed is 512, and path id
	 * 3. A speed index of 0 removes any path, which leaves the enemy standing still.
	 */
	public void setEnemyParameters(int communicatedPowerups, int pathInit, boolean isTarget)
	{
            powerupThrown = communicatedPowerups;
	    this.pathInitData = pathInit;

	        this.isTarget = isTarget;

                int pathID = pathInitData & 0x3;
		movementSpeed = ENEMY_MOVEMENT_SPEED[pathID];
                if (pathID == 0)
                {
			setPath(null, PATH_NULL);
		}
	}

    public int getMovementPathId()
    {
	if ( (pathInitData & 0x3) == 0)
	    return -1;
	return (pathInitData >> 2) & 0x3F;
    }

	/**
	 * A destroyed turret stays active so its wreck keeps being drawn. Other enemies are removed
	 * once their life reaches zero.
	 */
	private void enemyMove()
	{
		if(life == 0)
		{
			if(subtype == ENEMY_TURRET_1 || subtype == ENEMY_TURRET_2 || subtype == ENEMY_TURRET_3)
			{
			}
			else
			{
				active = false;
			}
		}
		else
		{
			if(movementPath != PATH_NULL)
			{
				advance();
			}
			turn();
		}
	}

	private void enemyFire()
	{
		if(life <= 0)
		{
			return;
		}

        // The tick that re-enables firing does not shoot; the next eligible tick does. Between
        // shots canShoot stays false, and enemyPaint draws the muzzle flash during that time.
        if (canShoot == false)
        {
		canShoot = life > 0 && (MainCanvas.processTime - lastShootTime) >= SHOOT_DELAY_TIME;
	}
	else
	{
		// Turrets fire only when their heading is within 15 degrees of their target, either way
		// round the circle. Planes must point within 15 degrees of the player. Ships have no
		// alignment check.
		if(subtype == ENEMY_TURRET_1 || subtype == ENEMY_TURRET_2 || subtype == ENEMY_TURRET_3)
		{
		    int amax = Math.max(newDirection, movementDirection);
       	    		int amin = Math.min(newDirection, movementDirection);
			int a1 = amax-amin;
			if( a1 > 15 && (360 - a1) > 15)
				return;
		}
		else
			if(subtype == ENEMY_PLANE_1 || subtype == ENEMY_PLANE_2 || subtype == ENEMY_PLANE_3)
			{
				int angle = getAngle(getX(), getY(), MainCanvas.player.getX(), MainCanvas.player.getY());
		    int amax = Math.max(angle, movementDirection);
		    int amin = Math.min(angle, movementDirection);
			int a1 = amax-amin;
			if( a1 > 15 && (360 - a1) > 15)
				return;
			}

	        // check if player in shooting range
			if(checkShootRange(SHOOT_DISTANCE << 1))
		    {
				canShoot = false;
			// The shot takes the enemy's subtype and starts aimed at the player's current
			// position.
			MainCanvas.addNewShoot(getX(), getY(), getAngle(getX(), getY(), MainCanvas.player.getX(), MainCanvas.player.getY()), subtype);
        	lastShootTime = MainCanvas.processTime;
        	}
        }
    }

	private void enemyPaint(Canvas g, int screenX, int screenY)
	{
		// Planes and ships are drawn only while active, while turrets are drawn even when
		// inactive. The heading selects one of 24 15-degree sprite sectors plus a transform for
		// each quadrant.
		if(active || (subtype != ENEMY_PLANE_1 && subtype != ENEMY_PLANE_2 && subtype != ENEMY_PLANE_3 && subtype != ENEMY_SHIP_1 && subtype != ENEMY_SHIP_2 && subtype != ENEMY_SHIP_3))
		{
			int transform = 0;
			int animation = GraphicConsts.ANGLE_ANIM_IDS[movementDirection / 15];
			// sprite transformation depends on the quadrant of the heading
			if(movementDirection < 90)
			{
				transform = 0;
			}
			else if(movementDirection >= 90 && movementDirection < 180)
			{
				transform = 2;
			}
			else if(movementDirection >= 180 && movementDirection < 270)
			{
				transform = 3;
			}
			else if(movementDirection >= 270 && movementDirection < 360)
			{
				transform = 1;
			}

			if(life <= 0 && (subtype == ENEMY_TURRET_1 || subtype == ENEMY_TURRET_2 || subtype == ENEMY_TURRET_3))
			{
				animation = 4;
				transform = 0;
			}

            // life is only ever reduced by one while above zero, so it is never negative here, and
            // the shadow is drawn whether the turret is alive or destroyed.
            if(subtype == ENEMY_TURRET_2 && life >= 0)
            {
				MainCanvas.enemyGraphics[subtype].drawAnimation(g, 5, MainCanvas.processTime, screenX, screenY, 0, true);	// bodies shadow
            }

            // The wake is drawn only for moving ships, as animation + 4 of the current sector.
            if (movementSpeed > 0 && (subtype == ENEMY_SHIP_1 || subtype == ENEMY_SHIP_2 || subtype == ENEMY_SHIP_3))
            {
				MainCanvas.enemyGraphics[subtype].drawAnimation(g, animation + 4, MainCanvas.processTime, screenX, screenY, transform, true);	// water
            }

			MainCanvas.enemyGraphics[subtype].drawAnimation(g, animation, MainCanvas.processTime, screenX, screenY, transform, true);

			// fires
			if(active)
			{
				if(life > 0 && canShoot == false)
				{
					if (subtype == ENEMY_SHIP_1 || subtype == ENEMY_SHIP_2 || subtype == ENEMY_SHIP_3)
	            		    MainCanvas.enemyGraphics[subtype].drawAnimation(g, GraphicConsts.ENEMY_TURRET_FIRE_ANIM_IDS[subtype], MainCanvas.processTime, screenX, screenY, transform, true);
					else
					{
						MainCanvas.enemyGraphics[subtype].drawAnimation(g, animation + GraphicConsts.ENEMY_TURRET_FIRE_ANIM_IDS[subtype], MainCanvas.processTime, screenX, screenY, transform, true);
					}
    	    	}
    		}

			// show life bar
			if(life > 0 && life < ENEMY_LIFE_AMOUNT[subtype])
			{
				MainCanvas.fxGraphics.drawAnimation(g, 3, MainCanvas.processTime, screenX, screenY, 0, true);
			}

			// smoke
			if(subtype == ENEMY_PLANE_1 || subtype == ENEMY_PLANE_2 || subtype == ENEMY_PLANE_3)
			{
				// Every SMOKE_DELAY the trail shifts one slot and drops the oldest sample, then
				// stores the current position and sector in slot 0.
				if(MainCanvas.processTime > timeSmoke)
				{
					for (int i = (NUM_SMOKES - 1); i > 0; --i)
					{
						smokePositionX[i] = smokePositionX[i - 1];
						smokePositionY[i] = smokePositionY[i - 1];
						smokeAnimation[i] = smokeAnimation[i - 1];
					}
					smokePositionX[0] = getX();
					smokePositionY[0] = getY();
					smokeAnimation[0] = animation;

					timeSmoke = MainCanvas.processTime + GraphicConsts.SMOKE_DELAY;
				}

				for(int i = 0; i < NUM_SMOKES; i++)
				{
	    			if (smokeAnimation[i] != -1)
					{
	    				// Older slots use later frames. For example sector 2 in slot 1 draws frame
	    				// 2*3 + 9 = 15 at the position stored for that slot.
	    				MainCanvas.enemyGraphics[subtype].drawFrame(g, smokeAnimation[i] * 3 + (8 + i),
						smokePositionX[i] - GameEngine.viewportX,
						smokePositionY[i] - GameEngine.viewportY, transform);
	                }
	    		}
			}
			else
			{
				if ((subtype == ENEMY_PLANE_1 || subtype == ENEMY_PLANE_2 || subtype == ENEMY_PLANE_3) && smokePositionX[0] != -1)
				{
					for(int i = 0; i < NUM_SMOKES; i++)
					{
						smokePositionX[i] = smokePositionY[i] = smokeAnimation[0] = -1;
					}
				}
			}
		}
	}

	/**
	 * Tests the landed bomb against the first 150 item slots and damages every enemy or building
	 * it overlaps, so one bomb can hit several. It returns true if anything was hit.
	 */
	private boolean checkCollisions()
	{
		boolean shot = false;
		int X_1 = 0, Y_1 = 0;

	    for(int i = 0; i < 150; i++)
	    {
			if (MainCanvas.items[i] != null && MainCanvas.items[i].active == true)
	        {
            	if(MainCanvas.items[i].getType() == ITEM_ENEMY && MainCanvas.items[i].life > 0)
                {
					// The hit radius is half the enemy size plus the bomb size. It is squared so
					// it can be compared with the squared pixel distance without a square root.
					int d = (GraphicConsts.ENEMY_SIZES[MainCanvas.items[i].subtype] >> 1) + GraphicConsts.BOMB_SIZES[subtype];
				    d *= d;
				    int dist = (getX() - MainCanvas.items[i].getX()) * (getX() - MainCanvas.items[i].getX()) + (getY() - MainCanvas.items[i].getY()) * (getY() - MainCanvas.items[i].getY());

                    if(dist <= d)
                    {
                        if (MainCanvas.items[i].subtype == ENEMY_SHIP_1 || MainCanvas.items[i].subtype == ENEMY_SHIP_2 || MainCanvas.items[i].subtype == ENEMY_SHIP_3)
                        {
			    // The ship's heading is rounded to a 30-degree step. Example: 100 degrees gives
			    // (6+1)%24/2*30 = 90, a vertical hull, so only the x gap counts. 350 wraps to 0.
			    int enemyAngle = ( (((MainCanvas.items[i].movementDirection / 15) + 1) % 24) / 2) * 30;
                            if (enemyAngle == 270 || enemyAngle == 90)
                                dist = Utils.abs(getX() - MainCanvas.items[i].getX());
                            else
                            {
								// Otherwise dist is the distance from the bomb to the line through
								// the ship's centre along that heading. A bomb farther away than
								// the hull width plus the bomb size misses the ship even though it
								// is inside the circle.
								int yL0 = MainCanvas.items[i].getY() - (Utils.tan(enemyAngle) * MainCanvas.items[i].getX() >> 10);
                                dist = Utils.abs( (Utils.sin(enemyAngle) * getX() + Utils.cos(enemyAngle) * (yL0 - getY())) >> 10);
                            }

                            // Ship subtypes 3 to 5 map to width entries 0 to 2.
                            if (dist > GraphicConsts.ENEMY_SHIP_WIDTHS[MainCanvas.items[i].subtype - 3] + GraphicConsts.BOMB_SIZES[subtype])
                            	continue;
                        }

						shot = true;
                        MainCanvas.items[i].life -= 1;

                        if (MainCanvas.items[i].life <= 0)
                        {
                        	MainCanvas.addNewExplosion(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), (byte) 0);

                            if (MainCanvas.items[i].powerupThrown != POWERUP_NULL)
								MainCanvas.addNewPowerup(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), MainCanvas.items[i].powerupThrown);

                            MainCanvas.missionManager.updateMissionData(MainCanvas.items[i]);

                            MainCanvas.enemiesDestroyed++;
                            // statsTable slots 4, 5 and 6 count ships, planes and the remaining
                            // enemies, which are turrets.
                            MainCanvas.score += MainCanvas.enemiesDestroyedScoreTable[MainCanvas.items[i].subtype];
                            if (MainCanvas.items[i].subtype == Item.ENEMY_SHIP_1 || MainCanvas.items[i].subtype == Item.ENEMY_SHIP_2 || MainCanvas.items[i].subtype == Item.ENEMY_SHIP_3)
                            {
                            	MainCanvas.statsTable[4]++;
                            	MainCanvas.updateAchievement(5);
							}
                            else if (MainCanvas.items[i].subtype == Item.ENEMY_PLANE_1 || MainCanvas.items[i].subtype == Item.ENEMY_PLANE_2 || MainCanvas.items[i].subtype == Item.ENEMY_PLANE_3)
                            {
                            	MainCanvas.statsTable[5]++;
                            	MainCanvas.updateAchievement(6);
                            }
                            else
                            	MainCanvas.statsTable[6]++;
                        }
                    }
				}
            	else if(MainCanvas.items[i].getType() == ITEM_BUILDING && MainCanvas.items[i].life > 0)
                {
    		    	X_1 = getX();
    			   	Y_1 = getY();
                    // Point-in-box test on the bomb's centre, with the building box grown by the
                    // bomb size on every side.
                    if(X_1 >= MainCanvas.items[i].buildingBBoxX - GraphicConsts.BOMB_SIZES[subtype] && X_1 <= MainCanvas.items[i].buildingBBoxX + GraphicConsts.BOMB_SIZES[subtype] + MainCanvas.items[i].buildingBBoxW &&
                    	Y_1 >= MainCanvas.items[i].buildingBBoxY - GraphicConsts.BOMB_SIZES[subtype] && Y_1 <= MainCanvas.items[i].buildingBBoxY + GraphicConsts.BOMB_SIZES[subtype] + MainCanvas.items[i].buildingBBoxH)
                    {
					    shot = true;
                        MainCanvas.items[i].life -= 1;
                        if(MainCanvas.items[i].life <= 0)
                        {
                        	// award points for shooting
                            MainCanvas.score += 25;

                            if (MainCanvas.items[i].isTarget)
                            {
                                MainCanvas.enemiesDestroyed++;
                                MainCanvas.missionManager.updateMissionData(MainCanvas.items[i]);
                            }
                        }

    	                if(MainCanvas.items[i].subtype == Item.BUILDING_WAREHOUSE_1V || MainCanvas.items[i].subtype == Item.BUILDING_WAREHOUSE_1H || 
                           MainCanvas.items[i].subtype == Item.BUILDING_WAREHOUSE_2V || MainCanvas.items[i].subtype == Item.BUILDING_REFINARY ||
                       	   MainCanvas.items[i].subtype == Item.BUILDING_OFFICE_V || MainCanvas.items[i].subtype == Item.BUILDING_OFFICE_H ||
                           MainCanvas.items[i].subtype == Item.BUILDING_RADIO_STATION || MainCanvas.items[i].subtype == Item.BUILDING_RADIO_TOWER ||
                           MainCanvas.items[i].subtype == Item.BUILDING_DEPOT ||
                           MainCanvas.items[i].subtype == Item.BUILDING_FACTORY_V || MainCanvas.items[i].subtype == Item.BUILDING_FACTORY_H || MainCanvas.items[i].subtype == Item.BUILDING_HANGAR)
                        	MainCanvas.addNewFireBuilding(MainCanvas.items[i].getX(), MainCanvas.items[i].getY() - 15);

                        // These run on every building hit. Since a building has one life and only
                        // live buildings are tested, each hit is also a kill.
                        MainCanvas.addNewExplosion(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), (byte) 0);
                        MainCanvas.statsTable[7]++;
                        if(MainCanvas.items[i].subtype == Item.BUILDING_REFINARY)
                        	MainCanvas.updateAchievement(10);
                        else if(MainCanvas.items[i].subtype == Item.BUILDING_WATCHTOWER)
                        	MainCanvas.updateAchievement(3);
                        else if(MainCanvas.items[i].subtype == Item.BUILDING_AIRSTRIP_H  || MainCanvas.items[i].subtype == Item.BUILDING_AIRSTRIP_V)
                        	MainCanvas.updateAchievement(9);
                        else if(MainCanvas.items[i].subtype == Item.BUILDING_BRIDGE_H  || MainCanvas.items[i].subtype == Item.BUILDING_BRIDGE_V)
                            MainCanvas.updateAchievement(4);
                    }
                }
		    }
		}

	    return shot;
	}

	/**
	 * Ignoring horizontal motion, z loses (n-1)*10240 on tick n. A normal bomb needs n(n-1) >=
	 * 1000 and lands on tick 33. A fast bomb falls twice as fast, needs n(n-1) >= 500 and lands on
	 * tick 23.
	 */
	private void bombMove()
	{
		// fast bomb falls straight down
		if (subtype != Item.POWERUP_FASTBOMB)
			advance();
		z = Math.max(0, z  - fallSpeed);
		if(z > 0)
		{
			fallSpeed += 10240;	// 10 * 2^10

			// extra gravity for fast bomb
			if (subtype == Item.POWERUP_FASTBOMB)
				fallSpeed += 10240;
		}
		else
		{
			boolean shot = false;
			shot = checkCollisions();
	  		if (!shot)
            {
            	MainCanvas.missedShots++;
                    // hit water
                    int tilePropId = MainCanvas.level.getTileElement(0, 0, 0, getY() / 16, getX() / 16) & 0x1FF;
                    if (tilePropId <= 3)	// 3 is a wave tile
                    {
                        MainCanvas.addNewExplosion(getX(), getY(), (byte) 2);
                    }
                    else
                    {
                        // heavy bomb stuff
                        if (subtype == Item.POWERUP_BIGBOMB)
                        {
                            MainCanvas.addNewExplosion(getX(), getY(), (byte) 1);
                        }
                        else
                        {
                            MainCanvas.addNewExplosion(getX(), getY(), (byte) 0);
                        }
                    }
            }
            else
            {
            	MainCanvas.succeededShots++;
                  // heavy bomb stuff
                if (subtype == Item.POWERUP_BIGBOMB)
                {
                    MainCanvas.addNewExplosion(getX(), getY(), (byte) 1);
                }
                else
                {
                    MainCanvas.addNewExplosion(getX(), getY(), (byte) 0);
                }
            }
                    // The bomb is removed on the same tick it lands, after its explosion has been
                    // created.
                    movementSpeed = 0;
			active = false;
		}
	}

	private void bombPaint(Canvas g, int screenX, int screenY)
	{
		int transform = 0;
    	int animation = GraphicConsts.ANGLE_ANIM_IDS[movementDirection / 15];
    	if(movementDirection < 90)
	    {
			transform = 0;
		}
	    else if(movementDirection >= 90 && movementDirection < 180)
        {
    		transform = 2;
        }
	    else if(movementDirection >= 180 && movementDirection < 270)
        {
			transform = 3;
        }
	    else if(movementDirection >= 270 && movementDirection < 360)
        {
			transform = 1;
        }

    	// Time is measured from the drop, so the bomb animation starts from its first frame.
    	MainCanvas.bombGraphics[subtype].drawAnimation(g, animation, MainCanvas.processTime - startTime, screenX, screenY, transform, false);
	}

	private void shotMove()
	{
		// The position is saved before moving so shotPaint can draw the tracer from it.
		oldX = x;
		oldY = y;

		advance();
		z += fallSpeed;

		if(z >= (5 << 10) * 1000)
		{
                    // A shot lands within 8 pixels (64 squared) of the player to hurt, and only
                    // with cheatLife off and gameState 1. A hit costs 20 life.
                    if ( checkShootRange(64) && (MainCanvas.cheatLife == false) && (MainCanvas.gameState == 1))
                    {
                        MainCanvas.player.setLife(MainCanvas.player.getLife() + ATTACK_DAMAGE);
                    }
                    else{
                    	// A miss leaves a marker 20 pixels behind the shot, opposite its heading,
                    	// in the first of four slots whose time is -1. If all four are in use, no
                    	// marker is stored.
                    	for(int i=0; i<4; i++) {
                    		if(MainCanvas.shotsFailed_time[i] == -1L) {
                    			int out = 20;
                    			int x = getX()+(Utils.cos(movementDirection-180)*out >> 10);
                    			int y = getY() - (Utils.sin(movementDirection-180)*out >> 10);
                    			MainCanvas.shotsFailed_time[i] = MainCanvas.processTime;
                    			MainCanvas.shotsFailed_X[i] = x;
                    			MainCanvas.shotsFailed_Y[i] = y;
                    			break;
                    		}
                    	}
                    }
			active = false;
		}
		else
		{
			// Until it lands, the shot turns toward the player's current position every tick.
			movementDirection = getAngle(getX(), getY(), MainCanvas.player.getX(), MainCanvas.player.getY());
		}
	}

	private boolean checkShootRange(int distance)
	{
		// The player's pixel coordinates are scaled up to match this item's fixed-point x and y,
		// as getSquareDist expects.
		int dist = getSquareDist(MainCanvas.player.getX() << 10, MainCanvas.player.getY() << 10, x, y);
		return (dist <= distance);
	}

	private synchronized void shotPaint(Canvas g, int screenX, int screenY)
	{
		int OldScreenX = (oldX >> 10) - GameEngine.getViewPortX();
		int OldScreenY = (oldY >> 10) - GameEngine.getViewPortY();

		// oldX and oldY are still 0 before the first shotMove, so nothing is drawn until the shot
		// has moved once. The colour is reset afterwards.
		if (oldX != 0 && oldY != 0)
		{
			LntView.setColor(255, 0, 0);
			LntView.drawLine(g, screenX, screenY, OldScreenX, OldScreenY);
			LntView.setColor(0);
		}
	}

	private void buildingPaint(Canvas g, int screenX, int screenY)
	{
		if(life > 0)
		{
			MainCanvas.buildingGraphics.drawFrame(g, subtype << 1, screenX, screenY, 0);
		}
		else
		{
			MainCanvas.buildingGraphics.drawFrame(g, (subtype << 1) + 1, screenX, screenY, 0);

		}
	}

    private void powerupMove()
    {
        // The same subtype values select the bomb type, so any powerup other than health becomes
        // the player's bomb subtype.
        if (getSquareDist(x, y, MainCanvas.player.getX() << 10, MainCanvas.player.getY() << 10) < POWERUP_DISTANCE)
        {
            MainCanvas.statsTable[3]++;
            MainCanvas.updateAchievement(0);
            if (subtype == Item.POWERUP_HEALTH)
                MainCanvas.player.heal();
            else
                MainCanvas.player.setBombType(subtype);

            active = false;
        }
        else
        {
            // An uncollected powerup disappears 10000 processTime units after it was created.
            if ( (MainCanvas.processTime - startTime) > POWERUP_DELAY_TIME)
                active = false;
        }
    }

	private void powerupPaint(Canvas g, int screenX, int screenY)
	{
		MainCanvas.powerupGraphics.drawFrame(g, subtype, screenX, screenY, 0);
	}

	private void explosionMove()
	{
		// The subtype selects the fx animation. The explosion stays active until that animation
		// has played through once from startTime.
		active = !MainCanvas.fxGraphics.animationIsOver(subtype, MainCanvas.processTime - startTime);
	}

	private void explosionPaint(Canvas g, int screenX, int screenY)
	{
		long t = MainCanvas.processTime - startTime;

		MainCanvas.fxGraphics.drawAnimation(g, subtype, t, screenX, screenY, 0, false);
	}
}
