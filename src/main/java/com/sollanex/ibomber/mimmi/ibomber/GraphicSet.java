/*
 * Cuts one bitmap into a grid of 16x16 tiles, numbered row by row, and draws a chosen tile onto a
 * canvas. The constructor loads the image and sizes the grid. loadTileInfo creates the per-tile
 * byte table, so it must run before setTileInfo or getTileInfo touch a valid index. A tile is
 * drawn by clipping the canvas to its target square and drawing the whole bitmap shifted so only
 * that tile shows, or through drawRegion when a transform is requested.
 */
package com.sollanex.ibomber.mimmi.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.mimmi.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class GraphicSet {
	/**
	 * Tile number that is filled with colour 0 instead of being taken from the bitmap.
	 */
	public static final int BORDER_TILE_NONE = -1;
	/**
	 * These three are static and rewritten by every constructor, so they hold the last three tile
	 * numbers of the most recently built set.
	 */
	public static int BORDER_TILE_CORNER = 0;
	public static int BORDER_TILE_HORIZONTAL = 1;
	public static int BORDER_TILE_VERTICAL = 2;

	private int tileAmount;
	private int tileW = GraphicConsts.TILE_WIDTH;
	private int tileH = GraphicConsts.TILE_HEIGHT;
	private int tilesWide;
	private int tilesHigh;
	private byte[] tileInfo = null;

	private Bitmap tiles;

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	public GraphicSet(int graphicFile) {
		tiles = PWScreenToolbox.get().getImage(graphicFile);
		
		// Calculamos los valores del ancho y alto del archivo
		// con dimensiones de tile
		tilesWide = tiles.getWidth() / GraphicConsts.TILE_WIDTH;
		// Integer division drops any partial tile at the right or bottom edge: a 100x40 image
		// gives 6 by 2 tiles.
		tilesHigh = tiles.getHeight() / GraphicConsts.TILE_HEIGHT;
		// Calculate the amount of tiles in the entire Tile Graphic Set
		tileAmount = tilesWide * tilesHigh;
		// los tres últimos tiles son los del borde
		BORDER_TILE_CORNER = tileAmount - 3;
		BORDER_TILE_HORIZONTAL = tileAmount - 2;
		BORDER_TILE_VERTICAL = tileAmount - 1;
	}

	public final void setTileInfo(int tileIndex, byte value) {
		// Indexes outside 0 to tileAmount-1 are ignored without error.
		if (tileIndex >= 0 && tileIndex < tileAmount)
			tileInfo[tileIndex] = value;
	}

	public final byte getTileInfo(int tileIndex) {
		// Out-of-range indexes read as -1.
		return (tileIndex >= 0 && tileIndex < tileAmount) ? tileInfo[tileIndex]
				: -1;
	}
	public final int getGraphicSetSize() {
		return tileAmount;
	}

	public final void renderTile(Canvas g, int x, int y,
			int tileNumber, int rotate) {
		renderPNGTile(g, x, y, tileNumber, rotate);
	}

	/**
	 *
	 * @param g canvas
	 * @param x posición coordenada x
	 * @param y posición coordenada y
	 * @param tileNumber número correspondiente al tile
	 * @param rotate transformación del tile, 0 sin transformación
	 */
	private final synchronized void renderPNGTile(Canvas g, int x, int y,
			int tileNumber,  int rotate) {
		if (tileNumber == GraphicSet.BORDER_TILE_NONE) {
			LntView.setColor(0);
			LntView.fillRect(g, x, y, tileW, tileH);
		} else {
			// Row and column of the tile: with 8 tiles per row, tile 19 is row 2, column 3, so its
			// source square starts at 48,32 and the bitmap is drawn at x-48, y-32.
			int method = tileNumber / tilesWide;
			int tileX = tileNumber % tilesWide;
			int posX = x - (tileW * tileX);
			int posY = y - (tileH * method);
			int regX = tileX * tileW;
			int regY = method * tileH;
			if (rotate != 0) {
				try {
					LntView.drawRegion(g, tiles, regX, regY,
					tileW, tileH, rotate, x, y, GraphicConsts.Layout_TOPLEFT);
				} catch (Exception e) {
					// A failed transformed draw is only logged, and the tile stays undrawn.
					System.out.println("error");
				}
			} else {
				LntView.setClip(g,x,y,tileW,tileH);
				LntView.drawImage(g,tiles,posX,posY,
							GraphicConsts.Layout_TOPLEFT);
			}
		}
	}

	/**
	 * Dibuja el tile reflejado horizontalmente, columna a columna.
	 */
	private final void renderTileFH_PNG(Canvas g, int x, int y,
			int tileNumber) {
		int method = tileNumber / tilesWide;
		int tileX = tileNumber % tilesWide;
		int posY = y - (tileH * method);
		int i = 0;
		while (i < tileW) {
			// Source column i lands at destination column x+tileW-1-i, one pixel-wide clip at a
			// time; the clip offset uses tileH, which equals tileW for these square tiles.
			int posX = x - (tileW * tileX) + (tileW-1 - ((i << 1)));
			LntView.setClip(g, x+(tileH-1-i), y, 1, tileH);
			LntView.drawImage(g, tiles, posX, posY,
					GraphicConsts.Layout_TOPLEFT);
			i++;
		}
	}
	/**
	 * Dibuja el tile reflejado verticalmente, fila a fila.
	 */
	private final void renderTileFV_PNG(Canvas g, int x, int y, int tileNumber) {
		int method = tileNumber / tilesWide;
		int tileX = tileNumber % tilesWide;
		int posX = x - (tileW * tileX);
		int i = 0;
		while (i < tileH) {
			// Same mirroring by rows: source row i is drawn at y+tileH-1-i.
			int posY = y - (tileH * method) + (tileH-1 - ((i << 1)));
			LntView.setClip(g, x, y+(tileW-1-i), tileW, 1);
			LntView.drawImage(g, tiles, posX, posY,
					GraphicConsts.Layout_TOPLEFT);
			i++;
		}
	}

	public void loadTileInfo(int infoFile) {
		tileInfo = new byte[tileAmount];
		try {
			ByteArrayInputStream bais=new ByteArrayInputStream(
						PWScreenToolbox.get().getResource(infoFile, false));
			DataInputStream dataBais = new DataInputStream(bais);
			// Reads one byte per tile in tile order; if the resource ends early or fails to load,
			// the stack trace is printed and the remaining entries stay 0.
			for (int i = 0; i < tileAmount; i++) {
				setTileInfo(i, dataBais.readByte());
			}
			dataBais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
