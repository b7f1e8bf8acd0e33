package com.sollanex.ibomber.mimmi.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.mimmi.j2me.graphics.ZedAnimation;
import com.sollanex.ibomber.mimmi.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class LevelInfo {
	// Level definitions
	public static final byte MAP_LEVELS = 2;
	public static final byte MAP_LAYERS = 1;
	public static final int MAP_GRAVITY = 10240;
	// Compositions to map transformations
	public static final int TILESET_BIT_SIZE = 10;
	public static final short TILESET_ID_MASK = (1 << LevelInfo.TILESET_BIT_SIZE) - 1;
	/**
	 * Composition table of the eight tile transformations, with 0 as identity. getTileElement
	 * reads bit 0 as a column mirror, bit 1 as a row mirror and bit 2 as a rotation.
	 */
	private static final int[][] TILESET_TRANSFORM_COMPOSITION = new int[][] {
			{ 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 1, 0, 3, 2, 5, 4, 7, 6 },
			{ 2, 3, 0, 1, 6, 7, 4, 5 },
			{ 3, 2, 1, 0, 7, 6, 5, 4 },
			{ 4, 6, 5, 7, 3, 1, 2, 0 },
			{ 5, 7, 4, 6, 2, 0, 3, 1 },
			{ 6, 4, 7, 5, 1, 3, 0, 2 },
			{ 7, 5, 6, 4, 0, 2, 1, 3 }, };
	// Objects definitions
	private static final byte OBJECT_DATASIZE = 7;
	private static final byte OBJECT_BOMBER_STARTPOINT = 0x0;
	private static final byte OBJECT_BUILDING = 0x1;
	private static final byte OBJECT_ROUTE_MARKER = 0x2;
	private static final byte OBJECT_ENEMY = 0x3;
	// Level definition structure constants
	private static final byte MAP_WIDTH = 0;
	private static final byte MAP_HEIGHT = 1;
	// Level definition information arrays
	private short[][][][] levelDef;
	private byte[][][][] objectDef;
	private short[][] levelSizes;

	// Map size in tiles
	private static int mapTileWidth = 0;
	private static int mapTileHeight = 0;

	// General object
	public LevelInfo(byte levels, byte layers) {
		// With levels 0 or less nothing is allocated. Loading indexes up to MAP_LEVELS, so levels
		// must be at least that.
		if (levels > 0) {
			// Level tilemaps definitions
			levelDef = new short[levels][layers][][];
			// Level objects definition
			objectDef = new byte[levels][layers][][];
			// Level sizes definitions
			levelSizes = new short[levels][2];
			// Graphic sets per layer
			graphicSets = new GraphicSet[layers];
		}
	}

	// Initialize level data structures
	public final void loadLevelDefinition(String filename, int mapId) {
		ByteArrayInputStream bais = null;
		DataInputStream dis;
		try {
			// Read definition file
			for (int i = 0; i < MAP_LEVELS; i++) {
				// Only the names map_0 and map_1 resolve to a resource; any other name leaves bais
				// null and the read ends in the catch below.
				if ((filename + "_" + i).equals("map_0")) {
					bais = new ByteArrayInputStream(PWScreenToolbox.get()
							.getResource(R.drawable.map_0,true));
				}
				if ((filename + "_" + i).equals("map_1")) {
					bais = new ByteArrayInputStream(PWScreenToolbox.get()
							.getResource(R.drawable.map_1,true));
				}

				dis = new DataInputStream(bais);
				int j, k;
				// Only the requested map is loaded on the last level
				boolean loadPlainMapsOnly = i == 1 ? true : false;
				// Set level sizes
				levelSizes[i][MAP_WIDTH] = dis.readByte();
				levelSizes[i][MAP_HEIGHT] = dis.readByte();
				int mapSize = levelSizes[i][MAP_WIDTH]
						* levelSizes[i][MAP_HEIGHT]; // Map grid size
				for (j = 0; j < LevelInfo.MAP_LAYERS; j++) {
					int mapAmount = dis.readShort();
					// Load map definitions of simple layers (cache only)
					if (loadPlainMapsOnly) {
						levelDef[i][j] = new short[1][mapSize];
						objectDef[i][j] = new byte[1][];
						for (k = 0; k < mapAmount; k++) {
							// Cache only the relevant map
							if (k == mapId) {
								for (int l = 0; l < mapSize; l++) {
									levelDef[i][j][0][l] = dis.readShort();
								}
								int objectAmount = dis.readByte();
								if (objectAmount > 0) {
									objectDef[i][j][0] = new byte[objectAmount
											* OBJECT_DATASIZE];
									dis.read(objectDef[i][j][0]);
								}
							} else { // Skip cache (must be read first to get
										// the layer info amount)
								dis.skip(mapSize << 1);
								dis.skip((dis.readByte() * OBJECT_DATASIZE));
							}
						}
					} else { // Load all map definitions of complex layers (must
								// be loaded)
						levelDef[i][j] = new short[mapAmount][mapSize];
						objectDef[i][j] = new byte[mapAmount][];
						for (k = 0; k < mapAmount; k++) {
							// Read all defined tiles
							for (int l = 0; l < mapSize; l++) {
								levelDef[i][j][k][l] = dis.readShort();
							}
						}
					}
				}
				dis.close();
				bais.close();
			}
			// Setup tile amount on x axis
			mapTileWidth = mapPixelWidth() / 16;
			mapTileHeight = mapPixelHeight() / 16;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Load initial level element positions
	public final void initLevel() {
		MainCanvas.PathNode auxPathNode;
		// Initialize objects (player, enemies, buildings, structures)
		if (objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0] != null) {
			int objectAmount = objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0].length
					/ OBJECT_DATASIZE;
			int auxObjectType, auxObjectX, auxObjectY;
			Vector auxPathVector = new Vector();
			int auxMissionNumber;
			int maxPathId = -1;
			for (int i = 0; i < objectAmount; i++) {
				int objectIndex = i * OBJECT_DATASIZE;
				// Each 7-byte record holds X and Y as big-endian pairs. Byte 4 has the type in the
				// low nibble and the mission number in the high one. Bytes 5 and 6 depend on the
				// type. The mask undoes the byte's sign extension.
				auxMissionNumber = (objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex
						+ 4] >> 4) & 0xf;
				if (auxMissionNumber == MainCanvas.currentLevel) { // Visible at
																	// current
																	// level?
					// Read object properties
					auxObjectX = (objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex]
							* 256 + ((objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 1] + 256) % 256));
					auxObjectY = (objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 2]
							* 256 + ((objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 3] + 256) % 256));
					auxObjectType = objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 4] & 0xf;
					if (auxObjectType == OBJECT_BOMBER_STARTPOINT) {
						MainCanvas.player
								.initPlayer(auxObjectX, auxObjectY,
										objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 6] * 30);
					} else if (auxObjectType == OBJECT_BUILDING) {
						MainCanvas.addNewBuilding(auxObjectX, auxObjectY,
								objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 5]);
					} else if (auxObjectType == OBJECT_ROUTE_MARKER) {
						auxPathNode = Mid.canvas.getPathNode();
						auxPathNode.pathX = auxObjectX;
						auxPathNode.pathY = auxObjectY;
						// Byte 5 packs the route type in the top two bits and the route id (0..63)
						// in the low six. Byte 6 is the checkpoint index.
						auxPathNode.pathType = (byte) ((objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 5] >> 6) & 0x3);
						auxPathNode.pathId = objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 5] & 0x3f;
						auxPathNode.pathCheck = objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 6];
						auxPathVector.addElement(auxPathNode);
						// Update maximum route identifier (initialize arrays)
						if (auxPathNode.pathId > maxPathId) {
							maxPathId = auxPathNode.pathId;
						}
					} else if (auxObjectType >= OBJECT_ENEMY) {
						// Byte 6 splits into a low nibble scaled by 30 and a high nibble minus 1,
						// so a 0 high nibble gives -1.
						MainCanvas.addNewEnemy(
								auxObjectX,
								auxObjectY,
								Item.ENEMY_SUBTYPES[auxObjectType -OBJECT_ENEMY],
								(objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 6] & 0xf)
										* 30,
								(((objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 6] >> 4) & 0xf) - 1),
								objectDef[MAP_LEVELS - 1][MAP_LAYERS - 1][0][objectIndex + 5]);
					}
				}
			}
			// Complete path definitions array
			if (maxPathId >= 0) {
				// Initialize path definition arrays
				MainCanvas.pathTypes = new byte[maxPathId + 1];
				MainCanvas.pathRoutes = new int[maxPathId + 1][];
				for (int i = 0; i <= maxPathId; i++) {
					// Initialize the path at maximum check-point size
					int maxPathChecks = -1;
					for (int j = 0; j < auxPathVector.size(); j++) {
						// Calculate amount of points for this route
						auxPathNode = (MainCanvas.PathNode) auxPathVector.elementAt(j);
						if (auxPathNode.pathId == i
								&& auxPathNode.pathCheck > maxPathChecks) {
							maxPathChecks = auxPathNode.pathCheck;
						}
					}
					// Assign new route pathway
					if (maxPathChecks >= 0) {
						// Two ints (x, y) per checkpoint up to the highest index. Ids with no
						// markers stay null, and checkpoints without a marker stay at 0, 0.
						MainCanvas.pathRoutes[i] = new int[(maxPathChecks + 1) << 1];
					}
				}
				// Fill data into the array
				for (int i = 0; i < auxPathVector.size(); i++) {
					auxPathNode = (MainCanvas.PathNode) auxPathVector.elementAt(i);

					// Stored plus one, so 0 means no route for that id.
					MainCanvas.pathTypes[auxPathNode.pathId] = (byte) (auxPathNode.pathType + 1);
					MainCanvas.pathRoutes[auxPathNode.pathId][auxPathNode.pathCheck << 1] = auxPathNode.pathX;
					MainCanvas.pathRoutes[auxPathNode.pathId][(auxPathNode.pathCheck << 1) + 1] = auxPathNode.pathY;

				}
				// Attach paths to enemy items
				for (int i = 0; i < 150; i++) {
					if (MainCanvas.items[i] == null
							|| MainCanvas.items[i].getType() != 0) {
						continue;
					}
					int pathId = MainCanvas.items[i].getMovementPathId();
					if (pathId == -1) {
						continue;
					}
					// Attach path definitions to the enemy object
					MainCanvas.items[i].setPath(
							MainCanvas.pathRoutes[pathId],
							MainCanvas.pathTypes[pathId]);
				}
			}
		}
	}

	// Load a graphic set into the given layer
	public final void loadGraphicSet(int layer, int filename) {
		this.graphicSets[layer] = new GraphicSet(filename);
	}

	// Get the tile id for an specified layer, level and position
	public short getTileElement(int level, int layer, int map, int row, int col) {
		// Transformation composition vector
		int auxTransfVector = 0;
		// Get original element
		int element;
		int auxId;
		int auxTransformation;
		int mapId = map;// Map identificator
		if (row >= 0 && col >= 0) {
			// Walks from the top level down to the requested one. Each cell of level i names a map
			// of level i-1, with a transformation in the bits above TILESET_BIT_SIZE. With 8x8
			// level-0 maps, row 19, col 10 picks cell (2,1) of level 1 and continues at local row
			// 3, col 2.
			for (int i = MAP_LEVELS - 1; i > level; i--) {
				int rowId = row / levelSizes[i - 1][MAP_HEIGHT];
				int colId = col / levelSizes[i - 1][MAP_WIDTH];

				// Positions past the top grid give the empty tile; negative ones are rejected
				// before the loop.
				if (rowId > levelSizes[i][MAP_HEIGHT] - 1
						|| colId > levelSizes[i][MAP_WIDTH] - 1) {
					// Return empty tile
					return (short) -1;
				} else {
					// The top level holds only the requested map, at index 0, so map must be 0
					// when the walk starts there.
					mapId = levelDef[i][layer][mapId][(levelSizes[i][MAP_WIDTH] * rowId)
							+ colId];
					// Update current position
					row = row % levelSizes[i - 1][MAP_HEIGHT];
					col = col % levelSizes[i - 1][MAP_WIDTH];
					// Obtain transformed vector
					auxTransformation = (mapId >> TILESET_BIT_SIZE)
							& TILESET_ID_MASK;
					mapId = mapId & TILESET_ID_MASK;
					// The transformation gathered so far is the row and the cell's own is the
					// column; the walk starts from identity 0.
					auxTransfVector = TILESET_TRANSFORM_COMPOSITION[auxTransfVector][auxTransformation];
					// Calculate new row and column fixes
					// Mirror the column
					if ((auxTransformation % 2) == 1) {
						col = levelSizes[i - 1][MAP_WIDTH] - 1 - col;
					}
					// Mirror the row
					if (((auxTransformation / 2) % 2) == 1) {
						row = levelSizes[i - 1][MAP_HEIGHT] - 1 - row;
					}
					// Rotate
					if (((auxTransformation / 4) % 2) == 1) {
						// Rotation swaps row and column. It turns one way when both or neither
						// mirror bit is set, and the other way when exactly one is.
						if (((auxTransformation / 2) % 2) == 0) {
							if ((auxTransformation % 2) == 0) {
								auxId = row;
								row = levelSizes[i - 1][MAP_WIDTH] - 1 - col;
								col = auxId;
							} else {
								auxId = col;
								col = levelSizes[i - 1][MAP_HEIGHT] - 1 - row;
								row = auxId;
							}
						} else {
							if ((auxTransformation % 2) == 1) {
								auxId = row;
								row = levelSizes[i - 1][MAP_WIDTH] - 1 - col;
								col = auxId;
							} else {
								auxId = col;
								col = levelSizes[i - 1][MAP_HEIGHT] - 1 - row;
								row = auxId;
							}
						}
					}
				}
			}
			// Calculate the id to where the layer will point to
			element = mapId;
			if (level == 0) {
				// Calculate the definitive level
				element = levelDef[0][layer][mapId][(levelSizes[0][MAP_WIDTH] * row)
						+ col];
				// Calculate the new transformation vector
				auxTransformation = (element >> TILESET_BIT_SIZE)
						& TILESET_ID_MASK;
				mapId = element & TILESET_ID_MASK;
				// The tile's own transformation is combined with the gathered one and packed back
				// above the 10-bit tile id.
				element = mapId
						| ((TILESET_TRANSFORM_COMPOSITION[auxTransformation][auxTransfVector]) << TILESET_BIT_SIZE);
			}
			return (short) element;
		} else {
			// Return empty tile
			return (short) -1;
		}
	}

	// Get the level pixel width
	public int mapPixelWidth() {
		int mapTileWidth = 1;
		for (int i = 0; i < MAP_LEVELS; i++) {
			mapTileWidth *= levelSizes[i][MAP_WIDTH];
		}
		return mapTileWidth * 16;
	}

	// Get the level pixel height
	public int mapPixelHeight() {
		int mapTileHeight = 1;
		for (int i = 0; i < MAP_LEVELS; i++) {
			mapTileHeight *= levelSizes[i][MAP_HEIGHT];
		}
		return mapTileHeight * 16;
	}

	// Graphic sets per layer
	private GraphicSet[] graphicSets;

	// Draw a tile on the location
	public void drawTile(Canvas g, int map, int drawX, int drawY, int wR, int wC) {
		int id;
		int element;
		int transformation = 0;
		// Border logic
		int borderTile = -1;
		int borderTileTransformation = 0;
		// Create the borders for the map?
		if (wR == 0 || wR == mapTileHeight - 1) {
			borderTile = GraphicSet.BORDER_TILE_HORIZONTAL;
			if (wC == 0 || wC == mapTileWidth - 1) {
				borderTile = GraphicSet.BORDER_TILE_CORNER;
			}
			if (wR == mapTileHeight - 1) {
				borderTileTransformation = 1;
				if (wC == mapTileWidth - 1) {
					borderTileTransformation = 3;
				}
			} else if (wC == mapTileWidth - 1) {
				borderTileTransformation = 2;
			}
		} else if (wC == 0 || wC == mapTileWidth - 1) {
			borderTile = GraphicSet.BORDER_TILE_VERTICAL;
			if (wC == mapTileWidth - 1) {
				borderTileTransformation = 2;
			}
		}
		for (byte i = 0; i < LevelInfo.MAP_LAYERS; i++) {
			// Draw background tile
			element = getTileElement(0, i, map, wR, wC);
			if (element != -1) {
				id = element & TILESET_ID_MASK;
				transformation = (element >> TILESET_BIT_SIZE)
						& TILESET_ID_MASK;
			} else {
				id = -1;
			}

			if (i == 0) { // Background layer
				// Draw the transformed tile
				graphicSets[i].renderTile(g, drawX, drawY, id,
						ZedAnimation.TRANSFORMATIONS[transformation]);
			} else {
				graphicSets[i].renderTile(g, drawX, drawY, id,
						ZedAnimation.TRANSFORMATIONS[transformation]);
			}
		}
		// Drawn after all layers so the border lies on top, always from graphic set 0.
		if (borderTile != -1) { // Borders?
			graphicSets[0].renderTile(g, drawX, drawY, borderTile,
					borderTileTransformation);
		}
	}
}
