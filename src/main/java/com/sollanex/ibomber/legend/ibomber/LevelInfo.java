/*
 * Loads a two-level tile map from packaged resources, looks up single tiles through it, spawns the
 * selected mission's objects and draws tiles with map borders. The top level is a grid whose cells
 * each name a bottom-level map plus an orientation, and each bottom-level map is a grid of tile
 * ids plus orientations. getTileElement walks down these grids, combining orientations as it goes.
 * loadLevelDefinition must run first: it fills levelSizes, levelDef and objectDef and sets the
 * static tile dimensions that drawTile reads, and initLevel then turns the selected map's object
 * records into MainCanvas state.
 */
package com.sollanex.ibomber.legend.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.legend.j2me.graphics.ZedAnimation;
import com.sollanex.ibomber.legend.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class LevelInfo {

	public static final byte MAP_LAYERS = 1;
	
	public static final byte MAP_LEVELS = 2;
	
	/**
	 * Equals 10240, that is 10 shifted left by 10 bits.
	 */
	public static final int MAP_GRAVITY = 10 << 10;
	
	/**
	 * Keeps the low 10 bits (1023) of a map cell, which hold a tile or sub-map id; the bits above
	 * TILESET_BIT_SIZE hold an orientation from 0 to 7.
	 */
	public static final short TILESET_ID_MASK = (1 << 10) - 1;
	
	public static final int TILESET_BIT_SIZE = 10;
	
	// MAP DEFINITION CONFIGURATION
	private static final byte MAP_WIDTH = 0;
	private static final byte MAP_HEIGHT = 1;
	
	// OBJECT DEFINITION CONFIGURATION
	private static final byte OBJECT_BOMBER_STARTPOINT = 0;
	private static final byte OBJECT_BUILDING = 1;
	private static final byte OBJECT_ROUTE_MARKER = 2;
	private static final byte OBJECT_ENEMY = 3;
	/**
	 * Each object record is 7 bytes: X as a big-endian pair, Y as a big-endian pair, a byte with
	 * the mission number in the high nibble and the type in the low nibble, then two type-specific
	 * parameter bytes.
	 */
	private static final byte OBJECT_DATASIZE = 7;
	
	/**
	 * Indexed [level][layer][map][row * width + col]; the top level keeps only the selected map,
	 * at index 0.
	 */
	private short[][][][] levelDef;
	/**
	 * Only the top level's slot 0 ever receives object bytes, and it stays null when that map has
	 * no objects.
	 */
	private byte[][][][] objectDef;
	/**
	 * Grid width and height per level, counted in cells of the level below (tiles for level 0).
	 */
	private short[][] levelSizes;
	private GraphicSet[] graphicSets;
	
	/**
	 * Whole-map size in tiles, written by loadLevelDefinition and read by drawTile to find edge
	 * cells; being static, it is shared by every instance.
	 */
	private static int mapTileWidth = 0;
	private static int mapTileHeight = 0;
	
	// TRANSFORM COMPOSITION
	private static final int TILESET_TRANSFORM_COMPOSITION[][] = {
		{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 1, 0, 3, 2, 5, 4, 7, 6 },
		{ 2, 3, 0, 1, 6, 7, 4, 5 }, { 3, 2, 1, 0, 7, 6, 5, 4 },
		{ 4, 6, 5, 7, 3, 1, 2, 0 }, { 5, 7, 4, 6, 2, 0, 3, 1 },
		{ 6, 4, 7, 5, 1, 3, 0, 2 }, { 7, 5, 6, 4, 0, 2, 1, 3 } };

	/**
	 * Object constructor
	 * 
	 * @param levelAmount
	 * @param layerAmount
	 */
	public LevelInfo(byte levelAmount, byte layerAmount) {
		// With a level count of zero or less, all arrays stay null.
		if (levelAmount > 0) {
			levelDef = new short[levelAmount][layerAmount][][];
			objectDef = new byte[levelAmount][layerAmount][][];
			levelSizes = new short[levelAmount][2];
			graphicSets = new GraphicSet[layerAmount];
		}
	}

	/**
	 * Load Level information and map objects
	 * @param filename
	 * @param mapId
	 */
	public final void loadLevelDefinition(String filename, int mapId) {
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {

			// Level 0 is read from filename + "_0" and level 1 from filename + "_1"; only the name
			// "map" matches a packaged resource.
			for (int level = 0; level < MAP_LEVELS; level++) {
				// Open data file with packaged level data
				if ((filename + "_" + level).equals( "map_0")) {
					PWScreenToolbox tools = PWScreenToolbox.get();
					byte[] data = tools.getResource(R.drawable.map_0, true);
					is = new ByteArrayInputStream(data);
				}
				if ((filename + "_" + level).equals( "map_1")) {
					PWScreenToolbox tools = PWScreenToolbox.get();
					byte[] data = tools.getResource(R.drawable.map_1, true);
					is = new ByteArrayInputStream(data);
				}

				dis = new DataInputStream(is);
				int mapAmount = 0;
				boolean info = false;

				// Get level info from packaged file
				if (level == (MAP_LEVELS - 1)) {
					info = true;
				} else {
					info = false;
				}
				// Each level file starts with width and height bytes, then, per layer, a short map
				// count followed by the maps.
				levelSizes[level][MAP_WIDTH] = dis.readByte();
				levelSizes[level][MAP_HEIGHT] = dis.readByte();
				// For example, an 8 by 8 level gives 64 cells, each stored as a two-byte short.
				int mapSize = levelSizes[level][MAP_WIDTH]
						* levelSizes[level][MAP_HEIGHT];

				for (int layer = 0; layer < MAP_LAYERS; layer++) {

					mapAmount = dis.readShort();

					// On the last level, only the selected map is loaded
					if (info) {
						// For the top level only the map numbered mapId is kept, in slot 0,
						// together with its object records.
						levelDef[level][layer] = new short[1][mapSize];
						objectDef[level][layer] = new byte[1][];

						for (int map = 0; map < mapAmount; map++) {
							if (map == mapId) {
								for (int i = 0; i < mapSize; i++) {
									levelDef[level][layer][0][i] = dis
											.readShort();
								}
								int objectAmount = dis.readByte();
								if (objectAmount > 0) {
									objectDef[level][layer][0] = new byte[objectAmount
											* OBJECT_DATASIZE];
									dis.read(objectDef[level][layer][0]);
								}
							} else {
								// Skipping a map means skipping its mapSize shorts (2 bytes each,
								// hence the shift) and then its object block, whose length is the
								// count byte times the 7-byte record size.
								dis.skip(mapSize << 1);
								dis.skip(dis.readByte() * OBJECT_DATASIZE);
							}
						}

					} else {
						// Load all maps
						levelDef[level][layer] = new short[mapAmount][mapSize];
						// Bottom-level maps carry no object block, so every map's cells are read
						// back to back and these objectDef slots stay null.
						objectDef[level][layer] = new byte[mapAmount][];

						for (int map = 0; map < mapAmount; map++) {
							for (int i = 0; i < mapSize; i++) {
								levelDef[level][layer][map][i] = dis
										.readShort();
							}
						}
					}
				}

				dis.close();
				is.close();
			}

			// For example, widths 8 and 4 give 8 * 4 * 16 = 512 pixels, so 32 tiles across.
			mapTileWidth = mapPixelWidth() / 16;
			mapTileHeight = mapPixelHeight() / 16;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize level objects
	 */
	public final void initLevel() {
		// Only the selected top-level map's objects are used; with no objects the method does
		// nothing.
		if (objectDef[MAP_LEVELS - 1][0][0] != null) {
			int objectAmount = objectDef[MAP_LEVELS - 1][0][0].length
					/ OBJECT_DATASIZE;
			Vector pathNodes = new Vector();
			int maxPathId = -1;

			for (int i = 0; i < objectAmount; i++) {
				int index = i * OBJECT_DATASIZE;

				// Objects whose mission nibble differs from MainCanvas.currentLevel are skipped.
				int missionNumber = (objectDef[MAP_LEVELS - 1][0][0][index + 4] >> 4) & 0x0F;

				if (missionNumber == MainCanvas.currentLevel) {

					// The high byte keeps its sign and the low byte is brought into 0..255; for
					// example, bytes 1 and -112 give 1 * 256 + 144 = 400.
					int objectX = objectDef[MAP_LEVELS - 1][0][0][index] * 256
							+ ((objectDef[MAP_LEVELS - 1][0][0][index + 1] + 256) % 256);
					int objectY = objectDef[MAP_LEVELS - 1][0][0][index + 2]
							* 256
							+ ((objectDef[MAP_LEVELS - 1][0][0][index + 3] + 256) % 256);

					int objectType = objectDef[MAP_LEVELS - 1][0][0][index + 4] & 0x0F;
					if (objectType == OBJECT_BOMBER_STARTPOINT) {
						MainCanvas.player
								.initPlayer(
										objectX,
										objectY,
										objectDef[MAP_LEVELS - 1][0][0][index + 6] * 30);
					} else if (objectType == OBJECT_BUILDING) {
						MainCanvas.addNewBuilding(objectX, objectY,
								objectDef[MAP_LEVELS - 1][0][0][index + 5]);
					} else if (objectType == OBJECT_ROUTE_MARKER) {
						// Byte 5 packs the route type in its top two bits and the route id in its
						// low six, and byte 6 gives the node's position in that route; byte 5 =
						// 0x45 gives type 1 and route 5.
						MainCanvas.PathNode newNode = Mid.canvas.getPathNode();
						newNode.pathX = objectX;
						newNode.pathY = objectY;
						newNode.pathType = (byte) ((objectDef[MAP_LEVELS - 1][0][0][index + 5] >> 6) & 0x03);
						newNode.pathId = objectDef[MAP_LEVELS - 1][0][0][index + 5] & 0x3F;
						newNode.pathCheck = objectDef[MAP_LEVELS - 1][0][0][index + 6];
						pathNodes.addElement(newNode);
						if (newNode.pathId > maxPathId)
							maxPathId = newNode.pathId;
					} else if (objectType >= OBJECT_ENEMY) {
						// Types 3 and above are enemies, using subtype index type - 3; the low
						// nibble of byte 6 times 30 and its high nibble minus 1 become two more
						// arguments, so a high nibble of 0 gives -1.
						MainCanvas.addNewEnemy(objectX,
								objectY,
								Item.ENEMY_SUBTYPES[objectType - OBJECT_ENEMY],
								(objectDef[MAP_LEVELS - 1][0][0][index + 6] & 0x0F)
										* 30,
								((objectDef[MAP_LEVELS - 1][0][0][index + 6] >> 4) & 0x0F) - 1,
								objectDef[MAP_LEVELS - 1][0][0][index + 5]);
					}

				}

			}

			// Configure pathNodes as routes
			if (maxPathId >= 0) {
				// Every id up to the highest one gets a slot, even if no node uses it; such slots
				// keep type 0 and a null route.
				MainCanvas.pathTypes = new byte[maxPathId + 1];
				MainCanvas.pathRoutes = new int[maxPathId + 1][];
				for (int id = 0; id <= maxPathId; id++) {
					// A route's length comes from the highest check index seen for its id; highest
					// check 3 gives 4 points, stored as 8 ints in x, y pairs.
					int maxPathCheck = -1;
					// Look for route size
					for (int i = 0; i < pathNodes.size(); i++) {
						MainCanvas.PathNode actualNode = (MainCanvas.PathNode) pathNodes
								.elementAt(i);
						if (actualNode.pathId == id
								&& actualNode.pathCheck > maxPathCheck)
							maxPathCheck = actualNode.pathCheck;
					}
					// Allocate route
					if (maxPathCheck >= 0)
						MainCanvas.pathRoutes[id] = new int[(maxPathCheck + 1) << 1];
				}

				for (int i = 0; i < pathNodes.size(); i++) {
					MainCanvas.PathNode actualNode = (MainCanvas.PathNode) pathNodes
							.elementAt(i);

					// Stored as pathType + 1, so 0 marks an id with no nodes.
					MainCanvas.pathTypes[actualNode.pathId] = (byte) (actualNode.pathType + 1);
					// A node with check c writes x at 2c and y at 2c + 1; check values no node
					// uses leave 0, 0 pairs.
					MainCanvas.pathRoutes[actualNode.pathId][actualNode.pathCheck << 1] = actualNode.pathX;
					MainCanvas.pathRoutes[actualNode.pathId][(actualNode.pathCheck << 1) + 1] = actualNode.pathY;
				}

				// Assign routes to any moving enemy requiring it
				for (int i = 0; i < 150; i++) {
					// Scans the first 150 item slots, including enemies just added above; type 0
					// items with a path id other than -1 get that route and type, so the routes
					// must be built before this loop.
					if (MainCanvas.items[i] != null
							&& MainCanvas.items[i].getType() == 0) {
						int pathId = MainCanvas.items[i].getMovementPathId();
						if (pathId != -1) {
							MainCanvas.items[i].setPath(
									MainCanvas.pathRoutes[pathId],
									MainCanvas.pathTypes[pathId]);
						}
					}
				}

			}
		}
	}
	
	/**
	 * Get a tileId and a transformation from Map
	 * 
	 * @param level
	 * @param layer
	 * @param map
	 * @param row
	 * @param col
	 * @return 
	 */
	public short getTileElement(int level, int layer, int map, int row, int col) {
		// Walks from the top level down to the requested level; at each step row and col are split
		// into a cell of the coarser grid and an offset inside that cell.
		int actualLevel = MAP_LEVELS - 1;
		int actualMap = map;
		int transfComposition = 0;

		// Negative coordinates are out of map boundaries
		if (row < 0 || col < 0)
			return -1;

		while (actualLevel > level) {
			// Example: with 8 by 8 bottom maps and a top grid 4 wide and 3 high, row 10, col 5
			// gives cell row 1, col 0, cell index 4, and offsets row 2, col 5.
			int deltaR = row / levelSizes[actualLevel - 1][MAP_HEIGHT];
			int deltaC = col / levelSizes[actualLevel - 1][MAP_WIDTH];

			// Coordinates past the top grid return -1, as negative ones do.
			if (deltaR > (levelSizes[actualLevel][MAP_HEIGHT] - 1)
					|| deltaC > (levelSizes[actualLevel][MAP_WIDTH] - 1))
				return -1;

			actualMap = levelDef[actualLevel][layer][actualMap][deltaC
					+ ((levelSizes[actualLevel][MAP_WIDTH]) * deltaR)];

			row = row % levelSizes[actualLevel - 1][MAP_HEIGHT];
			col = col % levelSizes[actualLevel - 1][MAP_WIDTH];

			// Read tile transform
			int transformId = (actualMap >> TILESET_BIT_SIZE) & TILESET_ID_MASK;
			actualMap &= TILESET_ID_MASK;

			// Transform row and col according to transformation
			transfComposition = TILESET_TRANSFORM_COMPOSITION[transfComposition][transformId];

			// Bit 0 mirrors columns, bit 1 mirrors rows, and bit 2 swaps row and col, with the
			// branches below choosing which axis is reversed during the swap.
			if (transformId % 2 == 1)
				col = (levelSizes[actualLevel - 1][MAP_WIDTH] - 1) - col;
			if ((transformId / 2) % 2 == 1)
				row = (levelSizes[actualLevel - 1][MAP_HEIGHT] - 1) - row;
			if ((transformId / 4) % 2 == 1) {
				if ((transformId / 2) % 2 == 0) {
					if (transformId % 2 == 0) {
						int tempCoor = row;
						row = (levelSizes[actualLevel - 1][MAP_WIDTH] - 1)
								- col;
						col = tempCoor;
					} else {
						int tempCoor = col;
						col = (levelSizes[actualLevel - 1][MAP_HEIGHT] - 1)
								- row;
						row = tempCoor;
					}
				} else {
					if (transformId % 2 == 1) {
						int tempCoor = row;
						row = (levelSizes[actualLevel - 1][MAP_WIDTH] - 1)
								- col;
						col = tempCoor;
					} else {
						int tempCoor = col;
						col = (levelSizes[actualLevel - 1][MAP_HEIGHT] - 1)
								- row;
						row = tempCoor;
					}
				}
			}
			actualLevel--;
		}

		// At level 0 the cell is a tile: its own orientation is combined with the parents' and
		// stored back above the id bits; above level 0 the value returned is the map id reached at
		// that level.
		if (level == 0) {
			actualMap = levelDef[0][layer][actualMap][(levelSizes[0][MAP_WIDTH] * row)
					+ col];
			int transformId = (actualMap >> TILESET_BIT_SIZE) & TILESET_ID_MASK;
			actualMap &= TILESET_ID_MASK;
			transformId = TILESET_TRANSFORM_COMPOSITION[transformId][transfComposition] << TILESET_BIT_SIZE;
			actualMap |= transformId;
		}

		return (short) actualMap;
	}

	/**
	 * Load a GraphicSet
	 * 
	 * @param layer
	 * @param filename
	 */
	public final void loadGraphicSet(int layer, int filename) {
		// Replaces any graphic set already in that layer slot.
		graphicSets[layer] = new GraphicSet(filename);
	}

	/**
	 * Get entire pixel width from map
	 * 
	 * @return
	 */
	public int mapPixelWidth() {
		// Product of all level widths in tiles, times 16 pixels per tile.
		int result = 1;
		for (int i = 0; i < MAP_LEVELS; i++) {
			result *= levelSizes[i][LevelInfo.MAP_WIDTH];
		}
		return result * 16;
	}

	/**
	 * Get entire pixel height from map
	 * 
	 * @return
	 */
	public int mapPixelHeight() {
		// Same product as mapPixelWidth, taken over heights.
		int result = 1;
		for (int i = 0; i < MAP_LEVELS; i++) {
			result *= levelSizes[i][LevelInfo.MAP_HEIGHT];
		}
		return result * 16;
	}

	/**
	 * Get several information from map and draw it
	 * 
	 * @param g
	 *            Graphics
	 * @param map
	 *            Map id
	 * @param drawX
	 *            Pixel x position to draw
	 * @param drawY
	 *            Pixel y position to draw
	 * @param wR
	 *            Relative row position (for drawing buildings in correct order)
	 * @param wC
	 *            Relative col position
	 */
	public void drawTile(Canvas g, int map, int drawX, int drawY, int wR, int wC) {

		// draw layers
		int tileId = -1;
		// wR and wC are whole-map tile coordinates, since they go straight to getTileElement; edge
		// tests rely on mapTileWidth and mapTileHeight set by loadLevelDefinition.
		int transformId = 0;
		int borderId = -1;
		int borderTransformId = 0;

		// Border case, we must draw a border
		if (wR == 0 || wR == mapTileHeight - 1) {
			borderId = GraphicSet.BORDER_TILE_HORIZONTAL;
			if (wC == 0 || wC == mapTileWidth - 1)
				borderId = GraphicSet.BORDER_TILE_CORNER;
			if (wR == mapTileHeight - 1) {
				// Border orientations: 0 for top and left, 1 for the bottom row, 2 for the right
				// column, 3 for the bottom-right corner; they reach renderTile as they are, not
				// through ZedAnimation.TRANSFORMATIONS.
				borderTransformId = 1;
				if (wC == mapTileWidth - 1)
					borderTransformId = 3;
			} else {
				if (wC == mapTileWidth - 1)
					borderTransformId = 2;
			} // end of if
		} else if (wC == 0 || wC == mapTileWidth - 1) {
			borderId = GraphicSet.BORDER_TILE_VERTICAL;
			if (wC == mapTileWidth - 1) {
				borderTransformId = 2;
			}
		}

		for (byte layer = 0; layer < MAP_LAYERS; layer++) {
			// A -1 result becomes tileId -1 for renderTile, keeping the previous transformId.
			int tile = getTileElement(0, layer, map, wR, wC);

			if (tile != -1) {
				tileId = tile & LevelInfo.TILESET_ID_MASK;
				transformId = (tile >> LevelInfo.TILESET_BIT_SIZE)
						& LevelInfo.TILESET_ID_MASK;
			} else
				tileId = -1;

			// Draw tiles from graphic tilesets
			if (layer == 0) {
				graphicSets[layer].renderTile(g, drawX, drawY, tileId,
						ZedAnimation.TRANSFORMATIONS[transformId]);
			} else {
				graphicSets[layer].renderTile(g, drawX, drawY, tileId,
						ZedAnimation.TRANSFORMATIONS[transformId]);
			}

		} // end of layers for
		// Drawn after all layers so the border sits on top, always from layer 0's graphic set.
		if (borderId != -1)
			graphicSets[0].renderTile(g, drawX, drawY, borderId,
					borderTransformId);
	}

}
