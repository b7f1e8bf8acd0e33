/*
 * Models one game object (enemy, building, bomb, enemy shot, powerup, explosion or burning
 * building) whose behaviour is chosen by its type byte, with subtype indexing the per-kind tables
 * and graphics. Each tick the game calls process(), which dispatches to a per-type move routine,
 * and paint(), which dispatches to a per-type draw routine after converting to screen coordinates.
 * Positions are fixed-point, pixels shifted left 10 bits, and all shared state (player, item
 * array, clock, score, stats, graphics) lives in MainCanvas statics. Expected setup is construct,
 * locate, then setType, plus setEnemyParameters or setPath for enemies. A bomb that reaches the
 * ground scans MainCanvas.items and damages enemies and buildings it overlaps.
 */
package com.sollanex.ibomber.htcbravo.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.htcbravo.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

/**
 * This class is used to represent any game object like ships, planes, bullets,
 * bombs, explotions. Every item has a type and depending of this type, the
 * class acts different.
 */
public class Item {

	// Item types
	public static final byte ITEM_NO_TYPE = -1;

	public static final byte ITEM_ENEMY = 0;

	public static final byte ITEM_POWERUP = 1;

	public static final byte ITEM_BUILDING = 2;

	public static final byte ITEM_BOMB = 3;

	public static final byte ITEM_ENEMYSHOT = 4;

	public static final byte ITEM_EXPLOSION = 5;
	
	public static final byte ITEM_FIRE_BUILDING = 6;

	// Enemy subtypes
	public static final byte ENEMY_PLANE_1 = 0;

	public static final byte ENEMY_PLANE_2 = 1;

	public static final byte ENEMY_PLANE_3 = 2;

	public static final byte ENEMY_SHIP_1 = 3;

	public static final byte ENEMY_SHIP_2 = 4;

	public static final byte ENEMY_SHIP_3 = 5;

	public static final byte ENEMY_TURRET_1 = 6;

	public static final byte ENEMY_TURRET_2 = 7;

	public static final byte ENEMY_TURRET_3 = 8;

	// Building types
	public static final byte BUILDING_WATCHTOWER = 0;

	public static final byte BUILDING_WAREHOUSE_1V = 1;

	public static final byte BUILDING_WAREHOUSE_1H = 2;

	public static final byte BUILDING_WAREHOUSE_2V = 3;

	public static final byte BUILDING_WAREHOUSE_2H = 4;

	public static final byte BUILDING_OFFICE_V = 5;

	public static final byte BUILDING_OFFICE_H = 6;

	public static final byte BUILDING_REFINARY = 7;

	public static final byte BUILDING_ROCKET_V = 8;

	public static final byte BUILDING_ROCKET_H = 9;

	public static final byte BUILDING_BARRELS = 10;

	public static final byte BUILDING_BOXES = 11;

	public static final byte BUILDING_RADIO_STATION = 12;

	public static final byte BUILDING_RADIO_TOWER = 13;

	public static final byte BUILDING_BRIDGE_H = 14;

	public static final byte BUILDING_BRIDGE_V = 15;

	public static final byte BUILDING_AIRSTRIP_H = 16;

	public static final byte BUILDING_AIRSTRIP_V = 17;

	public static final byte BUILDING_TREE = 18;

	public static final byte BUILDING_FOREST = 19;

	public static final byte BUILDING_BIG_BOXES_V = 20;

	public static final byte BUILDING_BIG_BOXES_H = 21;
	
	public static final byte BUILDING_DEPOT = 22;
	
	public static final byte BUILDING_FACTORY_V = 23;
	
	public static final byte BUILDING_FACTORY_H = 24;
	
	public static final byte BUILDING_HANGAR = 25;
	
	/**
	 * Select the x or y slot of a point in the flat pathPoints array; getPathCoord adds 1 for
	 * PATH_Y.
	 */
	private static final byte PATH_X = 0;

	private static final byte PATH_Y = 1;

	/**
	 * Enemy movement speeds
	 */
	private static final int[] ENEMY_MOVEMENT_SPEED = { 0, 512, 1024, 2048 };

	/**
	 * Enemy life amounts
	 */
	private static final int[] ENEMY_LIFE_AMOUNT = { 1, 2, 3, 1, 2, 5, 1, 1, 2 };

	/**
	 * Gun distance to aim from the obj.
	 */
	public static final int[] ENEMY_FIRE_OFFSET_DISTANCE = { 0, 8, 20, 0, 0, 0,
			8, 10, 26 };

	/**
	 * The actors turn with this angle
	 */
	private static final int[] TURN_ANGLE = { 1, 1, 1, 1, 1, 1, 10, 10, 5 };
	
	/**
	 * how many pieces of smoke have
	 */
	private static final int NUM_SMOKES = 3;

	/**
	 * Subtypes 0 to 8 in order; the same index is used for ENEMY_LIFE_AMOUNT, TURN_ANGLE,
	 * ENEMY_FIRE_OFFSET_DISTANCE and MainCanvas.enemyGraphics.
	 */
	public static final byte[] ENEMY_SUBTYPES = { ENEMY_PLANE_1,
			ENEMY_PLANE_2, ENEMY_PLANE_3, ENEMY_SHIP_1, ENEMY_SHIP_2,
			ENEMY_SHIP_3, ENEMY_TURRET_1, ENEMY_TURRET_2, ENEMY_TURRET_3 };

	public static final byte[] ENEMY_LIST_ORDER = { 7, 8, 9, 1, 2, 3, 4, 5, 6 };

	
	public static final int BUILDING_LIFE = 1;

