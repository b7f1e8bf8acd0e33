/*
 * Loads a two-level tile map from packed resources and turns it into game state and drawn tiles.
 * loadLevelDefinition must run first: it fills levelSizes, levelDef and objectDef and sets the
 * static tile counts that drawTile reads. Level 0 keeps every small tile map, while level 1 keeps
 * only the chosen mission's coarse map, whose cells each name a level-0 map plus a transformation,
 * and its object records. initLevel turns the 7-byte records for the current level into the
 * player, buildings, enemies and routes held in MainCanvas. getTileElement resolves one whole-map
 * tile through both levels, and drawTile renders it with the graphic set from loadGraphicSet,
 * adding a border piece on the map edges.
 */
package com.sollanex.ibomber.droid.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.droid.j2me.graphics.ZedAnimation;
import com.sollanex.ibomber.droid.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.Vector;

public class LevelInfo
{
  /**
   * One graphic set per layer, filled by loadGraphicSet; drawTile renders both map tiles and
   * border pieces from slot 0.
   */
  private GraphicSet[] graphicSets;
  /**
   * Indexed [level][layer][map][cell] with cell = width * row + column; each short keeps a tile or
   * sub-map id in its low 10 bits and a transformation index above them.
   */
  private short[][][][] levelDef;
  /**
   * Packed 7-byte object records; only level 1, layer 0, map 0 is ever filled.
   */
  private byte[][][][] objectDef;
  /**
   * Per level {width, height} in cells; the whole map spans the product of both levels' sizes.
   */
  private short[][] levelSizes;

  public static final byte MAP_LEVELS = 2;
  public static final byte MAP_LAYERS = 1;
  public static final int MAP_GRAVITY = 10240;

  /**
   * Whole-map size in tiles, set by loadLevelDefinition and read by drawTile to find the edge rows
   * and columns.
   */
  private static int mapTileWidth = 0;

  private static int mapTileHeight = 0;
  public static final int TILESET_BIT_SIZE = 10;
  public static final short TILESET_ID_MASK = 1023;

  private static final byte OBJECT_DATASIZE = 7;

  private static final byte MAP_WIDTH = 0;
  private static final byte MAP_HEIGHT = 1;
  private static final byte OBJECT_BUILDING = 1;
  private static final byte OBJECT_BOMBER_STARTPOINT = 0;
  private static final byte OBJECT_ENEMY = 3;
  private static final byte OBJECT_ROUTE_MARKER = 2;

  // Result of applying one tile transformation after another: [first][second]
  private static final int[][] TILESET_TRANSFORM_COMPOSITION = {
    { 0, 1, 2, 3, 4, 5, 6, 7 }, 
    { 1, 0, 3, 2, 5, 4, 7, 6 }, 
    { 2, 3, 0, 1, 6, 7, 4, 5 }, 
    { 3, 2, 1, 0, 7, 6, 5, 4 }, 
    { 4, 6, 5, 7, 3, 1, 2, 0 }, 
    { 5, 7, 4, 6, 2, 0, 3, 1 }, 
    { 6, 4, 7, 5, 1, 3, 0, 2 }, 
    { 7, 5, 6, 4, 0, 2, 1, 3 } };

  public LevelInfo(byte max_levels, byte max_layers)
  {
    // With no levels the arrays stay null, and the loader and every lookup index into them.
    if (max_levels <= 0) return;
    this.levelDef = new short[max_levels][max_layers][][];
    this.objectDef = new byte[max_levels][max_layers][][];
    this.levelSizes = new short[max_levels][2];

    this.graphicSets = new GraphicSet[max_layers];
  }

