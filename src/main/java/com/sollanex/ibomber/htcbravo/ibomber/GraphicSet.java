package com.sollanex.ibomber.htcbravo.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.htcbravo.j2me.util.LntView;
import com.sollanex.ibomber.htcbravo.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * A tile sheet cut into tileW x tileH cells, numbered row by row from the top left, with one info
 * byte per tile.
 */
public class GraphicSet {

	/**
	 * Not final: every constructor call overwrites these with the last three tile indexes of its
	 * own sheet. They therefore reflect the most recently built set, shared across all instances.
	 */
	public static  int BORDER_TILE_CORNER 		= 0;
	public static  int BORDER_TILE_HORIZONTAL 	= 1;
	public static  int BORDER_TILE_VERTICAL 	= 2;

	/** 
	 * Special value for when no tile must be rendered in a cell
	 */
	public static final int BORDER_TILE_NONE = -1;

	/** Image containing all tiles */
	private Bitmap tiles;
	/** Length of tile side image */
	private int tileW = 16;
	private int tileH = 16;

	private byte tileInfo [] = null;

	private int tilesWide;
	private int tilesHigh;
	private int tileAmount;
	
	/**
	 * Constructor. Graphic set with a certain file
	 * 
	 */
	public GraphicSet (int filename) {
		tiles = PWScreenToolbox.get().getImage(filename);
		
		// Integer division drops partial tiles, so a 100-pixel-wide sheet gives 6 columns. A
		// 128x64 sheet gives 8x4 = 32 tiles: corner 29, horizontal 30, vertical 31.
		tilesWide	= tiles.getWidth() / tileW;
		tilesHigh	= tiles.getHeight() / tileH;
		
		tileAmount = tilesWide * tilesHigh;
		tileInfo = new byte[tileAmount];
		
		BORDER_TILE_CORNER 		= tileAmount - 3;
		BORDER_TILE_HORIZONTAL 	= tileAmount - 2;
		BORDER_TILE_VERTICAL 	= tileAmount - 1;
	}

	/**
	 * Out-of-range indexes are ignored without error.
	 */
	public final void setTileInfo (int index, byte info) {
		if (index >= 0 && index < tileAmount) {
			tileInfo[index] = info;
		}
	}

	/**
	 * Returns -1 for an out-of-range index, which cannot be told apart from a stored byte of -1.
	 */
	public final byte getTileInfo (int index) {
		if (index >= 0 && index < tileAmount) {
			return tileInfo[index];
		}    

		return -1;
	}
	

	/** 
	 * Returns the graphic set size (amount of tiles)
	 * @return A number indicating the amount of tiles in the set
	 */
	public final int getGraphicSetSize() {
		return tileAmount;
	}

	public final void renderTile (Canvas g, int dstX, int dstY, int tile, int flipMode){
		renderPNGTile(g, dstX, dstY, tile, flipMode);
	}  

	private final synchronized void renderPNGTile (Canvas g, int dstX, int dstY, int tile, int flipMode) {

		// Instead of drawing a tile, the cell is filled with color 0.
		if (tile == BORDER_TILE_NONE) {
			
			LntView.setColor(0);
			LntView.fillRect(g, dstX, dstY, tileW, tileH);
			
		} else {
			// obtain the rows and cols on which the tile image is located 
			final int y = tile / tilesWide;
			// With 8 columns, tile 10 is column 2, row 1.
			final int x = tile % tilesWide;

			// calculate the top left corner of the tile image
			final int convY = dstX - (x * tileW);
			// convY holds the horizontal and convX the vertical position for drawing the whole
			// sheet, so that the chosen tile lands at dstX, dstY. For column 2, row 1 these are
			// dstX - 32 and dstY - 16.
			final int convX = dstY - (y * tileH);
			
			// 0 means no transform
			if (flipMode != 0) {						

				try {					
					LntView.drawRegion(g,
							tiles,
							(x * tileW), 
							(y * tileH), 
							(tileW), 
							tileH, 
							flipMode,
							dstX, 
							dstY,
							GraphicConsts.Layout_TOPLEFT);
				} catch (Exception e) {
					System.out.println("error");
				}
			} else {
				// The clip limits the full-sheet draw to this one cell, and it stays set after
				// returning.
				LntView.setClip(g,dstX, dstY, tileW, tileH);
				LntView.drawImage(g, tiles, convY, convX, GraphicConsts.Layout_TOPLEFT);
			}
		}
	}

	
	/**
	 * Mirrors by drawing tileW one-pixel columns, so this holds only while tileW equals tileH. For
	 * i = 0 the sheet shifts by +15, putting tile column 0 at dx + 15.
	 */
	private final void renderTileFH_PNG (Canvas g, int dx, int dy, int frame){
		final int y = (frame / tilesWide);
		final int x = (frame % tilesWide);
		final int convY = dy - (y * tileH);
		int currConvX;
		// draws the tile column by column, mirrored horizontally
		for (int i = 0; i < tileW; i++) {
			currConvX = dx - (x * tileW) + (tileW - 1 - (i << 1));
			LntView.setClip(g,dx + ((tileH - 1) - i), dy, 1, tileH);
			LntView.drawImage(g, tiles, currConvX, convY, GraphicConsts.Layout_TOPLEFT);
		}
	}

	/**
	 * Same technique row by row: for i = 0, tile row 0 lands at dy + 15. This also assumes square
	 * tiles.
	 */
	private final void renderTileFV_PNG (Canvas g, int dx, int dy, int frame){
		final int y = (frame / tilesWide);
		final int x = (frame % tilesWide);
		final int convX = dx - (x * tileW);
		int currConvY;
		// draws the tile row by row, mirrored vertically
		for (int i = 0; i < tileH; i++) {
			currConvY = dy - (y * tileH) + (tileH - 1 - (i << 1));
			LntView.setClip(g, dx, dy + ((tileW - 1) - i), tileW, 1);
			LntView.drawImage(g, tiles, convX, currConvY, GraphicConsts.Layout_TOPLEFT);
		}
	}

	/**
	 * Reads one byte per tile in index order, and extra bytes are ignored. A short resource throws
	 * at end of stream and the trace is printed. Bytes read before that stay set, and the stream
	 * is left open.
	 */
	public void loadTileInfo(int filename){

		try{
		    ByteArrayInputStream bt = new ByteArrayInputStream(
		    		PWScreenToolbox.get().getResource(filename, false));		
			DataInputStream dis = new DataInputStream(bt);
					
			for (int i = 0; i < tileAmount; i++) {
				setTileInfo(i,dis.readByte());			
			}
			
			dis.close();
								        
		 } catch (Exception e) {
			 e.printStackTrace();	 
		 } 		 	
	}
}