	/**
	 * Added to the player's life in shotMove, so each shot that hits lowers it by 20.
	 */
	public static final byte ATTACK_DAMAGE = -20;
	
    /**
     * Compared with getSquareDist, which is in squared pixels, so 1024 means a pickup radius of 32
     * pixels.
     */
    public static final int POWERUP_DISTANCE = 1 << 10; 

	public static final byte POWERUP_NULL = -1;

	public static final byte POWERUP_HEALTH = 0;

	public static final byte POWERUP_BIGBOMB = 1;

	public static final byte POWERUP_TRIBOMB = 2;

	public static final byte POWERUP_FASTBOMB = 3;

	/**
	 * powerupMove deactivates an uncollected powerup once processTime minus startTime exceeds
	 * this.
	 */
	public static final long POWERUP_DELAY_TIME = 10000; // miliseconds


	/**
	 * Minimum processTime gap between two shots from one enemy, enforced through canShoot.
	 */
	public static final long SHOOT_DELAY_TIME = 200;

	/**
	 * Squared-pixel value; enemyFire passes it doubled, 8192, which is a range of about 90 pixels.
	 */
	public static final int SHOOT_DISTANCE = 1 << 12;
	
	public static final int SHOOT_MOVEMENT_SPEED = 1 << 12;
	
	/**
	 * Movement modes for movementPath: PATH_NULL stands still, PATH_FIXED stops at the last point,
	 * PATH_CIRC loops back to the first.
	 */
	public static final byte PATH_NULL = 0;

	public static final byte PATH_FIXED = 1;

	public static final byte PATH_CIRC = 2;
	
	/**
	 * Used to know the proximity to a path point. Used in squared form.
	 */
	public static final int PROXIMITY_DISTANCE = 16384; //64x64

	/**
	 * Fixed-point position before the last shotMove step; shotPaint draws a line from it to the
	 * current position.
	 */
	private int oldX;

	private int oldY;

	/**
	 * Fixed-point coordinates: pixel << 10, so pixel 3 is stored as 3072; getX and getY shift
	 * back.
	 */
	private int x;

	private int y;

	/**
	 * Height in the same fixed-point scale; bombs fall from 5000 << 10 to 0, while shots climb
	 * from 0 to 5000 << 10.
	 */
	private int z;

	/**
	 * Dead when 0
	 */
	private int life;

	/**
	 * Current heading in degrees, 0 to 359; 0 moves toward +x and 90 toward -y on screen, per
	 * advance.
	 */
	private int movementDirection;

	private int movementSpeed = 0;

	private int fallSpeed = 0;

	/**
	 * process skips inactive items; each move routine clears it when the object is finished.
	 */
	public boolean active = false;

	/**
	 * Target heading, plus the sign (+1 or -1) and remaining degrees of the turn in progress,
	 * filled by updateTurnData.
	 */
	private int newDirection;

	private int turnDirection;

	private int turnAmount;

	private byte type = -1;

	private byte subtype = -1;

	/**
	 * Flat array of pixel pairs x0, y0, x1, y1, ...; only read when movementPath is not PATH_NULL.
	 */
	private int[] pathPoints = null;

	/**
	 * Plane smoke trail: slot 0 is the newest puff, and -1 marks an empty slot.
	 */
	private int[] smokePositionX = new int[NUM_SMOKES];

	private int[] smokePositionY = new int[NUM_SMOKES];

	private int[] smokeAnimation = new int[NUM_SMOKES];
	
	/**
	 * processTime after which enemyPaint shifts the trail and records a new puff.
	 */
	private long timeSmoke = 0;
	/**
	 * Used to determine if it has to move and how (PATH_NULL, PATH_FIXED, PATH_CIRC)
	 */
	private byte movementPath = 0;

	/**
	 * Powerup subtype spawned at the enemy's position when it is destroyed; POWERUP_NULL spawns
	 * none.
	 */
	private int powerupThrown = POWERUP_NULL;

	/**
	 * Low 2 bits are the index into ENEMY_MOVEMENT_SPEED, bits 2 to 7 the path id returned by
	 * getMovementPathId.
	 */
	private int pathInitData = 0;
	
	/**
	 * A destroyed building with this set counts toward enemiesDestroyed and mission data.
	 */
	public boolean isTarget = false;

	
	/**
	 * Building bounding box
	 */
	private int buildingBBoxX;

	/**
	 * Top-left corner and size in pixels, computed once in initItemAsType from the intact frame,
	 * centred on the position at that moment.
	 */
	private int buildingBBoxY;

	private int buildingBBoxW;

	private int buildingBBoxH;

	/**
	 * Largest fixed-point coordinate advance allows, read when the object is built, so the level
	 * must be loaded first; a 320-pixel-wide map gives 327679.
	 */
	private int maxX = (MainCanvas.level.mapPixelWidth() << 10) - 1;
	
	private int maxY = (MainCanvas.level.mapPixelHeight() << 10) - 1;

	// for animation...
	private long startTime;

	/**
	 * Index of the point pair currently being steered toward.
	 */
	private int pathCurrentPoint = 0;


	/**
	 * Cleared when a shot is fired and set again by enemyFire once SHOOT_DELAY_TIME has passed
	 * since lastShootTime.
	 */
	private long lastShootTime = 0;

	private boolean canShoot = true;

	/**
	 * Starts active with an empty smoke trail; type remains -1 and nothing moves or paints until
	 * setType gives it a type.
	 */
	public Item() {
		pathPoints = null;
		pathCurrentPoint = 0;
		active = true;
		lastShootTime = 0;
		canShoot = true;
		isTarget = false;
		for (int i = 0 ; i < NUM_SMOKES; i++)
		{
			smokePositionX[i] = -1;
			smokePositionY[i] = -1;
			smokeAnimation[i] = -1;
		}
	}

