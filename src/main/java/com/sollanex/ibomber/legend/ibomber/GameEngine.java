package com.sollanex.ibomber.legend.ibomber;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.ibomber.legend.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

/**
 * En esta implementaci?n, el back buffer es al nivel en si mismo. Es decir
 * que ?ste motor no lo implementamos para tal o cual nivel, sino como un conjunto
 * de clases que da soporte a la generaci?n de un back buffer de un nivel,
 * nada m?s. Por lo que cada vez que cambiemos de nivel es necesario llamar
 * a resetGameEngineVariables().
 */
public class GameEngine {
    /**
     * Tiles moved since the last update, X in [0] and Y in [1]. Stored as bytes, so moves beyond
     * 127 tiles wrap.
     */
    byte[] displacements = new byte[2];
    /**
     * Bit flags, so one X and one Y direction combine: RIGHT|DOWN is 0x0A.
     */
    public static final byte Displacement_NO = 0x00;
    public static final byte Displacement_LEFT = 0x01;
    public static final byte Displacement_RIGHT = 0x02;
    public static final byte Displacement_UP = 0x04;
    public static final byte Displacement_DOWN = 0x08;
    public static int hudHeight = 0;
    public static int viewportX;
    public static int viewportY;
    public static int viewportW;
    public static int viewportH;

    // DE CADA VEZ QUE SE PRODUCE UN SCROLL, ACTUALIZA ESTAS VARIABLES CON EL TILE (X E Y) DE LA ESQUINA SUPERIOR IZQUIERDA DEL VIEWPORT.
    public static int lastStartTileX;
    public static int lastStartTileY;
    /**
     * When set, the next check clears it: updateBackBuffer redraws the whole buffer, and
     * checkIfWeHaveToUpdateTheBackBufferImage reports RIGHT once.
     */
    public static boolean updateBackBuffer = false;
    private static int viewportUpOffset;
    private static int viewportDownOffset;
    private static int viewportRightOffset;
    private static int viewportLeftOffset;
    private static int viewportHW;                              // viewportW/2
    private static int viewportHH;                              // viewportH/2
    private static int worldMinX = 0;
    private static int worldMinY = 0;
    private static int worldMaxX = 0;
    private static int worldMaxY = 0;
    public static Bitmap backBuffer;
    public static Canvas gBackBuffer = null;
    public static int bbWide;                                   /* Ancho, Alto en tiles del back buffer */
    public static int bbHigh;
    static int oldBBrow;
    int newBBColumn;
    int newBBRow;
    int oldBBcolumn;
    /**
     * bbColumn and bbRow form the ring origin: the cell holding the viewport's start tile.
     * Following world tiles wrap modulo bbWide and bbHigh.
     */
    private static int bbColumn;                            /* bbColumn & bbRow indica la posici?n del primer tile cuya esquina superior izquierda
    se encuentra EXACTAMENTE en el cuadrante superior izquierdo del back buffer. */
    private static int bbRow;
    public static int collisionX;
    public static int collisionY;

    public final void renderWorld(Canvas g, int offsetBBuffX, int offsetBBuffY) {
        final int bbShiftY = 0;
        // ****** ********* ****** PINTADO DEL BACK_BUFFER TILEMAP ********* ****** *********
        blitBackBufferToScreen(g, offsetBBuffX, offsetBBuffY + bbShiftY);
        LntView.setColor(0x00000000);
    }

    /**
     * Inicializa las variables requeridas para que el GameEngine sea operativo
     * con las caracter?sticas del nivel. Por ejemplo, llamado al crear un nuevo
     * nivel.
     */
    public final void resetGameEngineVariables() {
         /* Inicializar el backBuffer, solo cuando todav?a no existe. */
        if (backBuffer == null)
            createBackBufferImage(320, 480, (byte) 16, (byte) 16);

        initViewPortAttributes(0, 0, 320, 480);

        initBackBufferAccordingViewport(true);
    }

