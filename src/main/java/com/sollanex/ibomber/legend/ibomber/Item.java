/*
 * Models one game object whose type byte picks its behaviour: an enemy plane, ship or turret, a
 * falling bomb, a homing enemy shot, a powerup, an explosion, a burning-building effect or a
 * building. A caller places it with locate, then setType, and for enemies setEnemyParameters and
 * setPath. After that, process advances it once per game step and paint draws it each frame. Every
 * per-type routine reads shared state held in MainCanvas: processTime, the player, the items array
 * and the graphics sets. Bomb landings and shot hits write back into that shared state through
 * score, stats, player life, new explosions, powerups and fires. Positions are kept in fixed point
 * with 10 fractional bits, and headings are in whole degrees from 0 to 359.
 */
package com.sollanex.ibomber.legend.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.legend.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class Item
{
    /**
     * Cleared to false when the item finishes (a dead non-turret enemy, a landed bomb, a spent
     * shot, a collected or expired powerup, an ended animation); process skips it once false.
     */
    public boolean active;
    public static final int SHOOT_DISTANCE = 4096;
    public static final int PROXIMITY_DISTANCE = 16384;
    public static final int SHOOT_MOVEMENT_SPEED = 4096;
    public static final long SHOOT_DELAY_TIME = 200L;
    private static final int NUM_SMOKES = 3;
    /**
     * Powerup subtypes 1 to 3 are handed straight to the player's setBombType, so they use the
     * same numbering as the bomb subtypes tested in bombMove and checkCollisions.
     */
    public static final byte POWERUP_HEALTH = 0;
    public static final byte POWERUP_BIGBOMB = 1;
    public static final byte POWERUP_TRIBOMB = 2;
    public static final byte POWERUP_FASTBOMB = 3;
    public static final byte POWERUP_NULL = -1;
    public static final int POWERUP_DISTANCE = 1024;
    public static final long POWERUP_DELAY_TIME = 10000L;
    /**
     * process, paint and initItemAsType switch on these values as literals rather than by name, so
     * renumbering them means editing those cases as well.
     */
    public static final byte ITEM_ENEMY = 0;
    public static final byte ITEM_POWERUP = 1;
    public static final byte ITEM_BUILDING = 2;
    public static final byte ITEM_BOMB = 3;
    public static final byte ITEM_ENEMYSHOT = 4;
    public static final byte ITEM_EXPLOSION = 5;
    public static final byte ITEM_FIRE_BUILDING = 6;
    public static final byte ITEM_NO_TYPE = -1;
    /**
     * Subtypes 6, 7 and 8 (turrets) are tested as literals throughout: they aim at the player and
     * are not deactivated when destroyed. Subtypes 3 to 5 are the ships that get the thin-hull
     * collision test.
     */
    public static final byte ENEMY_PLANE_1 = 0;
    public static final byte ENEMY_PLANE_2 = 1;
    public static final byte ENEMY_PLANE_3 = 2;
    public static final byte ENEMY_SHIP_1 = 3;
    public static final byte ENEMY_SHIP_2 = 4;
    public static final byte ENEMY_SHIP_3 = 5;
    public static final byte ENEMY_TURRET_1 = 6;
    public static final byte ENEMY_TURRET_2 = 7;
    public static final byte ENEMY_TURRET_3 = 8;
    /**
     * buildingPaint and initItemAsType use frame 2*subtype for the intact sprite and 2*subtype+1
     * for the destroyed one, and checkCollisions picks fires and achievements by these numbers as
     * literals.
     */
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
    private static final byte PATH_X = 0;
    private static final byte PATH_Y = 1;
    /**
     * PATH_FIXED stops at the last waypoint and PATH_CIRC wraps back to the first; see
     * updateMovementDirection.
     */
    public static final byte PATH_NULL = 0;
    public static final byte PATH_FIXED = 1;
    public static final byte PATH_CIRC = 2;
    /**
     * Creation time of bombs, powerups, explosions and fires. It is the base for animation time
     * and lifespans.
     */
    private long startTime;
    // Positions are stored in fixed point with 10 fractional bits
    private int x;
    private int y;
    /**
     * Height in the same fixed point as x and y. Bombs fall from 5120000 (5000 << 10) to 0, and
     * shots climb from 0 to that value.
     */
    private int z;
    /**
     * Three trail slots for plane smoke, in world pixels, with slot 0 the newest; -1 marks an
     * empty slot.
     */
    private int[] smokePositionX;
    private int[] smokePositionY;
    private int[] smokeAnimation;
    private long timeSmoke;
    private int movementSpeed;
    private int fallSpeed;
    /**
     * One of PATH_NULL, PATH_FIXED or PATH_CIRC; a non-zero value means pathPoints must be
     * non-null.
     */
    private byte movementPath;
    /**
     * Powerup subtype dropped when this enemy is destroyed; -1 drops nothing.
     */
    private int powerupThrown;
    /**
     * Current heading in degrees. newDirection is the desired heading, turnDirection is +1 or -1,
     * and turnAmount is the number of degrees still to turn.
     */
    private int movementDirection;
    private int newDirection;
    private int turnDirection;
    private int turnAmount;
    /**
     * Packed enemy setup: bits 0-1 index ENEMY_MOVEMENT_SPEED and bits 2-7 hold the path id read
     * by getMovementPathId.
     */
    private int pathInitData;
    public boolean isTarget;
    /**
     * Flattened waypoints in pixels as x0, y0, x1, y1, and so on; pathCurrentPoint counts points,
     * not array slots.
     */
    private int[] pathPoints;
    private int pathCurrentPoint;
    private byte type;
    private byte subtype;
    private long lastShootTime;
    private boolean canShoot;
    /**
     * Hit points. checkCollisions only decrements it while it is above zero, so it stops at
     * exactly 0.
     */
    private int life;
    /**
     * The enemy tables below are indexed by enemy subtype 0 to 8, except ENEMY_MOVEMENT_SPEED,
     * which is indexed by the 2-bit speed field of pathInitData.
     */
    private static final int[] ENEMY_MOVEMENT_SPEED;
    private static final int[] ENEMY_LIFE_AMOUNT;
    public static final int[] ENEMY_FIRE_OFFSET_DISTANCE;
    /**
     * Degrees turned per turn() call: 1 for planes and ships, and 10, 10 and 5 for the three
     * turrets.
     */
    private static final int[] TURN_ANGLE;
    public static final byte[] ENEMY_SUBTYPES;
    public static final byte[] ENEMY_LIST_ORDER;
    /**
     * Building hit box in world pixels, top-left corner plus size. It is fixed when initItemAsType
     * runs and does not follow later moves.
     */
    private int buildingBBoxX;
    private int buildingBBoxY;
    private int buildingBBoxW;
    private int buildingBBoxH;
    /**
     * Fixed-point position before the latest shotMove step, used by shotPaint to draw the trail; 0
     * until the first step.
     */
    private int oldX;
    private int oldY;
    /**
     * Largest fixed-point coordinate inside the map. advance clamps to it so getX and getY stay
     * below the map's pixel size.
     */
    private int maxX;
    private int maxY;
    public static final int BUILDING_LIFE = 1;
    
    
    static {
        ENEMY_MOVEMENT_SPEED = new int[] { 0, 512, 1024, 2048 };
        ENEMY_LIFE_AMOUNT = new int[] { 1, 2, 3, 1, 2, 5, 1, 1, 2 };
        ENEMY_FIRE_OFFSET_DISTANCE = new int[] { 0, 8, 20, 0, 0, 0, 8, 10, 26 };
        TURN_ANGLE = new int[] { 1, 1, 1, 1, 1, 1, 10, 10, 5 };
        ENEMY_SUBTYPES = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
        ENEMY_LIST_ORDER = new byte[] { 7, 8, 9, 1, 2, 3, 4, 5, 6 };
    }
    
    public Item() {
        this.active = false;
        this.smokePositionX = new int[3];
        this.smokePositionY = new int[3];
        this.smokeAnimation = new int[3];
        this.timeSmoke = 0L;
        this.movementSpeed = 0;
        this.fallSpeed = 0;
        this.movementPath = 0;
        this.powerupThrown = -1;
        this.pathInitData = 0;
        this.isTarget = false;
        this.pathPoints = null;
        this.pathCurrentPoint = 0;
        this.type = -1;
        this.subtype = -1;
        this.lastShootTime = 0L;
        this.canShoot = true;
        // MainCanvas.level must be loaded before any Item is built. For example, a 480-pixel-wide
        // map gives maxX = 480*1024-1 = 491519, so getX tops out at 479.
        this.maxX = (MainCanvas.level.mapPixelWidth() << 10) - 1;
        this.maxY = (MainCanvas.level.mapPixelHeight() << 10) - 1;
        this.pathPoints = null;
        this.pathCurrentPoint = 0;
        this.active = true;
        this.lastShootTime = 0L;
        this.canShoot = true;
        this.isTarget = false;
        // Marks all smoke slots as empty so enemyPaint draws no trail until the first puff is
        // recorded.
        for (int i = 0; i < 3; ++i) {
            this.smokePositionX[i] = -1;
            this.smokePositionY[i] = -1;
            this.smokeAnimation[i] = -1;
        }
    }
    
    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }
    
    /**
     * Call after locate: initItemAsType reads the position for buildings and resets the path for
     * enemies, so setEnemyParameters and setPath must come after this.
     */
    public void setType(final byte type, final byte subtype) {
        this.type = type;
        this.subtype = subtype;
        this.initItemAsType();
    }
    
    public byte getType() {
        return this.type;
    }
    
    public byte getSubtype() {
        return this.subtype;
    }
    
    /**
     * Sets per-type starting values. Types not listed here (such as burning buildings) keep
     * whatever setStartTime gave them.
     */
    public void initItemAsType() {
        switch (this.type) {
            case 0: {
                this.movementSpeed = 0;
                this.life = Item.ENEMY_LIFE_AMOUNT[this.subtype];
                // Enemies start stationary with no path; setEnemyParameters and setPath supply
                // speed and route afterwards.
                this.setPath(null, (byte)0);
                break;
            }
            case 3: {
                // A bomb is released at height 5000 << 10 with a quarter of the player's speed.
                // Its fall starts from zero speed and accelerates in bombMove.
                this.z = 5120000;
                this.movementSpeed = MainCanvas.player.getMovementSpeed() >> 2;
                this.fallSpeed = 0;
                this.startTime = MainCanvas.processTime;
                break;
            }
            case 4: {
                this.z = 0;
                // A shot climbs 512000 per step, so shotMove reaches the 5120000 mark after
                // exactly 10 steps.
                this.movementSpeed = 4096;
                this.fallSpeed = 512000;
                break;
            }
            case 1:
            case 5: {
                this.startTime = MainCanvas.processTime;
                break;
            }
            case 2: {
                this.life = 1;
                // The box is centred on the current position using the intact sprite's frame size.
                // For a 40x30 frame at (100, 200), the box spans x 80 to 120 and y 185 to 215.
                this.buildingBBoxW = MainCanvas.buildingGraphics.getFrameWidth(this.subtype << 1);
                this.buildingBBoxH = MainCanvas.buildingGraphics.getFrameHeight(this.subtype << 1);
                this.buildingBBoxX = this.getX() - (this.buildingBBoxW >> 1);
                this.buildingBBoxY = this.getY() - (this.buildingBBoxH >> 1);
                break;
            }
        }
    }
    
    /**
     * Takes pixel coordinates and converts them to fixed point. It clears any turn in progress by
     * making the current and wanted headings equal.
     */
    public void locate(final int newX, final int newY, final int newDirection) {
        this.x = newX << 10;
        this.y = newY << 10;
        this.newDirection = newDirection;
        this.movementDirection = newDirection;
        this.turnDirection = 1;
        this.turnAmount = 0;
    }
    
    /**
     * With a path, the item jumps to the first waypoint before the heading is computed. With
     * PATH_NULL, pathPoints may be null, and a non-turret gets heading 0.
     */
    public void setPath(final int[] pathPoints, final byte movementPath) {
        this.movementPath = movementPath;
        this.pathPoints = pathPoints;
        this.pathCurrentPoint = 0;
        if (movementPath != 0) {
            this.locate(this.pathPoints[0], this.pathPoints[1], this.movementDirection);
        }
        this.movementDirection = (this.newDirection = this.updateMovementDirection());
    }
    
    /**
     * coord 1 selects the y entry of the pair, and any other value selects x. The pixel value is
     * shifted into fixed point so it can be compared with x and y.
     */
    public int getPathCoord(final int point, final byte coord) {
        return this.pathPoints[(point << 1) + ((coord == 1) ? 1 : 0)] << 10;
    }
    
    public final int getX() {
        return this.x >> 10;
    }
    
    public final int getY() {
        return this.y >> 10;
    }
    
    /**
     * One game step. Buildings (type 2) have no step logic and stay active until something else
     * changes them.
     */
    public void process() {
        if (this.active) {
            switch (this.type) {
                case 0: {
                    // isInProcessViewport returns true, so every active enemy moves and fires
                    // wherever it is on the map.
                    if (this.isInProcessViewport()) {
                        this.enemyMove();
                        this.enemyFire();
                        break;
                    }
                    break;
                }
                case 3: {
                    this.bombMove();
                    break;
                }
                case 4: {
                    this.shotMove();
                    break;
                }
                case 1: {
                    this.powerupMove();
                    break;
                }
                case 5: {
                    this.explosionMove();
                    break;
                }
                case 6: {
                    // Burning-building effects expire GraphicConsts.TIME_FIRE_BUILDINGS after
                    // their start time, which the creator sets through setStartTime.
                    if (MainCanvas.processTime > this.startTime + GraphicConsts.TIME_FIRE_BUILDINGS) {
                        this.active = false;
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Draws regardless of active; inactive items are still painted if the caller passes them in.
     */
    public void paint(final Canvas g) {
        // Screen position is the world pixel position minus the viewport origin.
        final int screenX = this.getX() - GameEngine.getViewPortX();
        final int screenY = this.getY() - GameEngine.getViewPortY();
        // Culls items whose 128x128 box centred on them misses the viewport, so sprites up to 64
        // pixels from centre are not clipped early.
        if (this.isInViewport(screenX, screenY)) {
            switch (this.type) {
                case 0: {
                    this.enemyPaint(g, screenX, screenY);
                    break;
                }
                case 3: {
                    this.bombPaint(g, screenX, screenY);
                    break;
                }
                case 4: {
                    this.shotPaint(g, screenX, screenY);
                    break;
                }
                case 1: {
                    this.powerupPaint(g, screenX, screenY);
                    break;
                }
                case 5: {
                    this.explosionPaint(g, screenX, screenY);
                    break;
                }
                case 6: {
                  MainCanvas.animSmokeBuildings.drawAnimation24( g, MainCanvas.processTime, this.getX() - GameEngine.getViewPortX(), this.getY() - GameEngine.getViewPortY(), true );
                  break;
                }
                case 2: {
                    this.buildingPaint(g, screenX, screenY);
                    break;
                }
            }
        }
    }
    
    /**
     * Moves movementSpeed fixed-point units along the heading. The trig product is shifted down 10
     * bits, and each axis is clamped to the map. y is subtracted because screen y grows downward.
     */
    private void advance() {
        this.x = Math.min(Math.max(this.x + (this.movementSpeed * Utils.cos(this.movementDirection) >> 10), 0), this.maxX);
        this.y = Math.min(Math.max(this.y - (this.movementSpeed * Utils.sin(this.movementDirection) >> 10), 0), this.maxY);
    }
    
    /**
     * Picks the shorter way round. For example, with a heading of 350 and a target of 10, max is
     * the heading and the difference is 340, so the else branch sets turnAmount to 20 and
     * turnDirection to +1.
     */
    private final void updateTurnData() {
        final int max = Math.max(this.newDirection, this.movementDirection);
        final int min = Math.min(this.newDirection, this.movementDirection);
        final int angleDiff = max - min;
        // Pick the shorter way round the circle
        if (max == this.newDirection) {
            if (angleDiff <= 360 - angleDiff) {
                this.turnAmount = angleDiff;
                this.turnDirection = 1;
            }
            else {
                this.turnAmount = 360 - angleDiff;
                this.turnDirection = -1;
            }
        }
        else if (angleDiff <= 360 - angleDiff) {
            this.turnAmount = angleDiff;
            this.turnDirection = -1;
        }
        else {
            this.turnAmount = 360 - angleDiff;
            this.turnDirection = 1;
        }
    }
    
    /**
     * Recomputes the target every call, which for path followers may also advance the waypoint. A
     * new turn is only planned on a call with no turn pending, so rotation starts one call later.
     */
    private void turn() {
        this.newDirection = this.updateMovementDirection();
        if (this.turnAmount > Item.TURN_ANGLE[this.subtype]) {
            // Adding 360 before the modulo keeps the result in 0..359 when turning negative across
            // 0.
            this.movementDirection = (this.movementDirection + Item.TURN_ANGLE[this.subtype] * this.turnDirection + 360) % 360;
            this.turnAmount -= Utils.abs(Item.TURN_ANGLE[this.subtype]);
        }
        else if (this.turnAmount > 0) {
            this.movementDirection = (this.movementDirection + this.turnAmount * this.turnDirection + 360) % 360;
            this.turnAmount = 0;
        }
        else if (this.newDirection != this.movementDirection) {
            this.updateTurnData();
        }
    }
    
    /**
     * Converts the atan result to whole degrees and flips it with 360 minus, so angles grow
     * counterclockwise on screen. It accepts pixel or fixed-point inputs alike, since only the
     * ratio matters.
     */
    public static int getAngle(final int x1, final int y1, final int x2, final int y2) {
        return (360 - (Utils.toDegrees(Utils.atan3(y2 - y1, x2 - x1)) >> 10)) % 360;
    }
    
    /**
     * Takes fixed-point coordinates and returns the squared distance in whole pixels. For example,
     * a 100-pixel x gap and a 50-pixel y gap give 12500.
     */
    private int getSquareDist(final int x1, final int y1, final int x2, final int y2) {
        final int distX = x2 - x1 >> 10;
        final int distY = y2 - y1 >> 10;
        return distX * distX + distY * distY;
    }
    
    private int updateMovementDirection() {
        // Turrets always aim at the player
        if (this.subtype == 6 || this.subtype == 7 || this.subtype == 8) {
            return getAngle(this.getX(), this.getY(), MainCanvas.player.getX(), MainCanvas.player.getY());
        }
        if (this.movementPath != 0) {
            // The angle is taken to the current waypoint before the index advances, so on the step
            // a waypoint is reached the heading still points at it.
            final int angle = getAngle(this.x, this.y, this.getPathCoord(this.pathCurrentPoint, (byte)0), this.getPathCoord(this.pathCurrentPoint, (byte)1));
            // 16384 is the squared radius, so a waypoint counts as reached within 128 pixels.
            if (this.getSquareDist(this.x, this.y, this.getPathCoord(this.pathCurrentPoint, (byte)0), this.getPathCoord(this.pathCurrentPoint, (byte)1)) < 16384) {
                if (this.movementPath == 1) {
                    // PATH_FIXED stays on the last point, so the enemy keeps circling or holding
                    // near it.
                    this.pathCurrentPoint = Math.min(this.pathCurrentPoint + 1, (this.pathPoints.length >> 1) - 1);
                }
                else if (this.movementPath == 2) {
                    this.pathCurrentPoint = (this.pathCurrentPoint + 1) % (this.pathPoints.length >> 1);
                }
            }
            return angle;
        }
        return 0;
    }
    
    private boolean isInViewport(final int screenX, final int screenY) {
        return Utils.isIntersectingRect(screenX - 64, screenY - 64, 128, 128, 0, 0, GameEngine.viewportW, GameEngine.getViewPortH());
    }
    
    private boolean isInProcessViewport() {
        return true;
    }
    
    /**
     * Only speed index 0 clears the path here. Moving enemies rely on a separate setPath call to
     * provide their waypoints.
     */
    public void setEnemyParameters(final int powerupThrown, final int pathInitData, final boolean isTarget) {
        this.powerupThrown = powerupThrown;
        this.pathInitData = pathInitData;
        this.isTarget = isTarget;
        final int pathSpeed = pathInitData & 0x3;
        this.movementSpeed = Item.ENEMY_MOVEMENT_SPEED[pathSpeed];
        if (pathSpeed == 0) {
            this.setPath(null, (byte)0);
        }
    }
    
    public int getMovementPathId() {
        // Returns -1 for stationary enemies. For example, pathInitData 45 (binary 101101) has
        // speed bits 01 and path id 45 >> 2 = 11.
        return ((this.pathInitData & 0x3) == 0x0) ? -1 : (this.pathInitData >> 2 & 0x3F);
    }
    
    /**
     * Stationary enemies (PATH_NULL) do not move but still turn, which is how turrets track the
     * player. A dead turret stays active, so it keeps drawing its wreck.
     */
    private void enemyMove() {
        if (this.life != 0) {
            if (this.movementPath != 0) {
                this.advance();
            }
            this.turn();
        }
        else if (this.subtype != 6 && this.subtype != 7 && this.subtype != 8) {
            this.active = false;
        }
    }
    
    /**
     * A shot needs three things: the 200 ms cooldown passed, an aim check by subtype, and the
     * player within the squared range.
     */
    private void enemyFire() {
        if (this.life > 0) {
            if (!this.canShoot) {
                // The cooldown only re-arms canShoot here. The next shot is checked on a later
                // call, so the real gap is at least 200 ms plus one step.
                this.canShoot = (this.life > 0 && MainCanvas.processTime - this.lastShootTime >= 200L);
            }
            else {
                // Turrets fire only when their heading is within 15 degrees of the wanted heading,
                // counting the wrap. For example, 5 and 355 differ by 350, and 360-350 = 10
                // passes.
                if (this.subtype == 6 || this.subtype == 7 || this.subtype == 8) {
                    final int max = Math.max(this.newDirection, this.movementDirection);
                    final int min = Math.min(this.newDirection, this.movementDirection);
                    final int angleDiff = max - min;
                    if (angleDiff > 15 && 360 - angleDiff > 15) {
                        return;
                    }
                }
                else if (this.subtype == 0 || this.subtype == 1 || this.subtype == 2) {
                    final int angle = getAngle(this.getX(), this.getY(), MainCanvas.player.getX(), MainCanvas.player.getY());
                    final int max2 = Math.max(angle, this.movementDirection);
                    final int min2 = Math.min(angle, this.movementDirection);
                    final int angleDiff2 = max2 - min2;
                    if (angleDiff2 > 15 && 360 - angleDiff2 > 15) {
                        return;
                    }
                }
                // 8192 squared pixels is a range of about 90 pixels.
                if (this.checkShootRange(8192)) {
                    this.canShoot = false;
                    MainCanvas.addNewShoot(this.getX(), this.getY(), getAngle(this.getX(), this.getY(), MainCanvas.player.getX(), MainCanvas.player.getY()), this.subtype);
                    this.lastShootTime = MainCanvas.processTime;
                }
            }
        }
    }
    
    private void enemyPaint(final Canvas g, final int screenX, final int screenY) {
        // Inactive enemies are still drawn if they are turrets (subtypes 6-8), so their wrecks
        // stay on screen.
        if (this.active || (this.subtype != 0 && this.subtype != 1 && this.subtype != 2 && this.subtype != 3 && this.subtype != 4 && this.subtype != 5)) {
            int transformation = 0;
            // The heading is split into 24 sectors of 15 degrees. For example, a heading of 100
            // uses ANGLE_ANIM_IDS[6], and the quadrant picks the transform passed to
            // drawAnimation.
            int animation = GraphicConsts.ANGLE_ANIM_IDS[this.movementDirection / 15];
            if (this.movementDirection < 90) {
                transformation = 0;
            }
            else if (this.movementDirection >= 90 && this.movementDirection < 180) {
                transformation = 2;
            }
            else if (this.movementDirection >= 180 && this.movementDirection < 270) {
                transformation = 3;
            }
            else if (this.movementDirection >= 270 && this.movementDirection < 360) {
                transformation = 1;
            }
            // A destroyed turret always shows animation 4 untransformed, whatever its last
            // heading.
            if (this.life <= 0 && (this.subtype == 6 || this.subtype == 7 || this.subtype == 8)) {
                transformation = 0;
                animation = 4;
            }
            if (this.subtype == 7 && this.life >= 0) {
                MainCanvas.enemyGraphics[this.subtype].drawAnimation(g, 5, MainCanvas.processTime, screenX, screenY, 0, true);
            }
            // Moving ships draw animation+4 before the hull so it sits underneath.
            if (this.movementSpeed > 0 && (this.subtype == 3 || this.subtype == 4 || this.subtype == 5)) {
                MainCanvas.enemyGraphics[this.subtype].drawAnimation(g, animation + 4, MainCanvas.processTime, screenX, screenY, transformation, true);
            }
            MainCanvas.enemyGraphics[this.subtype].drawAnimation(g, animation, MainCanvas.processTime, screenX, screenY, transformation, true);
            // The fire overlay shows during the cooldown after each shot. Ships use one fixed
            // animation id, while other subtypes offset it from the heading animation.
            if (this.active && this.life > 0 && !this.canShoot) {
                if (this.subtype == 3 || this.subtype == 4 || this.subtype == 5) {
                    MainCanvas.enemyGraphics[this.subtype].drawAnimation(g, GraphicConsts.ENEMY_TURRET_FIRE_ANIM_IDS[this.subtype], MainCanvas.processTime, screenX, screenY, transformation, true);
                }
                else {
                    MainCanvas.enemyGraphics[this.subtype].drawAnimation(g, animation + GraphicConsts.ENEMY_TURRET_FIRE_ANIM_IDS[this.subtype], MainCanvas.processTime, screenX, screenY, transformation, true);
                }
            }
            // The damage effect shows only while an enemy is hurt but not dead.
            if (this.life > 0 && this.life < Item.ENEMY_LIFE_AMOUNT[this.subtype]) {
                MainCanvas.fxGraphics.drawAnimation(g, 3, MainCanvas.processTime, screenX, screenY, 0, true);
            }
            if (this.subtype != 0 && this.subtype != 1 && this.subtype != 2) {
                if ((this.subtype == 0 || this.subtype == 1 || this.subtype == 2) && this.smokePositionX[0] != -1) {
                    for (int i = 0; i < 3; ++i) {
                        this.smokePositionX[i] = -1;
                        this.smokePositionY[i] = -1;
                        this.smokeAnimation[0] = -1;
                    }
                }
            }
            else {
                // Planes leave a trail of smoke puffs, shifted along every SMOKE_DELAY
                if (MainCanvas.processTime > this.timeSmoke) {
                    // Shifting oldest-first from slot 2 down keeps each puff from overwriting the
                    // next before it is copied.
                    for (int i = 2; i > 0; --i) {
                        this.smokePositionX[i] = this.smokePositionX[i - 1];
                        this.smokePositionY[i] = this.smokePositionY[i - 1];
                        this.smokeAnimation[i] = this.smokeAnimation[i - 1];
                    }
                    this.smokePositionX[0] = this.getX();
                    this.smokePositionY[0] = this.getY();
                    this.smokeAnimation[0] = animation;
                    // Since paint only reaches here for items in view, the trail only gains puffs
                    // while the plane is on screen.
                    this.timeSmoke = MainCanvas.processTime + GraphicConsts.SMOKE_DELAY;
                }
                for (int i = 0; i < 3; ++i) {
                    if (this.smokeAnimation[i] != -1) {
                        // Puffs keep world coordinates and are placed with the current viewport,
                        // so they stay fixed on the map. For example, slot 1 of animation 2 uses
                        // frame 2*3+9 = 15.
                        MainCanvas.enemyGraphics[this.subtype].drawFrame(g, this.smokeAnimation[i] * 3 + (i + 8), this.smokePositionX[i] - GameEngine.viewportX, this.smokePositionY[i] - GameEngine.viewportY, transformation);
                    }
                }
            }
        }
    }
    
    /**
     * Runs when a bomb lands. It checks the first 150 slots of MainCanvas.items, and every live
     * enemy or building in range is damaged, so one bomb can hit several.
     */
    private boolean checkCollisions() {
        boolean hit = false;
        for (int i = 0; i < 150; ++i) {
            if (MainCanvas.items[i] != null && MainCanvas.items[i].active) {
              if (MainCanvas.items[i].getType() == ITEM_ENEMY )
              {
                if (MainCanvas.items[i].life > 0)
                {
                      int halfEnemySize = GraphicConsts.ENEMY_SIZES[MainCanvas.items[i].subtype] >> 1;
                      int bombSize = halfEnemySize + GraphicConsts.BOMB_SIZES[this.subtype];
                      bombSize *= bombSize;
                      // Squared pixel distance between centres, compared with the square of half
                      // the enemy size plus the bomb radius. For example, size 40 and radius 10
                      // give a limit of 30*30 = 900.
                      int distance = (this.getX() - MainCanvas.items[i].getX()) * (this.getX() - MainCanvas.items[i].getX()) + (this.getY() - MainCanvas.items[i].getY()) * (this.getY() - MainCanvas.items[i].getY());
                      if (distance <= bombSize)
                      {
                          int slope;
                          // Ships are long and thin: use the distance to the ship's axis instead
                          if (MainCanvas.items[i].subtype == 3 || MainCanvas.items[i].subtype == 4 || MainCanvas.items[i].subtype == 5) 
                          {
                              // Rounds the ship heading to 30-degree steps. For example, 100 gives
                              // (6+1)%24/2*30 = 90, handled as a vertical line, and 350 gives
                              // 24%24 = 0.
                              slope = ((MainCanvas.items[i].movementDirection / 15 + 1) % 24 / 2) * 30;
                              
                              if (slope != 270 && slope != 90) 
                              {
                                  // lineY0 is where the ship's axis crosses x = 0. The next line
                                  // applies the sine and cosine form of point-to-line distance to
                                  // get the bomb's distance from that axis.
                                  final int lineY0 = MainCanvas.items[i].getY() - (Utils.tan(slope) * MainCanvas.items[i].getX() >> 10);
                                  distance = Utils.abs(Utils.sin(slope) * this.getX() + Utils.cos(slope) * (lineY0 - this.getY()) >> 10);
                              }
                              else 
                              {
                                  distance = Utils.abs(this.getX() - MainCanvas.items[i].getX());
                              }
                              // A bomb inside the circle but farther from the axis than the hull
                              // width plus bomb radius skips this ship without counting as a hit.
                              if (distance > GraphicConsts.ENEMY_SHIP_WIDTHS[MainCanvas.items[i].subtype - 3] + GraphicConsts.BOMB_SIZES[this.subtype]) 
                              {
                                  continue;
                              }
                          }
                          hit = true;
                          // One point of damage per bomb. Kill rewards run only on the hit that
                          // brings life to 0.
                          MainCanvas.items[i].life--;
                          if (MainCanvas.items[i].life <= 0 )
                          {
                              MainCanvas.addNewExplosion(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), (byte)0); 
                              if (MainCanvas.items[i].powerupThrown != -1) 
                              {
                                  MainCanvas.addNewPowerup(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), MainCanvas.items[i].powerupThrown);
                              }
                              MainCanvas.missionManager.updateMissionData(MainCanvas.items[i]);
                              
                              MainCanvas.enemiesDestroyed++;
                              MainCanvas.score += MainCanvas.enemiesDestroyedScoreTable[MainCanvas.items[i].subtype];
                              if (MainCanvas.items[i].subtype == 3 || MainCanvas.items[i].subtype == 4 || MainCanvas.items[i].subtype == 5) 
                              {
                                MainCanvas.statsTable[4]++;
                                MainCanvas.updateAchievement(5);
                              }
                              else if (MainCanvas.items[i].subtype == 0 || MainCanvas.items[i].subtype == 1 || MainCanvas.items[i].subtype == 2)  
                              {
                                MainCanvas.statsTable[5]++;
                                MainCanvas.updateAchievement(6);
                              }
                              else 
                              {
                                  ++MainCanvas.statsTable[6];
                              }
                              
                          }
                          
                      }
                      
                      
                }
              }
                else if (MainCanvas.items[i].getType() == 2) {
                    // Buildings start with 1 life, so the first hit destroys them; later bombs
                    // skip the building because its life is 0.
                    if (!(MainCanvas.items[i].life <= 0)) {
                        // Box test with the building's rectangle grown by the bomb radius on every
                        // side.
                        if (this.getX() >= MainCanvas.items[i].buildingBBoxX - GraphicConsts.BOMB_SIZES[this.subtype] && this.getX() <= MainCanvas.items[i].buildingBBoxX + GraphicConsts.BOMB_SIZES[this.subtype] + MainCanvas.items[i].buildingBBoxW && this.getY() >= MainCanvas.items[i].buildingBBoxY - GraphicConsts.BOMB_SIZES[this.subtype] && this.getY() <= MainCanvas.items[i].buildingBBoxY + GraphicConsts.BOMB_SIZES[this.subtype] + MainCanvas.items[i].buildingBBoxH) {
                            hit = true;
                            MainCanvas.items[i].life--;
                            if (MainCanvas.items[i].life <= 0) {
                                MainCanvas.score += 25;
                                // Every building scores 25, but only target buildings count toward
                                // enemiesDestroyed and mission progress.
                                if (MainCanvas.items[i].isTarget) {
                                    MainCanvas.enemiesDestroyed++;
                                    MainCanvas.missionManager.updateMissionData(MainCanvas.items[i]);
                                }
                            }
                            if (MainCanvas.items[i].subtype == 1 || MainCanvas.items[i].subtype == 2 || MainCanvas.items[i].subtype == 3 || MainCanvas.items[i].subtype == 5 || MainCanvas.items[i].subtype == 6 || MainCanvas.items[i].subtype == 7 || MainCanvas.items[i].subtype == 12 || MainCanvas.items[i].subtype == 13 || MainCanvas.items[i].subtype == 25 || MainCanvas.items[i].subtype == 22 || MainCanvas.items[i].subtype == 23 || MainCanvas.items[i].subtype == 24) {
                                // The fire sits 15 pixels above the building centre.
                                MainCanvas.addNewFireBuilding(MainCanvas.items[i].getX(), MainCanvas.items[i].getY() - 15);
                            }
                            MainCanvas.addNewExplosion(MainCanvas.items[i].getX(), MainCanvas.items[i].getY(), (byte)0);
                            MainCanvas.statsTable[7]++;
                            if (MainCanvas.items[i].subtype == 14 || MainCanvas.items[i].subtype == 15) {
                                MainCanvas.updateAchievement(4);
                            }
                            else if (MainCanvas.items[i].subtype == 7) {
                                MainCanvas.updateAchievement(10);
                            }
                            else if (MainCanvas.items[i].subtype == 0) {
                                MainCanvas.updateAchievement(3);
                            }
                            else if (MainCanvas.items[i].subtype == 16 || MainCanvas.items[i].subtype == 17) {
                                MainCanvas.updateAchievement(9);
                            }
                        }
                    }
                }
            }
        }
        return hit;
    }
    
    /**
     * Bomb subtype 3 falls straight down without moving and accelerates twice as fast. It lands on
     * the 23rd step, while others land on the 33rd, since the drop after n steps is
     * 10240*n*(n-1)/2.
     */
    private void bombMove() {
        if (this.subtype != 3) {
            this.advance();
        }
        this.z = Math.max(0, this.z - this.fallSpeed);
        if (this.z > 0) {
            this.fallSpeed += 10240;
            if (this.subtype == 3) {
                this.fallSpeed += 10240;
                return;
            }
        }
        else {
            if (!this.checkCollisions()) {
                ++MainCanvas.missedShots;
                // Converts pixels to 16-pixel tile coordinates (row from y, column from x) and
                // keeps the low 9 bits as the tile id. Tile ids up to 3 get explosion variant 2.
                final int tileId = MainCanvas.level.getTileElement(0, 0, 0, this.getY() / 16, this.getX() / 16) & 0x1FF;
                if (tileId <= 3) {
                    MainCanvas.addNewExplosion(this.getX(), this.getY(), (byte)2);
                }
                else if (this.subtype == 1) {
                    MainCanvas.addNewExplosion(this.getX(), this.getY(), (byte)1);
                }
                else {
                    MainCanvas.addNewExplosion(this.getX(), this.getY(), (byte)0);
                }
            }
            else {
                ++MainCanvas.succeededShots;
                if (this.subtype == 1) {
                    MainCanvas.addNewExplosion(this.getX(), this.getY(), (byte)1);
                }
                else {
                    MainCanvas.addNewExplosion(this.getX(), this.getY(), (byte)0);
                }
            }
            // The bomb ends on its landing step whether or not it hit.
            this.movementSpeed = 0;
            this.active = false;
        }
    }
    
    private void bombPaint(final Canvas g, final int screenX, final int screenY) {
        int transformation = 0;
        final int animation = GraphicConsts.ANGLE_ANIM_IDS[this.movementDirection / 15];
        if (this.movementDirection < 90) {
            transformation = 0;
        }
        else if (this.movementDirection >= 90 && this.movementDirection < 180) {
            transformation = 2;
        }
        else if (this.movementDirection >= 180 && this.movementDirection < 270) {
            transformation = 3;
        }
        else if (this.movementDirection >= 270 && this.movementDirection < 360) {
            transformation = 1;
        }
        MainCanvas.bombGraphics[this.subtype].drawAnimation(g, animation, MainCanvas.processTime - this.startTime, screenX, screenY, transformation, false);
    }
    
    private void shotMove() {
        // Saves the previous position for the trail line drawn by shotPaint.
        this.oldX = this.x;
        this.oldY = this.y;
        this.advance();
        this.z += this.fallSpeed;
        if (this.z >= 5120000) {
            // The shot resolves on its tenth step. It hits only within 8 pixels (squared 64),
            // without the life cheat, and in game state 1; otherwise it leaves a miss marker.
            if (this.checkShootRange(64) && !MainCanvas.cheatLife && MainCanvas.gameState == 1) {
                MainCanvas.player.setLife(MainCanvas.player.getLife() - 20);
            }
            else {
                // Uses the first of four free miss slots (time -1), placed 26 pixels behind the
                // shot along its heading. If all four are in use, no marker is added.
                for (int i = 0; i < 4; ++i) {
                    if (MainCanvas.shotsFailed_time[i] == -1L) {
                        final int offset = 26;
                        final int missX = this.getX() + (Utils.cos(this.movementDirection - 180) * offset >> 10);
                        final int missY = this.getY() - (Utils.sin(this.movementDirection - 180) * offset >> 10);
                        MainCanvas.shotsFailed_time[i] = MainCanvas.processTime;
                        MainCanvas.shotsFailed_X[i] = missX;
                        MainCanvas.shotsFailed_Y[i] = missY;
                        break;
                    }
                }
            }
            this.active = false;
        }
        else {
            // The shot re-aims at the player every step until it resolves, so it homes in.
            this.movementDirection = getAngle(this.getX(), this.getY(), MainCanvas.player.getX(), MainCanvas.player.getY());
        }
    }
    
    /**
     * limit is a squared pixel distance from the player to this item.
     */
    private boolean checkShootRange(final int limit) {
        return this.getSquareDist(MainCanvas.player.getX() << 10, MainCanvas.player.getY() << 10, this.x, this.y) <= limit;
    }
    
    synchronized private void shotPaint(final Canvas canvas, final int x, final int y) {
      // The trail runs from the current screen position back to where the shot was one step
      // earlier.
      int px = ( oldX >> 10 ) - GameEngine.getViewPortX();
      int py = ( oldY >> 10 ) - GameEngine.getViewPortY();
      // Skips the line until shotMove has run, while the stored position is still 0.
      if ( oldX != 0 && oldY != 0 )
      {
        LntView.setColor( 255, 0, 0 );
        LntView.drawLine( canvas, x, y, px, py );
        LntView.setColor( 0 );
      }
    }
        
    private void buildingPaint(final Canvas g, final int screenX, final int screenY) {
        if (this.life > 0) {
            MainCanvas.buildingGraphics.drawFrame(g, this.subtype << 1, screenX, screenY, 0);
        }
        else {
            MainCanvas.buildingGraphics.drawFrame(g, (this.subtype << 1) + 1, screenX, screenY, 0);
        }
    }
    
    private void powerupMove() {
        // Pickup radius is 32 pixels (squared 1024, matching POWERUP_DISTANCE).
        if (this.getSquareDist(this.x, this.y, MainCanvas.player.getX() << 10, MainCanvas.player.getY() << 10) < 1024) {
            MainCanvas.statsTable[3]++;
            MainCanvas.updateAchievement(0);
            if (this.subtype == 0) {
                MainCanvas.player.heal();
            }
            else {
                MainCanvas.player.setBombType(this.subtype);
            }
            this.active = false;
        }
        else if (MainCanvas.processTime - this.startTime > 10000L) {
            this.active = false;
        }
    }
    
    private void powerupPaint(final Canvas g, final int screenX, final int screenY) {
        MainCanvas.powerupGraphics.drawFrame(g, this.subtype, screenX, screenY, 0);
    }
    
    private void explosionMove() {
        // An explosion's subtype is the fx animation id, and it stays active until that animation
        // has finished playing from its start time.
        this.active = !MainCanvas.fxGraphics.animationIsOver(this.subtype, MainCanvas.processTime - this.startTime);
    }
    
    private void explosionPaint(final Canvas g, final int screenX, final int screenY) {
        final long elapsedTime = MainCanvas.processTime - this.startTime;
        MainCanvas.fxGraphics.drawAnimation(g, this.subtype, elapsedTime, screenX, screenY, 0, false);
    }
}