	public void setStartTime(long start) {
		startTime = start;
	}

	/**
	 * Re-runs initItemAsType, so calling it again resets the per-type state such as speed and
	 * life.
	 */
	public void setType(byte t, byte st) {
		type = t;
		subtype = st;
		initItemAsType();
	}

	public byte getType() {
		return type;
	}

	public byte getSubtype() {
		return subtype;
	}

	/**
	 * Only the fields the type uses are reset; a building's box comes from its current x and y, so
	 * locate must run before setType.
	 */
	public void initItemAsType() {
		switch (type) {
		case ITEM_ENEMY:
			movementSpeed = 0;
			life = ENEMY_LIFE_AMOUNT[subtype];
			// For non-turret enemies this also sets the heading to 0, overriding the direction
			// given to locate.
			setPath(null, PATH_NULL);
			break;
		case ITEM_POWERUP:
		case ITEM_EXPLOSION:
			startTime = MainCanvas.processTime;
			break;
		case ITEM_BUILDING:
			life = BUILDING_LIFE;
			// Intact building frames sit at even indices subtype * 2 and wrecks at the following
			// odd index; subtype 5 uses frames 10 and 11.
			buildingBBoxW = MainCanvas.buildingGraphics.getFrameWidth(subtype << 1);
			buildingBBoxH = MainCanvas.buildingGraphics.getFrameHeight(subtype << 1);
			buildingBBoxX = getX() - (buildingBBoxW >> 1);
			buildingBBoxY = getY() - (buildingBBoxH >> 1);
			break;
		case ITEM_BOMB:
			z = 5000 << 10;
			// A bomb drifts forward at a quarter of the player's speed while falling.
			movementSpeed = MainCanvas.player.getMovementSpeed() >> 2;
			fallSpeed = 0;
			startTime = MainCanvas.processTime;
			break;
		case ITEM_ENEMYSHOT:
			z = 0;
			movementSpeed = SHOOT_MOVEMENT_SPEED;
			// A shot climbs 500 << 10 per step, reaching the 5000 << 10 resolve height after 10
			// steps.
			fallSpeed = 500 << 10;
			break;
		default:
			break;
		}
	}

	/**
	 * Takes pixel coordinates and clears any turn in progress, so the object faces direction
	 * immediately.
	 */
	public void locate(int x, int y, int direction) {
		this.x = x << 10;
		this.y = y << 10;
		newDirection = direction;
		movementDirection = direction;
		turnDirection = 1;
		turnAmount = 0;
	}

	/**
	 * A non-null path is placed at its first point; any mode other than PATH_NULL needs at least
	 * one point pair.
	 */
	public void setPath(int[] path, byte type) {
		movementPath = type;
		switch (movementPath) {
		case PATH_NULL:
			pathPoints = path;
			pathCurrentPoint = 0;
			break;
		default:
			pathPoints = path;
			pathCurrentPoint = 0;
			locate(pathPoints[0], pathPoints[1], movementDirection);
			break;
		}
		
		// Setting both headings avoids a gradual turn at start; because the object now sits on
		// point 0, the proximity test moves pathCurrentPoint on to point 1 when the path has one.
		movementDirection = newDirection = updateMovementDirection();
	}

	/**
	 * Example: point 2 with PATH_Y reads pathPoints[5] and returns it shifted left 10 bits.
	 */
	public int getPathCoord(int point, byte coord) {
		int index = point << 1;
		if (coord == PATH_Y) {
			index++;
		}
		return pathPoints[index] << 10;
	}

	public final int getX() {
		return x >> 10;
	}

	public final int getY() {
		return y >> 10;
	}

	/**
	 * Dispatch per type; buildings have no move step and only change through bomb collisions.
	 */
	public void process() {
		if (active) {
			switch (type) {
			case ITEM_EXPLOSION:
				explosionMove();
				break;
			case ITEM_ENEMY:
				if (isInProcessViewport ())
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
			case ITEM_POWERUP:
				powerupMove();
				break;
			case ITEM_FIRE_BUILDING:
				// initItemAsType does not set startTime for this type, so it must come from
				// setStartTime.
				if (MainCanvas.processTime > (startTime + GraphicConsts.TIME_FIRE_BUILDINGS))
				{
					active = false;
				}
				break;
			}
		}
	}
	
	
	
	/**
	 * The case labels are the numeric values of the ITEM_ constants noted beside them.
	 */
	public void paint(Canvas g) {
		int x = getX() - GameEngine.getViewPortX();
		int y = getY() - GameEngine.getViewPortY();

		if (isInViewport(x, y)) {
			switch (type) {
			case 3: // bomb
				bombPaint(g, x, y);
				break;
			case 1: // powerup
				powerupPaint(g, x, y);
				break;
			case 4: // ennemy shot
				shotPaint(g, x, y);
				break;
			case 5: // explosion
				explosionPaint (g, x, y);
				break;
			case 0: // ennemy normal
				enemyPaint(g, x, y);
				break;
			case 6: // fire building
			{
				MainCanvas.animSmokeBuildings.drawAnimation24(g, MainCanvas.processTime, getX()
						- GameEngine.getViewPortX(), getY()
						- GameEngine.getViewPortY(), true);
			}
				break;
			case 2: // building
				buildingPaint(g, x, y);
				break;
				
			}
		}
	}

