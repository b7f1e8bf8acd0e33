/*
 * Scrolls a 16-pixel tile map under a viewport by keeping the tiles around it in a back-buffer
 * bitmap used as a ring, where bbRow and bbColumn mark the cell that holds the viewport's first
 * tile. When the viewport crosses tile edges, only the newly exposed rows or columns are
 * repainted. resetGameEngineVariables must run first, once MainCanvas.level is set, because it
 * sizes the buffer, reads the map size and paints every cell. Each frame, process re-centres on
 * the player and updates the buffer, then renderWorld blits it four times so the wrapped pieces
 * line up. Static segment tests write their hit point to collisionX and collisionY.
 */
package com.sollanex.ibomber.droid.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.droid.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

public class GameEngine {
	/**
	 * These are bit flags combined with OR, so a diagonal move right and down gives 0x0A.
	 */
	public static final byte Displacement_DOWN = 0x08;
	public static final byte Displacement_UP = 0x04;
	public static final byte Displacement_RIGHT = 0x02;
	public static final byte Displacement_LEFT = 0x01;
	public static final byte Displacement_NO = 0x00;

	/**
	 * These hold the ring row and column the origin moves to and the one it left. updateBackBuffer
	 * sets them, and the analyze methods read them as the first cell to repaint.
	 */
	int newBBRow;
	int newBBColumn;
	int oldBBcolumn;
	/**
	 * These hold the viewport's start tile the last time the buffer matched it, and the next check
	 * measures tile movement against them.
	 */
	public static int lastStartTileX;
	public static int lastStartTileY;
	/**
	 * When set, the next checkBackBufferUpdate repaints the whole buffer and clears the flag.
	 */
	public static boolean updateBackBuffer = false;
	public static int bbWide;
	public static int bbHigh;

	static int oldBBrow;

	/**
	 * The collision tests write these only when they report a hit, so otherwise they keep old
	 * values.
	 */
	public static int collisionX, collisionY;

	/**
	 * These are the world bounds widened by half a viewport on each side, so the viewport may show
	 * up to half its size beyond the map edges.
	 */
	private static int worldMinX = 0;
	private static int worldMinY = 0;
	private static int worldMaxX = 0;
	private static int worldMaxY = 0;
	private static int viewportDownOffset;
	private static int viewportHH;
	private static int viewportLeftOffset;
	private static int viewportHW;
	private static int viewportUpOffset;
	private static int viewportRightOffset;
	public static int viewportW;
	public static int viewportH;
	public static int viewportX;
	public static int viewportY;

	/**
	 * Buffer cell (bbRow, bbColumn) holds the start tile, and cell ((bbRow+i) % bbHigh,
	 * (bbColumn+j) % bbWide) holds the tile i rows and j columns further on.
	 */
	private static int bbColumn;
	private static int bbRow;
	public static Canvas gBackBuffer = null;
	public static Bitmap backBuffer;
	public static int hudHeight = 0;
	/**
	 * Holds the tile deltas found by the last checkBackBufferUpdate, x at index 0 and y at index
	 * 1.
	 */
	byte[] displacements = new byte[2];

	/**
	 * Method that draw a map on the given canvas, if the clipping is not set,
	 * before calling this method you should set the it.
	 * 
	 * @param g
	 * @param xOffset
	 * @param yOffset
	 */
	public final void renderWorld(Canvas g, int xOffset, int yOffset) {
		blitBackBufferToScreen(g, xOffset, yOffset + 0);
		LntView.setColor(0);
	}

	/**
	 * Creates the back buffer if it does not exist yet, then initialises the
	 * viewport and repaints the whole back buffer.
	 */
	public final void resetGameEngineVariables() {

		// The buffer is created only once, so later resets keep its size.
		if (backBuffer == null)
			createBackBufferImage(240, 427, (byte) 16, (byte) 16);

		initViewPortAttributes(0, 0, 240, 427);
		initBackBufferAccordingViewport(true);

	}

	public final void process() {
		// The viewport must move first so that updateBackBuffer sees the new start tile.
		centerViewPort(MainCanvas.player.getX(), MainCanvas.player.getY());
		updateBackBuffer();
	}

