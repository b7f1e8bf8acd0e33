/*
 * Splits one sheet bitmap into a grid of fixed-size tiles, keeps one flags byte per tile, and
 * draws a tile by id at a screen position. The constructor sizes the grid, which loadTileInfo then
 * fills with flags, and it also rewrites the static border tile ids for every reader.
 */
package com.sollanex.ibomber.legend.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.legend.j2me.util.LntView;
import com.sollanex.ibomber.legend.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class GraphicSet
{
	private Bitmap tiles;
	private byte tileInfo[] = null;
	
	private int tileW = GraphicConsts.TILE_WIDTH;
	private int tileH = GraphicConsts.TILE_HEIGHT;
	
	private int tilesWide;
	private int tilesHigh;
	private int tileAmount;
	
	static final public int BORDER_TILE_NONE = -1;
	static public int BORDER_TILE_CORNER = 0;
	static public int BORDER_TILE_HORIZONTAL = GraphicSet.BORDER_TILE_CORNER+1;
	static public int BORDER_TILE_VERTICAL = GraphicSet.BORDER_TILE_HORIZONTAL+1;
	
	public GraphicSet(int imgFile)
	{
		tiles = PWScreenToolbox.get().getImage(imgFile);
		
		// Integer division drops any partial tile at the right or bottom edge; a 128 x 64 sheet
		// gives 8 x 4 = 32 tiles, so the border ids become 29, 30 and 31.
		tilesWide = tiles.getWidth()/tileW;
		tilesHigh = tiles.getHeight()/tileH;
		tileAmount = tilesWide*tilesHigh;
		tileInfo = new byte[tileAmount];
		
		// The last three tiles of the set are the border tiles
		GraphicSet.BORDER_TILE_CORNER = tileAmount-3;
		GraphicSet.BORDER_TILE_HORIZONTAL = tileAmount-2;
		GraphicSet.BORDER_TILE_VERTICAL = tileAmount-1;
	}

	public final void setTileInfo(int index, byte flags)
	{		
		if(index>=0
		&& index<tileAmount)
			tileInfo[index] = flags;
	}
	
	public final byte getTileInfo(int index)
	{
		// An out-of-range index gives -1, which is also what a stored flags byte of 0xFF reads as.
		return index>=0
			   && index<tileAmount?tileInfo[index]:-1;
	}
	
	public final int getGraphicSetSize()
	{
		return tileAmount;
	}
	
	public final void renderTile(Canvas g, int x, int y, int tileID, int flip)
	{
		renderPNGTile(g, x, y, tileID, flip);
	}
	
	private final synchronized void renderPNGTile(Canvas g, int x, int y, int tileID, int flip)
	{
		if(tileID==-1)
		{
			LntView.setColor(0);
			LntView.fillRect(g, x, y, tileW, tileH);
		}
		else
		{		
			// Row and column of the tile inside the tile sheet
			int i = tileID/tilesWide;
			int j = tileID%tilesWide;
				
			// Drawing the whole sheet at this origin places tile (i, j) at (x, y); with 8 tiles
			// per row, tile 11 at (100, 50) gives i 1, j 3, sheet origin (52, 34) and source
			// corner (48, 16).
			int adjustedX = x-(j*tileW);
			int adjustedY = y-(i*tileH);
			
			int srcX = x-adjustedX;
			int srcY = y-adjustedY;
			
			if(flip!=0)
			{
				try
				{
					LntView.drawRegion(g, tiles, srcX, srcY, tileW, tileH, flip, x, y, GraphicConsts.Layout_TOPLEFT);
				}
				catch(Exception e)
				{
					System.out.println("error");
				}
			}
			else
			{
				LntView.setClip(g, x, y, tileW, tileH);
				LntView.drawImage(g, tiles, adjustedX, adjustedY, GraphicConsts.Layout_TOPLEFT);				
			}
		}
	}
	
	private final void renderTileFH_PNG(Canvas g, int x, int y, int tileID)
	{
		int i = tileID/tilesWide;
		int j = tileID%tilesWide;
		
		int adjustedY = y-(i*tileH);
			
		// Draws the tile mirrored one pixel column at a time
		for(int p=0; p<tileW; ++p)
		{
			// Source column p lies at sheet offset j * tileW + p, so this origin lands it at x +
			// tileW - 1 - p, the clipped column; with 16-pixel tiles p 0 goes to x + 15, which
			// mirrors the tile.
			int adjustedX = x-(j*tileW)+((tileW-1)-(p<<1));

			LntView.setClip(g, x+(tileH-1-p), y, 1, tileH);
			LntView.drawImage(g, tiles, adjustedX, adjustedY, GraphicConsts.Layout_TOPLEFT);				
		}
	}
		
	private final void renderTileFV_PNG(Canvas g, int x, int y, int tileID)
	{
		int i = tileID/tilesWide;
		int j = tileID%tilesWide;
		
		int adjustedX = x-(j*tileW);
		
		// Draws the tile mirrored one pixel row at a time
		for(int p=0; p<tileH; ++p)
		{
			int adjustedY = y-(i*tileH)+((tileH-1)-(p<<1));

			LntView.setClip(g, x, y+(tileW-1-p), tileW, 1);
			LntView.drawImage(g, tiles, adjustedX, adjustedY, GraphicConsts.Layout_TOPLEFT);				
		}
	}
			
	public void loadTileInfo(int resource)
	{
		ByteArrayInputStream byteArray;
		
		try
		{
			byteArray = new ByteArrayInputStream(PWScreenToolbox.get().getResource(resource, false));
			DataInputStream dis = new DataInputStream(byteArray);
			
			// Reads one byte per tile in index order; a resource that is too short throws partway,
			// so later tiles keep their earlier flags, and extra bytes go unread.
			for(int c=0;c<tileAmount; ++c)
				setTileInfo(c, dis.readByte());
			
			
			dis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
