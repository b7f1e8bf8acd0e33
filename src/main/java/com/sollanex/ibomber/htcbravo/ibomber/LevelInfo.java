/*
 * Loads a two-level tile map from packed resources and resolves tiles through it. Each cell of the
 * upper map names a block of the lower map plus a 3-bit transform code, so a tile lookup walks
 * down the levels and composes those codes. loadLevelDefinition must run before levelSizes or
 * levelDef are read, and it also sets the static tiles_x and tiles_y that drawTile uses. initLevel
 * then decodes the chosen level's object records into the player, buildings, enemies and route
 * arrays held statically on MainCanvas. drawTile renders one cell per layer, plus any map-border
 * overlay, through the GraphicSet that loadGraphicSet installed for each layer.
 */
package com.sollanex.ibomber.htcbravo.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.htcbravo.j2me.graphics.ZedAnimation;
import com.sollanex.ibomber.htcbravo.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.Vector;

public class LevelInfo 
{
	//Interpretation of level definition
	private static final byte MAP_WIDTH = 0, MAP_HEIGHT = 1;
	
	//Number of map levels and layers
	public static final byte MAP_LEVELS = 2, MAP_LAYERS = 1;

	
	public static final int MAP_GRAVITY = 10*1024;
	
	//Object types and object record size
	private static final byte OBJECT_BOMBER_STARTPOINT = 0,
	                          OBJECT_BUILDING = 1,
	                          OBJECT_ROUTE_MARKER = 2,
	                          OBJECT_ENEMY = 3,
	                          OBJECT_DATASIZE = 7;

	//Bits used to interpret tileset definition
	public static final int TILESET_BIT_SIZE = 10;
	/**
	 * Low 10 bits of a cell hold the tile or block id, and the bits above hold the transform code.
	 */
	public static final short TILESET_ID_MASK = (1<<TILESET_BIT_SIZE)-1;

	//Result of composing two tile transformations
	private static final int[][] TILESET_TRANSFORM_COMPOSITION = 
	{
	     {0,1,2,3,4,5,6,7},
	     {1,0,3,2,5,4,7,6},
	     {2,3,0,1,6,7,4,5},
	     {3,2,1,0,7,6,5,4},
	     {4,6,5,7,3,1,2,0},
	     {5,7,4,6,2,0,3,1},
	     {6,4,7,5,1,3,0,2},
	     {7,5,6,4,0,2,1,3}
	};
	
	
	//Map definition structure
	private short levelDef[][][][];
	/**
	 * Raw object records, filled only for the upper level.
	 */
	private byte objectDef[][][][];
	/**
	 * levelSizes[z] holds {width, height} in cells for level z.
	 */
	private short levelSizes[][];
	
	//Tileset for ground
	private GraphicSet [] graphicSets;
	
	/**
	 * With levels of 0 or less, every array stays null.
	 */
	public LevelInfo(byte levels, byte layers)
	{		
		if (levels>0)
		{
			levelDef = new short[levels][layers][][];
			objectDef = new byte[levels][layers][][];
			levelSizes = new short[levels][2];
			
			graphicSets = new GraphicSet[layers];
		}
	}
	
