/*
 * Models one game object whose behaviour depends on a type code: an enemy plane, ship or turret, a
 * powerup, a building, a falling bomb, an enemy shot, an explosion or a burning-building effect.
 * The usual order is construct (which needs a loaded level), locate, setType (which runs the
 * per-type setup), then, for enemies, setEnemyParameters and setPath. After that the game loop
 * calls process for movement and logic and paint for drawing, and both dispatch on the type.
 * Positions are fixed point with 10 fraction bits. State is shared through MainCanvas statics such
 * as items, player, processTime, score and the graphics sets. A landing bomb scans
 * MainCanvas.items to damage other items and spawn explosions, fires and drops, and an item is
 * finished once active becomes false.
 */
package com.sollanex.ibomber.mimmi.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.mimmi.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class Item {
    public final static int SHOOT_DISTANCE         = 4      << 10;
    /**
     * Compared with getSquareDist, which yields squared pixels, so 16384 means within 128 pixels
     * of a waypoint before the next one is chosen.
     */
    public final static int PROXIMITY_DISTANCE     = 16384;
        // Constants for Items
    public final static byte ITEM_NO_TYPE     = -1;
    public final static byte ITEM_ENEMY       = 0;
    public final static byte ITEM_POWERUP     = 1;
    public final static byte ITEM_BUILDING    = 2;
    public final static byte ITEM_BOMB        = 3;
    public final static byte ITEM_ENEMYSHOT   = 4;
    public final static byte ITEM_EXPLOSION      = 5;
    public final static byte ITEM_FIRE_BUILDING  = 6;
        // Constants for Enemy Subtypes
    public final static byte ENEMY_PLANE_1  = 0;
    public final static byte ENEMY_PLANE_2  = 1;
    public final static byte ENEMY_PLANE_3  = 2;
    public final static byte ENEMY_SHIP_1   = 3;
    public final static byte ENEMY_SHIP_2   = 4;
    public final static byte ENEMY_SHIP_3   = 5;
    public final static byte ENEMY_TURRET_1 = 6;
    public final static byte ENEMY_TURRET_2 = 7;
    public final static byte ENEMY_TURRET_3 = 8;
        // Constants for Building Subtypes
    public final static byte BUILDING_WATCHTOWER       = 0;
    public final static int  BUILDING_LIFE			   = 1;
    public final static byte BUILDING_WAREHOUSE_1V     = 1;
    public final static byte BUILDING_WAREHOUSE_1H     = 2;
    public final static byte BUILDING_WAREHOUSE_2V     = 3;
    public final static byte BUILDING_WAREHOUSE_2H     = 4;
    public final static byte BUILDING_OFFICE_V         = 5;
    public final static byte BUILDING_OFFICE_H         = 6;
    public final static byte BUILDING_REFINARY         = 7;
    public final static byte BUILDING_ROCKET_V         = 8;
    public final static byte BUILDING_ROCKET_H         = 9;
    public final static byte BUILDING_BARRELS          = 10;
    public final static byte BUILDING_BOXES            = 11;
    public final static byte BUILDING_RADIO_STATION    = 12;
    public final static byte BUILDING_RADIO_TOWER      = 13;
    public final static byte BUILDING_BRIDGE_H         = 14;
    public final static byte BUILDING_BRIDGE_V         = 15;
    public final static byte BUILDING_AIRSTRIP_H       = 16;
    public final static byte BUILDING_AIRSTRIP_V       = 17;
    public final static byte BUILDING_TREE             = 18;
    public final static byte BUILDING_FOREST           = 19;
    public final static byte BUILDING_BIG_BOXES_V      = 20;
    public final static byte BUILDING_BIG_BOXES_H      = 21;
    public final static byte BUILDING_DEPOT            = 22;
    public final static byte BUILDING_FACTORY_V        = 23;
    public final static byte BUILDING_FACTORY_H        = 24;
    public final static byte BUILDING_HANGAR           = 25;
        // Constants for Powerup Subtypes
    public final static byte POWERUP_NULL     = -1;
    public final static byte POWERUP_HEALTH   = 0;
    public final static byte POWERUP_BIGBOMB  = 1;
    public final static byte POWERUP_TRIBOMB  = 2;
    public final static byte POWERUP_FASTBOMB = 3;
        // Constants for Shot Attacks
    public final static byte ATTACK_DAMAGE = -20;
        // Delay time for Powerup
    public  static final long POWERUP_DELAY_TIME = 10000;
    /**
     * Also in squared pixels: 1024 means the player collects a powerup when closer than 32 pixels.
     */
    public  static final int  POWERUP_DISTANCE   = 1024;
        // Constants for Shot
    public  final static long  SHOOT_DELAY_TIME = 200;
    /**
     * Per-call shot speed in the same fixed-point units that advance multiplies by the heading's
     * cosine and sine.
     */
    public  final static int   SHOOT_MOVEMENT_SPEED = 4096;

    /**
     * PATH_FIXED stops at the final waypoint and PATH_CIRC wraps back to the first; PATH_NULL
     * means no waypoints.
     */
    public final static byte PATH_NULL = 0;
    public final static byte PATH_FIXED = 1;
    public final static byte PATH_CIRC = 2;
    private final static byte PATH_X = 0;
    private final static byte PATH_Y = 1;
    
    /**
     * Indexed by the low two bits of the enemy init data; index 0 gives speed 0, which
     * setEnemyParameters pairs with an empty path.
     */
    private static final int[]   ENEMY_MOVEMENT_SPEED    = { 0, 256<<1, 1024, 1024<<1};
    /**
     * Starting life per enemy subtype 0 to 8; enemyPaint also uses it to show the damage effect
     * once life drops below this value.
     */
    private final static int[]   ENEMY_LIFE_AMOUNT       = { 1, 2, 3, 1, 2, 5, 1, 1, 2 };
    public  final static int[]   ENEMY_FIRE_OFFSET_DISTANCE = { 0, 8, 20, 0, 0, 0, 8, 10, 26};
	/**
	 * Maximum degrees an enemy of each subtype rotates per turn call; the last three entries, for
	 * turrets, allow faster rotation than planes and ships.
	 */
	private final static int[]   TURN_ANGLE = { 1, 1, 1, 1, 1, 1, 10, 10, 5 };
	public final static byte[]	 ENEMY_SUBTYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	public final static byte[] 	 ENEMY_LIST_ORDER = {7, 8, 9, 1, 2, 3, 4, 5, 6};
    /**
     * Flat list of waypoint pixel coordinates as x,y pairs; point n sits at indices 2n and 2n+1.
     */
    private int[]            pathPoints = null;

    /**
     * Largest fixed-point coordinate inside the map; advance clamps positions into 0..maxX and
     * 0..maxY.
     */
    private int maxX;
    private int maxY;
    
    // Buildings specific
    private int buildingBBoxX;
    private int buildingBBoxY;
    private int buildingBBoxW;
    private int buildingBBoxH;
        
    private  final static int NUM_SMOKES = 3;

    public boolean active = false, isTarget = false;
    /**
     * World position in fixed point with 10 fraction bits; getX and getY shift it back to whole
     * pixels.
     */
    private int x,  y;
    /**
     * oldX and oldY hold a shot's position before its latest move, for the trail line. z is
     * height: bombs count it down to 0 and shots count it up.
     */
    private int oldX, oldY, z;
    /**
     * Target heading in degrees, refreshed by turn, while movementDirection is the heading
     * actually used to move and draw.
     */
    private int newDirection;
    private int movementDirection;
    /**
     * Degrees still to rotate in the current turn, and its sign (+1 or -1), both set by
     * updateTurnData.
     */
    private int turnAmount;
    private int turnDirection;
    
    private int life;

    /**
     * Three-slot smoke trail for planes, with slot 0 the newest; -1 in smokeAnimation marks an
     * empty slot.
     */
    private int[] smokePositionX = new int[NUM_SMOKES], smokePositionY = new int[NUM_SMOKES], smokeAnimation = new int[NUM_SMOKES];
    /**
     * Time after which the smoke trail shifts by one slot again.
     */
    private long timeSmoke = 0L;
    
    /**
     * Creation time for bombs, powerups and explosions; their animation and expiry are measured
     * from it.
     */
    private long startTime;
    private int movementSpeed = 0;
    private int fallSpeed = 0;
    private byte movementPath = PATH_NULL;
    /**
     * Powerup subtype dropped when this enemy is destroyed, or -1 (POWERUP_NULL) for none.
     */
    private int powerupThrown = -1;
    /**
     * Packed enemy data: bits 0-1 select the speed and bits 2-7 the movement path id.
     */
    private int pathInitData = 0;
    private int pathCurrentPoint = 0;
    private byte type = ITEM_NO_TYPE, subtype = -1;
    private long lastShootTime = 0l;
    /**
     * False while an enemy waits out SHOOT_DELAY_TIME after firing.
     */
    private boolean canShoot = true;
    
    /**
     * Reads the map size from MainCanvas.level, so a level must be loaded before any Item is
     * built. Example: a 640-pixel-wide map gives maxX = 640*1024 - 1 = 655359.
     */
    public Item() {
        pathPoints = null;
        pathCurrentPoint = 0;
        active = true;
        lastShootTime = 0l;
        canShoot = true;
        isTarget = false;
        maxX = (MainCanvas.level.mapPixelWidth() << 10) - 1;
        maxY = (MainCanvas.level.mapPixelHeight() << 10) - 1;

        // Marks every smoke slot empty, so nothing is drawn until the first trail update.
        for (int i=0; i<NUM_SMOKES; i++) {
            smokePositionX[i] = -1;
            smokePositionY[i] = -1;
            smokeAnimation[i] = -1;
        }
    }

    public void setStartTime(long newStartTime) {
        startTime = newStartTime;
    }    
    
    /**
     * Runs the per-type setup at once. For buildings, locate must therefore be called first,
     * because the bounding box is taken from the current position.
     */
    public void setType(byte newType, byte newSubtype) {
        type = newType;
        subtype = newSubtype;
        initItemAsType();
    }

    public byte getType() {
        return type;
    }
    
    public byte getSubtype() {
        return subtype;
    }
    
    public void initItemAsType() {
        switch (type) {
            case ITEM_ENEMY:
                movementSpeed = 0;
                // setPath with PATH_NULL also recomputes the heading: 0 for planes and ships, and
                // toward the player for turrets.
                life = ENEMY_LIFE_AMOUNT[subtype];
                setPath(null, PATH_NULL);
            break;
            case ITEM_POWERUP:
            case ITEM_EXPLOSION:
                // Both kinds measure their animation or expiry from this moment.
                startTime = MainCanvas.processTime;
            break;
            case ITEM_BUILDING:
                life = 1;
                // The box matches the intact frame that buildingPaint draws (frame subtype*2) and
                // is centred on the item. Example: a 40x20 frame at (100,50) gives a box from
                // (80,40) sized 40x20.
                buildingBBoxW = MainCanvas.buildingGraphics.getFrameWidth(subtype << 1);
                buildingBBoxH = MainCanvas.buildingGraphics.getFrameHeight(subtype << 1);
                buildingBBoxX = getX() - (buildingBBoxW >> 1);
                buildingBBoxY = getY() - (buildingBBoxH >> 1);
            break;
            case ITEM_BOMB:
                // Bombs start high and fall, and their horizontal speed is a quarter of the
                // player's speed at the moment of release.
                z = 5120000;
                movementSpeed = MainCanvas.player.getMovementSpeed() >> 2;
                fallSpeed = 0;
                startTime = MainCanvas.processTime;
            break;
            case ITEM_ENEMYSHOT:
                // Shots rise from 0 by a fixed 512000 per call, so they reach 5120000 after 10
                // calls to shotMove.
                z = 0;
                movementSpeed = SHOOT_MOVEMENT_SPEED;
                fallSpeed = 512000;
            break;
        }
    }

    /**
     * Takes pixel coordinates and stores them in fixed point. Both headings start equal, so no
     * turn is pending.
     */
    public void locate(int X, int Y, int Direction) {
        x = X << 10;
        y = Y << 10;
        newDirection = Direction;
        movementDirection = Direction;
        turnDirection = 1;
        turnAmount = 0;
    }
    
    /**
     * A non-null path type needs at least one x,y pair, because the item jumps to the first point.
     * Sitting on point 0 puts it within 128 pixels, so updateMovementDirection moves
     * pathCurrentPoint on to point 1 (when the path has one) and the enemy heads for the second
     * waypoint.
     */
    public void setPath(int[] newPath, byte newPathType) {
        movementPath = newPathType;
        pathPoints = newPath;
        pathCurrentPoint = 0;
        if (newPathType != PATH_NULL) {
            locate(pathPoints[0], pathPoints[1], movementDirection);
        }
        newDirection = updateMovementDirection();
        movementDirection = newDirection;
    }
    
    /**
     * Example: position 3 with PATH_Y reads index 7. The value is returned in fixed point so it
     * can be compared directly with x and y.
     */
    public int getPathCoord(int position, byte coord) {
        int i = position << 1;
        if (coord == PATH_Y) {
            i++;
        }
        return pathPoints[i] << 10;
    }
    
    public final int getX() {
        return x >> 10;
    }

    public final int getY() {
        return y >> 10;
    }
    
    // Implementation of Process function in game loop
    public void process() {
        if (active) {
            // Buildings have no per-call behaviour here; they only change when a bomb hits them.
            switch (type) {
                case ITEM_ENEMY:
                    if (isInProcessViewport()) {
                        enemyMove();
                        enemyFire();
                    }
                break;
                case ITEM_POWERUP:
                    powerupMove();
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
                case ITEM_FIRE_BUILDING:
                	// Burning-building effects expire a fixed time after creation.
                	if (MainCanvas.processTime > startTime + GraphicConsts.TIME_FIRE_BUILDINGS) {
                		active = false;
                	}
                	break;
            }
        }
    }
    
    // Implementation of Paint function in game loop
    public void paint(Canvas g) {
        // Screen coordinates are world pixels minus the viewport origin.
        int screenX = getX() - GameEngine.getViewPortX();
        int screenY = getY() - GameEngine.getViewPortY();
        if(isInViewport(screenX, screenY)) {
            switch (type) {
                case ITEM_ENEMY:
                    enemyPaint(g, screenX, screenY);
                break;
                case ITEM_POWERUP:
                    powerupPaint(g, screenX, screenY);
                break;
                case ITEM_BUILDING:
                        buildingPaint(g, screenX, screenY);
                break;
                case ITEM_BOMB:
                    bombPaint(g, screenX, screenY);
                break;
                case ITEM_ENEMYSHOT:
                    shotPaint(g, screenX, screenY);
                break;
                case ITEM_EXPLOSION:
                    explosionPaint(g, screenX, screenY);
                break;
                case ITEM_FIRE_BUILDING:
                	 MainCanvas.animSmokeBuildings.drawAnimation24(g, MainCanvas.processTime, getX() - GameEngine.getViewPortX(), getY() - GameEngine.getViewPortY(), true);
                break;
            }
        }
    }
		
    /**
     * Moves one step along movementDirection. The sine term is subtracted because screen y grows
     * downward. Each coordinate is clamped to the map, so an item stops at the edge instead of
     * leaving it.
     */
    private void advance() {
        x = Math.min(Math.max(x + (movementSpeed * Utils.cos(movementDirection) >> 10), 0), maxX);
        y = Math.min(Math.max(y - (movementSpeed * Utils.sin(movementDirection) >> 10), 0), maxY);
    }
        
    /**
     * Chooses the shorter way round from movementDirection to newDirection. Example: heading 350
     * with target 10 gives a gap of 340, while the other way is 20, so turnAmount becomes 20 and
     * turnDirection +1, turning through 0.
     */
    private final void updateTurnData() {
		int maxDirection = Math.max(newDirection, movementDirection);
		int minDirection = Math.min(newDirection, movementDirection);
		int maxToMinAngle = maxDirection - minDirection;
		
		if (maxDirection == newDirection) {
			if (maxToMinAngle <= (360 - maxToMinAngle)) {
				turnAmount = maxToMinAngle;
				turnDirection = 1;
			}
			else {
				turnAmount = 360 - maxToMinAngle;
				turnDirection = -1;
			}
		}
		else {
			if (maxToMinAngle <= (360 - maxToMinAngle)) {
				turnAmount = maxToMinAngle;
				turnDirection = -1;
			}
			else {
				turnAmount = 360 - maxToMinAngle;
				turnDirection = 1;
			}
		}
    }
    
	/**
	 * Rotates by at most TURN_ANGLE[subtype] per call. newDirection is refreshed on every call,
	 * but a new turn is planned only once turnAmount reaches 0. Example with TURN_ANGLE 10 and
	 * turnAmount 20: the first call turns 10, the second turns the last 10, and the third plans a
	 * fresh turn if the target has moved.
	 */
	private void turn() {
		this.newDirection = updateMovementDirection();
		
		if (turnAmount > TURN_ANGLE[subtype]) {
            // Adding 360 before the modulo keeps the heading in 0..359 when a negative turn passes
            // 0.
            movementDirection = (movementDirection + TURN_ANGLE[subtype]*turnDirection + 360)%360;
			turnAmount -= Utils.abs(TURN_ANGLE[subtype]);
		}
		else if (turnAmount > 0) {
			movementDirection = (movementDirection + turnAmount*turnDirection + 360)%360;
			turnAmount = 0;
		}
		else {
			if (this.newDirection != movementDirection) {
				updateTurnData();
			}
		}
	}    
    
	/**
	 * The mirror 360 - angle pairs with advance's subtraction on y. Only the coordinate
	 * differences matter, so callers pass either pixels or fixed-point values.
	 */
	public static int getAngle(int x1, int y1, int x2, int y2) {
		int angle = Utils.toDegrees(Utils.atan3(y2 - y1, x2 - x1)) >> 10;
		return (360 - angle) % 360;
	}
	    
    /**
     * Takes fixed-point inputs and drops the fraction before squaring, so the result is in squared
     * pixels. Example: offsets of 10 and 20 pixels give 100 + 400 = 500.
     */
    private int getSquareDist(int x1, int y1, int x2, int y2) {
        int distX = (x2 - x1) >> 10;
        int distY = (y2 - y1) >> 10;
        return (distX * distX + distY * distY);
    }

    private int updateMovementDirection() {
        int movementDir = 0;
        
        // Turrets ignore paths and always aim at the player.
        if (subtype == Item.ENEMY_TURRET_1 || subtype == Item.ENEMY_TURRET_2 || subtype == Item.ENEMY_TURRET_3) {
            movementDir = getAngle(getX(), getY(), MainCanvas.player.getX(), MainCanvas.player.getY());
        }
        else {
            if (movementPath != PATH_NULL) {
                movementDir = getAngle(x, y, getPathCoord(pathCurrentPoint, PATH_X), getPathCoord(pathCurrentPoint, PATH_Y));
                // Within 128 pixels of the current waypoint, the next one is chosen, though this
                // call still returns the angle to the old one. Example with four points: from
                // index 3, PATH_FIXED stays at 3 and PATH_CIRC wraps to 0.
                if (getSquareDist(x, y, getPathCoord(pathCurrentPoint, PATH_X), getPathCoord(pathCurrentPoint, PATH_Y)) < PROXIMITY_DISTANCE) {
                    if (movementPath == PATH_FIXED) {
                        pathCurrentPoint = Math.min(pathCurrentPoint + 1, (pathPoints.length >> 1) -1);
                    }
                    else if (movementPath == PATH_CIRC) {
                        pathCurrentPoint = (pathCurrentPoint + 1) % (pathPoints.length >> 1);
                    }
                }
            }
        }
        return movementDir;
    }

    /**
     * Tests a 128x128 square centred on the item against the screen, so sprites up to 64 pixels
     * from their centre are still drawn when only partly visible.
     */
    private boolean isInViewport(int screenX, int screenY) {
        return Utils.isIntersectingRect(screenX - 64, screenY - 64, 128, 128, 0, 0, GameEngine.viewportW, GameEngine.getViewPortH());
    }

    /**
     * Returns true, so every active enemy moves and fires on each process call wherever it is.
     */
    private boolean isInProcessViewport() {
    	return true;
    }
    
    // Enemy Planes, Ships and Turrets implementation
    
    public void setEnemyParameters(int thrownPowerup, int initData, boolean isTargetEnemy) {
        powerupThrown = thrownPowerup;
        pathInitData = initData;
        isTarget = isTargetEnemy;
        // Bits 0-1 of initData pick the speed. Example: initData 22 (binary 10110) gives speed
        // index 2, which is speed 1024, and path id 5 through getMovementPathId. Speed index 0
        // means a stationary enemy, so its path is cleared.
        int i = pathInitData & 3;
        movementSpeed = ENEMY_MOVEMENT_SPEED[i];
        if (i == 0) {
            setPath(null, PATH_NULL);
        }
    }
    
    /**
     * Returns -1 for stationary enemies, otherwise the six bits above the speed bits.
     */
    public int getMovementPathId() {
        return (pathInitData&3) == 0 ? -1 : (pathInitData>>2)&0x03f;
    }
    
    /**
     * Destroyed planes and ships are deactivated, while destroyed turrets stay active so their
     * wreck is still drawn. life only drops in checkCollisions, which acts only on enemies with
     * life > 0, so it stops at 0.
     */
    private void enemyMove() {
        if (life == 0) {
            if (subtype != ENEMY_TURRET_1 && subtype != ENEMY_TURRET_2 && subtype != ENEMY_TURRET_3) {
                active = false;
            }
        }
        else {
            // An enemy without a path stays in place but still rotates, which is how turrets track
            // the player.
            if (movementPath != PATH_NULL) {
                advance();
            }
            turn();
        }
    }

    private void enemyFire() {
        if (life > 0) {
            // After a shot, canShoot stays false until SHOOT_DELAY_TIME has passed; the next shot
            // is tried on a later call.
            if (! canShoot) {
                canShoot = life > 0 && MainCanvas.processTime - lastShootTime >= SHOOT_DELAY_TIME;
            }
            else {
               
            	// Turrets fire only when their facing is within 15 degrees of newDirection, which
            	// for turrets is the angle to the player; the gap is checked both ways round the
            	// circle.
            	if (subtype == ENEMY_TURRET_1 || subtype == ENEMY_TURRET_2 || subtype == ENEMY_TURRET_3) {
                    int maxDirection = Math.max(newDirection, movementDirection);
                    int minDirection = Math.min(newDirection, movementDirection);
                    int maxToMinAngle = maxDirection - minDirection;
                    if (maxToMinAngle > 15 && (360 - maxToMinAngle) > 15) {
            		   return;
                    }
                }
                else if (subtype == ENEMY_PLANE_1 || subtype == ENEMY_PLANE_2 || subtype == ENEMY_PLANE_3) {
               
                	// Planes must face within 15 degrees of the player. Example: heading 350 with
                	// the player at 5 gives a gap of 345, and 15 the other way, which is not over
                	// 15, so the plane may fire. Ships skip this check.
                	int angleToPlayer = getAngle(getX(), getY(), MainCanvas.player.getX(), MainCanvas.player.getY());
                	
                	int maxDirection = Math.max(angleToPlayer, movementDirection);
                	int minDirection = Math.min(angleToPlayer, movementDirection);
                	
                	int maxToMinAngle = maxDirection - minDirection;
                	if (maxToMinAngle > 15 && (360 - maxToMinAngle) > 15) {                    		
                		return;
                	}
                }
                // 8192 squared pixels is about 90 pixels. The shot starts at the enemy and is
                // aimed straight at the player.
                if(checkShootRange(8192)){
					canShoot = false;
	                MainCanvas.addNewShoot(getX(), getY(), getAngle(getX(), getY(), MainCanvas.player.getX(), MainCanvas.player.getY()), subtype);
	                lastShootTime = MainCanvas.processTime;
				}
            }
        }
    }

    private void enemyPaint(Canvas g, int screenX, int screenY) {
    	// Planes and ships are drawn only while active; other subtypes are also drawn after
    	// deactivation.
    	if (active || (subtype != ENEMY_PLANE_1 && subtype != ENEMY_PLANE_2 && subtype != ENEMY_PLANE_3 && subtype != ENEMY_SHIP_1 && subtype != ENEMY_SHIP_2 && subtype != ENEMY_SHIP_3)) {
	        int mirror = 0;
	        // The heading is split into 24 sectors of 15 degrees to pick the sprite, and its
	        // quadrant picks a mirror mode. Example: heading 100 uses ANGLE_ANIM_IDS[6] with
	        // mirror 2.
	        int animDirection = GraphicConsts.ANGLE_ANIM_IDS[movementDirection / 15];
	        if (movementDirection < 90) {
	            mirror = 0;
	        }
	        else if (movementDirection >= 90 && movementDirection < 180) {
	            mirror = 2;
	        }
	        else if (movementDirection >= 180 && movementDirection < 270) {
	            mirror = 3;
	        }
	        else if (movementDirection >= 270 && movementDirection < 360) {
	            mirror = 1;
	        }
	
	        // A destroyed turret shows animation 4 unmirrored, whatever its heading.
	        if (life <= 0 && (subtype == ENEMY_TURRET_1 || subtype == ENEMY_TURRET_2 || subtype == ENEMY_TURRET_3)) {
	            animDirection = 4;
	            mirror = 0;
	        }
	        
	        // Turret 2 first draws an unmirrored animation 5, so it sits beneath the body drawn
	        // below.
	        if (subtype == ENEMY_TURRET_2 && life >= 0) {
	            MainCanvas.enemyGraphics[subtype].drawAnimation(g, 5, MainCanvas.processTime, screenX, screenY, 0, true);
	        }
	        // Moving ships draw animation animDirection + 4 before the hull, so it appears
	        // underneath.
	        if (movementSpeed > 0 && (subtype == ENEMY_SHIP_1 || subtype == ENEMY_SHIP_2 || subtype == ENEMY_SHIP_3)) {
	            MainCanvas.enemyGraphics[subtype].drawAnimation(g, animDirection + 4, MainCanvas.processTime, screenX, screenY, mirror, true);
	        }
	
	        MainCanvas.enemyGraphics[subtype].drawAnimation(g, animDirection, MainCanvas.processTime, screenX, screenY, mirror, true);
	        // The firing animation shows for the whole cooldown after a shot. Ships index it by
	        // subtype alone, while others offset it by heading.
	        if (active && life > 0 && ! canShoot) {
	            if (subtype == ENEMY_SHIP_1 || subtype == ENEMY_SHIP_2 || subtype == ENEMY_SHIP_3) {
	                MainCanvas.enemyGraphics[subtype].drawAnimation(g, GraphicConsts.ENEMY_TURRET_FIRE_ANIM_IDS[subtype], MainCanvas.processTime, screenX, screenY, mirror, true);
	            }
	            else {
	                MainCanvas.enemyGraphics[subtype].drawAnimation(g, animDirection + GraphicConsts.ENEMY_TURRET_FIRE_ANIM_IDS[subtype], MainCanvas.processTime, screenX, screenY, mirror, true);
	            }
	        }
	        
	        // Enemies that are damaged but alive get fx animation 3 on top.
	        if (life > 0 && life < ENEMY_LIFE_AMOUNT[subtype]) {
	            MainCanvas.fxGraphics.drawAnimation(g, 3, MainCanvas.processTime, screenX, screenY, 0, true);
	        }
	        
	        //draw smokes
	        if (subtype == ENEMY_PLANE_1 || subtype == ENEMY_PLANE_2 || subtype == ENEMY_PLANE_3) {
	            // Every SMOKE_DELAY the trail ages by one slot and drops slot 2, and slot 0 takes
	            // the current position and heading sprite.
	            if (MainCanvas.processTime > timeSmoke) {
	                int i = 2;
	                while (i > 0) {
	                    smokePositionX[i] = smokePositionX[i-1];
	                    smokePositionY[i] = smokePositionY[i-1];
	                    smokeAnimation[i] = smokeAnimation[i-1];
	                    i--;
	                }
	                smokePositionX[i] = getX();
	                smokePositionY[i] = getY();
	                smokeAnimation[i] = animDirection;
	
	                timeSmoke = MainCanvas.processTime + GraphicConsts.SMOKE_DELAY;
	            }
	            for (int i = 0; i < NUM_SMOKES; i++) {
	                if (smokeAnimation[i] != -1) {
	                    // Smoke frames are animDirection*3 + 8 + age, giving each heading three
	                    // frames by age. Positions are world pixels, turned into screen
	                    // coordinates with the viewport origin.
	                    MainCanvas.enemyGraphics[subtype].drawFrame(g, (smokeAnimation[i] * 3) + (i + 8), smokePositionX[i] - GameEngine.viewportX, smokePositionY[i] - GameEngine.viewportY, mirror);
	                }
	            }
	        }
	        else if (subtype == ENEMY_PLANE_1 || subtype == ENEMY_PLANE_2 || subtype == ENEMY_PLANE_3) {
	            if (smokePositionX[0] != -1) {
	                for (int i = 0; i < NUM_SMOKES; i++) {
	                    smokePositionX[i] = -1;
	                    smokePositionY[i] = -1;
	                    smokeAnimation[0] = -1;
	                }
	            }
	        }
    	}
    }
    
    
    private boolean checkShootRange(int distance) {
    	// Squared pixel distance to the player: 64 means within 8 pixels and 8192 about 90.
    	int dist= getSquareDist(MainCanvas.player.getX()<<10, MainCanvas.player.getY()<<10,x,y );
    	return (dist <= distance);    	
    }
    /**
     * Run once by a landing bomb, which is this item. It scans the first 150 slots of
     * MainCanvas.items and does not stop at the first hit, so one bomb can damage several targets.
     * Scoring, stats, explosions and drops all happen here, and the return value tells bombMove
     * whether anything was hit.
     */
    private boolean checkCollisions() {
        boolean newExplosion = false;
        
        for (int i = 0; i < 150; i++) {
            if(MainCanvas.items[i] != null && MainCanvas.items[i].active) {
                if(MainCanvas.items[i].getType() == Item.ITEM_ENEMY && MainCanvas.items[i].life > 0) {
                	
                	// circle test first; ships are then also checked against their hull axis
                	
                    int distanceMin = (GraphicConsts.ENEMY_SIZES[MainCanvas.items[i].subtype] >> 1) + GraphicConsts.BOMB_SIZES[subtype];
                    // Distances are compared squared to avoid a square root. Example: enemy size
                    // 32 and bomb size 8 give 16 + 8 = 24, squared 576; a bomb 20 pixels across
                    // and 10 down scores 500 and hits.
                    distanceMin *= distanceMin;
                    int distance = (getX() - MainCanvas.items[i].getX()) * (getX() - MainCanvas.items[i].getX()) + (getY() - MainCanvas.items[i].getY()) * (getY() - MainCanvas.items[i].getY());
                    if(distance <= distanceMin) {
                        if (MainCanvas.items[i].subtype == ENEMY_SHIP_1 || MainCanvas.items[i].subtype == ENEMY_SHIP_2 || MainCanvas.items[i].subtype == ENEMY_SHIP_3) {
                            // The ship heading is snapped to 30-degree steps. Example: heading 100
                            // gives sector 6, plus 1 is 7, halved is 3, so 90 degrees and the
                            // vertical case; heading 40 gives 3 halved to 1, so 30 degrees.
                            int angleAnimation = (MainCanvas.items[i].movementDirection / 15 + 1) % 24;
                            int angleDegrees = (angleAnimation / 2) * 30;
                            if (angleDegrees == 270 || angleDegrees == 90) {
                                distance = Utils.abs(getX() - MainCanvas.items[i].getX());
                            }
                            else {
                                // For other angles, the hull is a line through the ship centre
                                // with that slope, and the bomb's distance from the line is
                                // measured. A bomb inside the circle but off to the side of the
                                // hull is therefore not a hit.
                                int yLine0 = MainCanvas.items[i].getY() - ((Utils.tan(angleDegrees) * MainCanvas.items[i].getX()) >> 10);
                                distance = Utils.abs(((Utils.sin(angleDegrees) * getX()) + (Utils.cos(angleDegrees) * (yLine0 - getY()))) >> 10);
                            }
                            // Ship subtypes 3..5 map to width entries 0..2.
                            if (distance > GraphicConsts.ENEMY_SHIP_WIDTHS[MainCanvas.items[i].subtype - 3] + GraphicConsts.BOMB_SIZES[subtype]) {
                                continue;
                            }
                        }
                        // Each hit removes one life, and the kill handling below runs only on the
                        // hit that reaches 0.
                        newExplosion = true;
                        MainCanvas.items[i].life--;
                        if (MainCanvas.items[i].life <= 0) {
                            // Explosion animation 0 (passed as POWERUP_HEALTH, whose value is 0)
                            // plays at the destroyed enemy, followed by its powerup drop if it has
                            // one.
                            MainCanvas.addNewExplosion(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), Item.POWERUP_HEALTH);
                            if (MainCanvas.items[i].powerupThrown != POWERUP_NULL) {
                                MainCanvas.addNewPowerup(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), MainCanvas.items[i].powerupThrown);
                            }
                            MainCanvas.missionManager.updateMissionData(MainCanvas.items[i]);
                            MainCanvas.enemiesDestroyed++;
                            MainCanvas.score += MainCanvas.enemiesDestroyedScoreTable[MainCanvas.items[i].subtype];
                            if (MainCanvas.items[i].subtype == ENEMY_SHIP_1 || MainCanvas.items[i].subtype == ENEMY_SHIP_2 || MainCanvas.items[i].subtype == ENEMY_SHIP_3) {
                                MainCanvas.statsTable[4]++;
                                MainCanvas.updateAchievement(5);
                            }
                            else if (MainCanvas.items[i].subtype == ENEMY_PLANE_1 || MainCanvas.items[i].subtype == ENEMY_PLANE_2 || MainCanvas.items[i].subtype == ENEMY_PLANE_3) {
                                MainCanvas.statsTable[5]++;
                                MainCanvas.updateAchievement(6);
                            }
                            else {
                                MainCanvas.statsTable[6]++;
                            }
                        }
                    }
                }
                else if (MainCanvas.items[i].getType() == Item.ITEM_BUILDING && MainCanvas.items[i].life > 0 &&
                        getX() >= MainCanvas.items[i].buildingBBoxX - GraphicConsts.BOMB_SIZES[subtype] && getX() <= MainCanvas.items[i].buildingBBoxX + GraphicConsts.BOMB_SIZES[subtype] + MainCanvas.items[i].buildingBBoxW &&
                        getY() >= MainCanvas.items[i].buildingBBoxY - GraphicConsts.BOMB_SIZES[subtype] && getY() <= MainCanvas.items[i].buildingBBoxY + GraphicConsts.BOMB_SIZES[subtype] + MainCanvas.items[i].buildingBBoxH) {
                	// check building with bomb

                	newExplosion = true;
                    // The building box is grown by the bomb size on every side. Buildings start
                    // with life 1, so one hit destroys them, and the life > 0 test keeps a wreck
                    // from being hit again.
                    MainCanvas.items[i].life--;
                    if (MainCanvas.items[i].life <= 0) {
                        MainCanvas.score += 25;
                        if (MainCanvas.items[i].isTarget) {
                            MainCanvas.enemiesDestroyed++;
                            MainCanvas.missionManager.updateMissionData(MainCanvas.items[i]);
                        }
                    }
                    // set fire to these building types
                    if (MainCanvas.items[i].subtype == BUILDING_WAREHOUSE_1V || MainCanvas.items[i].subtype == BUILDING_WAREHOUSE_1H || 
                    		MainCanvas.items[i].subtype == BUILDING_WAREHOUSE_2V || MainCanvas.items[i].subtype == BUILDING_OFFICE_V ||
                    		MainCanvas.items[i].subtype == BUILDING_OFFICE_H || MainCanvas.items[i].subtype == BUILDING_REFINARY ||
                    		MainCanvas.items[i].subtype == BUILDING_RADIO_STATION || MainCanvas.items[i].subtype == BUILDING_RADIO_TOWER ||
                    		MainCanvas.items[i].subtype == BUILDING_HANGAR || MainCanvas.items[i].subtype == BUILDING_DEPOT ||
                    		MainCanvas.items[i].subtype == BUILDING_FACTORY_V || MainCanvas.items[i].subtype == BUILDING_FACTORY_H) {
                    	
                    	// For these subtypes, a fire effect is placed 15 pixels above the
                    	// building's centre.
                    	MainCanvas.addNewFireBuilding(MainCanvas.items[i].getX(),  MainCanvas.items[i].getY() - 15);
                    }
                    // The explosion and the stat counter are updated on every building hit.
                    MainCanvas.addNewExplosion(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), Item.POWERUP_HEALTH);
                    MainCanvas.statsTable[7]++;
                    if (MainCanvas.items[i].subtype == BUILDING_BRIDGE_H || MainCanvas.items[i].subtype == BUILDING_BRIDGE_V) {
                        MainCanvas.updateAchievement(4);
                    }
                    else if (MainCanvas.items[i].subtype == BUILDING_REFINARY) {
                        MainCanvas.updateAchievement(10);
                    }
                    else if (MainCanvas.items[i].subtype == BUILDING_WATCHTOWER) {
                        MainCanvas.updateAchievement(3);
                    }
                    else if (MainCanvas.items[i].subtype == BUILDING_AIRSTRIP_H  || MainCanvas.items[i].subtype == BUILDING_AIRSTRIP_V) {
                        MainCanvas.updateAchievement(9);
                    }
                }
            }
        }
        return newExplosion;
    }
    
    private void bombMove() {
        // Subtype 3 (POWERUP_FASTBOMB) drops straight down, while other bombs drift forward.
        if (subtype != POWERUP_FASTBOMB) {
            advance();
        }
        // Fall speed starts at 0 and grows by 10240 per call, so a bomb released at 5120000 lands
        // on the 33rd call (10240 x 33 x 32 / 2 = 5406720, while 32 calls reach only 5079040).
        // Subtype 3 gets a second increment and lands on the 23rd call.
        z = Math.max(0, z - fallSpeed);
        if (z > 0) {
            fallSpeed += 10240;
            if (subtype == ENEMY_SHIP_1) {
                fallSpeed += 10240;
            }
        }
        else {
            // On a miss, the tile under the bomb picks the explosion: tile ids 0-3 after masking
            // to 9 bits give animation 2; otherwise bomb subtype 1 gives animation 1 and others
            // animation 0.
            if (!checkCollisions()) {
                MainCanvas.missedShots++;
                int tileId = MainCanvas.level.getTileElement(0, 0, 0, getY() / 16, getX() / 16) & 0x1ff;
                if (tileId <= 3) {
                    MainCanvas.addNewExplosion(getX(), getY(), (byte) 2);
                }
                else if (subtype == 1) {
                    MainCanvas.addNewExplosion(getX(), getY(), (byte) 1);
                }
                else {
                    MainCanvas.addNewExplosion(getX(), getY(), Item.POWERUP_HEALTH);
                }
            }
            else {
                MainCanvas.succeededShots++;
                if (subtype == 1) {
                    MainCanvas.addNewExplosion(getX(), getY(), (byte) 1);
                }
                else {
                    MainCanvas.addNewExplosion(getX(), getY(), Item.POWERUP_HEALTH);
                }
            }
            // The bomb is spent after exactly one landing.
            movementSpeed = 0;
            active = false;
        }
    }
    
    private void bombPaint(Canvas g, int screenX, int screenY) {
        int mirror = 0;
        // Uses the same 15-degree sector and quadrant mirror scheme as enemyPaint, with the
        // animation timed from the drop.
        int animDirection = GraphicConsts.ANGLE_ANIM_IDS[movementDirection / 15];
        if (movementDirection < 90) {
            mirror = 0;
        }
        else if (movementDirection >= 90 && movementDirection < 180) {
            mirror = 2;
        }
        else if (movementDirection >= 180 && movementDirection < 270) {
            mirror = 3;
        }
        else if (movementDirection >= 270 && movementDirection < 360) {
            mirror = 1;
        }
        MainCanvas.bombGraphics[subtype].drawAnimation(g, animDirection, MainCanvas.processTime - startTime, screenX, screenY, mirror, false);
    }
    
    // Enemy flak implementation
    private void shotMove() {
        // The previous position is kept for the trail line drawn by shotPaint.
        oldX = x;
        oldY = y;
        advance();
        // z reaches 5120000 after 10 calls. Until then the shot re-aims at the player on every
        // call, so it homes in.
        z += fallSpeed;
        if (z >= 5120000) { 
            // The player takes ATTACK_DAMAGE only if within 8 pixels on arrival, with the life
            // cheat off and gameState equal to 1. Otherwise a miss marker goes into the first free
            // of four slots (time -1 means free), 20 pixels back along the shot's path. If all
            // four slots are busy, no marker is recorded.
            if (!checkShootRange(64) || MainCanvas.cheatLife || MainCanvas.gameState != 1) {
                for (int i = 0; i < 4; i++) {
                    if (MainCanvas.shotsFailed_time[i] == -1) {
                        int offset = 20;
                        int auxX = getX() + (Utils.cos(movementDirection - 180) * offset >> 10);
                        int auxY = getY() - (Utils.sin(movementDirection - 180) * offset >> 10);
                        MainCanvas.shotsFailed_time[i] = MainCanvas.processTime;
                        MainCanvas.shotsFailed_X[i] = auxX;
                        MainCanvas.shotsFailed_Y[i] = auxY;
                        break;
                    }
                }                
            }
            else {
                MainCanvas.player.setLife(MainCanvas.player.getLife() + ATTACK_DAMAGE);
            }
            active = false;
        }
        else {
        	movementDirection = getAngle(getX(), getY(), MainCanvas.player.getX(), MainCanvas.player.getY());
        }
    }
        
    private synchronized void shotPaint(Canvas g, int screenX, int screenY) {
        // Draws a red line from the previous position to the current one. Both fields start at 0,
        // so nothing is drawn before the first move.
        int screenOldX = (oldX>>10) - GameEngine.getViewPortX();
        int screenOldY = (oldY>>10) - GameEngine.getViewPortY();
        if (oldX != 0 && oldY != 0) {
            LntView.setColor(255, 0, 0);
            LntView.drawLine(g, screenX, screenY, screenOldX, screenOldY);
            LntView.setColor(0);
        }
    }
    
    // Buildings implementation
    private void buildingPaint(Canvas g, int screenX, int screenY) {
        // Even frames show an intact building and the odd frame after each shows its wreck.
        if (life > 0) {
            MainCanvas.buildingGraphics.drawFrame(g, subtype << 1, screenX, screenY, 0);
        }
        else {
            MainCanvas.buildingGraphics.drawFrame(g, (subtype << 1) + 1, screenX, screenY, 0);
        }
    }
    
    // Powerups
    
    private void powerupMove() {
        // Within 32 pixels the player collects the powerup: health heals, and any other subtype
        // becomes the player's bomb type, so powerup and bomb subtypes share values.
        if (getSquareDist(x, y, MainCanvas.player.getX() << 10, MainCanvas.player.getY() << 10) < POWERUP_DISTANCE) {
            MainCanvas.statsTable[3] ++;
            MainCanvas.updateAchievement(0);
            if (subtype == POWERUP_HEALTH) {
                MainCanvas.player.heal();
            }
            else {
                MainCanvas.player.setBombType(subtype);
            }
            active = false;
        }
        else if (MainCanvas.processTime - startTime > POWERUP_DELAY_TIME) {
            // Uncollected powerups disappear POWERUP_DELAY_TIME after creation.
            active = false;
        }
    }
    
    private void powerupPaint(Canvas g, int screenX, int screenY) {
        MainCanvas.powerupGraphics.drawFrame(g, subtype, screenX, screenY, 0);
    }
    
    // Explosions
    private void explosionMove() {
        // subtype holds the fx animation id, and the explosion stays active until that animation
        // has played through.
        active = !MainCanvas.fxGraphics.animationIsOver(subtype, MainCanvas.processTime - startTime);
    }
    
    private void explosionPaint(Canvas g, int screenX, int screenY) {
        long elapsedTime = MainCanvas.processTime - startTime;
        MainCanvas.fxGraphics.drawAnimation(g, subtype, elapsedTime, screenX, screenY, 0, false);
    }

}