	public static final void initViewPortAttributes(int initX, int initY,
			int width, int height) {
		viewportW = width;
		viewportH = height;
		viewportHH = viewportH >> 1;
		viewportHW = viewportW >> 1;

		viewportDownOffset = viewportHH;
		viewportLeftOffset = viewportHW;

		viewportUpOffset = viewportHH;
		viewportRightOffset = viewportHW;

		// The half sizes must be set before this call, because setLevelConstraints widens the
		// bounds by them.
		setLevelConstraints(0, 0, MainCanvas.level.mapPixelWidth() - 1,
				MainCanvas.level.mapPixelHeight() - 1);

		centerViewPort(initX, initY);

		// Recording the start tile here means the next update sees no movement until the viewport
		// crosses a tile edge.
		lastStartTileX = calculateStartTileX();
		lastStartTileY = calculateStartTileY();

	}

	public static final void setLevelConstraints(int minX, int minY, int maxX,
			int maxY) {
		worldMinX = minX - viewportHW;
		worldMinY = minY - viewportHH;
		worldMaxX = maxX + viewportHW;
		worldMaxY = maxY + viewportHH;
	}

	public static final void centerViewPort(int x, int y) {
		setViewPort(x - viewportLeftOffset, y - viewportDownOffset);
	}

	/**
	 * The range is [worldMinX, worldMaxX - viewportW], which for width 240 is -120 to mapWidth -
	 * 121, so centring on any x from 0 to mapWidth - 1 is never clamped. For height 427 the half
	 * is 213, so centring on the last map row is clamped by one pixel.
	 */
	public static final void setViewPort(int newX, int newY) {
		viewportX = Math.min(Math.max(newX, worldMinX), worldMaxX
				- viewportW);
		viewportY = Math.min(Math.max(newY, worldMinY), worldMaxY
				- viewportH);
	}

	public static boolean segmentCollision(long ax, long ay, long bx,
			long by, long cx, long cy, long dx, long dy) {
		boolean res;

		long t1, t2;

		long vx = (bx - ax);
		long vy = (by - ay);
		long wx = (dx - cx);
		long wy = (dy - cy);

		// setup normal
		long wnx = wy;
		long wny = -wx;

		long vnx = vy;
		long vny = -vx;

		// ABN is the cross product of AB and CD, and zero means parallel. Overlapping collinear
		// segments therefore also report no hit.
		long ABN = (((bx - ax) * wnx) + ((by - ay) * wny));

		if (ABN == 0) {
			if ((((ax - cx) * wnx) + ((ay - cy) * wny)) == 0) {
				System.out.println("WARNING!! COINCIDENT SEGMENTS");
				res = false;
			} else
				res = false;

			t1 = -1;
			t2 = -1;
		} else {
			// parameters of the intersection point along each segment, in 20.12 fixed point
			t1 = (((((((cx - ax) * wnx) + ((cy - ay) * wny)) << 12)) / ABN));

			// This denominator equals -ABN, so it is nonzero in this branch.
			t2 = ((((((ay - cy) * vny) + ((ax - cx) * vnx)) << 12)) / (((((dy - cy) * vny) + ((dx - cx) * vnx)))));
			// Both parameters must lie in 0..4096, ends included. Example: A (0,0), B (10,0), C
			// (5,-5), D (5,5) give ABN 100 and t1 = 50 * 4096 / 100 = 2048, and t2 is also 2048.
			if ((t1 < 0) || (t1 > 4096) || (t2 < 0) || (t2 > 4096))
				res = false;
			else
				res = true;
		}

		if (res) {
			// The hit point is A plus t1 times AB, back from fixed point. In the example x is (10
			// * 2048) >> 12 = 5, so the hit is at (5, 0).
			collisionX = (int) (((ax << 12) + (vx * t1)) >> 12);
			collisionY = (int) (((ay << 12) + (vy * t1)) >> 12);

		}

		return res;
	}