	/**
	 * Advance to current direction
	 */
	private void advance() {
		// Each axis is clamped to 0..maxX or 0..maxY; y subtracts sin because screen y grows
		// downward, so 90 degrees moves up.
		x = Math.min(Math.max(x + ((movementSpeed * Utils.cos(movementDirection)) >> 10), 0), maxX);
		y = Math.min(Math.max(y - ((movementSpeed * Utils.sin(movementDirection)) >> 10), 0), maxY); 
	}

	/**
	 * Picks the shorter way round: from 350 to 10, diff is 340 and 360 - 340 = 20 is smaller, so
	 * it turns 20 degrees with sign +1 and wraps through 0.
	 */
	private final void updateTurnData() {
		final int max = Math.max(newDirection, movementDirection);
		final int min = Math.min(newDirection, movementDirection);
		final int diff = max - min;
		if (max == newDirection) {
			if (diff <= (360 - diff)) {
				turnAmount = diff;
				turnDirection = 1;
			} else {
				turnAmount = (360 - diff);
				turnDirection = -1;
			}
		} else {
			if (diff <= (360 - diff)) {
				turnAmount = (diff);
				turnDirection = -1;
			} else {
				turnAmount = (360 - diff);
				turnDirection = 1;
			}
		}
	}

	/**
	 * Just turns to current direction
	 */
	private void turn() {

		// Each call either steps the current turn, finishes it, or starts a new one when the
		// target heading has changed.
		newDirection = updateMovementDirection();
		// check if direction has changed
		if (turnAmount > TURN_ANGLE[subtype]) {
			movementDirection = (movementDirection 
					+ (TURN_ANGLE[subtype] * turnDirection) + 360)
					% 360;
			turnAmount -= Utils.abs(TURN_ANGLE[subtype]);
		} else if (turnAmount > 0) {
			movementDirection = (movementDirection + (turnAmount * turnDirection) + 360) % 360;
			turnAmount = 0;
		} else if (newDirection != movementDirection) {
			updateTurnData();
		}
	}

	/**
	 * Angle in degrees from one point to another
	 * 
	 * @return angle
	 */
	
	public static int getAngle(final int fromX, final int fromY,
			final int toX, final int toY) {
		// Atan3 output is converted to degrees and shifted right 10 for whole degrees; it is then
		// mirrored because screen y grows downward, which matches the y subtraction in advance.
		// Only the difference matters, so callers may pass pixels or fixed-point values as long as
		// both points use the same scale.
		final int finalAngle = (Utils.toDegrees(Utils.atan3(
				toY - fromY, toX - fromX)) >> 10);
		// 270-90 change
		return (360 - finalAngle) % 360;
	}
	
	/**
	 * Takes fixed-point input but returns squared pixels; converting before squaring keeps the
	 * products much smaller than squaring fixed-point differences.
	 */
	private int getSquareDist(final int fromX, final int fromY,
			final int toX, final int toY) {
		final int difX = (toX - fromX) >> 10; //parse to pixels instead of mili pixel
		final int difY = (toY - fromY) >> 10;
		return (difX * difX) + (difY * difY);
	}
	
	/**
	 * Turrets always aim at the player; path followers aim at the current point and move to the
	 * next one once within 128 pixels (128 * 128 = 16384). With 4 points and index 3, PATH_CIRC
	 * wraps to 0 and PATH_FIXED stays at 3.
	 */
	private int updateMovementDirection() {
		int newDirection = 0;
		if (subtype == ENEMY_TURRET_2 || subtype == ENEMY_TURRET_3 || subtype == ENEMY_TURRET_1) //if ground turret aim to the player
		{

			newDirection = getAngle(getX(), getY(),
					MainCanvas.player.getX(), MainCanvas.player.getY());
		}
		else if (movementPath != PATH_NULL)
		{
			newDirection = getAngle (x, y, getPathCoord(pathCurrentPoint, PATH_X) , getPathCoord(pathCurrentPoint, PATH_Y));
	
			if (getSquareDist(x, y, getPathCoord(pathCurrentPoint, PATH_X) , getPathCoord(pathCurrentPoint, PATH_Y)) < PROXIMITY_DISTANCE)
			{
				if (movementPath == PATH_FIXED)
				{
					// if reach desired point, get a new one
				    pathCurrentPoint = Math.min(pathCurrentPoint + 1, (pathPoints.length >> 1) - 1);
				}
				else if (movementPath == PATH_CIRC)
				{
					pathCurrentPoint = (pathCurrentPoint + 1) % (pathPoints.length >> 1);
				}
			}
		}
		return newDirection;
	}

	private boolean isInViewport(int x, int y) {
		// Tests a 128 by 128 box centred on the object against the screen, so objects up to 64
		// pixels off-screen are still drawn.
		return Utils.isIntersectingRect(x - 64, y - 64, 128, 128, 0, 0,
				GameEngine.viewportW, GameEngine.getViewPortH());
	}
	
	private boolean isInProcessViewport () {
		boolean toProcess = true;
		return toProcess;
	}
	
    /**
     * Must follow setType, because initItemAsType resets movementSpeed to 0; pathInitData 13
     * (binary 1101) gives speed 512 and path id 3.
     */
    public void setEnemyParameters (int powerupThrown, int pathInitData, boolean isTarget)
    {
		this.powerupThrown = powerupThrown;
		this.pathInitData = pathInitData;
		this.isTarget = isTarget;
		int speed = (pathInitData & 0x03);
		movementSpeed = ENEMY_MOVEMENT_SPEED[speed];
		if (speed == 0) // no speed means no path
			setPath(null, PATH_NULL);
    }
    