    /**
     * The viewport must follow the player before the buffer update, which reads it.
     */
    public final void process() {
        centerViewPort(MainCanvas.player.getX(),MainCanvas.player.getY());
        updateBackBuffer();
    }

    /**
     * Offsets of half the viewport make centerViewPort place the reference point in the middle:
     * 160 and 240 for 320x480. Needs MainCanvas.level already set. Resetting lastStartTile* makes
     * the next update see no displacement.
     */
    public static final void initViewPortAttributes(int initialViewportX, int initialViewportY, int w, int h) {
        viewportW = w;
        viewportH = h;
        viewportHH = viewportH >> 1;
        viewportHW = viewportW >> 1;

        viewportDownOffset = viewportHH;
        viewportLeftOffset = viewportHW;
        viewportUpOffset = viewportHH;
        viewportRightOffset = viewportHW;

        setLevelConstraints(0, 0, MainCanvas.level.mapPixelWidth() - 1, MainCanvas.level.mapPixelHeight() - 1);

        centerViewPort(initialViewportX, initialViewportY);

        lastStartTileX = calculateStartTileX();
        lastStartTileY = calculateStartTileY();
    }

    /**
     * Pads the map by half a viewport on each side, so a point on the map edge can still sit at
     * the viewport centre. A 640-wide map with a 320 viewport gives viewportX from -160 to 479.
     */
    public static final void setLevelConstraints(int xMin, int yMin, int xMax, int yMax) {
        worldMinX = xMin - viewportHW;
        worldMinY = yMin - viewportHH;
        worldMaxX = viewportHW + xMax;
        worldMaxY = viewportHH + yMax;
    }

    public static final void centerViewPort(int xReference, int yReference) {
        setViewPort(xReference - viewportLeftOffset, yReference - viewportDownOffset);
    }


    /**
     * Sitúa la esquina superior izquierda del Viewport en la posición (newX,newY) ajustada por los extremos de los márgenes máximos y mínimos.
     */
    public static final void setViewPort(int newX, int newY) {

        viewportX = Math.min(Math.max(newX, worldMinX), worldMaxX - viewportW);
        viewportY = Math.min(Math.max(newY, worldMinY), worldMaxY - viewportH);
    }

    public static boolean segmentCollision(long ax, long ay, long bx, long by, long cx, long cy, long dx, long dy) {
        long ABN, t1, t2;
        long vx = (bx - ax);    // vector(A,B)
        long vy = (by - ay);
        long wx = (dx - cx);    // vector(C,D)
        long wy = (dy - cy);
        long vnx = vy;          // Vector normal a (A,B)
        long vny = -vx;
        long wnx = wy;          // Vector normal a (C,D)
        long wny = -wx;

        boolean collision;
        ABN = (((bx - ax) * wnx + (by - ay) * wny));
        // A zero cross term means the segments are parallel or collinear; both give no collision,
        // and collisionX/Y keep their old values.
        if (ABN == 0) {
            if ((((ax - cx) * wnx + (ay - cy) * wny)) == 0) {
                System.out.println("WARNING!! COINCIDENT SEGMENTS");
                collision = false;
                t1 = -1;
            } else {
                // PARALLEL SEGMENTS
                collision = false;
                t1 = -1;
            }
        } else {
            // Fixed point with 12 fraction bits, so 0x1000 is 1.0. t1 is the position along AB and
            // t2 along CD, and a hit needs both in [0, 0x1000], ends included. AB (0,0)-(10,0)
            // against CD (5,-5)-(5,5): ABN is 100, t1 = (50<<12)/100 = 2048, so the point is
            // (5,0).
            t1 = (((((cx - ax) * wnx) + ((cy - ay) * wny)) << 12) / ABN);
            t2 = (((((ay - cy) * vny) + ((ax - cx) * vnx)) << 12) / (((dx - cx) * vnx) + ((dy - cy) * vny)));
            if ((t1 >= 0) && (t1 <= 0x1000) && (t2 >= 0) && (t2 <= 0x1000)) {
                collision = true;
            } else collision = false;
        }

        if (collision == true) {
            collisionX = (int) (((ax << 12) + (vx * t1)) >> 12);
            collisionY = (int) (((ay << 12) + (vy * t1)) >> 12);
        }

        return collision;
    }