	public static boolean getXCollision(int ax1, int ay1, int ax2, int ay2,
			int by, int bx1, int bx2) {
		boolean intersection = false;

		// B is horizontal at y = by, from bx1 to bx2 in either order. The x test checks only
		// whether an endpoint of A lies in B's range, and the y test checks whether by lies
		// between A's ends.
		if (((ax1 >= bx1) && (ax1 <= bx2)) || (ax1 <= bx1 && ax1 >= bx2)
				|| ((ax2 >= bx1) && (ax2 <= bx2))
				|| (ax2 <= bx1 && ax2 >= bx2)) {
			if (((ay1 >= by) && (ay2 <= by))
					|| ((ay2 >= by) && (ay1 <= by))) {
				intersection = true;

				// Gives A's x at y = by by interpolation, truncated by integer division. For A
				// (0,0)-(10,10) and by 5 it is 50 / 10 = 5, and a horizontal A gives ax1.
				collisionX = (by * ax2) - (by * ax1) - (ay1 * ax2)
						+ (ay2 * ax1);
				collisionX = (ay2 == ay1) ? ax1 : collisionX / (ay2 - ay1);
			}
		}

		return intersection;
	}

	public static boolean getYCollision(int ax1, int ay1, int ax2, int ay2,
			int bx, int by1, int by2) {
		boolean intersection = false;

		// Mirrors getXCollision with B vertical at x = bx. The result is A's y at that x, or ay1
		// when A is vertical.
		if (((ay1 >= by1) && (ay1 <= by2)) || (ay1 <= by1 && ay1 >= by2)
				|| ((ay2 >= by1) && (ay2 <= by2))
				|| (ay2 <= by1 && ay2 >= by2)) {
			if (((ax1 >= bx) && (ax2 <= bx))
					|| ((ax2 >= bx) && (ax1 <= bx))) {
				intersection = true;
				collisionY = (bx * ay2) - (bx * ay1) - (ax1 * ay2)
						+ (ay1 * ax2);
				collisionY = (ax2 == ax1) ? ay1 : collisionY / (ax2 - ax1);
			}
		}
		return intersection;
	}

	public static final boolean segmentIntersectRectangle(int segmentLineX0,
			int segmentLineY0, int segmentLineX1, int segmentLineY1,
			int rectangleX0, int rectangleY0, int rectangleW, int rectangleH) {
		// Edges are tested top, left, right, bottom, and the first hit returns. collisionX and
		// collisionY then hold the point on that edge, not the one nearest the segment start. A
		// segment wholly inside touches no edge and returns false.
		if (segmentCollision(segmentLineX0, segmentLineY0, segmentLineX1,
				segmentLineY1, rectangleX0, rectangleY0, rectangleX0
						+ rectangleW, rectangleY0)) {
			return true;
		} else if (segmentCollision(segmentLineX0, segmentLineY0,
				segmentLineX1, segmentLineY1, rectangleX0, rectangleY0,
				rectangleX0, rectangleY0 + rectangleH)) {
			return true;
		} else if (segmentCollision(segmentLineX0, segmentLineY0,
				segmentLineX1, segmentLineY1, rectangleX0 + rectangleW,
				rectangleY0, rectangleX0 + rectangleW, rectangleY0
						+ rectangleH)) {
			return true;
		} else if (segmentCollision(segmentLineX0, segmentLineY0,
				segmentLineX1, segmentLineY1, rectangleX0, rectangleY0
						+ rectangleH, rectangleX0 + rectangleW, rectangleY0
						+ rectangleH)) {
			return true;

		}
		return false;
	}

	public static final boolean isIntersectingViewPort(int x, int y, int w,
			int h) {
		// Uses the full viewport height, whereas getViewPortH leaves out hudHeight.
		return (Utils.isIntersectingRect(x, y, w, h, getViewPortX(),
				getViewPortY(), viewportW, viewportH));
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
		return viewportH - hudHeight;
	}

	/**
	 * Java division truncates toward zero, so one is subtracted for negative positions off a tile
	 * edge: -5 / 16 is 0, giving tile -1.
	 */
	public static final int calculateStartTileX() {
		int negativeOffset = 0;
		if (getViewPortX() < 0 && getViewPortX() % 16 != 0)
			negativeOffset = 1;
		return (getViewPortX() / 16) - negativeOffset;
	}

	public static final int calculateStartTileY() {
		int negativeOffset = 0;
		if (getViewPortY() < 0 && getViewPortY() % 16 != 0)
			negativeOffset = 1;
		return (getViewPortY() / 16) - negativeOffset;
	}