	public final void loadLevelDefinition(String name, int level)
	{
		ByteArrayInputStream in = null;
		try
		{
			for (int z=0; (z<MAP_LEVELS); z++)
			{
				if((name+"_"+z).equals("map_0")) in  = new ByteArrayInputStream (PWScreenToolbox.get().getResource(R.drawable.map_0, true));
				if((name+"_"+z).equals("map_1")) in  = new ByteArrayInputStream (PWScreenToolbox.get().getResource(R.drawable.map_1, true));
												
				DataInputStream di = new  DataInputStream(in);				
								
				boolean loadData = false;
				
				// The upper level (z==1) keeps only the requested level and its objects; the lower
				// level keeps all its blocks.
				if (z==1) loadData = true;
				
				levelSizes[z][MAP_WIDTH] = di.readByte();
				levelSizes[z][MAP_HEIGHT] = di.readByte();
				
                // An 8x8 level gives 64 shorts per tilemap.
                int size = levelSizes[z][MAP_WIDTH]*levelSizes[z][MAP_HEIGHT];
			
                for (int i=0; i<MAP_LAYERS; i++)
                {
                	// Number of tilemaps stored for this layer in the resource.
                	int count = di.readShort();

                	if (loadData)
                	{
    	                // There is a single slot, so the selected map always sits at index 0,
    	                // which initLevel reads.
    	                levelDef[z][i] = new short[1][size];
	    	            objectDef[z][i] = new byte[1][];

	    	            for(int j=0; j<count; j++)
                    	{
	    	            	if (j==level)
	    	            	{
	    	                    for (int k=0; k<size; k++)
	    		                levelDef[z][i][0][k] = di.readShort();
	    	                
		                        //Load objects
		    	                int objects = (short)di.readByte();
		    	                
		    	                if(objects>0)
		    	                {
		    	                    // The records stay raw here for initLevel to decode.
		    	                    objectDef[z][i][0] = new byte[objects*OBJECT_DATASIZE];
		    	                
		    	                    di.read(objectDef[z][i][0]);
		    	                }
	    	            	}
	    	            	else
	                    	{
	    	            		// Each cell is a 2-byte short, so 64 cells skip 128 bytes before
	    	            		// the unwanted map's object block is skipped.
	    	            		di.skip(size<<1);
	    	            		
	    	            		int objects = (short)di.readByte();
	    	            		
	    	            		di.skip(objects*OBJECT_DATASIZE);
	    	            	}
                    	}
                	}
                	else
                	{
	                    // Every block is kept, because upper-level cells pick blocks by the low 10
	                    // bits; this level stores no objects.
	                    levelDef[z][i] = new short[count][size];
	                    objectDef[z][i] = new byte[count][];
	                
	                	for(int j=0; j<count; j++)
	                	{
	                		//Load tilemap
	                		for (int k=0; k<size; k++)
	                		   levelDef[z][i][j][k] = di.readShort();
	                	}
                	}
                }
				
				di.close();
				in.close();
			}
			
			// These are the total tile columns and rows; e.g. widths 4 and 8 give 512 px and 32
			// columns.
			tiles_x = mapPixelWidth()/16;
			tiles_y = mapPixelHeight()/16;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * These are static, so every instance shares them and each load overwrites them.
	 */
	private static int tiles_x = 0, tiles_y = 0;
	
	public final void initLevel()
	{
		if(objectDef[1][0][0]!=null)
		{
			
			int objects = objectDef[1][0][0].length/OBJECT_DATASIZE;
			Vector v = new Vector(); int maxp = -1;
			
			for (int i=0; i < objects; i++)
			{
				int off = i*OBJECT_DATASIZE;

				//Using mission number to determine which objects are used in concrete level.
				int missionID = (objectDef[1][0][0][off+4]>>4)&0xf;
				// Records whose mission nibble differs from MainCanvas.currentLevel are ignored.
				if (missionID != MainCanvas.currentLevel)
					continue;
				
				// Big-endian 16-bit value with a signed high byte and an unsigned low byte:
				// 0x01,0x80 gives 256+128 = 384.
				int x = objectDef[1][0][0][off]*256+((objectDef[1][0][0][off+1]+0x100)%0x100);
				int y = objectDef[1][0][0][off+2]*256+((objectDef[1][0][0][off+3]+0x100)%0x100);
				
				switch(objectDef[1][0][0][off+4]&0xf)
				{
				    case OBJECT_BOMBER_STARTPOINT:
				    	MainCanvas.player.initPlayer(x,y,objectDef[1][0][0][off+6]*30);
				    	
				    	break;
				    case OBJECT_BUILDING:
				    	MainCanvas.addNewBuilding(x,y,objectDef[1][0][0][off+5]);
				    	
				    	break;
				    case OBJECT_ROUTE_MARKER:
				    	// Byte 5 holds the route type in its top 2 bits and the route id (0-63) in
				    	// its low 6 bits; byte 6 is the checkpoint index within the route.
				    	MainCanvas.PathNode pn = Mid.canvas.getPathNode();
				    	pn.pathX = x;
				    	pn.pathY = y;
				    	pn.pathType = (byte)((objectDef[1][0][0][off+5]>>6)&3);
				    	pn.pathId = objectDef[1][0][0][off+5]&0x3f;
				    	pn.pathCheck = objectDef[1][0][0][off+6];
				    	
				    	v.addElement(pn);
				    	
				    	if(pn.pathId>maxp)
				    		maxp = pn.pathId;
				    	
				    	break;				    	
				    default:
				    	// Types 3-15 index Item.ENEMY_SUBTYPES from 0; byte 6's low nibble is
				    	// scaled by 30, its high nibble minus 1 is passed on (0 gives -1), and
				    	// byte 5 is passed raw.
				    	if ((objectDef[1][0][0][off+4]&0xf)>=OBJECT_ENEMY)
				        	MainCanvas.addNewEnemy(x,y,Item.ENEMY_SUBTYPES[(objectDef[1][0][0][off+4]&0xf)-OBJECT_ENEMY], (objectDef[1][0][0][off+6]&0xf)*30, ((objectDef[1][0][0][off+6]>>4)&0xf)-1, objectDef[1][0][0][off+5]);
				    	
				    	break;
				}
			}
			
			// Routes are built only after all records are read, so enemies and markers may appear
			// in any order.
			if(maxp>=0)
			{
				MainCanvas.pathTypes = new byte[maxp+1];
				MainCanvas.pathRoutes = new int[maxp+1][];
				
				for (int i=0; i<=maxp; i++)
				{
					// The highest checkpoint sets the length at two ints (x, y) per checkpoint; a
					// highest checkpoint of 3 gives 8 ints. Ids without markers stay null.
					int maxpp = -1;
					for(int j=0; j< v.size(); j++)
					{
						MainCanvas.PathNode pathNode = (MainCanvas.PathNode)(v.elementAt(j));
						if(pathNode.pathId==i)
						{
							if(pathNode.pathCheck>maxpp)
								maxpp = pathNode.pathCheck;
						}
					}
					
					if(maxpp>=0)
						MainCanvas.pathRoutes[i] = new int[(maxpp+1)<<1]; 
				}
				
				for(int j=0; j< v.size(); j++)
				{
					MainCanvas.PathNode pathNode = (MainCanvas.PathNode)(v.elementAt(j));
					
					// The type is stored plus 1, so route ids with no markers keep 0.
					MainCanvas.pathTypes[pathNode.pathId] = (byte) (pathNode.pathType+1);						
					MainCanvas.pathRoutes[pathNode.pathId][(pathNode.pathCheck<<1)] = pathNode.pathX;
					MainCanvas.pathRoutes[pathNode.pathId][(pathNode.pathCheck<<1)+1] = pathNode.pathY;					
				}
				
				// Type-0 items among the first 150 slots that carry a path id get that route.
				for (int i=0; i<150; i++)
				{
					if(MainCanvas.items[i]!=null)
						if(MainCanvas.items[i].getType()==0)
						{
							int pathID = MainCanvas.items[i].getMovementPathId();
							if(pathID!=-1)
							{
				           	    MainCanvas.items[i].setPath(MainCanvas.pathRoutes[pathID], MainCanvas.pathTypes[pathID]);
							}
						}
				}
			}
		}
	}
	
	public final void loadGraphicSet(int layer, int id)
	{		
		graphicSets[layer] = new GraphicSet(id);
	}
	
	//x is the tile row, y the tile column
	public short getTileElement(int group, int layer, int level, int x, int y)
	{
		// zoom accumulates the composed transform of every level passed, and newlevel starts as
		// the map index into the upper level.
		int zoom = 0, newlevel = level;
		
		if (x<0 || y<0) return -1;
		
		// With two levels and group 0, this runs once, for i=1.
		for(int i=MAP_LEVELS-1; i>group; i--)
		{
			// Block coordinates: with 8x8 blocks, x=19 and y=5 give dx=2 and dy=0, and then local
			// x=3, y=5.
			int dx = x/levelSizes[i-1][MAP_HEIGHT];
			int dy = y/levelSizes[i-1][MAP_WIDTH];
			
			// Coordinates past the upper map return -1, as do negative ones.
			if((dx>levelSizes[i][MAP_HEIGHT]-1)||(dy>levelSizes[i][MAP_WIDTH]-1)) return -1;
			
			// Row-major cell index; with an upper width of 4, dx=2 and dy=0 give 8.
			newlevel = levelDef[i][layer][newlevel][levelSizes[i][MAP_WIDTH]*dx+dy];
			
			x = x%levelSizes[i-1][MAP_HEIGHT];
			y = y%levelSizes[i-1][MAP_WIDTH];
			
			int tmp_zoom = (newlevel>>TILESET_BIT_SIZE)&((1<<TILESET_BIT_SIZE)-1);
			newlevel = newlevel&((1<<TILESET_BIT_SIZE)-1);
			
			zoom = (TILESET_TRANSFORM_COMPOSITION[zoom][tmp_zoom]);
			
			// Undo the cell's transform on the local coordinates: bit 0 mirrors the column, bit 1
			// mirrors the row, and bit 2 swaps row and column with a mirror picked by the lower
			// bits. With code 1, y=5 in an 8-wide block becomes 2.
			if ((tmp_zoom)%2==1) y = (levelSizes[i-1][MAP_WIDTH]-1-y);
			if ((tmp_zoom/2)%2==1) x = levelSizes[i-1][MAP_HEIGHT]-1-x;
			if ((tmp_zoom/4)%2==1) 
				if (tmp_zoom/2%2==0)
				{
					if (tmp_zoom%2==0) { int t = x; x = (levelSizes[i-1][MAP_WIDTH]-1-y); y = t; } else { int t = y; y = (levelSizes[i-1][MAP_HEIGHT]-1-x); x = t; }
				}
				else
				{
					if (tmp_zoom%2==1) { int t = x; x = (levelSizes[i-1][MAP_WIDTH]-1-y); y = t; } else { int t = y; y = (levelSizes[i-1][MAP_HEIGHT]-1-x); x = t; }
				}
		}
		
		// The block's own code is combined with the accumulated one and packed back above bit 10,
		// so callers get id and transform in one short.
		if(group==0) 
		{
			newlevel = levelDef[0][layer][newlevel][levelSizes[0][MAP_WIDTH]*x+y];
			
			int tmp_zoom = (newlevel>>TILESET_BIT_SIZE)&((1<<TILESET_BIT_SIZE)-1);
			newlevel = newlevel&((1<<TILESET_BIT_SIZE)-1);
			
			newlevel = newlevel|(TILESET_TRANSFORM_COMPOSITION[tmp_zoom][zoom]<<TILESET_BIT_SIZE);
		}
		
		return (short)newlevel;
	}
	
	/**
	 * Product of widths over all levels, times 16 pixels per tile.
	 */
	public int mapPixelWidth()
	{
	    int tiles = 1;
	    
	    for (int i=0; i<MAP_LEVELS; i++)
	        tiles*=levelSizes[i][MAP_WIDTH];
	    
	    return tiles*16;
	}
	
	public int mapPixelHeight()
	{
	    int tiles = 1;
	    
	    for (int i=0; i<MAP_LEVELS; i++)
	        tiles*=levelSizes[i][MAP_HEIGHT];
	    
	    return tiles*16;
	}
	
	/**
	 * x and y are screen positions; tx is the tile row and ty the tile column.
	 */
	public void drawTile(Canvas g, int level, int x, int y, int tx, int ty)
	{
		short element = -1;
		int id = 0;
				
		int atr = 0, add = -1, modifier = 0;
		
		// Modifier: 1 on the bottom row, 3 at bottom-right, 2 on the right edge including
		// top-right, and 0 elsewhere.
		if(tx == 0 || tx == tiles_y-1)
		{
			add = GraphicSet.BORDER_TILE_HORIZONTAL;
			
			if(ty == 0 || ty == tiles_x-1)
				add = GraphicSet.BORDER_TILE_CORNER;
			
			if(tx == tiles_y-1)
			{
				modifier = 1;
				
				if(ty == tiles_x-1)
					modifier = 3;					
			}
			else if(ty == tiles_x-1)
			{
                modifier = 2;
			}
		}
		else if(ty == 0 || ty == tiles_x-1)
		{
			add = GraphicSet.BORDER_TILE_VERTICAL;
			
			if(ty == tiles_x-1)
			{
				modifier = 2;
			}
		}

		for(byte i=0; i<MAP_LAYERS; i++)
		{
            element = getTileElement(0,i,level,tx,ty);
						
			// On -1 the id becomes -1 and atr keeps its previous value, which is 0 for the first
			// layer.
			if (element != -1)
			{
	            id = element&TILESET_ID_MASK;
	            atr = (element>>TILESET_BIT_SIZE)&((1<<TILESET_BIT_SIZE)-1);
		    }
		    else id = -1;		
			
			if (i==0)
			{
				graphicSets[i].renderTile(g, x, y, id, ZedAnimation.TRANSFORMATIONS[atr]);
			}
			else
				graphicSets[i].renderTile(g, x, y, id, ZedAnimation.TRANSFORMATIONS[atr]);
		}		
		
		// The border overlay is drawn last from layer 0's set, with the modifier passed directly
		// as the transform.
		if (add!=-1) graphicSets[0].renderTile(g, x, y, add, modifier); 
	}
	
}