    // Estas funciones de colisi?n X,Y no comprueban que el punto est? DENTRO del segmento, y creo que no es necesario...

    // AX: valor absisa de la recta, Ay1 y Ay2 encierran el punto a probar. Bx1 y Bx2 encierras una coordenada X (eje de ordenadas) del segmento.
    public static boolean getXCollision(int Ax1, int Ay1, int Ax2, int Ay2, int Ax, int Bx1, int Bx2) {
        boolean loCollision;
        if ((((Ax1 >= Bx1) && (Ax1 <= Bx2)) || ((Ax1 <= Bx1) && (Ax1 >= Bx2)) || ((Ax2 >= Bx1) && (Ax2 <= Bx2)) || ((Ax2 <= Bx1) && (Ax2 >= Bx2))) && ((Ay1 >= Ax) && (Ay2 <= Ax) || ((Ay2 >= Ax) && (Ay1 <= Ax)))) {
            // Interpolates along the first segment: it returns the first coordinate where the
            // second equals Ax. (0,0)-(10,20) with Ax 10 gives 5. Integer division truncates.
            collisionX = (Ay2 == Ay1) ? Ax1 : ((Ax * Ax2 - Ax * Ax1 - Ay1 * Ax2 + Ay2 * Ax1) / (Ay2 - Ay1));
            loCollision = true;
        } else loCollision = false;
        return loCollision;
    }

    public static boolean getYCollision(int Ax1, int Ay1, int Ax2, int Ay2, int Ay, int By1, int By2) {
        boolean loCollision;
        if ((((Ay1 >= By1) && (Ay1 <= By2)) || ((Ay1 <= By1) && (Ay1 >= By2)) || ((Ay2 >= By1) && (Ay2 <= By2)) || ((Ay2 <= By1) && (Ay2 >= By2))) && ((Ax1 >= Ay) && (Ax2 <= Ay) || ((Ax1 <= Ay) && (Ax2 >= Ay)))) {
            // Same interpolation with the axes swapped: it returns the second coordinate where the
            // first equals Ay.
            collisionY = (Ax2 == Ax1) ? Ay1 : ((Ay * Ay2 - Ay * Ay1 - Ax1 * Ay2 + Ay1 * Ax2) / (Ax2 - Ax1));
            loCollision = true;
        } else loCollision = false;
        return loCollision;
    }

    /**
     * Tests the top, left, right and bottom edges in order and stops at the first hit.
     * collisionX/Y then hold that edge's point, not necessarily the nearest. A segment lying
     * wholly inside touches no edge and gives false.
     */
    public static final boolean segmentIntersectRectangle(int x0, int y0, int x1, int y1, int x, int y, int w, int h) {
        boolean lbCollision = false;
        if (GameEngine.segmentCollision(x0, y0, x1, y1, x, y, x + w, y)) {
            lbCollision = true;
        } else if (GameEngine.segmentCollision(x0, y0, x1, y1, x, y, x, y + h)) {
            lbCollision = true;
        } else if (GameEngine.segmentCollision(x0, y0, x1, y1, (x + w), y, (x + w), (y + h))) {
            lbCollision = true;
        } else if (GameEngine.segmentCollision(x0, y0, x1, y1, x, (y + h), (x + w), (y + h))) {
            lbCollision = true;
        }
        return lbCollision;
    }