	public final int getDifX() {
		// Gives the viewport's pixel offset inside its start tile. With viewportX -5 and
		// lastStartTileX -1 it is -5 + 16 = 11.
		return getViewPortX() - (lastStartTileX * 16);
	}

	public final int getDifY() {
		return getViewPortY() - (lastStartTileY * 16);
	}

	/**
	 * 
	 * Function to draw a specific tile or pattern on the given canvas.
	 * 
	 * @param g
	 *            Canvas to draw
	 * @param bbR
	 *            Row (y) of the tile on the backBuffer
	 * @param bbC
	 *            Column (x) of the tile on the backBuffer
	 * @param wR
	 *            Row of the real matrix (world map) in grid tiles
	 * @param wC
	 *            Column of the real matrix (world map) in grid tiles
	 */
	private static final void updateTile(Canvas g, int bbR, int bbC, int wR,
			int wC) {
		// The clip is reset to the whole buffer so a clip left by earlier drawing cannot cut this
		// tile.
		LntView.setClip(g, 0, 0, backBuffer.getWidth(), backBuffer
				.getHeight());
		MainCanvas.level.drawTile(g, 0, bbC * 16, bbR * 16, wR, wC);
	}

	public final int checkIfWeHaveToUpdateTheBackBufferImage(
			byte[] displacementUnits) {
		// Runs the same test as checkBackBufferUpdate but writes into the caller's array. A
		// pending updateBackBuffer flag is reported as a right move and cleared without
		// repainting.
		int displacementType = Displacement_NO;
		int currentTileX0 = calculateStartTileX();
		int currentTileY0 = calculateStartTileY();

		// Deltas are stored as bytes, so moves beyond -128..127 tiles wrap. One tile right and two
		// up gives {1, -2} and RIGHT | UP = 0x06.
		displacementUnits[0] = (byte) (currentTileX0 - lastStartTileX);
		displacementUnits[1] = (byte) (currentTileY0 - lastStartTileY);

		switch (displacementUnits[0]) {
		case 0:
			break;
		default:
			if (displacementUnits[0] > 0)
				displacementType |= Displacement_RIGHT;
			else
				displacementType |= Displacement_LEFT;
			break;
		}
		switch (displacementUnits[1]) {
		case 0:
			break;
		default:
			if (displacementUnits[1] > 0)
				displacementType |= Displacement_DOWN;
			else
				displacementType |= Displacement_UP;
			break;
		}
		if (updateBackBuffer) {
			displacementType |= Displacement_RIGHT;
			updateBackBuffer = false;
		}

		return displacementType;
	}

	private final void createBackBufferImage(int screenWidth,
			int screenHeight, byte TileWidth, byte TileHeight) {
		// Sets parameters depending if backbuffer's width is a multiple of
		// viewport
		bbWide = (screenWidth / TileWidth)
				+ ((screenWidth % TileWidth) == 0 ? 1 : 2);
		bbHigh = (screenHeight / TileHeight)
				+ ((screenHeight % TileHeight) == 0 ? 1 : 2);

		// An unaligned viewport spans one tile more than fit whole. 240 / 16 is exactly 15, giving
		// 16 columns, and 427 / 16 is 26 remainder 11, giving 28 rows, so the buffer is 256 by 448
		// pixels.
		int resX = bbWide * TileWidth;
		int resY = bbHigh * TileHeight;

		gBackBuffer = null;
		gBackBuffer = new Canvas();
		backBuffer = Bitmap.createBitmap(resX, resY, Bitmap.Config.ARGB_8888);
		gBackBuffer.setBitmap(backBuffer);

	}

	/**
	 * After this call, resetGameEngineVariables sees a null buffer and creates a new one.
	 */
	private static final void freeBackBuffer() {
		backBuffer = null;
		gBackBuffer = null;
	}

	public static final void initBackBufferAccordingViewport(
			boolean repaintAll) {
		// Resetting the origin to cell 0,0 and painting every cell restores the ring mapping
		// whatever it was. The start-tile fields are not touched, so callers must keep them
		// matching.
		bbColumn = 0;
		bbRow = 0;
		int wR = 0;
		int wC = 0;

		int wR0 = calculateStartTileY();
		int wC0 = calculateStartTileX();
		wR = wR0;

		for (int i = 0; i < bbHigh; i++) {
			wC = wC0;
			for (int j = 0; j < bbWide; j++) {
				updateTile(gBackBuffer, i, j, wR, wC);
				wC++;
			}
			wR++;
		}
	}