  /**
   * Reads filename_0 then filename_1; only the names map_0 and map_1 are bound to resources. Each
   * file starts with width and height bytes and a short count. Any exception is printed and
   * swallowed, so the arrays can be left partly filled.
   */
  public final void loadLevelDefinition(String filename, int mission_id)
  {
    ByteArrayInputStream bis = null;
    try {
      for (int i = 0; i < 2; i++) {
        if ((filename + "_" + i).equals("map_0")) bis = new ByteArrayInputStream(PWScreenToolbox.get().getResource(R.drawable.map_0, true));
         
        if ((filename + "_" + i).equals("map_1")) bis = new ByteArrayInputStream(PWScreenToolbox.get().getResource(R.drawable.map_1, true));

        DataInputStream dis = new DataInputStream(bis);
        // The level-1 file holds one coarse map per mission, each followed by its object records;
        // the level-0 file holds maps only.
        boolean objectsFound = (i == 1);
        int mapDimension = 0;

        int mapObjectCount = 0;

        this.levelSizes[i][0] = dis.readByte();
        this.levelSizes[i][1] = dis.readByte();
        mapDimension = this.levelSizes[i][0] * this.levelSizes[i][1];

        for (int j = 0; j < 1; j++)
        {
          mapObjectCount = dis.readShort();

          if (objectsFound)
          {
            this.levelDef[i][j] = new short[1][mapDimension];
            this.objectDef[i][j] = new byte[1][];

            for (int k = 0; k < mapObjectCount; k++)
            {
              // Only the block for mission_id is kept, stored as map 0. Other blocks are skipped
              // by size: with 3x2 cells that is 12 bytes of shorts, then the count byte is read
              // and count * 7 object bytes are skipped.
              if (k == mission_id)
              {
                for (int m = 0; m < mapDimension; m++)
                {
                  this.levelDef[i][j][0][m] = dis.readShort();
                }

                // Read as a signed byte; zero or below leaves the row null, and initLevel then
                // returns at once.
                int objectAmount = dis.readByte();

                if (objectAmount > 0)
                {
                  this.objectDef[i][j][0] = new byte[objectAmount * 7];
                  dis.read(this.objectDef[i][j][0]);
                }
              } else {
                dis.skip(mapDimension << 1);
                dis.skip(dis.readByte() * 7);
              }
            }
          }
          else
          {
            // Every level-0 map is kept, because level-1 cells pick them by index.
            this.levelDef[i][j] = new short[mapObjectCount][mapDimension];
            this.objectDef[i][j] = new byte[mapObjectCount][];
            for (int k = 0; k < mapObjectCount; k++) {
              for (int m = 0; m < mapDimension; m++)
                this.levelDef[i][j][k][m] = dis.readShort();
            }
          }
        }
        dis.close();
        bis.close();
      }
      // Sizes {4,4} and {3,2} give 4 * 3 * 16 = 192 pixels, so 12 tiles wide and 2 * 4 = 8 tiles
      // high.
      mapTileWidth = mapPixelWidth()/16;
      mapTileHeight = mapPixelHeight()/16;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void initLevel()
  {
    // Needs loadLevelDefinition to have run, and MainCanvas.currentLevel to be set, since it
    // filters the records.
    if (this.objectDef[1][0][0] == null) return;

    int objectCount = this.objectDef[1][0][0].length / 7;

    Vector auxPathVector = new Vector();
    int lastPathFound = -1;

    for (int i = 0; i < objectCount; i++)
    {
      int index = i * 7;

      // Byte 4 packs the owning level in its high nibble and the object type in its low nibble.
      int mask = this.objectDef[1][0][0][(index + 4)] >> 4 & 0xF;

      if (mask != MainCanvas.currentLevel) {
        continue;
      }
      // Big-endian: the signed high byte times 256 plus the low byte made unsigned, so bytes 0x01
      // and 0x80 (-128) give 256 + 128 = 384.
      int objectX = this.objectDef[1][0][0][index] * 256 + (this.objectDef[1][0][0][(index + 1)] + 256) % 256;

      int objectY = this.objectDef[1][0][0][(index + 2)] * 256 + (this.objectDef[1][0][0][(index + 3)] + 256) % 256;

      int objectType = this.objectDef[1][0][0][(index + 4)] & 0xF;

      if (objectType == OBJECT_BOMBER_STARTPOINT)
      {
        MainCanvas.player.initPlayer(objectX, objectY, 30 * this.objectDef[1][0][0][(index + 6)]);
      }
      else if (objectType == OBJECT_BUILDING)
      {
        MainCanvas.addNewBuilding(objectX, objectY, this.objectDef[1][0][0][(index + 5)]);
      }
      else if (objectType == OBJECT_ROUTE_MARKER)
      {
        MainCanvas.PathNode auxPathNode = Mid.canvas.getPathNode();
        auxPathNode.pathX = objectX;
        auxPathNode.pathY = objectY;
        // Byte 5 packs a 2-bit route type and a 6-bit route id (0 to 63); byte 6 is the marker's
        // checkpoint position in that route.
        auxPathNode.pathType = (byte)(this.objectDef[1][0][0][(index + 5)] >> 6 & 0x3);
        auxPathNode.pathId = (this.objectDef[1][0][0][(index + 5)] & 0x3F);
        auxPathNode.pathCheck = this.objectDef[1][0][0][(index + 6)];

        auxPathVector.addElement(auxPathNode);

        if (auxPathNode.pathId > lastPathFound)
          lastPathFound = auxPathNode.pathId;
      }
      else if (objectType >= OBJECT_ENEMY) {
        // Types from 3 up pick an enemy subtype by type minus 3; byte 6 gives its low nibble times
        // 30 and its high nibble minus 1, so a zero nibble yields -1.
        MainCanvas.addNewEnemy(objectX, objectY, Item.ENEMY_SUBTYPES[(objectType - OBJECT_ENEMY)], (this.objectDef[1][0][0][(index + 6)] & 0xF) * 30, (this.objectDef[1][0][0][(index + 6)] >> 4 & 0xF) - 1, this.objectDef[1][0][0][(index + 5)]);
      }
    }

    if (lastPathFound >= 0)
    {
      // One slot per id up to the highest seen; ids with no markers keep type 0 and a null route.
      MainCanvas.pathTypes = new byte[lastPathFound + 1];
      MainCanvas.pathRoutes = new int[lastPathFound + 1][];

      for (int i = 0; i <= lastPathFound; i++)
      {
        int auxPathMaxCheck = -1;

        for (int j = 0; j < auxPathVector.size(); j++)
        {
          MainCanvas.PathNode auxPathNode = (MainCanvas.PathNode)auxPathVector.elementAt(j);

          if ((auxPathNode.pathId == i) && (auxPathNode.pathCheck > auxPathMaxCheck))
          {
            auxPathMaxCheck = auxPathNode.pathCheck;
          }
        }
        // Routes hold x,y pairs, so a highest checkpoint of 2 gives (2 + 1) << 1 = 6 ints;
        // addition binds tighter than the shift.
        if (auxPathMaxCheck >= 0) MainCanvas.pathRoutes[i] = new int[auxPathMaxCheck + 1 << 1];
      }

      for (int i = 0; i < auxPathVector.size(); i++)
      {
        MainCanvas.PathNode auxPathNode = (MainCanvas.PathNode)auxPathVector.elementAt(i);

        // Stored as type plus 1, so 0 is left to mark an unused id.
        MainCanvas.pathTypes[auxPathNode.pathId] = (byte)(auxPathNode.pathType + 1);
        MainCanvas.pathRoutes[auxPathNode.pathId][(auxPathNode.pathCheck << 1)] = auxPathNode.pathX;
        MainCanvas.pathRoutes[auxPathNode.pathId][((auxPathNode.pathCheck << 1) + 1)] = auxPathNode.pathY;
      }

      // Scans all 150 item slots; items of type 0 with a route id get that route, which is why
      // this runs only after the routes are filled.
      for (int i = 0; i < 150; i++)
      {
        if ((MainCanvas.items[i] != null) && (MainCanvas.items[i].getType() == 0))
        {
          int pathId = MainCanvas.items[i].getMovementPathId();

          if (pathId != -1) {
            MainCanvas.items[i].setPath(MainCanvas.pathRoutes[pathId], MainCanvas.pathTypes[pathId]);
          }
        }
      }
    }
  }

  public final void loadGraphicSet(int layer_id, int canvas_id)
  {
    this.graphicSets[layer_id] = new GraphicSet(canvas_id);
  }

  // Resolves the tile at (xi, yi) through the map levels, composing the transformations met on the way
  public short getTileElement(int map_level, int map_layer, int active_map, int xi, int yi)
  {
    // Negative coordinates are off the map and give -1.
    if ((xi < 0) || (yi < 0)) {
      return -1;
    }
    int aux_map = active_map;

    short aux_info = 0;
    // With map_level 0 this runs once, for level 1: the row and column divided by the sub-map's
    // height and width pick the coarse cell. With sub-maps of 4x4 and a 3x2 coarse map, row 5 and
    // column 6 give cell 3 * 1 + 1 = 4 and local row 1, column 2.
    for (int i = 1; i > map_level; i--)
    {
      int xi_m = xi / this.levelSizes[(i - 1)][1];
      int yi_m = yi / this.levelSizes[(i - 1)][0];
      if ((xi_m > this.levelSizes[i][1] - 1) || (yi_m > this.levelSizes[i][0] - 1))
      {
        return -1;
      }

      aux_map = this.levelDef[i][map_layer][aux_map][this.levelSizes[i][0] * xi_m + yi_m];

      xi %= this.levelSizes[(i - 1)][1];
      yi %= this.levelSizes[(i - 1)][0];

      // The cell's low 10 bits name the sub-map and the bits above give its transformation, folded
      // into aux_info through the composition table.
      int aux_trans = aux_map >> 10 & 0x3FF;

      aux_map &= 1023;
      aux_info = (short)TILESET_TRANSFORM_COMPOSITION[aux_info][aux_trans];

      // Bit 0 mirrors the column, bit 1 mirrors the row and bit 2 swaps row and column, turning
      // the local position into one in the untransformed sub-map; with transformation 1, column 2
      // of a 4-wide sub-map becomes 4 - 1 - 2 = 1.
      if (aux_trans % 2 == 1)
      {
        yi = this.levelSizes[(i - 1)][0] - 1 - yi;
      }

      if (aux_trans / 2 % 2 == 1)
      {
        xi = this.levelSizes[(i - 1)][1] - 1 - xi;
      }

      if (aux_trans / 4 % 2 == 1)
      {
        if (aux_trans / 2 % 2 == 0)
        {
          if (aux_trans % 2 == 0)
          {
            int aux = xi;

            xi = this.levelSizes[(i - 1)][0] - 1 - yi;
            yi = aux;
          } else {
            int aux = yi;
            yi = this.levelSizes[(i - 1)][1] - 1 - xi;
            xi = aux;
          }

        }
        else if (aux_trans % 2 == 1)
        {
          int aux = xi;
          xi = this.levelSizes[(i - 1)][0] - 1 - yi;
          yi = aux;
        } else {
          int aux = yi;
          yi = this.levelSizes[(i - 1)][1] - 1 - xi;
          xi = aux;
        }
      }
    }

    // Reads the real tile and composes its own transformation first, then the one gathered on the
    // way down, repacking it above the 10-bit tile id.
    if (map_level == 0) {
      aux_map = this.levelDef[0][map_layer][aux_map][this.levelSizes[0][0] * xi + yi];

      int aux_trans = aux_map >> 10 & 0x3FF;
      aux_map &= 1023;

      aux_map |= TILESET_TRANSFORM_COMPOSITION[aux_trans][aux_info] << 10;
    }

    return (short)aux_map;
  }

  /**
   * Product of the level widths times 16 pixels per tile.
   */
  public int mapPixelWidth()
  {
    int aux_map_w = 1;

    for (int i = 0; i < 2; i++)
      aux_map_w *= this.levelSizes[i][0];
    return aux_map_w * 16;
  }

  public int mapPixelHeight()
  {
    int aux_map_h = 1;

    for (int i = 0; i < 2; i++)
      aux_map_h *= this.levelSizes[i][1];
    return aux_map_h * 16;
  }

  /**
   * wR and wC are the whole-map row and column; x and y are where the tile is drawn.
   */
  public void drawTile(Canvas g, int active_map, int x, int y, int wR, int wC)
  {
    int map_element = 0;
    int aux_trans = 0;

    int border_tile = -1;
    int border_trans = 0;

    // Edge rows get a horizontal piece, edge columns a vertical one and both together a corner;
    // border_trans is 1 on the bottom row, 2 on the right column and 3 at the bottom-right, else
    // 0.
    if ((wR == 0) || (wR == mapTileHeight - 1))
    {
      border_tile = GraphicSet.BORDER_TILE_HORIZONTAL;

      if ((wC == 0) || (wC == mapTileWidth - 1)) {
        border_tile = GraphicSet.BORDER_TILE_CORNER;
      }
      if (wR == mapTileHeight - 1)
      {
        border_trans = 1;

        if (wC == mapTileWidth - 1) {
          border_trans = 3;
        }
      } else if (wC == mapTileWidth - 1) {
        border_trans = 2;
      }
    } else if ((wC == 0) || (wC == mapTileWidth - 1)) {
      border_tile = GraphicSet.BORDER_TILE_VERTICAL;

      if (wC == mapTileWidth - 1) {
        border_trans = 2;
      }
    }

    for (byte layer = 0; layer < 1; layer = (byte)(layer + 1)) {
      aux_trans = 0;

      // An off-map tile arrives as -1 and is passed on as element -1; the packed index is mapped
      // through ZedAnimation.TRANSFORMATIONS.
      int auxMapElement = getTileElement(0, layer, active_map, wR, wC);

      if (auxMapElement != -1) {
        map_element = auxMapElement & 1023;
        aux_trans = auxMapElement >> 10 & 1023;
      } else {
        map_element = -1;
      }

      if (layer == 0) {
        this.graphicSets[layer].renderTile(g, x, y, map_element, ZedAnimation.TRANSFORMATIONS[aux_trans]);
      }
      else this.graphicSets[layer].renderTile(g, x, y, map_element, ZedAnimation.TRANSFORMATIONS[aux_trans]);

    }

    // Drawn after the map tile so it lies on top, using border_trans as it stands rather than
    // through the mapping table.
    if (border_tile != -1)
      this.graphicSets[0].renderTile(g, x, y, border_tile, border_trans);
  }
}