    public static final boolean isIntersectingViewPort(int x, int y, int w, int h) {
        return Utils.isIntersectingRect(x, y, w, h,
                getViewPortX(), getViewPortY(), viewportW, viewportH);                // Ancho y Alto en PIXELES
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

    /**
     * Excludes the HUD, while isIntersectingViewPort uses the full height.
     */
    public static final int getViewPortH() {
        return viewportH - hudHeight;
    }

    /**
     * A MEDIDA DE QUE EL VIEWPORT SE MUEVE POR EL PLANO DE JUEGO, EL BACK_BUFFER DEBE MOVERSE PARALELAMENTE,
     * DE MODO QUE EL SCROLL DE TILEs SE ASEMEJE A UNA CONTINUIDAD.
     */

    public static final int calculateStartTileX() {
        // Integer division truncates toward zero, so one is subtracted for negative positions off
        // a tile edge. -5 gives tile -1, not 0.
        int lixTile = 0;
        if (GameEngine.getViewPortX() < 0 && GameEngine.getViewPortX() % 16 != 0) lixTile = 1;
        return GameEngine.getViewPortX() / 16 - lixTile;
    }


    public static final int calculateStartTileY() {
        int liyTile = 0;
        if (GameEngine.getViewPortY() < 0 && GameEngine.getViewPortY() % 16 != 0) liyTile = 1;
        return GameEngine.getViewPortY() / 16 - liyTile;
    }


    /**
     * Pixel offset of the viewport inside its start tile. viewportX 37 with start tile 2 gives 5.
     */
    public final int getDifX() {
        return GameEngine.getViewPortX() - (lastStartTileX * 16);
    }


    public final int getDifY() {
        return GameEngine.getViewPortY() - (lastStartTileY * 16);
    }

    // Funci?n principal de actualizaci?n del buffer
    private static final void updateTile(final Canvas g, final int bbR, final int bbC, final int wR, final int wC) {
        LntView.setClip(g, 0, 0, backBuffer.getWidth(), backBuffer.getHeight());
        MainCanvas.level.drawTile(g, 0, bbC * 16, bbR * 16, wR, wC);
    }


    /**
     * Same test as checkBackBufferUpdate but writes into the caller's array; lastStartTile* is
     * left unchanged.
     */
    public final int checkIfWeHaveToUpdateTheBackBufferImage(byte[] displacementUnits) {
        int vDisplacement = Displacement_NO;
        // Calcular los nuevos startTile x e y
        final int currentTileX0 = calculateStartTileX();
        final int currentTileY0 = calculateStartTileY();

        displacementUnits[0] = (byte) (currentTileX0 - lastStartTileX);
        displacementUnits[1] = (byte) (currentTileY0 - lastStartTileY);

        switch (displacementUnits[0]) {
            case 0:
                break;
            default:
                if (displacementUnits[0] > 0) vDisplacement |= Displacement_RIGHT;
                else vDisplacement |= Displacement_LEFT;
        }

        switch (displacementUnits[1]) {
            case 0:
                break;
            default:
                if (displacementUnits[1] > 0) vDisplacement |= Displacement_DOWN;
                else vDisplacement |= Displacement_UP;
        }

        if (updateBackBuffer) {
            vDisplacement |= Displacement_RIGHT;
            updateBackBuffer = false;
        }
        return vDisplacement;
    }

    private final void createBackBufferImage(final int screenW, final int screenH, final byte viewportW, final byte viewportH) {
        // One spare tile when the size divides evenly, two otherwise, so partial tiles fit at both
        // edges. 320/16 gives 21 columns and 480/16 gives 31 rows, a 336x496 ARGB_8888 bitmap.
        bbWide = (screenW / viewportW) + ((screenW % viewportW == 0) ? 1 : 2);
        bbHigh = (screenH / viewportH) + ((screenH % viewportH == 0) ? 1 : 2);
        int resX = bbWide * viewportW;
        int resY = bbHigh * viewportH;
        gBackBuffer = null;
        gBackBuffer = new Canvas();
        backBuffer = Bitmap.createBitmap(resX, resY, Bitmap.Config.ARGB_8888);
        gBackBuffer.setBitmap(backBuffer);
    }

    private static final void freeBackBuffer() {
        backBuffer = null;
        gBackBuffer = null;
    }

    /**
     * Resets the ring origin to 0,0 and redraws every cell from the current start tiles.
     */
    public static final void initBackBufferAccordingViewport(final boolean updateAllBuffer) {
        bbColumn = 0;
        bbRow = 0;
        // Comerzar a pintar por el tile iT y jT
        int wR0 = calculateStartTileY();
        int wC0 = calculateStartTileX();
        for (int i = 0, wR = wR0; i < bbHigh; i++, wR++) {
            for (int j = 0, wC = wC0; j < bbWide; j++, wC++) {
                updateTile(gBackBuffer, i, j, wR, wC);
            }
        }
    }

    private int checkBackBufferUpdate() {
        int vDisplacement = Displacement_NO;
        // Calcular los nuevos startTile x e y
        final int currentTileX0 = calculateStartTileX();
        final int currentTileY0 = calculateStartTileY();

        displacements[0] = (byte) (currentTileX0 - lastStartTileX);
        displacements[1] = (byte) (currentTileY0 - lastStartTileY);

        switch (displacements[0]) {
            case 0:
                break;
            default:
                if (displacements[0] > 0) vDisplacement |= Displacement_RIGHT;
                else vDisplacement |= Displacement_LEFT;
        }

        switch (displacements[1]) {
            case 0:
                break;
            default:
                if (displacements[1] > 0) vDisplacement |= Displacement_DOWN;
                else vDisplacement |= Displacement_UP;
        }

        if (updateBackBuffer) {
            updateBackBuffer = false;
            initBackBufferAccordingViewport(true);
            lastStartTileX = currentTileX0;
            lastStartTileY = currentTileY0;
            return Displacement_NO;
        }
        return vDisplacement;
    }

    public final void updateBackBuffer() {
        int displacementType = checkBackBufferUpdate();
        if (displacementType != 0) {

            if (displacements[1] != 0) {
                if (displacements[1] > 0) newBBRow = (bbRow + displacements[1]) % bbHigh;
                else {
                    // Java % keeps the sign, so a negative origin is wrapped by adding bbHigh.
                    // bbRow 0 moved by -1 gives 30 when bbHigh is 31.
                    newBBRow = bbRow + displacements[1];
                    if (newBBRow < 0) newBBRow += bbHigh;
                }
                oldBBrow = bbRow;
                bbRow = newBBRow;
            }
            if (displacements[0] != 0) {
                if (displacements[0] > 0) newBBColumn = (bbColumn + displacements[0]) % bbWide;
                else {
                    newBBColumn = (bbColumn + displacements[0]);
                    if (newBBColumn < 0) newBBColumn += bbWide;
                }
                oldBBcolumn = bbColumn;
                bbColumn = newBBColumn;
            }

            // Una vez ya sabemos las nuevas filas y columnas a tratar, refrescar las necesarias
            if (displacements[1] != 0) {                                        // Si desplazamiento en la Y
                if (displacements[1] > 0) analyzeDownMovement(displacements[1]);
                else analyzeUpMovement(displacements[1]);
                lastStartTileY = calculateStartTileY();
            }
            if (displacements[0] != 0) {                                        // Si desplazamiento en la X
                if (displacements[0] > 0) analyzeRightMovement(displacements[0]);
                else analyzeLeftMovement(displacements[0]);
                lastStartTileX = calculateStartTileX();
            }
        }
    }

    /**
     * COJO POR COLUMNAS, Y POR CADA COLUMNA POR FILA, ES DECIR XY
     */

    // Este algoritmo actualiza desde la nueva columna de la i, cogiendo los n valores que quepan en el elemento
    // j rotando por las filas rESPECTANDO LA ESTRUCTURA EN MEMORIA VIRTUAL, POR TANTO CADA NUEVO ELEMENTO
    // EN J+1 SE LEE DE BBROW EN INCREMENTO CIRCULAR ((i+1) % bbH
    private final void analyzeLeftMovement(final byte leftUnits) {
        int wRow0 = calculateStartTileY();
        int wColumn0 = calculateStartTileX();
        // Columns entering on the left begin at the new origin, filled from the new start column
        // onward.
        for (int i = 0, bbC = newBBColumn, wC = wColumn0; i < Math.abs(leftUnits); i++, bbC = ((bbC + 1) % bbWide), wC++) {
            for (int j = 0, bbR = bbRow, wR = wRow0; j < bbHigh; j++, bbR = (bbR + 1) % bbHigh, wR++)
                updateTile(gBackBuffer, bbR, bbC, wR, wC);
        }
    }

    private final void analyzeRightMovement(final byte rightUnits) {
        int wRow0 = calculateStartTileY();
        int wColumn0 = calculateStartTileX();
        // De la primera columna REFRESCADA (newBBColumn) en funci?n del DISPLACEMENT ACTUAL hay que recoger oldBBColumn + displacement
        int wColumnf = wColumn0 + bbWide;                                    // Local mundial
        // Freed columns begin at the old origin and take the world columns now entering on the
        // right. With bbWide 21, start tile 5 and 1 unit, world column 25 goes into the old origin
        // cell.
        for (int i = 0, bbC = oldBBcolumn, wC = wColumnf - rightUnits; i < rightUnits; i++, bbC = (bbC + 1) % bbWide, wC++)
            for (int j = 0, bbR = bbRow, wR = wRow0; j < bbHigh; j++, bbR = ((bbR + 1) % bbHigh), wR++)
                updateTile(gBackBuffer, bbR, bbC, wR, wC);
    }

    private final void analyzeUpMovement(final byte upUnits) {
        int wRow0 = calculateStartTileY();
        int wColumn0 = calculateStartTileX();
        for (int i = 0, bbR = newBBRow, wR = wRow0; i < Math.abs(upUnits); i++, bbR = (bbR + 1) % bbHigh, wR++)
            for (int j = 0, bbC = bbColumn, wC = wColumn0; j < bbWide; j++, bbC = ((bbC + 1) % bbWide), wC++)
                updateTile(gBackBuffer, bbR, bbC, wR, wC);
    }

    private final void analyzeDownMovement(final byte downUnits) {
        int wRow0 = calculateStartTileY();
        int wRowf = wRow0 + bbHigh;                                  // Local mundial
        int wColumn0 = calculateStartTileX();
        for (int i = 0, bbR = oldBBrow, wR = wRowf - downUnits; i < downUnits; i++, bbR = (bbR + 1) % bbHigh, wR++)
            for (int j = 0, bbC = bbColumn, wC = wColumn0; j < bbWide; j++, bbC = ((bbC + 1) % bbWide), wC++)
                updateTile(gBackBuffer, bbR, bbC, wR, wC);
    }

    /**
     * Draws the wrapped buffer four times, shifted by the origin, so its seams join. The origin
     * cell lands at (offx, offy).
     */
    private final void blitBackBufferToScreen(final Canvas g, final int offx, final int offy) {
        int restXTile = bbWide - bbColumn;
        int restYTile = bbHigh - bbRow;
        int offX = bbColumn * 16, cX1 = restXTile * 16;
        int offY = bbRow * 16, cY1 = restYTile * 16;
        int drawingX;
        int drawingY;

        LntView.setClip(g, 0, 0, 320, 480);

        drawingX = offx - offX;
        drawingY = offy - offY;
        LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
        drawingX = offx + cX1;
        drawingY = offy - offY;
        LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
        drawingX = offx - offX;
        drawingY = offy + cY1;
        LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
        drawingX = offx + cX1;
        drawingY = offy + cY1;
        LntView.drawImage(g, backBuffer, drawingX, drawingY, 20);
    }
}