	private int checkBackBufferUpdate() {

		int displacementType = Displacement_NO;

		int currentTileX0 = calculateStartTileX();
		int currentTileY0 = calculateStartTileY();

		displacements[0] = (byte) (currentTileX0 - lastStartTileX);
		displacements[1] = (byte) (currentTileY0 - lastStartTileY);

		switch (displacements[0]) {
		case 0:
			break;
		default:

			if (displacements[0] > 0)
				displacementType |= Displacement_RIGHT;
			else
				displacementType |= Displacement_LEFT;
			break;
		}

		switch (displacements[1]) {
		case 0:
			break;
		default:
			if (displacements[1] > 0)
				displacementType |= Displacement_DOWN;
			else
				displacementType |= Displacement_UP;
			break;
		}

		// A forced repaint zeroes the deltas, so updateBackBuffer sees the RIGHT flag but no delta
		// and moves nothing.
		if (updateBackBuffer) {
			displacementType |= Displacement_RIGHT;
			updateBackBuffer = false;
			initBackBufferAccordingViewport(true);
			lastStartTileX = currentTileX0;
			lastStartTileY = currentTileY0;
			displacements[0] = 0;
			displacements[1] = 0;
		}
		return displacementType;

	}

	public final void updateBackBuffer() {
		int displacementType = checkBackBufferUpdate();

		if (displacementType != Displacement_NO) {
			if (displacements[1] != 0) {
				// The origin moves round the ring. With bbHigh 28, row 26 moving down 3 goes to 1,
				// and row 1 moving up 2 goes to -1 + 28 = 27.
				if (displacements[1] > 0)
					newBBRow = (bbRow + displacements[1]) % bbHigh;
				else {
					newBBRow = bbRow + displacements[1];
					if (newBBRow < 0)
						newBBRow += bbHigh;

				}

				oldBBrow = bbRow;
				bbRow = newBBRow;
			}
			// The column origin also moves before any strip is painted, so the row strips below
			// use the new column origin.
			if (displacements[0] != 0) {
				if (displacements[0] > 0) {

					newBBColumn = (bbColumn + displacements[0]) % bbWide;
				} else {
					newBBColumn = bbColumn + displacements[0];
					if (newBBColumn < 0)
						newBBColumn += bbWide;

				}
				oldBBcolumn = bbColumn;
				bbColumn = newBBColumn;
			}
			// Only the exposed strips are painted, and the start tile is updated afterwards so the
			// next frame measures from it.
			if (displacements[1] != 0) {
				if (displacements[1] > 0)
					analyzeDownMovement(displacements[1]);
				else
					analyzeUpMovement(displacements[1]);

				lastStartTileY = calculateStartTileY();
			}
			if (displacements[0] != 0) {
				if (displacements[0] > 0)
					analyzeRightMovement(displacements[0]);
				else
					analyzeLeftMovement(displacements[0]);

				lastStartTileX = calculateStartTileX();
			}
		}

	}

	private final void analyzeLeftMovement(byte Units) {
		int wC, wR;
		int bbR, bbC;

		int wRow0 = calculateStartTileY();
		int wColumn0 = calculateStartTileX();

		// The columns entering on the left are the first |Units| columns from the new start,
		// stored from the new origin onward.
		bbC = newBBColumn;

		wC = wColumn0;

		for (int i = 0; i < Math.abs(Units); i++) {

			wR = wRow0;

			bbR = bbRow;
			for (int j = 0; j < bbHigh; j++) {
				updateTile(gBackBuffer, bbR, bbC, wR, wC);
				wR++;
				bbR = (bbR + 1) % bbHigh;

			}

			wC++;

			bbC = (bbC + 1) % bbWide;
		}
	}