    public int getMovementPathId ()
    {
    	// Returns -1 for stationary enemies; otherwise bits 2 to 7, so 13 yields 3.
    	int speed = pathInitData & 3;// low bits hold the speed, the rest the path id
    	if (speed == 0)
    		return -1;
    	else
    		return (pathInitData >> 2) & 63;
    }
    
    /**
     * Destroyed turrets stay active so their wreck keeps being drawn, while other destroyed
     * enemies are deactivated.
     */
    private void enemyMove() {
		if (life == 0) {
			if (ENEMY_TURRET_2 != subtype && ENEMY_TURRET_3 != subtype
					&& ENEMY_TURRET_1 != subtype)
				active = false;
			return;
		}
		if (movementPath != PATH_NULL) {
			advance();
		}
		turn();
	}
    
    /**
     * Ships only need the cooldown and range checks; turrets must be within 15 degrees of their
     * aim, and planes must face within 15 degrees of the player.
     */
    private void enemyFire()
    {
		if (life <= 0)
			return;
		
		if (!canShoot) // canShoot to false. Wait a bit before fire again
		{
			// The cooldown is refreshed here and then returns, so firing happens on a later tick
			// at the earliest.
			canShoot = life > 0 && ((MainCanvas.processTime - lastShootTime) >= SHOOT_DELAY_TIME); 
			return;
		}
		
		// check some shooting conditions
		if (	ENEMY_TURRET_2 == subtype ||
				ENEMY_TURRET_3 == subtype ||
				ENEMY_TURRET_1 == subtype)
		{
			final int max = Math.max(newDirection, movementDirection);
			final int min = Math.min(newDirection, movementDirection);
			final int diff = max - min;
			// Both differences are compared so that headings across 0 count as close: 350 against
			// 5 gives 345 and 15, which passes.
			if (diff > 15 && 360 - diff > 15)
			{
				return;
			}
		}
		else if (subtype == ENEMY_PLANE_1 ||
				subtype == ENEMY_PLANE_2 ||
				subtype == ENEMY_PLANE_3)
		{
			final int angle = getAngle(getX(), getY(),
					MainCanvas.player.getX(), MainCanvas.player.getY());
			final int max = Math.max(angle, movementDirection);
			final int min = Math.min(angle, movementDirection);
			final int diff = max - min;
			if (diff > 15 && 360 - diff > 15)
			{
				return;
			}
		}

		if (checkShootRange(SHOOT_DISTANCE << 1))
		{
			canShoot = false;
			// The shot is aimed at the player's current position regardless of the enemy's
			// heading.
			MainCanvas.addNewShoot (getX(), getY(), getAngle(getX(), getY(),
							MainCanvas.player.getX(), MainCanvas.player.getY()), subtype);
			lastShootTime = MainCanvas.processTime; // to set the next fire delay 
			
		}
	}
    
	/**
	 * Destroyed planes and ships are not drawn once deactivated, but turret wrecks are.
	 */
	private void enemyPaint(Canvas g, int sx, int sy) {
		if (!active
				&& (subtype == ENEMY_PLANE_1 || subtype == ENEMY_PLANE_2
						|| subtype == ENEMY_PLANE_3 || subtype == ENEMY_SHIP_1
						|| subtype == ENEMY_SHIP_2 || subtype == ENEMY_SHIP_3)) {
			return;
		}
		int m = 0;
		// Picks an animation for the 15-degree sector of the heading (0 to 23), with m chosen by
		// quadrant and passed to each draw.
		int aid = GraphicConsts.ANGLE_ANIM_IDS[movementDirection / 15];

		if (movementDirection < 90) {
			m = 0;
		} else if (movementDirection >= 90 && movementDirection < 180) {
			m = 2;
		} else if (movementDirection >= 180 && movementDirection < 270) {
			m = 3;
		} else if (movementDirection >= 270 && movementDirection < 360) {
			m = 1;
		}
		// A destroyed turret switches to animation 4 with m 0 whatever its heading.
		if (life <= 0 && (subtype == ENEMY_TURRET_2 || subtype == ENEMY_TURRET_3 || subtype == ENEMY_TURRET_1))
		{
			aid = 4; // destroyed turret animation
			m = 0;
		}

		if (subtype == ENEMY_TURRET_2 && life >= 0)
		{
			MainCanvas.enemyGraphics[subtype].drawAnimation (g, 5, MainCanvas.processTime, sx, sy, 0, true);
		}
		
		// Moving ships draw an extra animation at aid + 4 beneath the hull.
		if (movementSpeed > 0 && (subtype == ENEMY_SHIP_1 || subtype == ENEMY_SHIP_2 || subtype == ENEMY_SHIP_3))
		{
			MainCanvas.enemyGraphics[subtype].drawAnimation (g, aid + 4, MainCanvas.processTime, sx, sy, m, true); 
		}
			
			
		MainCanvas.enemyGraphics[subtype].drawAnimation(g, aid,
				MainCanvas.processTime, sx, sy, m, true);

		if (active && life > 0)
		{
			// While the cooldown runs after a shot, a muzzle animation is drawn; ships use a fixed
			// id, others offset it from aid.
			if (!canShoot)
			{
				if (subtype == Item.ENEMY_SHIP_1 ||
					subtype == Item.ENEMY_SHIP_2 ||
					subtype == Item.ENEMY_SHIP_3) // shooting from above
				{
					MainCanvas.enemyGraphics[subtype].drawAnimation(g, GraphicConsts.ENEMY_TURRET_FIRE_ANIM_IDS[subtype], MainCanvas.processTime,
							sx, sy, m, true);
				}
				else
				{
				MainCanvas.enemyGraphics[subtype].drawAnimation(g, 
																(aid + GraphicConsts.ENEMY_TURRET_FIRE_ANIM_IDS[subtype]), 
																MainCanvas.processTime,
																sx, sy, m, true);
				}
			}
		}
		// Damaged but living enemies show fx animation 3.
		if (life > 0 && life < ENEMY_LIFE_AMOUNT[subtype]) {
			MainCanvas.fxGraphics
					.drawAnimation(g, 3,
							MainCanvas.processTime, sx, sy, 0, true);
		}
		
		if (((subtype == Item.ENEMY_PLANE_1) || (subtype == Item.ENEMY_PLANE_2) || (subtype == Item.ENEMY_PLANE_3)))
		{
			if (MainCanvas.processTime > timeSmoke)
			{
				// Shifts the trail one slot older, dropping the oldest puff before storing the
				// current position and sector.
				for (int i = NUM_SMOKES - 1 ; i > 0 ; i--)
				{
					smokePositionX[i] = smokePositionX[i-1];
					smokePositionY[i] = smokePositionY[i-1];
					smokeAnimation[i] = smokeAnimation[i-1];
				}
				smokePositionX[0] = getX();
				smokePositionY[0] = getY();
				smokeAnimation[0] = aid;
				timeSmoke = MainCanvas.processTime + GraphicConsts.SMOKE_DELAY;
			}
			for (int i = 0 ; i < NUM_SMOKES ; i++)
			{
				if (smokeAnimation[i] != -1)
				{
				// Frame index is sector * 3 + slot + 8; sector 2 in slot 1 gives frame 15, and
				// positions are stored in pixels, so the viewport is subtracted here.
				MainCanvas.enemyGraphics[subtype].drawFrame (g, (smokeAnimation[i] * NUM_SMOKES) + (i + 8), (smokePositionX[i] - GameEngine.viewportX), smokePositionY[i] - GameEngine.viewportY, m);
				}
			}
		}
		else if (((subtype == Item.ENEMY_PLANE_1) || (subtype == Item.ENEMY_PLANE_2) || (subtype == Item.ENEMY_PLANE_3)) && (smokePositionX[0] != -1))
		{
			for (int i = 0 ; i < NUM_SMOKES ; i++)
			{
				smokePositionX[i] = -1;
				smokePositionY[i] = -1;
				smokeAnimation[0] = -1;
			}
		}
	}

