/*
 * Scrolls a tile map through a viewport using a wrap-around bitmap of 16-pixel tiles that is one
 * or two tiles larger than the screen in each direction. It also supplies segment intersection
 * tests that leave the hit point in collisionX and collisionY. resetGameEngineVariables builds the
 * bitmap once, places the viewport and paints every cell. Each process call then recentres the
 * viewport on MainCanvas.player and repaints only the tile rows and columns that came into view,
 * moving the ring origin bbRow/bbColumn instead of shifting pixels. renderWorld stitches the ring
 * back into screen order.
 */
package com.sollanex.ibomber.htcbravo.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.htcbravo.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class GameEngine {
    public static int viewportH;
    public static int viewportW;
    private static int viewportHW;
    private static int viewportHH;

    /**
     * Top-left pixel of the viewport in world coordinates; it can go negative, down to
     * worldMinX/worldMinY.
     */
    public static int viewportX = 0;
    public static int viewportY = 0;

    /**
     * Pixel limits for the viewport, widened by half a viewport on each side of the map by
     * setLevelConstraints and enforced by setViewPort.
     */
    private static int worldMinX = 0;
    private static int worldMinY = 0;
    private static int worldMaxX = 0;
    private static int worldMaxY = 0;

    /**
     * Hit point written by segmentCollision (both), getXCollision (X only) and getYCollision (Y
     * only); a failed test leaves the old value, so read these only after a true result.
     */
    public static int collisionX = 0;
    public static int collisionY = 0;

    /**
     * Subtracted from the viewport height only by getViewPortH; isIntersectingViewPort uses the
     * full viewportH.
     */
    public static int hudHeight = 0;

    /**
     * Set to half the viewport size, so centerViewPort places the given point in the middle of the
     * view.
     */
    private static int viewportRightOffset = 0;
    private static int viewportLeftOffset = 0;
    private static int viewportUpOffset = 0;
    private static int viewportDownOffset = 0;

    /**
     * Bit flags combined with OR into a displacement mask; moving right and down at once gives 2|8
     * = 10.
     */
    public static final byte Displacement_NO = 0;
    public static final byte Displacement_LEFT = 1;
    public static final byte Displacement_RIGHT = 2;
    public static final byte Displacement_UP = 4;
    public static final byte Displacement_DOWN = 8;

    /**
     * Request for a full repaint; checkBackBufferUpdate consumes it by redrawing every cell, while
     * checkIfWeHaveToUpdateTheBackBufferImage consumes it by reporting Displacement_RIGHT.
     */
    public static boolean updateBackBuffer = false;

    /**
     * World tile under the viewport's top-left corner at the last back buffer sync; the difference
     * from the current start tile is how many rows and columns scrolled.
     */
    public static int lastStartTileX = 0;
    public static int lastStartTileY = 0;

    public static Bitmap backBuffer;
    public static Canvas gBackBuffer;

    /**
     * bbWide and bbHigh are the ring size in tiles, fixed by createBackBufferImage; bbColumn and
     * bbRow are the ring cell that holds the viewport's start tile.
     */
    public static int bbWide,  bbHigh;
    private static int bbColumn;
    private static int bbRow;
    /** The displacements.  */
    byte[] displacements = new byte[2];
    /**
     * The old bb row.
     */
    static int oldBBrow;
    /**
     * The new bb row.
     */
    int newBBRow;
    /**
     * The old bb column.
     */
    int oldBBcolumn;
    /**
     * The new bb column.
     */
    int newBBColumn;

    /**
     * The bitmap is built only once and is sized for a 240x427 screen of 16x16 tiles. The viewport
     * is placed before the full paint because initBackBufferAccordingViewport takes its start tile
     * from the viewport. MainCanvas.level must already be loaded.
     */
    public final void resetGameEngineVariables()
    {
        if (backBuffer == null)
        {
        	createBackBufferImage(240, 427, (byte) 16, (byte) 16);
        }

        // The arguments 0,0 are the point to centre on, so on a 240x427 view the viewport lands at
        // (-120, -213), the lowest position the limits allow.
        initViewPortAttributes(0, 0, 240, 427);
        initBackBufferAccordingViewport(true);

    }

    public final void process()
    {
        // The viewport has to move first so that updateBackBuffer measures this frame's tile
        // displacement.
        centerViewPort(MainCanvas.player.getX(), MainCanvas.player.getY());

        updateBackBuffer();
    }

    public final void renderWorld(Canvas g, int applicationX, int applicationY)
    {
        blitBackBufferToScreen(g, applicationX, applicationY);
        LntView.setColor(0);
    }

    public static final void initViewPortAttributes(int initX, int initY, int width, int height)
    {
        viewportW = width;
        viewportH = height;
        // 427 >> 1 gives 213, so with an odd height the centre sits one pixel above the true
        // middle.
        viewportHH = viewportH >> 1;
        viewportHW = viewportW >> 1;
        viewportDownOffset = viewportHH;
        viewportLeftOffset = viewportHW;
        viewportUpOffset = viewportHH;
        viewportRightOffset = viewportHW;

        // Order matters: the half sizes must exist before setLevelConstraints uses them, and the
        // limits must exist before centerViewPort clamps against them. Recording the start tile
        // afterwards makes the first updateBackBuffer see zero displacement.
        setLevelConstraints(0, 0, MainCanvas.level.mapPixelWidth() - 1, MainCanvas.level.mapPixelHeight() - 1);
        centerViewPort(initX, initY);
        lastStartTileX = calculateStartTileX();
        lastStartTileY = calculateStartTileY();
    }

    public static final void setLevelConstraints(int minX, int minY, int maxX, int maxY)
    {
        // Example: a 480-pixel-wide map and a 240-wide viewport give worldMinX = -120 and
        // worldMaxX = 479 + 120 = 599.
        worldMinX = minX = minX - viewportHW;
        worldMinY = minY = minY - viewportHH;
        worldMaxX = maxX += viewportHW;
        worldMaxY = maxY += viewportHH;
    }

    public static final void centerViewPort(int x, int y)
    {
        setViewPort(x - viewportLeftOffset, y - viewportDownOffset);
    }

    public static final void setViewPort(int newX, int newY)
    {
        // Continuing the example, viewportX stays within [-120, 359], so centring on x = 0 gives
        // -120 and on x = 479 gives 359, which keeps an edge pixel in mid-view. If the upper bound
        // falls below the lower one, Math.min returns the upper bound.
        viewportX = Math.min(Math.max(newX, worldMinX), (worldMaxX - viewportW));
        viewportY = Math.min(Math.max(newY, worldMinY), (worldMaxY - viewportH));
    }

    public static boolean segmentCollision(long aX0, long aY0, long aX1, long aY1, long bX0, long bY0, long bX1, long bY1)
    {
        long uvuv = 0;
        long tt = 0;
        long uu = 0;
        boolean flag = false;
        long a = aX1 - aX0;
        long b = aY1 - aY0;

        long c = bX1 - bX0;
        long d = bY1 - bY0;

        long cc = d;
        long dd = -c;
        long aa = b;
        long bb = -a;

        // abn = a*d - b*c, the cross product of the two direction vectors; it is zero when the
        // segments are parallel or either one has zero length.
        long abn = (aX1 - aX0) * cc + (aY1 - aY0) * dd;

        if (abn == 0) {
            // parallel segments never report a collision
            if ((aX0 - bX0) * cc + (aY0 - bY0) * dd != 0) {
                flag = false;
                uvuv = -1;
            } else {
                System.out.println("WARNING!! COINCIDENT SEGMENTS");
                tt = -1;
                uu = -1;
                flag = false;
            }
        } else {
            // parameters along each segment in 20.12 fixed point
            tt = (  ((bX0 - aX0) * cc + (bY0 - aY0) * dd) << 0xC) / abn;

            // Parameter along segment b; uud works out to -abn, so it is nonzero in this branch.
            long uun = (aX0 - bX0) * b - (aY0 - bY0) * a;
            long uud = (bX1 - bX0) * b - (bY1 - bY0) * a;
            uvuv = (uun << 0xC) / uud;
            // 0x1000 is 1.0, so touching an endpoint counts. Example: a from (0,0) to (10,0) and b
            // from (5,-5) to (5,5) give abn = 100, tt = 50*4096/100 = 2048 and uvuv =
            // -50*4096/-100 = 2048, both inside the range.
            if (tt >= 0 && tt <= 0x1000 && uvuv >= 0 && uvuv <= 0x1000) {
                flag = true;
            } else {
                flag = false;
            }
        }

        // Hit point is aX0 + tt*a back in whole pixels; in the example above, (0 + 2048*10) >> 12
        // = 5 and collisionY = 0.
        if (flag) {
            collisionX = (int)( ( ( aX0 << 0xC ) + tt * a ) >> 0xC );
            collisionY = (int)( ( ( aY0 << 0xC ) + tt * b ) >> 0xC );
        }

        return flag;
    }

    public static boolean getXCollision(int ax1, int ay1, int ax2, int ay2, int by, int bx1, int bx2)
    {
        // b is the horizontal segment y = by between bx1 and bx2 in either order, and at least one
        // endpoint of a must lie in that x range.
        if ((ax1 >= bx1 && ax1 <= bx2) || (ax1 <= bx1 && ax1 >= bx2) ||
            (ax2 >= bx1 && ax2 <= bx2) || (ax2 <= bx1 && ax2 >= bx2))
        {
            // Segment a must reach y = by from either side, endpoints included.
            if ((ay1 >= by && ay2 <= by) || (ay2 >= by && ay1 <= by))
            {
                // x of segment a where it meets y = by. Example: (0,0)-(10,10) with by 5 gives
                // 50/10 = 5. If a lies flat on by, the endpoint of a inside b's x range is used.
                if (ay2 == ay1)
                {
                    collisionX = ((ax1 >= bx1 && ax1 <= bx2) || (ax1 <= bx1 && ax1 >= bx2)) ? ax1 : ax2;
                    return true;
                }
                // Integer division truncates toward zero, so a fractional crossing such as 7.8 is
                // stored as 7.
                collisionX = (by * ax2 - by * ax1 - ay1 * ax2 + ay2 * ax1) / (ay2 - ay1);
                return true;
            }
        }
        return false;
    }

    public static boolean getYCollision(int ax1, int ay1, int ax2, int ay2, int bx, int by1, int by2)
    {
        // Mirror of getXCollision for the vertical segment x = bx between by1 and by2.
        if  ((ay1 >= by1 && ay1 <= by2) || (ay1 <= by1 && ay1 >= by2) ||
            (ay2 >= by1 && ay2 <= by2) || (ay2 <= by1 && ay2 >= by2))
        {
            if ((ax1 >= bx && ax2 <= bx) || (ax2 >= bx && ax1 <= bx))
            {
                // y of segment a where it meets x = bx, by the same interpolation. A vertical a on
                // bx uses its endpoint inside b's y range.
                if (ax2 == ax1)
                {
                    collisionY = ((ay1 >= by1 && ay1 <= by2) || (ay1 <= by1 && ay1 >= by2)) ? ay1 : ay2;
                    return true;
                }
                collisionY = (bx * ay2 - bx * ay1 - ax1 * ay2 + ay1 * ax2) / (ax2 - ax1);
                return true;
            }
        }
        return false;
    }

    public static final boolean segmentIntersectRectangle(int aX0, int aY0, int aX1, int aY1, int rX, int rY, int rW, int rH)
    {
        // Edges are tested top, left, right, bottom and the first hit returns, so the collision
        // point belongs to the first edge hit in that order, not necessarily the one nearest aX0.
        if ((segmentCollision(aX0, aY0, aX1, aY1, rX, rY, rX + rW, rY))) {
            return true;
        } else if ((segmentCollision(aX0, aY0, aX1, aY1, rX, rY, rX, rY + rH))) {
            return true;
        } else if ((segmentCollision(aX0, aY0, aX1, aY1, rX + rW, rY, rX + rW, rY + rH))) {
            return true;
        } else if ((segmentCollision(aX0, aY0, aX1, aY1, rX, rY + rH, rX + rW, rY + rH))) {
            return true;
        }

        return false;
    }

    public static final boolean isIntersectingViewPort(int x, int y, int w, int h)
    {
        return Utils.isIntersectingRect(x, y, w, h, getViewPortX(), getViewPortY(), viewportW, viewportH);
    }

    public static final int getViewPortX()
    {
        return viewportX;
    }

    public static final int getViewPortY()
    {
        return viewportY;
    }

    public static final int getViewPortW()
    {
        return viewportW;
    }

    public static final int getViewPortH()
    {
        // Height of the visible world area, excluding the HUD strip.
        return viewportH - hudHeight;
    }

    public static final int calculateStartTileX()
    {
        int negativeOffset = 0;
        // Java division truncates toward zero: -5/16 is 0, and subtracting 1 gives -1, the tile
        // containing -5. On a tile edge, such as -16, the quotient is already the tile.
        if (getViewPortX() < 0 && getViewPortX() % 16 != 0)
        {
            negativeOffset = 1;
        }
        return (getViewPortX() / 16) - negativeOffset;
    }

    public static final int calculateStartTileY()
    {
        int negativeOffset = 0;
        if (getViewPortY() < 0 && getViewPortY() % 16 != 0)
        {
            negativeOffset = 1;
        }
        return (getViewPortY() / 16) - negativeOffset;
    }

    /**
     * Pixel offset of the viewport inside its start tile while lastStartTileX is current:
     * viewportX 37 with tile 2 gives 5, and viewportX -5 with tile -1 gives 11.
     */
    public final int getDifX()
    {
        return getViewPortX() - (lastStartTileX * 16);
    }

    public final int getDifY()
    {
        return getViewPortY() - (lastStartTileY * 16);
    }

    /**
     * Draws world tile (row wR, column wC) into ring cell (bbR, bbC) at pixel (bbC*16, bbR*16),
     * after clipping to the whole bitmap.
     */
    private static final void updateTile(Canvas g, int bbR, int bbC, int wR, int wC)
    {
        LntView.setClip(g, 0, 0, backBuffer.getWidth(), backBuffer.getHeight());
        MainCanvas.level.drawTile(g, 0, bbC * 16, bbR * 16, wR, wC);
    }

    /**
     * Fills the caller's array with tile deltas and returns the direction mask, without redrawing
     * or advancing lastStartTileX/Y.
     */
    public final int checkIfWeHaveToUpdateTheBackBufferImage(byte[] displacementUnits)
    {
        int vDisplacement = Displacement_NO;

        int currentTileX0 = calculateStartTileX();
        int currentTileY0 = calculateStartTileY();

        // The byte cast wraps deltas outside -128..127.
        displacementUnits[0] = (byte) (currentTileX0 - lastStartTileX);
        displacementUnits[1] = (byte) (currentTileY0 - lastStartTileY);
        switch (displacementUnits[0])
        {
            case 0:
                break;
            default:
                if (displacementUnits[0] > 0)
                {
                    vDisplacement |= Displacement_RIGHT;
                } else
                {
                    vDisplacement |= Displacement_LEFT;
                }
                break;
        }
        switch (displacementUnits[1])
        {
            case 0:
                break;
            default:
                if (displacementUnits[1] > 0)
                {
                    vDisplacement |= Displacement_DOWN;
                } else
                {
                    vDisplacement |= Displacement_UP;
                }
                break;
        }
        if (updateBackBuffer)
        {
            vDisplacement |= Displacement_RIGHT;
            updateBackBuffer = false;
        }
        return vDisplacement;
    }

    private final void createBackBufferImage(int screenW, int screenH, byte tileW, byte tileH)
    {
        // Example: 240/16 = 15 with no remainder gives 16 columns; 427/16 = 26 with remainder 11
        // gives 28 rows. This covers every tile a viewport can overlap at any sub-tile offset.
        bbWide = (screenW / tileW) + (screenW % tileW == 0 ? 1 : 2);
        bbHigh = (screenH / tileH) + (screenH % tileH == 0 ? 1 : 2);

        int resX = bbWide * tileW;
        int resY = bbHigh * tileH;
        gBackBuffer = null;
        gBackBuffer = new Canvas();
        // For the default screen this is a 256x448 ARGB bitmap.
        backBuffer = Bitmap.createBitmap(resX, resY, Bitmap.Config.ARGB_8888);
        gBackBuffer.setBitmap(backBuffer);
    }

    private static final void freeBackBuffer()
    {
        backBuffer = null;
        gBackBuffer = null;
    }

    /**
     * Resets the ring origin to cell (0,0) and paints every cell from the current start tile. It
     * leaves lastStartTileX/Y unchanged, so callers must sync them.
     */
    public static final void initBackBufferAccordingViewport(boolean repaintAll)
    {
        bbColumn = 0;
        bbRow = 0;
        int wR0 = calculateStartTileY();
        int wC0 = calculateStartTileX();
        for (int i = 0, wR = wR0; i < bbHigh; i++, wR++)
        {
            for (int j = 0, wC = wC0; j < bbWide; j++, wC++)
            {
                updateTile(gBackBuffer, i, j, wR, wC);
            }
        }
    }

    private int checkBackBufferUpdate()
    {
        int vDisplacement = Displacement_NO;

        int currentTileX0 = calculateStartTileX();
        int currentTileY0 = calculateStartTileY();

        displacements[0] = (byte) (currentTileX0 - lastStartTileX);
        displacements[1] = (byte) (currentTileY0 - lastStartTileY);
        switch (displacements[0])
        {
            case 0:
                break;
            default:
                if (displacements[0] > 0)
                {
                    vDisplacement |= Displacement_RIGHT;
                } else
                {
                    vDisplacement |= Displacement_LEFT;
                }
                break;
        }
        switch (displacements[1])
        {
            case 0:
                break;
            default:
                if (displacements[1] > 0)
                {
                    vDisplacement |= Displacement_DOWN;
                } else
                {
                    vDisplacement |= Displacement_UP;
                }
                break;
        }
        // A full redraw replaces strip updates, so this returns Displacement_NO and zeroes the
        // deltas, which keeps updateBackBuffer from repainting strips from stale values.
        if (updateBackBuffer)
        {
            updateBackBuffer = false;
            initBackBufferAccordingViewport(true);
            lastStartTileX = currentTileX0;
            lastStartTileY = currentTileY0;
            displacements[0] = 0;
            displacements[1] = 0;
            return Displacement_NO;
        }
        return vDisplacement;
    }

    /**
     * Update back buffer.
     */
    public final void updateBackBuffer()
    {
        // The ring origin moves by the tile delta, and only the cells whose contents left the view
        // are repainted with the tiles that entered it.
        int displacementType = checkBackBufferUpdate();

        if (displacementType != Displacement_NO)
        {

            if (displacements[1] != 0)
            {
                if (displacements[1] > 0)
                {
                    // Example: bbHigh 28, bbRow 27, down 2 gives (27 + 2) % 28 = 1.
                    newBBRow = (bbRow + displacements[1]) % bbHigh;
                } else
                {
                    // Example: bbRow 0, up 1 gives -1, which wraps to 27.
                    newBBRow = bbRow + displacements[1];
                    if (newBBRow < 0)
                    {
                        newBBRow += bbHigh;
                    }
                }

                oldBBrow = bbRow;
                bbRow = newBBRow;


            }
            if (displacements[0] != 0)
            {
                if (displacements[0] > 0)
                {
                    newBBColumn = (bbColumn + displacements[0]) % bbWide;
                } else
                {
                    newBBColumn = bbColumn + displacements[0];
                    if (newBBColumn < 0)
                    {
                        newBBColumn += bbWide;
                    }
                }

                oldBBcolumn = bbColumn;
                bbColumn = newBBColumn;
            }

            // Both origins are moved before any strip is drawn, because the strip loops index
            // cells from the new bbRow/bbColumn. Row strips cover the full width and column strips
            // the full height, so corner cells are painted twice with the same tile.
            if (displacements[1] != 0)
            {
                if (displacements[1] > 0)
                {
                    analyzeDownMovement(displacements[1]);
                } else
                {
                    analyzeUpMovement(displacements[1]);
                }
                // Syncing after the strip is drawn means the next frame measures its displacement
                // from this position.
                lastStartTileY = calculateStartTileY();
            }
            if (displacements[0] != 0)
            {
                if (displacements[0] > 0)
                {
                    analyzeRightMovement(displacements[0]);
                } else
                {
                    analyzeLeftMovement(displacements[0]);
                }
                lastStartTileX = calculateStartTileX();
            }
        }
    }

    /**
     * Analyze left movement.
     * @param units the units
     */
    private final void analyzeLeftMovement(byte units)
    {
        int wRow0 = calculateStartTileY();
        int wColumn0 = calculateStartTileX();

        // Moving left, the |units| cells starting at the new origin receive the world columns that
        // now start the view.
        for (int i = 0, wC = wColumn0, bbC = newBBColumn; i < Math.abs(units); i++, wC++, bbC = (bbC + 1) % bbWide)
        {
            for (int j = 0, wR = wRow0, bbR = bbRow; j < bbHigh; j++, wR++, bbR = (bbR + 1) % bbHigh)
            {
                updateTile(gBackBuffer, bbR, bbC, wR, wC);
            }
        }
    }

    /**
     * Analyze right movement.
     * @param units the units
     */
    private final void analyzeRightMovement(byte units)
    {
        int wRow0 = calculateStartTileY();
        int wColumn0 = calculateStartTileX();
        int wColumnf = wColumn0 + bbWide;
        // Moving right, the cells vacated at the old origin receive the columns entering on the
        // right. Example: bbWide 16, start column 10, units 1 gives world column 25 drawn into
        // oldBBcolumn.
        for (int i = 0, wC = wColumnf - units, bbC = oldBBcolumn; i < units; i++, wC++, bbC = (bbC + 1) % bbWide)
        {
            for (int j = 0, wR = wRow0, bbR = bbRow; j < bbHigh; j++, wR++, bbR = (bbR + 1) % bbHigh)
            {
                updateTile(gBackBuffer, bbR, bbC, wR, wC);
            }
        }
    }

    /**
     * Analyze up movement.
     * @param units the units
     */
    private final void analyzeUpMovement(byte units)
    {
        int wRow0 = calculateStartTileY();
        int wColumn0 = calculateStartTileX();
        // Moving up, the |units| rows starting at newBBRow receive the world rows at the new top.
        for (int i = 0, wR = wRow0, bbR = newBBRow; i < Math.abs(units); i++, wR++, bbR = (bbR + 1) % bbHigh)
        {
            for (int j = 0, wC = wColumn0, bbC = bbColumn; j < bbWide; j++, wC++, bbC = (bbC + 1) % bbWide)
            {
                updateTile(gBackBuffer, bbR, bbC, wR, wC);
            }
        }
    }

    /**
     * Analyze down movement.
     * @param units the units
     */
    private final void analyzeDownMovement(byte units)
    {
        int wRow0 = calculateStartTileY();
        int wRowf = wRow0 + bbHigh;
        int wColumn0 = calculateStartTileX();

        // Moving down, the rows vacated at oldBBrow receive the bottom rows. Example: bbHigh 28,
        // start row 5, units 1 draws world row 32 into oldBBrow, which the ring now places after
        // the last visible row.
        for (int i = 0, wR = wRowf - units, bbR = oldBBrow; i < units; i++, wR++, bbR = (bbR + 1) % bbHigh)
        {
            for (int j = 0, wC = wColumn0, bbC = bbColumn; j < bbWide; j++, wC++, bbC = (bbC + 1) % bbWide)
            {
                updateTile(gBackBuffer, bbR, bbC, wR, wC);
            }
        }
    }

    /**
     * Blit back buffer to screen.
     * @param g the g
     * @param x the x
     * @param y the y
     */
    private final void blitBackBufferToScreen(Canvas g, int x, int y)
    {
        // Example with bbWide 16 and bbColumn 3: the first copy at x-48 puts column 3 at x, and
        // the second at x+208 puts column 0 right after column 15, which sits at x+192.
        int restColumns = bbWide - bbColumn;
        int restRows = bbHigh - bbRow;
        int offsetX1 = bbColumn * 16;
        int offsetX2 = restColumns * 16;
        int offsetY1 = bbRow * 16;
        int offsetY2 = restRows * 16;
        int drawingX = 0;
        int drawingY = 0;

        // Limits the four copies to the 240x427 screen area.
        LntView.setClip(g, 0, 0, 240, 427);

        // the back buffer is a wrap-around ring of tiles, so it is drawn
        // four times to stitch its quadrants together on screen
        drawingX = x - offsetX1;
        drawingY = y - offsetY1;
        LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
        
        drawingX = x + offsetX2;
        drawingY = y - offsetY1;
        LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
       
        drawingX = x - offsetX1;
        drawingY = y + offsetY2;
        LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
        
        drawingX = x + offsetX2;
        drawingY = y + offsetY2;
        LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
       
    }
}