	private final void analyzeRightMovement(byte units) {
		int wC, wR;
		int bbR, bbC;

		int wRow0 = calculateStartTileY();
		int wColumn0 = calculateStartTileX();
		int wColumnf = wColumn0 + bbWide;

		// The entering columns are the last units ones, from wColumn0 + bbWide - units. They start
		// at the old origin, since that is where (new origin + bbWide - units) % bbWide lands.
		bbC = oldBBcolumn;

		wC = wColumnf - units;
		for (int i = 0; i < units; i++) {

			wR = wRow0;
			bbR = bbRow;
			for (int j = 0; j < bbHigh; j++) {
				updateTile(gBackBuffer, bbR, bbC, wR, wC);
				wR++;
				bbR = (bbR + 1) % bbHigh;

			}

			wC++;
			bbC = (bbC + 1) % bbWide;
		}
	}

	private final void analyzeUpMovement(byte units) {
		int wC, wR;
		int bbR, bbC;

		int wRow0 = calculateStartTileY();
		int wColumn0 = calculateStartTileX();

		// Works like analyzeLeftMovement, but for rows.
		bbR = newBBRow;
		wR = wRow0;
		for (int i = 0; i < Math.abs(units); i++) {
			wC = wColumn0;
			bbC = bbColumn;
			for (int j = 0; j < bbWide; j++) {
				updateTile(gBackBuffer, bbR, bbC, wR, wC);
				wC++;
				bbC = (bbC + 1) % bbWide;

			}
			wR++;
			bbR = (bbR + 1) % bbHigh;
		}
	}

	private final void analyzeDownMovement(byte units) {

		int wC, wR;
		int bbR, bbC;

		int wRow0 = calculateStartTileY();
		int wRowf = wRow0 + bbHigh;
		int wColumn0 = calculateStartTileX();

		// Works like analyzeRightMovement, but for rows: the old origin row is where the first
		// entering row belongs.
		bbR = oldBBrow;
		wR = wRowf - units;
		for (int i = 0; i < units; i++) {
			wC = wColumn0;
			bbC = bbColumn;
			for (int j = 0; j < bbWide; j++) {
				updateTile(gBackBuffer, bbR, bbC, wR, wC);
				wC++;
				bbC = (bbC + 1) % bbWide;

			}
			wR++;
			bbR = (bbR + 1) % bbHigh;
		}
	}

	private final void blitBackBufferToScreen(Canvas g, int xOffset,
			int yOffset) {
		// The ring is drawn four times, shifted so cell (bbRow, bbColumn) lands at (xOffset,
		// yOffset) and the wrapped cells follow the rest. With bbColumn 3 and bbWide 16, the first
		// copy is drawn 48 pixels left, and columns 0 to 2 reappear in the second copy 13 * 16 =
		// 208 pixels right.
		int restColumns = bbWide - bbColumn;
		int restRows = bbHigh - bbRow;

		// Shifting left by 4 multiplies by the 16-pixel tile size.
		int offsetX1 = bbColumn << 4;
		int offsetX2 = restColumns << 4;

		int offsetY1 = bbRow << 4;
		int offsetY2 = restRows << 4;

		LntView.setClip(g, 0, 0, 240, 427);

		// anchor 20 is TOP | LEFT

		// 1st blit coords: (bbX-bbWidth*Cols)FirstColumnWidth,
		// (bbY-bbHeight*Rows)FirstRowHeight
		int drawingX = xOffset - offsetX1;
		int drawingY = yOffset - offsetY1;
		LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);

		// 2nd blit coords: (vpX+(bbWidth-bbWidth*Cols)RestColumnsWidth) ,
		// (bbY-bbHeight*Rows)FirstRowHeight
		drawingX = xOffset + offsetX2;
		drawingY = yOffset - offsetY1;
		LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);

		// 3rd blit coords: (bbX-bbWidth*Cols)FirstColumnWidth,
		// (vpY+(bbHeight-bbHeight*Rows)RestRowsHeight)
		drawingX = xOffset - offsetX1;
		drawingY = yOffset + offsetY2;
		LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);

		// 4th blit coords: (vpX+(bbWidth-bbWidth*Cols)RestColumnsWidth),
		// (vpY+(bbHeight-bbHeight*Rows)RestRowsHeight)
		drawingX = xOffset + offsetX2;
		drawingY = yOffset + offsetY2;
		LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
	}
}