	/**
	 * Checks the bomb against enemies and buildings.
	 * 
	 * @return true if something has been hit
	 */
	private boolean checkCollisions() { 
		int distMin;
		boolean collide = false;
		// Scans the first 150 slots of MainCanvas.items; several targets can be hit by one bomb.
		for (int i = 0; i < 150; i++) { 
			if (MainCanvas.items[i] != null && MainCanvas.items[i].active) 
			{
				if (MainCanvas.items[i].getType() == Item.ITEM_ENEMY  && MainCanvas.items[i].life > 0) // check with enemies
				{
					// Hit radius is half the enemy size plus the bomb size, squared, to compare
					// with the squared pixel distance.
					distMin = GraphicConsts.ENEMY_SIZES[MainCanvas.items[i].subtype] >> 1; //div by 2. Get half width of the enemy
					distMin += GraphicConsts.BOMB_SIZES[subtype]; //add the half size of the bomb
					distMin *= distMin;

					int distance = (((getX() - MainCanvas.items[i].getX()) * (getX() - MainCanvas.items[i].getX())) + (getY() - MainCanvas.items[i].getY()) * (getY() - MainCanvas.items[i].getY()));
					if (distance <= distMin)
					{
						if (MainCanvas.items[i].subtype == Item.ENEMY_SHIP_1 || MainCanvas.items[i].subtype == Item.ENEMY_SHIP_2 || MainCanvas.items[i].subtype == Item.ENEMY_SHIP_3) //check a bounding rect instead of a circle
						{
							// Ship heading is rounded to a 30-degree step: 100 degrees gives 100 /
							// 15 = 6, then 7, 7, 3, and 3 * 30 = 90, the vertical case.
							int ang = (((((MainCanvas.items[i].movementDirection / 15) + 1) % 24) / 2) * 30);
							if (ang == 270 || ang == 90) //then distance is simply the difference between both listed coords
								distance = Utils.abs (getX() - MainCanvas.items[i].getX());
							else
							{
								int b = MainCanvas.items[i].getY() - (((Utils.tan(ang) * MainCanvas.items[i].getX())) >> 10);
								distance = Utils.abs(((Utils.cos(ang) * (b - getY())) + (Utils.sin(ang) * getX())) >> 10);
							}
							// A bomb inside the circle but farther than the ship's width from its
							// centre line is not a hit, so the next item is checked.
							if (distance > (GraphicConsts.ENEMY_SHIP_WIDTHS[MainCanvas.items[i].subtype - Item.ENEMY_SHIP_1] + GraphicConsts.BOMB_SIZES[subtype]) )
								continue;
						}
						
						collide = true;
						
						// Life drops by one per bomb; only the hit that takes it to zero gives the
						// explosion, powerup, mission update, score and stats.
						MainCanvas.items[i].life--;
						if (MainCanvas.items[i].life <= 0) {
							MainCanvas.addNewExplosion (MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), (byte) 0);
							if (MainCanvas.items[i].powerupThrown != Item.POWERUP_NULL) //save the powerup in set pos ...
							{
								MainCanvas.addNewPowerup (MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), MainCanvas.items[i].powerupThrown);
							}
							MainCanvas.missionManager.updateMissionData (MainCanvas.items[i]);
							MainCanvas.enemiesDestroyed++; //.. update if enemy dead
							MainCanvas.score+=MainCanvas.enemiesDestroyedScoreTable[MainCanvas.items[i].subtype];
							if (MainCanvas.items[i].subtype == Item.ENEMY_SHIP_1 || MainCanvas.items[i].subtype == Item.ENEMY_SHIP_2 || MainCanvas.items[i].subtype == Item.ENEMY_SHIP_3)
							{
								MainCanvas.statsTable[4]++;
								MainCanvas.updateAchievement(5);
							}
							else
							{
								if (MainCanvas.items[i].subtype == Item.ENEMY_PLANE_1 || MainCanvas.items[i].subtype == Item.ENEMY_PLANE_2 || MainCanvas.items[i].subtype == Item.ENEMY_PLANE_3) {
									MainCanvas.statsTable[5]++;
									MainCanvas.updateAchievement(6);
								}
								else
									MainCanvas.statsTable[6]++;
							}
						}
					}
				}
				else if (MainCanvas.items[i].getType() == Item.ITEM_BUILDING && MainCanvas.items[i].life > 0) //check building collisions
				{
					// Axis-aligned test against the building box enlarged by the bomb size on
					// every side.
					if (getX() >= MainCanvas.items[i].buildingBBoxX - GraphicConsts.BOMB_SIZES[subtype] && getX() <= (MainCanvas.items[i].buildingBBoxX + GraphicConsts.BOMB_SIZES[subtype] + MainCanvas.items[i].buildingBBoxW)
							&& getY() >= MainCanvas.items[i].buildingBBoxY - GraphicConsts.BOMB_SIZES[subtype] && getY() <= (MainCanvas.items[i].buildingBBoxY+ GraphicConsts.BOMB_SIZES[subtype] + MainCanvas.items[i].buildingBBoxH))
					{
						collide = true;
						
						MainCanvas.items[i].life--;
						if (MainCanvas.items[i].life <= 0)
						{ 
							// Each destroyed building adds 25 points; hits on buildings already at
							// zero life are excluded above.
							MainCanvas.score += 25;
							if (MainCanvas.items[i].isTarget)
							{
								MainCanvas.enemiesDestroyed++;
								MainCanvas.missionManager.updateMissionData(MainCanvas.items[i]);
							}
						}
						// buildings that keep burning after being hit
						if (MainCanvas.items[i].subtype == BUILDING_WAREHOUSE_1V || MainCanvas.items[i].subtype == BUILDING_WAREHOUSE_1H
								|| MainCanvas.items[i].subtype == BUILDING_WAREHOUSE_2V || MainCanvas.items[i].subtype == BUILDING_OFFICE_V
								|| MainCanvas.items[i].subtype == BUILDING_OFFICE_H || MainCanvas.items[i].subtype == BUILDING_REFINARY
								|| MainCanvas.items[i].subtype == BUILDING_RADIO_STATION || MainCanvas.items[i].subtype == BUILDING_RADIO_TOWER
								|| MainCanvas.items[i].subtype == BUILDING_HANGAR || MainCanvas.items[i].subtype == BUILDING_DEPOT
								|| MainCanvas.items[i].subtype == BUILDING_FACTORY_V || MainCanvas.items[i].subtype == BUILDING_FACTORY_H)
						{
							MainCanvas.addNewFireBuilding(MainCanvas.items[i].getX(), MainCanvas.items[i].getY() - 15);
						}
						MainCanvas.addNewExplosion (MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), (byte) 0);
						MainCanvas.statsTable[7]++;
						if (MainCanvas.items[i].subtype == BUILDING_BRIDGE_H || MainCanvas.items[i].subtype == BUILDING_BRIDGE_V)
						{
							MainCanvas.updateAchievement(4);
						}
						else if (MainCanvas.items[i].subtype == BUILDING_REFINARY)
						{
							MainCanvas.updateAchievement(10);
						}
						else if (MainCanvas.items[i].subtype == BUILDING_WATCHTOWER)
						{
							MainCanvas.updateAchievement(3);
						}
						else if (MainCanvas.items[i].subtype == BUILDING_AIRSTRIP_H || MainCanvas.items[i].subtype == BUILDING_AIRSTRIP_V)
						{
							MainCanvas.updateAchievement(9);
						}
						
					}
				}
			}
		} 
		return collide;
	}
	
	
	private void bombMove() {
		// Subtype 3 keeps its x and y and only drops; other bombs drift forward while falling.
		if (subtype != 3) // this bomb type falls straight down
		{
			advance();
		}
		z = Math.max(0, z - fallSpeed);
		if (z > 0)
		{
			// Falling speed grows by 10 << 10 per tick, so a normal bomb lands on tick 33 and
			// subtype 3, with double acceleration, on tick 23.
			fallSpeed += 10 << 10;
			if (subtype == 3)
			{
				fallSpeed += 10 << 10;	
			}
		}
		else
		{
			if (!checkCollisions())
			{
				MainCanvas.missedShots++;
				// Pixel position divided by 16 gives the tile; the element is masked to 9 bits,
				// and values 0 to 3 produce the water explosion.
				switch (MainCanvas.level.getTileElement(0, 0, 0, getY() / 16, getX() / 16) & 511)
				{
					case 0: case 1: case 2: case 3:
						//water
						MainCanvas.addNewExplosion (getX(), getY(), (byte) 2);
						break;
					default: //ground without collision
						if (subtype == 1)
							MainCanvas.addNewExplosion (getX(), getY(), (byte) 1);
						else
							MainCanvas.addNewExplosion (getX(), getY(), (byte) 0);
				}
			}
			else
			{
				MainCanvas.succeededShots++; //added successful shot
				if (subtype == 1)
				{ //different set of explosions regarding the bomb type ...
					MainCanvas.addNewExplosion (getX(), getY(), (byte) 1);
				}
				else 
					MainCanvas.addNewExplosion (getX(), getY(), (byte) 0);
			}
			// The bomb is resolved once on landing and then deactivated.
			movementSpeed = 0;
			active = false;
		}
	}

	private void bombPaint(Canvas g, int sx, int sy) {

		int m = 0;
		// Animation time counts from the drop, so it does not depend on the global clock.
		int aid = GraphicConsts.ANGLE_ANIM_IDS[movementDirection / 15];
		if (movementDirection < 90) {
			m = 0;
		} else if (movementDirection >= 90 && movementDirection < 180) {
			m = 2;
		} else if (movementDirection >= 180 && movementDirection < 270) {
			m = 3;
		} else if (movementDirection >= 270 && movementDirection < 360) {
			m = 1;
		}
		MainCanvas.bombGraphics[subtype].drawAnimation(g, aid,
				MainCanvas.processTime - startTime, sx, sy, m,
				false);
	}
	
	
	/**
	 * A shot re-aims at the player each step until it reaches the resolve height, then either
	 * damages the player or records a miss.
	 */
	private void shotMove()
	{
		oldX = x;
		oldY = y;
		advance();
		z += fallSpeed;
		if (z >= (5000 << 10))
		{
			// Range 64 squared pixels is 8 pixels; damage applies only while cheatLife is off and
			// gameState is 1.
			if (checkShootRange(64) && !MainCanvas.cheatLife && MainCanvas.gameState == 1) // the shot hits the player
			{
				MainCanvas.player.setLife(MainCanvas.player.getLife() + Item.ATTACK_DAMAGE);
			}
			else
			{
				// A miss goes into the first of the 4 slots whose time is -1, placed 20 pixels
				// back along the heading; if all slots are in use, nothing is recorded.
				for (int a = 0 ; a < 4 ; a++)
	    		{
	    			if (MainCanvas.shotsFailed_time[a] == -1)
	    			{
	    				final int dif = 20;
	    				final int px, py;
	    				px = getX() + ((Utils.cos(movementDirection - 180) * dif) >> 10);
	    				py = getY() - ((Utils.sin(movementDirection - 180) * dif) >> 10);
			    		MainCanvas.shotsFailed_time[a] = MainCanvas.processTime;
			    		MainCanvas.shotsFailed_X[a] = px;
			    		MainCanvas.shotsFailed_Y[a] = py;
			    		break;
	    			}
	    		}

			}
			active = false;
		}
		else
		{
			movementDirection = getAngle(getX(), getY(),
					MainCanvas.player.getX(), MainCanvas.player.getY());
		}
	}
	
	/**
	 * range is in squared pixels, matching getSquareDist.
	 */
	private boolean checkShootRange(int range)
	{
		final boolean inside;
        final int distance = getSquareDist((MainCanvas.player.getX()) << 10, 
                                           (MainCanvas.player.getY()) << 10, 
                                           x, y);
        inside = distance <= range;
        return inside;
	}
	

	private synchronized void shotPaint(Canvas g, int sx, int sy) {
		final int osx, osy;
		osx = (oldX >> 10) - GameEngine.getViewPortX(); 
		osy = (oldY >> 10) - GameEngine.getViewPortY();
		// Old x or y at 0 means the shot has not moved yet, so no trail is drawn.
		if (oldX != 0 && oldY != 0)
		{
			LntView.setColor (255, 0, 0);
			LntView.drawLine (g, sx, sy, osx, osy);
			LntView.setColor (0);
		}
	}

	private void buildingPaint(Canvas g, int sx, int sy) {
		if (life > 0) {
			MainCanvas.buildingGraphics.drawFrame(g, subtype << 1, sx, sy, 0);
		} else {
			MainCanvas.buildingGraphics.drawFrame(g, (subtype << 1) + 1, sx, sy,
					0);
		}
	}

	/**
	 * Collected within 32 pixels of the player: health heals, and any other subtype becomes the
	 * player's bomb type.
	 */
	private void powerupMove() {
		if (getSquareDist(x, y, MainCanvas.player.getX() << 10, MainCanvas.player.getY() << 10) < Item.POWERUP_DISTANCE)
		{
			MainCanvas.statsTable[3]++;
			MainCanvas.updateAchievement(0);
			if (subtype == Item.POWERUP_HEALTH)
				MainCanvas.player.heal();
			else
				MainCanvas.player.setBombType(subtype);
			active = false;
		}
		else if (MainCanvas.processTime - startTime > Item.POWERUP_DELAY_TIME)
		{
			active = false; //remove pickup
		}
	}

	private void powerupPaint(Canvas g, int sx, int sy) {
		MainCanvas.powerupGraphics.drawFrame(g, subtype, sx, sy, 0);
	}
	
	private void explosionMove()
	{
		// Explosion subtype is the fx animation id; the item stays active until that animation
		// ends, measured from startTime.
		active = !MainCanvas.fxGraphics.animationIsOver(subtype,(MainCanvas.processTime - startTime));
	}
	
	private void explosionPaint(Canvas g, int sx, int sy)
	{
		long utime = (MainCanvas.processTime - startTime);
		MainCanvas.fxGraphics.drawAnimation (g, subtype, utime, sx, sy, 0, false);
	}
}
