/*
 * Loads one sprite-sheet bitmap through PWScreenToolbox, treats it as a grid of 16 by 16 tiles
 * numbered row by row, and draws single tiles onto an Android Canvas through LntView. It also
 * keeps one info byte per tile, which loadTileInfo fills from a resource and getTileInfo reads
 * back. Each construction rewrites the shared static BORDER_TILE_* ids to the last three tiles of
 * that sheet, so the set built last decides them for every user. Build an instance first, then
 * load tile info, then query or render.
 */
package com.sollanex.ibomber.droid.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.droid.j2me.util.LntView;
import com.sollanex.ibomber.droid.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class GraphicSet {

	/**
	 * -1 also matches what getTileInfo returns for an id out of range, and a tile id of -1 is
	 * drawn as a black square.
	 */
	public static final int	 	BORDER_TILE_NONE					= -1;

	/**
	 * These defaults of 0, 1 and 2 hold only until a GraphicSet is built. A 32-tile sheet then
	 * sets them to 29, 30 and 31.
	 */
	public static int 			BORDER_TILE_CORNER				= 0;
	public static int 			BORDER_TILE_HORIZONTAL			= 1;
	public static int 			BORDER_TILE_VERTICAL				= 2;


	/**
	 * One byte per tile id, sized to tileAmount in the constructor.
	 */
	private byte[]				tileInfo						= null;
	private int					tileW							= GraphicConsts.TILE_WIDTH;
	private int					tileH							= GraphicConsts.TILE_HEIGHT;

	private Bitmap 			tiles							= null;
	private int                 tilesWide                       = 0;
	private int                 tilesHigh                       = 0;
	private int					tileAmount						= 0;

	/**
	 * Integer division drops partial tiles: a 130-pixel-wide sheet gives 8 columns. A sheet
	 * smaller than one tile gives tileAmount 0 and border ids of -3, -2 and -1.
	 */
	public GraphicSet( int file )
	{
		tiles	= PWScreenToolbox.get().getImage(file);
		tilesWide = tiles.getWidth() / tileW;
		tilesHigh = tiles.getHeight() / GraphicConsts.TILE_HEIGHT;
		tileAmount = tilesWide * tilesHigh;
		tileInfo = new byte[tileAmount];
		
		BORDER_TILE_CORNER = tileAmount - 3;
		BORDER_TILE_HORIZONTAL = tileAmount - 2;
		BORDER_TILE_VERTICAL = tileAmount - 1;

	}

	/**
	 * Ids outside 0 to tileAmount - 1 are ignored without any signal.
	 */
	public final void setTileInfo( int tileid, byte info ) {
		if( tileid < 0 ) return;
		if( tileid >= tileAmount ) return;
		tileInfo[tileid] = info;
	}

	/**
	 * An out-of-range id returns -1, which a caller cannot tell apart from a stored info byte of
	 * -1.
	 */
	public final byte getTileInfo( int tileid ) {
		if( tileid < 0 ) return -1;
		if( tileid >= tileAmount ) return -1;
		return tileInfo[tileid];
	}

	public final int getGraphicSetSize( ) {
		return tileAmount;
	}

	public final void renderTile( Canvas canvas, int x, int y, int tileid, int transform )
	{
		renderPNGTile(canvas, x, y, tileid, transform);
	}

	private final synchronized void renderPNGTile( Canvas canvas, int x, int y, int tileid, int transform )
	{
		// tile id -1 is drawn as a black square
		if( tileid == -1 ) {
			LntView.setColor(0);
			LntView.fillRect(canvas, x, y, tileW, tileH);
		}
		else {
			// Row-major lookup: with 8 tiles per row, id 19 is row 2, column 3, so the source tile
			// is at (48, 32). realX = x - 48 and realY = y - 32 place the whole sheet so that this
			// tile lands on (x, y).
			int row = tileid / tilesWide;
			int col = tileid % tilesWide;

			int realX = x - tileW * col;
			int realY = y - tileH * row;
			int rx = col * tileW;
			int ry = row * GraphicConsts.TILE_HEIGHT;

			if (transform!=0) {
					try {
						// Any exception from drawRegion is printed and the tile is simply not
						// drawn.
						LntView.drawRegion(canvas, tiles, rx, ry, tileW, tileH, transform, x, y, 20);
					} catch (Exception e) {
						System.out.println("error");
					}
				} else {
					// The clip lets only the one tile-sized window of the full-sheet draw show.
					LntView.setClip(canvas, x, y, tileW, tileH );
					LntView.drawImage(canvas, tiles, realX, realY, 20 );
				}
		}
	}

	/**
	 * Mirrors the tile horizontally by drawing it one pixel column at a time, 16 draws per tile.
	 * For column k the clip is the destination column 15 - k, and the sheet is shifted so that
	 * source column k lands there; k = 0 therefore goes to column 15.
	 */
	private final void renderTileFH_PNG( Canvas canvas, int x, int y, int tileid )
	{
		int row = tileid / tilesWide;
		int col = tileid % tilesWide;
		int realX, realY;
		realY = y - tileH * row;
		for( int k = 0; k < tileW; k++ )
		{
			realX = x - tileW * col + (tileW - 1 - ( k << 1) );
			LntView.setClip(canvas, x + (tileW - 1 - k), y, 1, tileH );
			LntView.drawImage(canvas, tiles, realX, realY, 20 );
		}
	}

	/**
	 * Mirrors the tile vertically in the same way, one pixel row at a time: source row k lands on
	 * destination row 15 - k.
	 */
	private final void renderTileFV_PNG( Canvas canvas, int x, int y, int tileid )
	{
		int row = tileid / tilesWide;
		int col = tileid % tilesWide;
		int realX, realY;
		realX = x - tileW * col;
		for( int k = 0; k < tileH; k++ )
		{
			realY = y - tileH * row + (tileH - 1 -( k << 1));
			LntView.setClip(canvas, x, y + (tileW - 1 - k), tileW, 1 );
			LntView.drawImage(canvas, tiles, realX, realY, 20 );
		}
	}
	// ---------////////////////////////############//////////////////////////---------
	// Reads one info byte per tile from the given resource
	// ---------////////////////////////############//////////////////////////---------

	public void loadTileInfo(int filename) {
		
		// Exactly tileAmount bytes are read, and any extra bytes are ignored. A shorter resource
		// throws, the stack trace is printed, bytes already read are kept, and the remaining
		// entries stay 0.
		try {

			ByteArrayInputStream bytes = new ByteArrayInputStream(PWScreenToolbox.get().getResource(filename, false));
	    	DataInputStream dis = new DataInputStream(bytes);
	    	for (int i = 0; i < tileAmount; i++){
	    		setTileInfo(i, dis.readByte());
	    	}
	    	dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
