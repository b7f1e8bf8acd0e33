package com.sollanex.ibomber.mimmi.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.mimmi.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class GameEngine {
    //*******************************************************************************************
    // ENGINE CONSTANTS                                                                             
    //***********************************************************************************************
	public static final byte Displacement_NO    = 0;
	/**
	 * Single-bit flags combined with OR. Displacement_NO (0) means the start tile did not change.
	 */
	public static final byte Displacement_LEFT  = 1;
	public static final byte Displacement_RIGHT = 2;
	public static final byte Displacement_UP    = 4;
	public static final byte Displacement_DOWN  = 8;

    //***********************************************************************************************
    // ENGINE VARIABLES                                                                             
    //***********************************************************************************************
    public static int collisionX = 0; 
    public static int collisionY = 0;
    
    /**
     * The back buffer is a ring of tiles. bbColumn and bbRow give the cell that holds the
     * viewport's first tile, and indices wrap modulo bbWide and bbHigh.
     */
    public static Bitmap backBuffer;
	public static Canvas gBackBuffer;
	public static int bbWide;
    public static int bbHigh;
    private static int bbColumn;
    private static int bbRow;
    /**
     * This is bbRow before the last vertical move. analyzeDownMovement starts repainting from this
     * row.
     */
    static int oldBBrow;

    public static int viewportH;
    private static int viewportHH;
    private static int viewportHW;
    public static int viewportW;
    public static int viewportX;
    public static int viewportY;
    public static int lastStartTileX;
    public static int lastStartTileY;
    private static int worldMinX = 0;
    private static int worldMinY = 0;
    private static int worldMaxX = 0;
    private static int worldMaxY = 0;
    private static int viewportLeftOffset;
    private static int viewportRightOffset;
    private static int viewportUpOffset;
    private static int viewportDownOffset;
    
    public static boolean updateBackBuffer = false;
    /**
     * Only getViewPortH subtracts this. isIntersectingViewPort still tests the full viewport
     * height.
     */
    public static int hudHeight = 0;

    //***********************************************************************************************
    // ENGINE METHODS                                                                               
    //***********************************************************************************************
    public final void renderWorld(Canvas g, int cameraRelativeOffsetX, int cameraRelativeOffsetY) {
        blitBackBufferToScreen(g, cameraRelativeOffsetX, cameraRelativeOffsetY);
        
        LntView.setColor(0);
    }
//END METHOD - WORLD RENDER
  
    public final void resetGameEngineVariables() {
        int initialPlayerX = 0;
        int initialPlayerY = 0;
        
        // The buffer is created once, sized for 240x320 with 16 px tiles, and kept across levels.
        if (backBuffer == null) 
        {
            createBackBufferImage(240, 320, (byte) 16, (byte) 16);
        }
          
        // MainCanvas.level must already be loaded, because the world limits come from its map
        // size. The viewport must be placed before the buffer is filled, since the fill reads the
        // start tile.
        initViewPortAttributes(initialPlayerX, initialPlayerY, 240, 320);
    	
        initBackBufferAccordingViewport(true); // This is called each time the level starts
    }
//END METHOD - RESET GAME ENGINE VARIABLES
  
    public final void process() {
        //Reposicionar la ventana en base a la posicion del player.
        centerViewPort(MainCanvas.player.getX(), MainCanvas.player.getY());
        
        // The viewport moves first, then the new start tile is compared with lastStartTile to
        // repaint only what entered.
        updateBackBuffer();
    }
//END METHOD - GAME ENGINE PROCESS

    public static final void initViewPortAttributes(int initX, int initY, int width, int height) {
        viewportW = width;
        viewportH = height;
        // Half extents: 240x320 gives viewportHW 120 and viewportHH 160, so centerViewPort puts
        // (x, y) at the middle.
        viewportHH = viewportH >> 1;
        viewportHW = viewportW >> 1;
        
        viewportDownOffset = viewportHH;
        viewportLeftOffset = viewportHW;
        viewportUpOffset = viewportHH;
        viewportRightOffset = viewportHW;
        
        // This must follow the half extents it reads. centerViewPort in turn needs these limits.
        setLevelConstraints(0, 0, MainCanvas.level.mapPixelWidth() - 1, MainCanvas.level.mapPixelHeight() - 1);
        centerViewPort(initX, initY);
        
        // This is the baseline that later displacement checks measure against.
        lastStartTileX = calculateStartTileX();
        lastStartTileY = calculateStartTileY();
    }
//END METHOD - INIT VIEW PORT ATTRIBUTES

    // The world limits are widened by half a viewport on each side
    public static final void setLevelConstraints(int minX, int minY, int maxX, int maxY) {
        // For a 480 px wide map, worldMinX is -120 and worldMaxX is 599. A player at x = 479 then
        // gives viewportX 359, which is still centred.
        worldMinX = minX - viewportHW;
        worldMinY = minY - viewportHH;
        worldMaxX = maxX + viewportHW;
        worldMaxY = maxY + viewportHH;
    }
//END METHOD - SET LEVEL CONSTRAINTS

    public static final void centerViewPort(int x, int y) {
        setViewPort(x - viewportLeftOffset, y - viewportDownOffset);
    }
//END METHOD - CENTER VIEW PORT

    public static final void setViewPort(int newX, int newY) {
        // Math.min is applied last, so the upper bound wins if the range is ever empty.
        viewportX = Math.min(Math.max(newX, worldMinX), worldMaxX - viewportW);
        viewportY = Math.min(Math.max(newY, worldMinY), worldMaxY - viewportH);
    }
//END METHOD - SET VIEW PORT

    /**
     * Intersection of segment AB with segment CD, using 12-bit fixed point parameters.
     * On collision the intersection point is stored in collisionX / collisionY.
     */
    public static boolean segmentCollision(long ax, long ay, long bx, long by, long cx, long cy, long dx, long dy) {
        long vx = bx - ax;
        long vy = by - ay;
        long wx = dx - cx;
        long wy = dy - cy;
        
        // Normals of both segments
        long wnx = wy;
        long wny = -wx;
        long vnx = vy;
        long vny = -vx;
        
        // This is the 2D cross product of AB and CD. Zero means the segments are parallel, and
        // that always returns false, even when they overlap.
        long ABN = vx * wnx + vy * wny;
        
        if(ABN == 0) {
            // Parallel segments
            if((ax - cx) * wnx + (ay - cy) * wny == 0) {
                System.out.println("WARNING!! COINCIDENT SEGMENTS");
            }
            return false;
        }
        
        // t1 and t2 are positions along AB and CD, where 4096 means 1.0. The t2 divisor equals
        // -ABN, so it is never zero here. Example: A(0,0) B(10,0) C(5,-5) D(5,5) gives t1 = t2 =
        // 2048 and a hit at (5,0).
        long t1 = (((cx - ax) * wnx + (cy - ay) * wny) << 12) / ABN;
        long t2 = (((ax - cx) * vnx + (ay - cy) * vny) << 12) / (wx * vnx + wy * vny);
        
        // Touching an endpoint (t = 0 or 4096) counts as a hit.
        if(t1 < 0 || t1 > 4096 || t2 < 0 || t2 > 4096) return false;
        
        // The truncating division and >>12 can shift the point by up to a pixel.
        collisionX = (int) (((ax << 12) + vx * t1) >> 12);
        collisionY = (int) (((ay << 12) + vy * t1) >> 12);
        return true;
    }
//END METHOD - SEGMENT COLLISION

    // Collision of segment A with the horizontal segment y = by, x in [bx1, bx2]
    public static boolean getXCollision(int ax1, int ay1, int ax2, int ay2, int by, int bx1, int bx2) {
        // This passes only when an endpoint of A has an x inside B's range. bx1 and bx2 may be
        // given in either order.
        boolean overlapsX = (ax1 >= bx1 && ax1 <= bx2) || (ax1 <= bx1 && ax1 >= bx2)
                         || (ax2 >= bx1 && ax2 <= bx2) || (ax2 <= bx1 && ax2 >= bx2);
        boolean crossesY = (ay1 >= by && ay2 <= by) || (ay2 >= by && ay1 <= by);
        
        if(!(overlapsX && crossesY)) return false;
        
        // This is ax1 + (by - ay1)(ax2 - ax1) / (ay2 - ay1). Only collisionX is written. A
        // horizontal A lying on by gives ax1.
        collisionX = (ay2 == ay1) ? ax1 : (by * ax2 - by * ax1 - ay1 * ax2 + ay2 * ax1) / (ay2 - ay1);
        return true;
    }
//END METHOD - GET X COLLISION

    // Collision of segment A with the vertical segment x = bx, y in [by1, by2]
    public static boolean getYCollision(int ax1, int ay1, int ax2, int ay2, int bx, int by1, int by2) {
        boolean overlapsY = (ay1 >= by1 && ay1 <= by2) || (ay1 <= by1 && ay1 >= by2)
                         || (ay2 >= by1 && ay2 <= by2) || (ay2 <= by1 && ay2 >= by2);
        boolean crossesX = (ax1 >= bx && ax2 <= bx) || (ax2 >= bx && ax1 <= bx);
        
        if(!(overlapsY && crossesX)) return false;
        
        // This is the same interpolation along x. Only collisionY is written, and a vertical A on
        // bx gives ay1.
        collisionY = (ax2 == ax1) ? ay1 : (bx * ay2 - bx * ay1 - ax1 * ay2 + ay1 * ax2) / (ax2 - ax1);
        return true;
    }
//END METHOD - GET Y COLLISION

    // Checks the segment against the top, left, right and bottom edges of the rectangle
    public static final boolean segmentIntersectRectangle(int x0, int y0, int x1, int y1, int rX, int rY, int rW, int rH) {
        // Only edges are tested, so a segment wholly inside the rectangle returns false.
        // collisionX/Y keep the first edge hit.
        return segmentCollision(x0, y0, x1, y1, rX, rY, rX + rW, rY)
            || segmentCollision(x0, y0, x1, y1, rX, rY, rX, rY + rH)
            || segmentCollision(x0, y0, x1, y1, rX + rW, rY, rX + rW, rY + rH)
            || segmentCollision(x0, y0, x1, y1, rX, rY + rH, rX + rW, rY + rH);
    }
//END METHOD - SEGMENT INTERSECT RECTANGLE

    public static final boolean isIntersectingViewPort(int x, int y, int w, int h) {
        return Utils.isIntersectingRect(x, y, w, h, getViewPortX(), getViewPortY(), viewportW, viewportH);
    }

    public static final int getViewPortX() {
        return viewportX;
    }

    public static final int getViewPortY() {
        return viewportY;
    }

    public static final int getViewPortW() {
        return viewportW;
    }

    public static final int getViewPortH() {
        // The height excludes the HUD strip.
        return viewportH - hudHeight;
    }

    public static final int calculateStartTileX() {
        int negativeOffset = 0;
        // Division truncates toward zero, so one is subtracted for negative positions off a tile
        // edge. For example, -20 gives -1 - 1 = -2.
        if(getViewPortX() < 0 && getViewPortX() % 16 != 0) negativeOffset = 1;
        return getViewPortX() / 16 - negativeOffset;
    }

    public static final int calculateStartTileY() {
        int negativeOffset = 0;
        if(getViewPortY() < 0 && getViewPortY() % 16 != 0) negativeOffset = 1;
        return getViewPortY() / 16 - negativeOffset;
    }

    public final int getDifX() {
        // This is the pixel offset of the viewport inside its first cached tile, e.g. viewportX 37
        // with lastStartTileX 2 gives 5. It is valid only once lastStartTileX is current.
        return getViewPortX() - lastStartTileX * 16;
    }

    public final int getDifY() {
        return getViewPortY() - lastStartTileY * 16;
    }

    private static final void updateTile(Canvas g, int bbR, int bbC, int wR, int wC) {
        // The clip covers the whole buffer, so earlier clips on the shared canvas cannot hide the
        // tile.
        LntView.setClip(g, 0, 0, backBuffer.getWidth(), backBuffer.getHeight());
        MainCanvas.level.drawTile(g, 0, bbC * 16, bbR * 16, wR, wC);
    }
//END METHOD - UPDATE TILE

    private final void createBackBufferImage(int screenW, int screenH, byte tileW, byte tileH) {
        // One extra tile per axis, two if the screen is not a whole number of tiles
        bbWide = screenW / tileW + (screenW % tileW == 0 ? 1 : 2);
        // 240 and 320 are whole multiples of 16, giving 16 columns by 21 rows, a 256x336 bitmap.
        bbHigh = screenH / tileH + (screenH % tileH == 0 ? 1 : 2);
        
        int resX = bbWide * tileW;
        int resY = bbHigh * tileH;
        
        gBackBuffer = null;
        gBackBuffer = new Canvas();
        // At ARGB_8888 the buffer takes 256 * 336 * 4 = 344,064 bytes.
        backBuffer = Bitmap.createBitmap(resX, resY, Bitmap.Config.ARGB_8888);
        gBackBuffer.setBitmap(backBuffer);
    }
//END METHOD - CREATE BACK BUFFER IMAGE

    private static final void freeBackBuffer() {
        backBuffer = null;
        gBackBuffer = null;
    }

    public static final void initBackBufferAccordingViewport(boolean repaintAll) {
        // The ring origin is reset, so buffer cell (i, j) holds world tile (startRow + i, startCol
        // + j).
        bbColumn = 0;
        bbRow = 0;
        
        int wR0 = calculateStartTileY();
        int wC0 = calculateStartTileX();
        int wR, wC;
        
        wR = wR0;
        for(int i = 0; i < bbHigh; ++i) {
          wC = wC0;
          for(int j = 0; j < bbWide; ++j) {
            updateTile(gBackBuffer, i, j, wR, wC);
            ++wC;
          }
          ++wR;
        }
    }
//END METHOD - INIT BACK BUFFER ACCORDING VIEWPORT
    
    public final void updateBackBuffer()
    {
    	//Si no hay que desplazar, no hacer nada!
    	int displacementType = checkBackBufferUpdate();
        if(displacementType == Displacement_NO) return;
        
        // Example with bbHigh 21: row 19 moved by +3 becomes 1, and row 1 moved by -3 becomes 19.
        // The negative branch adds bbHigh only once, so a move must stay under one buffer height.
        // Deltas are bytes, so moves beyond -128..127 tiles wrap.
        if(displacements[1] != 0) {
            if(displacements[1] > 0) newBBRow = (bbRow + displacements[1]) % bbHigh;
            else {
            	newBBRow = bbRow + displacements[1];
                if(newBBRow < 0) newBBRow += bbHigh;
            }
            
            oldBBrow = bbRow;
            bbRow = newBBRow;
        }
        
        if(displacements[0] != 0) {
            if(displacements[0] > 0) newBBColumn = (bbColumn + displacements[0]) % bbWide;
            else {
            	newBBColumn = (bbColumn + displacements[0]);
                if(newBBColumn < 0) newBBColumn += bbWide;
            }
            
            oldBBcolumn = bbColumn;
            bbColumn = newBBColumn;
        }
        
        // The origins must be updated first, because the analyze methods read bbRow, bbColumn,
        // newBBRow and the old values. Rows are repainted with the new column origin, so they
        // already match the horizontal move.
        if(displacements[1] != 0) {
            if(displacements[1] > 0) analyzeDownMovement(displacements[1]);
            else analyzeUpMovement(displacements[1]);
            // lastStartTile is updated after repainting, so the next check measures from here.
            lastStartTileY = calculateStartTileY();
        }
        
        if(displacements[0] != 0) {
            if(displacements[0] > 0) analyzeRightMovement(displacements[0]);
            else analyzeLeftMovement(displacements[0]);
            
            lastStartTileX = calculateStartTileX();
        }        
    }
//END METHOD - UPDATE BACK BUFFER
    
    private final void analyzeLeftMovement(byte displacements) {
      int wRow0 = calculateStartTileY();
      int wColumn0 = calculateStartTileX();
      int wR, wC;
      
      int bbC = 0;
      int bbR = 0;
      
      // The columns that entered on the left start at the new origin and take world columns
      // startCol .. startCol + n - 1.
      bbC = newBBColumn;
      
      
      wC = wColumn0;
      for(int j = 0; j < Math.abs(displacements); ++j) {
        wR = wRow0;
        bbR = bbRow;
        for(int i = 0; i < bbHigh; ++i) {
          updateTile(gBackBuffer, bbR, bbC, wR, wC);
          bbR = (bbR + 1) % bbHigh;
          ++wR;
        }
        bbC = (bbC + 1) % bbWide;
        ++wC;
      }
}
//END METHOD - ANALIZE LEFT MOVEMENT
    
    private final void analyzeRightMovement(byte displacements) {
        int wRow0 = calculateStartTileY();
        int wColumn0 = calculateStartTileX();
        int wColumnf = (wColumn0 + bbWide);
        int wR, wC;
        
        int bbC = 0;
        int bbR = 0;
        
        bbC = oldBBcolumn;
        // The n columns that entered on the right take world columns startCol + bbWide - n onward.
        // They overwrite the ring columns from oldBBcolumn, which held the columns that left.
        // Example: bbWide 16, start 10, n 2 gives world columns 24 and 25.
        wC = wColumnf - displacements;
        
		for(int j = 0; j < displacements; ++j) {
          wR = wRow0;
          bbR = bbRow;
          
          for(int i = 0; i < bbHigh; ++i) {
            updateTile(gBackBuffer, bbR, bbC, wR, wC);
            bbR = (bbR + 1) % bbHigh;
            ++wR;
          }
          
          bbC = (bbC + 1) % bbWide;
          ++wC;
        }
}
//END METHOD - ANALIZE RIGHT MOVEMENT

    private final void analyzeUpMovement(byte displacements) {
        int wRow0 = calculateStartTileY();
        int wColumn0 = calculateStartTileX(); 
        int wR, wC;
        
        int bbR = 0;
        int bbC = 0;
        
        // The new top rows go into the ring starting at the new origin row.
        bbR = newBBRow;
        wR = wRow0;
        
        for(int i = 0; i < Math.abs(displacements); ++i) {
          wC = wColumn0;
          bbC = bbColumn;
          
          for(int j = 0; j < bbWide; ++j) {
				updateTile(gBackBuffer, bbR, bbC, wR, wC);
				bbC = (bbC + 1) % bbWide;
				++wC;
          }
          
          bbR = (bbR + 1) % bbHigh;
          ++wR;
        }
//END METHOD - ANALIZE UP MOVEMENT
    }
    
    private final void analyzeDownMovement(byte displacements) {
        int wRow0 = calculateStartTileY();
        int wRowf = wRow0 + bbHigh;
        int wColumn0 = calculateStartTileX();
        
        int wR, wC;
        
        int bbR = 0;
        int bbC = 0;
        
        bbR = oldBBrow;
        // The new bottom rows replace the rows that left, starting at oldBBrow.
        wR = wRowf - displacements;
        
          for(int i = 0; i < displacements; ++i) {
            wC = wColumn0;
            bbC = bbColumn;
            
            for(int j = 0; j < bbWide; ++j) {
              updateTile(gBackBuffer, bbR, bbC, wR, wC);
              bbC = (bbC + 1) % bbWide;
              ++wC;
            }
            
            bbR = (bbR + 1) % bbHigh;
            ++wR;
          }
//END METHOD - ANALIZE DOWN MOVEMENT
    }

    // The back buffer wraps around, so it is drawn in four pieces
    private final void blitBackBufferToScreen(Canvas g, int cameraRelativeOffsetX, int cameraRelativeOffsetY) 
    {
    	
    	int restColumns, restRows, offsetX1, offsetX2, offsetY1, offsetY2, drawingX, drawingY;
    	
        // The whole bitmap is drawn four times, shifted so the origin cell lands at the camera
        // offset. Example: with bbColumn 3, the first copy sits 48 px left, and the second puts
        // column 0 right after the last column. The 240x320 clip drops the rest.
        restColumns = (bbWide - bbColumn);
        restRows = (bbHigh - bbRow);
    
        offsetX1 = bbColumn * 16;
        offsetX2 = restColumns * 16;
        offsetY1 = bbRow * 16;
        offsetY2 = restRows * 16;
        
        LntView.setClip(g, 0, 0, 240, 320);
                
        // Anchor 20 = TOP | LEFT
        drawingX = cameraRelativeOffsetX - offsetX1;
        drawingY = cameraRelativeOffsetY - offsetY1;
        LntView.drawImage(g,backBuffer, drawingX, drawingY, 20);
        
              
        drawingX = cameraRelativeOffsetX + offsetX2;
        drawingY = cameraRelativeOffsetY - offsetY1;
        LntView.drawImage(g,backBuffer, drawingX, drawingY, 20);
       
        
        drawingX = cameraRelativeOffsetX + (-offsetX1);
        drawingY = cameraRelativeOffsetY + offsetY2;
        LntView.drawImage(g,backBuffer, drawingX, drawingY, 20);
        
        
        drawingX = cameraRelativeOffsetX + offsetX2;
        drawingY = cameraRelativeOffsetY + offsetY2;
        LntView.drawImage(g,backBuffer, drawingX, drawingY, 20);
    }
//END METHOD - BLIT BG BUFFER TO SCREEN
    
    byte[] displacements = new byte[2];
    int newBBColumn;
    int newBBRow;
    int oldBBcolumn;

    /**
     * Stores in displacementUnits the tile displacement since the last update
     * and returns the matching Displacement_* flags.
     */
    public final int checkIfWeHaveToUpdateTheBackBufferImage(byte[] displacementUnits) 
    {
        int currentTileX0 = 0;
        int currentTileY0 = 0;
        int vDisplacement = 0;
        
        currentTileX0 = calculateStartTileX();
        currentTileY0 = calculateStartTileY();
        
        // The byte cast wraps any delta outside -128..127.
        displacementUnits[0] = (byte)(currentTileX0 - lastStartTileX);
        displacementUnits[1] = (byte)(currentTileY0 - lastStartTileY);
        
        switch(displacementUnits[0]) {
          case 0:
            break;
          default:
            if(displacementUnits[0] > 0) vDisplacement |= Displacement_RIGHT;
            else vDisplacement |= Displacement_LEFT;
            break;
        }
        
        switch(displacementUnits[1]) {
          case 0:
            break;
          default:
            if(displacementUnits[1] > 0) vDisplacement |= Displacement_DOWN;
            else vDisplacement |= Displacement_UP;            
            break;
        }
        
        // Either check method consumes this flag, so it is seen by whichever runs first.
        if(updateBackBuffer == true) {
          vDisplacement |= Displacement_RIGHT;
          updateBackBuffer = false;
        }
        
        return vDisplacement;
    }
//END METHOD - CHECK IF WE HAVE TO UPDATE THE BACK BUFFER IMAGE
    
    /**
     * Stores in displacements the tile displacement since the last update
     * and returns the matching Displacement_* flags.
     */
    private int checkBackBufferUpdate() 
    {
        int currentTileX0 = 0;
        int currentTileY0 = 0;
        int vDisplacement = 0;
        
        currentTileX0 = calculateStartTileX();
        currentTileY0 = calculateStartTileY();
        
        displacements[0] = (byte)(currentTileX0 - lastStartTileX);
        displacements[1] = (byte)(currentTileY0 - lastStartTileY);
        
        switch(displacements[0]) {
          case 0:
            break;
          default:
            if(displacements[0] > 0) vDisplacement |= Displacement_RIGHT;
            else vDisplacement |= Displacement_LEFT;
            break;
        }
        
        switch(displacements[1]) {
          case 0:
            break;
          default:
            if(displacements[1] > 0) vDisplacement |= Displacement_DOWN;
            else vDisplacement |= Displacement_UP;            
            break;
        }
        
        if(updateBackBuffer == true) {
          updateBackBuffer = false;
          initBackBufferAccordingViewport(true);
          lastStartTileX = currentTileX0;
          lastStartTileY = currentTileY0;
          return Displacement_NO;
        }
        
        return vDisplacement;
    }
//END METHOD - CHECK BACK BUFFER UPDATE
}
