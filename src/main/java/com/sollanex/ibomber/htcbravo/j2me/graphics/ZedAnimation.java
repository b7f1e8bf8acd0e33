/*
 * Loads a binary sprite-animation resource and draws its animations on an Android Canvas. The
 * constructor reads a three-byte header and then one of two layouts. A plain project holds
 * sprites, frames built from positioned sprite entries, and animations as lists of frame and
 * duration pairs. A multi-project builds its frames from frames of other resources, which it loads
 * by name. Sprites are either PNG images rebuilt from a shared header and palette, or
 * palette-indexed run-length data decoded on demand into a shared int cache; toAjo can turn the
 * indexed data into Bitmaps once. At draw time getFramePos maps a time to a frame, drawFrame
 * places each sprite of that frame using mirror and swap codes, and drawSprite paints it.
 */
package com.sollanex.ibomber.htcbravo.j2me.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.sollanex.ibomber.htcbravo.MidBomber;
import com.sollanex.ibomber.htcbravo.j2me.util.LntView;
import com.sollanex.ibomber.htcbravo.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ZedAnimation {
    /**
     * Value of the format byte that selects the multi-project layout; loading, getFramePos,
     * drawAnimation and drawFrame all branch on it.
     */
    private static final int MULTI_PROJECT = 5;
    public static final byte[] TRANSFORMATIONS = new byte[]{0, 2, 1, 3, 5, 7, 4, 6};
    /**
     * CRC lookup table, built once by the first getCRC32 call and shared by all instances.
     */
    private static int[] crc_table;
    /**
     * Plain animations as (frame index, duration) byte pairs; animationOffsets holds the byte
     * offset where each animation starts, plus one end offset.
     */
    public byte[] animations;
    public short[] animationOffsets;
    /**
     * Bounding-box height and width of each plain frame, computed once while loading.
     */
    public short[] framesHeight;
    public short[] framesWidth;
    public Bitmap[] sprites;
    /**
     * Total length of each animation in ticks of time/10; for the Bitmap constructor it is in raw
     * time units instead.
     */
    public int[] animationsTimeLengths;
    /**
     * Index of the frame chosen by the last getFramePos call; in the multi-project layout it
     * counts pairs across all animations.
     */
    public int framePainted;
    /**
     * Four-byte sprite entries of all plain frames back to back; frameBegins gives each frame's
     * start byte and one end offset.
     */
    public byte[] frames;
    public short[] frameBegins;
    public short numAnimations;
    /**
     * Multi-project animation data as (duration, multi-frame id) short pairs, all animations
     * concatenated.
     */
    private short[] mFramesInsideAnimations;
    private byte editorVersion;
    private int imageFormatVersion;
    private int binaryFormatVersion;
    private byte reserved;
    /**
     * Index of the first pair of each animation in mFramesInsideAnimations.
     */
    private int[] mFramesOffsets;
    /**
     * Index of each multi-frame's first plain frame in pFrames_ProjectIDs and pFrames_FramesIDs.
     */
    private int[] pFramesOffsetByMFrames;
    private byte projectsQuantity;
    private String[] projectsNames;
    private ZedAnimation[] projects;
    private byte mFramesQuantity;
    private byte[] pFramesQuantityInsideMFrames;
    private byte[] pFrames_ProjectIDs;
    private short[] pFrames_FramesIDs;
    private byte[] mFramesQuantityInAnimations;
    /**
     * Set by getFramePos when a non-cycling animation has reached its end.
     */
    boolean animFinished;
    public int numSprites;
    public byte numPalettes;
    public int paletteNumColors;
    /**
     * Longest pixel run one data byte can encode; each palette colour is stored this many times in
     * a row.
     */
    public int numRepetitions;
    public int numBitsPalette;
    public byte currentPaletteIdx = 0;
    public int cacheSize;
    /**
     * Decoded ARGB pixels of several indexed sprites, back to back; spritePosInCache records where
     * each one starts.
     */
    int[] cache = null;
    /**
     * Width and height of each sprite at indices 2*sprite and 2*sprite+1.
     */
    short[] spritesDimension = null;
    /**
     * Run-length pixel bytes of every indexed sprite; imageDataStartIndex has each sprite's start
     * and a final end entry.
     */
    byte[] imageData;
    byte numBitsIndex;
    int indexMask;
    int[] palettes;
    int[] imageDataStartIndex;
    /**
     * Cache offset for each palette and sprite pair, at numSprites*palette+sprite, or -1 when that
     * pair is not decoded.
     */
    int[] spritePosInCache;
    /**
     * In the shown code this is only stored and passed on to sub-projects.
     */
    private boolean propietaryArrayCopy;
    /**
     * End of the used part of cache, where the next decoded sprite is appended.
     */
    int lastPositionBuffer;
    /**
     * Pixels of the sprite being drawn; may be the cache itself or a fresh copy.
     */
    int[] buff2Draw;


    /**
     * cacheSize is a minimum size, in ints, for the decoded-pixel cache, and only the plain
     * indexed path uses it. Any read error is printed and leaves the object partly filled.
     */
    public ZedAnimation(byte[] rawBytes, int paletteIndex, int cacheSize, boolean propietaryArrayCopy) {
        this.propietaryArrayCopy = propietaryArrayCopy;
        // Set before loading because the PNG branch keeps only this palette and sub-projects
        // inherit it.
        this.currentPaletteIdx = (byte) paletteIndex;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rawBytes, 0, rawBytes.length);
            DataInputStream dis = new DataInputStream(bais);
            this.editorVersion = dis.readByte();
            this.imageFormatVersion = dis.readByte();
            this.reserved = dis.readByte();

            // Any format value other than 5 takes the plain path, where the sign of the value then
            // chooses PNG or indexed sprites.
            if (this.imageFormatVersion == MULTI_PROJECT) {
                loadMultiProject(dis);
            } else {
                loadPlainProject(cacheSize, dis);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps ready Bitmaps as one animation for drawAnimation24; img needs at least numFrames
     * entries. The total length is duration times the frame count, e.g. 4 frames of 100 give 400.
     * The frame and animation tables stay null.
     */
    public ZedAnimation(Bitmap[] img, int numFrames, int duration) {
        this.numAnimations = 1;
        this.numSprites = numFrames;
        sprites = new Bitmap[numFrames];
        for (int i = 0; i < numFrames; i++) {
            this.sprites[i] = img[i];
        }
        animationsTimeLengths = new int[numAnimations];
        animationsTimeLengths[0] = duration * numFrames;
    }


    /**
     * Reads, in order, a fonts flag and its block, the sprite count and sprite data, frame end
     * offsets and frame entries, then animation end offsets and animation entries. Frame sizes are
     * computed only after sprite dimensions exist, because getFrameW and getFrameH read them.
     */
    private void loadPlainProject(int cacheSize, DataInputStream dis) throws IOException {

        boolean fontsIncluded = dis.readBoolean();
        if (fontsIncluded) {
            skipNonAnimationInfo(dis);
        }

        numSprites = dis.readShort();
        this.cacheSize = cacheSize;
        readSprites(dis, numSprites);

        int numFrames = dis.readShort();
        frameBegins = new short[numFrames + 1];
        frameBegins[0] = 0;

        int j = 0;
        for (; j < numFrames; j++) {
            // Read values are running counts of 4-byte entries, turned into end offsets in bytes.
            // For example, reads of 2 and 5 give {0, 8, 20}, so frame 1 owns bytes 8 to 19. The
            // offset must fit in a short.
            frameBegins[j + 1] = (short) (dis.readShort() * (1 + 2 + 1));
        }

        // j equals numFrames here, so this sizes the array to every entry byte.
        frames = new byte[frameBegins[j]];
        dis.read(frames);

        // One slot more than the frame count; the last slot stays 0.
        framesHeight = new short[numFrames + 1];
        for (j = 0; j < numFrames; j++) {

            framesHeight[j] = (short) getFrameH(j);
        }

        framesWidth = new short[numFrames + 1];
        for (j = 0; j < numFrames; j++) {
            framesWidth[j] = (short) getFrameW(j);
        }

        numAnimations = dis.readShort();
        animationOffsets = new short[numAnimations + 1];
        animationOffsets[0] = 0;
        for (j = 0; j < numAnimations; j++) {
            // Each animation entry is two bytes, so running entry counts are doubled into byte
            // offsets.
            animationOffsets[j + 1] = (short) (dis.readShort() * 2);
        }

        animations = new byte[animationOffsets[j]];
        dis.read(animations);

        animationsTimeLengths = new int[animationOffsets.length - 1];
        for (j = 0; j < animationsTimeLengths.length; j++) {
            animationsTimeLengths[j] = 0;

            // Adds the unsigned duration bytes at odd positions; entries (3,5), (4,3), (3,4) give
            // 12 ticks.
            int n = (animationOffsets[j + 1] - animationOffsets[j]) / 2;
            for (int i = 0; i < n; i++) {
                animationsTimeLengths[j] += animations[animationOffsets[j] + (i * 2 + 1)] & 0xFF;
            }
        }

        System.gc();
    }

    /**
     * Values not below numPalettes are ignored. That field is set only by the indexed sprite
     * branch, so for PNG sprites it stays 0 and no call changes anything. Changing the palette
     * makes drawSpriteZIF decode into separate cache slots.
     */
    public void setPalette(int palette) {
        if (palette < numPalettes) {
            currentPaletteIdx = (byte) palette;
        }
    }

    /**
     * Decodes every indexed sprite with the current palette into sprites through drawSpriteZIF's
     * toRam path, then drops the indexed data. Setting the format to -2 sends later drawSprite
     * calls to drawSpritePNG. Format 0 is left as it is.
     */
    public void toAjo() {

        if (imageFormatVersion > 0) {
            sprites = new Bitmap[numSprites];
            for (int i = 0; i < numSprites; i++) {
                drawSpriteZIF(null, i, 0, 0, 0, true);
            }
            imageData = null;
            imageDataStartIndex = null;
            cache = null;
            palettes = null;
            spritePosInCache = null;
            imageFormatVersion = -2;

        }
    }

    public final int getSpriteW(int sprite) {
        // Masked to 0..65535 so the short is read as unsigned.
        return getUnsignedIntValueFromShortArray(spritesDimension, sprite << 1);
    }

    public int getFrameWidth(int frame) {
        return framesWidth[frame];
    }

    /**
     * Takes the leftmost offset and the rightmost offset plus width over the frame's entries;
     * entries at x=-4 width 10 and x=2 width 6 give 8-(-4) = 12.
     */
    public int getFrameW(int frame) {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;

        for (int i = frameBegins[frame]; i < frameBegins[frame + 1]; i += (2 + 1 + 1)) {
            byte[] currentFrames = getCurrentFrame(i);
            int despX = getSpriteXOffset(currentFrames);
            int spriteIdx = getSpriteIdx(currentFrames);
            int w = getSpriteW(spriteIdx);

            minX = Math.min(minX, despX);
            maxX = Math.max(maxX, despX + w);
        }

        return maxX - minX;
    }

    public int getFrameHeight(int frame) {
        return framesHeight[frame];
    }

    public int getFrameH(int frame) {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int i = frameBegins[frame]; i < frameBegins[frame + 1]; i += (2 + 1 + 1)) {
            byte[] currentFrames = getCurrentFrame(i);
            int despY = getSpriteYOffset(currentFrames);
            int spriteIdx = getSpriteIdx(currentFrames);
            int h = getSpriteH(spriteIdx);

            minY = Math.min(minY, despY);
            maxY = Math.max(maxY, despY + h);
        }

        return maxY - minY;
    }

    /**
     * Skips 4 bytes, then a signed short count, then four bytes for each counted item.
     */
    public void skipNonAnimationInfo(DataInputStream dis) throws IOException {
        dis.skipBytes(4);

        int charQuantity = dis.readShort();
        dis.skipBytes(charQuantity * 2 * 2);
    }

    /**
     * Big-endian: data[i] is the high byte.
     */
    static final short toShort(byte[] data, int i) {
        return (short) (((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF));
    }

    /**
     * data[i] holds the low 8 bits and data[i+1] the top two bits, with bit 1 as the sign. Callers
     * pass only those two bits, so the XOR sets high bits 2 to 7. Low 0xF6 with top bits 11 gives
     * 0xFFF6, or -10, so the range is -512..511.
     */
    static final short tenBitsToShort(byte[] data, int i) {

        // sign-extend the 10-bit value
        byte signFlag = (byte) (data[i + 1] & 0x0002);
        int signMask = signFlag == 0 ? 0x0000 : 0xFFFF;
        byte highByte = (byte) (data[i + 1] ^ (signMask & 0x00FC));


        byte lowByte = (byte) (data[i] & 0x00FF);

        short result = (short) (((highByte << 8) & 0xFF00) | (lowByte & 0xFF));
        return result;
    }

    private void readSprites(DataInputStream dis, int numSprites) throws IOException {
        int j;
        // Each sprite becomes a PNG assembled from a shared header, the chosen palette, its own
        // data and a shared end block.
        if (imageFormatVersion < 0) { // sprites stored as PNG data
            spritesDimension = new short[numSprites * 2 * 2];
            for (j = 0; j < numSprites; j++) {
                readSpriteDimensions(dis, j);
            }

            // This local shadows the numPalettes field, which therefore stays 0 for PNG sprites.
            int numPalettes = dis.read();
            int paletteLength = dis.readInt();
            byte[] palette = new byte[paletteLength];
            // Reads only the palette at currentPaletteIdx and skips the rest. If the index is not
            // below the count, every palette is skipped and the buffer stays zero-filled.
            for (int i = 0; i < numPalettes; i++) {

                if (i == currentPaletteIdx) {
                    dis.read(palette);
                    dis.skip((numPalettes - i - 1) * paletteLength);
                    break;
                } else {
                    dis.skip(paletteLength);
                }
            }

            byte[] header = new byte[dis.readInt()];
            dis.read(header);
            byte[] end = new byte[dis.readInt()];
            dis.read(end);

            // The last int read is a size for the per-sprite data area; one buffer of this size is
            // reused for every sprite.
            int size = header.length + palette.length + end.length + dis.readInt();
            byte[] tempArrayImage = new byte[size];

            // Header and palette are copied once; readImageDat overwrites only the bytes after
            // them and patches the header fields for each sprite.
            System.arraycopy(header, 0, tempArrayImage, 0, header.length);
            System.arraycopy(palette, 0, tempArrayImage, header.length, palette.length);

            sprites = new Bitmap[numSprites];

            for (j = 0; j < numSprites; j++) {
                int elementId = j << 1;
                this.sprites[j] = readImageDat(dis, tempArrayImage, header, palette, end,
                        getUnsignedIntValueFromShortArray(spritesDimension, elementId),
                        getUnsignedIntValueFromShortArray(spritesDimension, elementId + 1));
            }

        } else {

            // Indexed format: dimensions, palettes, per-sprite start offsets, then run-length
            // pixel bytes.
            int minBufferSize = 0;

            spritesDimension = new short[numSprites << 1];

            for (j = 0; j < numSprites; j++) {
                readSpriteDimensions(dis, j);
                // Tracks the largest width*height so the cache can always hold the biggest sprite.
                int dim = (0xFFFF & spritesDimension[j << 1]) * (0xFFFF & spritesDimension[(j << 1) + 1]);
                if (dim > minBufferSize) {
                    minBufferSize = dim;
                }
            }

            numPalettes = dis.readByte();
            paletteNumColors = dis.readByte() & 0xff;
            this.numBitsPalette = dis.readByte() & 0xff;
            // numRepetitions is 2 to the power numBitsPalette, e.g. 3 bits give 8, and 0 bits give
            // 1.
            numRepetitions = this.numBitsPalette == 0 ? 1 : (0x02 << (this.numBitsPalette - 1));

            // Each palette colour takes two bytes, decoded by toIntRGBA.
            byte[] palettesData = new byte[numPalettes * paletteNumColors * 2];

            dis.read(palettesData);
            palettes = new int[numPalettes * paletteNumColors * numRepetitions];
            int pos, color;
            for (int pal = 0; pal < numPalettes; pal++) {
                pos = paletteNumColors * pal * 2;//2 bytes por elemento en el color
                for (int colorIdx = 0; colorIdx < paletteNumColors; colorIdx++) {
                    color = toIntRGBA(palettesData, pos);
                    for (int k = 0; k < numRepetitions; k++) {
                        // Stores each colour numRepetitions times in a row, so a run of up to that
                        // length is one arraycopy from the colour's first copy.
                        palettes[numRepetitions * paletteNumColors * pal + numRepetitions * colorIdx + k] = color;
                    }
                    pos += 2;
                }
            }

            int numPixels = dis.readInt();
            imageDataStartIndex = new int[numSprites + 1];
            for (int i = 0; i < numSprites; i++) {
                imageDataStartIndex[i] = dis.readInt();
            }
            // The end sentinel lets drawSpriteZIF read sprite s's bytes as [start[s], start[s+1]).
            imageDataStartIndex[numSprites] = numPixels;

            imageData = new byte[numPixels];

            for (j = 0; j < numPixels; j++) {
                imageData[j] = dis.readByte();
            }

            // A data byte is split into a high run field of numBitsPalette bits and a low colour
            // index. With 3 bits, the mask is 0x1F and the run is (byte >>> 5) + 1.
            numBitsIndex = (byte) (8 - numBitsPalette);
            indexMask = 0x000000FF >>> numBitsPalette;

            // Takes the larger of the requested size and the biggest sprite.
            this.cacheSize = minBufferSize > this.cacheSize ? minBufferSize : this.cacheSize;
            cache = new int[this.cacheSize];

            // Start state: every palette and sprite pair is marked not decoded.
            spritePosInCache = new int[(numPalettes * numSprites) << 1];
            init_SpritePosInCache_Array();
            System.gc();
        }
    }

    /**
     * Three bytes: the high and low nibbles of the first byte are bits 8 to 11 of width and
     * height. The next two bytes are their low bytes. 0x12, 0x34, 0x56 gives width 0x134 = 308 and
     * height 0x256 = 598.
     */
    private void readSpriteDimensions(DataInputStream dis, int j) throws IOException {

        byte[] packedShorts = new byte[3];
        dis.read(packedShorts, 0, 3);

        byte firstByteWidth = (byte) ((packedShorts[0] >> 4) & 0x0F);
        byte firstByteHeight = (byte) (packedShorts[0] & 0x0F);

        short width = toShort(new byte[]{firstByteWidth, packedShorts[1]}, 0);
        short height = toShort(new byte[]{firstByteHeight, packedShorts[2]}, 0);

        spritesDimension[j << 1] = width;
        spritesDimension[(j << 1) + 1] = height;
    }

    /**
     * Writes length data bytes after header and palette, then the end block. It patches width,
     * height and CRC into the header and decodes only the bytes in use, so longer data from an
     * earlier sprite is never read.
     */
    private Bitmap readImageDat(DataInputStream dis, byte[] tempArrayImage, byte[] header, byte[] palette, byte[] end, int w, int h) throws IOException {

        int posData = header.length + palette.length;

        int length = dis.readInt();
        dis.read(tempArrayImage, posData, length);

        System.arraycopy(end, 0, tempArrayImage, posData + length, end.length);

        // In PNG's IHDR layout, the chunk type sits at byte 12, width at 16 and height at 20. Its
        // CRC covers the 17 bytes from 12 and is stored at 29.
        toBytes(w, tempArrayImage, 16);
        toBytes(h, tempArrayImage, 20);

        long crc = getCRC32(tempArrayImage, 12, 17);

        toBytes((int) crc, tempArrayImage, 29);

        ByteArrayInputStream bytes = new ByteArrayInputStream(tempArrayImage, 0, length + posData + end.length);
        return new BitmapDrawable(bytes).getBitmap();
    }

    /**
     * Writes num big-endian into four bytes from start.
     */
    static final void toBytes(final int num, final byte[] data, final int start) {
        data[start] = (byte) ((num & 0xFF000000) >> 24);
        data[start + 1] = (byte) ((num & 0x00FF0000) >> 16);
        data[start + 2] = (byte) ((num & 0x0000FF00) >> 8);
        data[start + 3] = (byte) (num & 0x000000FF);
    }

    /**
     * Standard CRC-32 with the reflected polynomial 0xEDB88320, as PNG uses; the result is
     * returned unsigned in a long.
     */
    public static long getCRC32(byte buf[], int off, int len) {
        if (ZedAnimation.crc_table == null) {
            ZedAnimation.crc_table = new int[256];

            for (int n = 0; n < 256; n++) {
                int c = n;
                int k = 8;
                while (--k >= 0) {
                    if ((c & 1) != 0) {
                        c = 0xedb88320 ^ (c >>> 1);
                    } else {
                        c = c >>> 1;
                    }
                }
                ZedAnimation.crc_table[n] = c;
            }
        }
        int crc = 0;

        crc = ~crc;
        while (--len >= 0) {
            // One table lookup per byte; the & 0xff keeps a negative byte's sign bits out of the
            // index.
            crc = ZedAnimation.crc_table[(crc ^ buf[off++]) & 0xff] ^ (crc >>> 8);
        }
        crc = ~crc;
        return crc & 0xffffffffL;
    }

    /**
     * Reads project names (byte length, then UTF-16 chars), loading each from the drawable of
     * that name, the plain-frame count of each multi-frame, a project id and frame id per plain
     * frame, the multi-frame count of each animation, then duration and multi-frame id pairs.
     * Errors are printed and loading stops where it failed.
     */
    public void loadMultiProject(DataInputStream dis) {
        try {
            projectsQuantity = dis.readByte();
            projectsNames = new String[projectsQuantity];
            projects = new ZedAnimation[projectsQuantity];

            int i = 0;
            for (; i < projectsQuantity; i++) {
                // The name length is a signed byte, and readChar reads each character as two
                // big-endian bytes.
                int charQuantity = dis.readByte();

                char[] name = new char[charQuantity];

                for (int j = 0; j < charQuantity; j++) {
                    name[j] = dis.readChar();
                }
                projectsNames[i] = new String(name);
                // Each sub-project is loaded with the current palette and a cache size of 0, so
                // its cache is just big enough for its largest sprite.
                projects[i] = new ZedAnimation(PWScreenToolbox.get().getResource(MidBomber.context.getResources().getIdentifier(projectsNames[i], "drawable", MidBomber.context.getPackageName()), false), currentPaletteIdx, 0, propietaryArrayCopy);

            }

            mFramesQuantity = dis.readByte();

            pFramesQuantityInsideMFrames = new byte[mFramesQuantity];

            dis.read(pFramesQuantityInsideMFrames);
            int totalQuantityOfPFrames = 0;
            for (i = 0; i < mFramesQuantity; i++) {
                totalQuantityOfPFrames += (int) pFramesQuantityInsideMFrames[i];
            }

            pFrames_ProjectIDs = new byte[totalQuantityOfPFrames];
            pFrames_FramesIDs = new short[totalQuantityOfPFrames];

            // Each plain frame reference is a project byte followed by a frame short, interleaved
            // in the stream.
            for (i = 0; i < totalQuantityOfPFrames; i++) {
                pFrames_ProjectIDs[i] = dis.readByte();
                pFrames_FramesIDs[i] = dis.readShort();
            }

            numAnimations = dis.readByte();
            mFramesQuantityInAnimations = new byte[numAnimations];

            dis.read(mFramesQuantityInAnimations);

            int totalQuantityOfMFramesInsideAnimations = 0;
            for (i = 0; i < numAnimations; i++) {
                totalQuantityOfMFramesInsideAnimations += (int) mFramesQuantityInAnimations[i];
            }

            mFramesInsideAnimations = new short[totalQuantityOfMFramesInsideAnimations * 2];

            for (i = 0; i < totalQuantityOfMFramesInsideAnimations; i++) {
                mFramesInsideAnimations[i * 2] = dis.readShort();
                mFramesInsideAnimations[(i * 2) + 1] = dis.readShort();
            }

            pFramesOffsetByMFrames = new int[mFramesQuantity];

            for (i = 0; i < mFramesQuantity; i++) {
                // Prefix sums give where each multi-frame's plain frames start.
                pFramesOffsetByMFrames[i] = ((i == 0) ? 0 : (pFramesOffsetByMFrames[i - 1] + pFramesQuantityInsideMFrames[i - 1]));
            }
            animationsTimeLengths = new int[numAnimations];
            mFramesOffsets = new int[numAnimations];

            int mFrameIdx = 0;
            for (i = 0; i < numAnimations; i++) {
                int elapsedTime = 0;


                for (int j = 0; j < mFramesQuantityInAnimations[i]; j++) {
                    // Adds the duration half of each pair; mFrameIdx runs on across animations,
                    // matching the concatenated layout.
                    elapsedTime += mFramesInsideAnimations[(mFrameIdx++) * 2];
                }

                animationsTimeLengths[i] = elapsedTime;

                // Same prefix sum for where each animation's pairs start.
                mFramesOffsets[i] = ((i == 0) ? 0 : (mFramesQuantityInAnimations[i - 1] + mFramesOffsets[i - 1]));
            }

            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain-layout form of getFramePos. It returns the byte offset in animations of the entry
     * shown at time, and also sets animFinished and framePainted.
     */
    final int getMultiFramePos(int animId, long time, boolean cycle) {

        animFinished = false;
        long ticks = time / 10;
        if (cycle) {
            ticks %= animationsTimeLengths[animId];
        } else if (ticks >= animationsTimeLengths[animId]) {
            animFinished = true;
            ticks = animationsTimeLengths[animId];
        }

        int elapsed = 0;
        int frame = 0;

        while (elapsed < ticks) {
            elapsed += (animations[animationOffsets[animId] + (frame * 2 + 1)] & 0xFF);

            if (elapsed < ticks) {
                frame++;
            }
        }

        this.framePainted = frame;
        return animationOffsets[animId] + (frame * 2);
    }

    /**
     * Runs the non-cycling lookup only for its flag; it also overwrites framePainted.
     */
    public final boolean animationIsOver(int animation, long time) {
        getFramePos(animation, time, false);
        return animFinished;
    }

    /**
     * Time is not divided by 10 here. Each sprite lasts total/numSprites, so 4 sprites over 400 at
     * cycling time 950 give 150/100 = sprite 1. Past the end without cycling, the last sprite is
     * held.
     */
    public final int drawAnimation24(Canvas g, long time, int x, int y, boolean cycle) {
        int currentSprite;
        if (cycle) {
            currentSprite = (int) (time % this.animationsTimeLengths[0]);
            currentSprite = currentSprite / (this.animationsTimeLengths[0] / this.numSprites);
        } else {
            if (time >= this.animationsTimeLengths[0]) {
                currentSprite = this.numSprites - 1;
            } else {
                currentSprite = (int) (time % this.animationsTimeLengths[0]);
                currentSprite = currentSprite / (this.animationsTimeLengths[0] / this.numSprites);

            }
        }
        LntView.drawImage(g, this.sprites[currentSprite], x, y, 3);
        // -1 whenever the last sprite is shown, including during every cycle.
        return (currentSprite == this.numSprites - 1) ? -1 : currentSprite;
    }

    /**
     * Returns -1 once a non-cycling animation has ended, else framePainted.
     */
    public final int drawAnimation(Canvas g, int animation, long time, int x, int y, int transformation, boolean cycle) {
        int frp = getFramePos(animation, time, cycle);
        if (imageFormatVersion == MULTI_PROJECT) {
            drawFrame(g, frp, x, y, transformation);
        } else {
            // Plain layout: frp points at an entry, whose first byte is the frame index.
            drawFrame(g, animations[frp] & 0xff, x, y, transformation);
        }

        return (animFinished) ? -1 : framePainted;
    }

    /**
     * Returns the multi-frame id in the multi-project layout, else the entry's byte offset in
     * animations. Durations 5, 3, 4 at time 70 give 7 ticks: 5 < 7 moves on, 8 >= 7 stops at frame
     * 1. When ticks land exactly on a boundary, the earlier frame is kept.
     */
    public int getFramePos(int animId, long time, boolean cycle) {
        animFinished = false;

        long ticks = time / 10;

        if (cycle) {
            // With cycle set, a total length of 0 makes this modulo throw ArithmeticException.
            ticks %= animationsTimeLengths[animId];
        } else if (ticks >= animationsTimeLengths[animId]) {
            animFinished = true;
            // Clamped to the total, so the loop below stops on the last entry; 20 ticks over total
            // 12 gives frame 2.
            ticks = animationsTimeLengths[animId];
        }

        int elapsed = 0;
        int mFrame;
        int frame = 0;

        // Multi-project pairs are concatenated, so the walk starts at this animation's first pair.
        if (imageFormatVersion == MULTI_PROJECT) {
            frame = mFramesOffsets[animId];
        }

        while (elapsed < ticks) {

            if (imageFormatVersion == MULTI_PROJECT) {
                elapsed += mFramesInsideAnimations[frame * 2];
            } else {
                elapsed += (animations[animationOffsets[animId] + (frame * 2 + 1)] & 0xFF);
            }

            if (elapsed < ticks) {
                frame++;
            }
        }

        this.framePainted = frame;

        if (imageFormatVersion == MULTI_PROJECT) {
            mFrame = mFramesInsideAnimations[frame * 2 + 1];
        } else {
            mFrame = animationOffsets[animId] + (frame * 2);
        }

        return mFrame;
    }

    /**
     * In the multi-project layout, frame is a multi-frame id. Otherwise, each of the frame's
     * sprite entries is drawn with the call's transformation combined with the entry's own. Bit 2
     * of the code mirrors x, bit 1 mirrors y and bit 4 swaps the axes.
     */
    public final void drawFrame(Canvas g, int frame, int x, int y, int transformation) {

        if (imageFormatVersion == MULTI_PROJECT) {

            int pFrameOffset = pFramesOffsetByMFrames[frame];

            //iterate over every frame that make the multiframe
            for (int i = 0; i < pFramesQuantityInsideMFrames[frame]; i++) {

                int plainFrameId = pFrames_FramesIDs[pFrameOffset + i];
                int projectId = pFrames_ProjectIDs[pFrameOffset + i];
                // each plain frame is drawn by the project it belongs to
                projects[projectId].drawFrame(g, plainFrameId, x, y, transformation);

            }
            return;

        }

        for (int i = frameBegins[frame]; i < frameBegins[frame + 1]; i += (2 + 1 + 1)) {
            byte[] currentFrames = getCurrentFrame(i);
            short spriteIdx = getSpriteIdx(currentFrames);
            int frameX = getSpriteXOffset(currentFrames);
            int frameY = getSpriteYOffset(currentFrames);

            int spriteW = getSpriteW(spriteIdx);
            // Mirroring maps x to -x-width; an entry at x=3 width 5 under code 2 spans -8..-3.
            int x_offset = computeXOffset(transformation, spriteW, frameX);
            int spriteH = getSpriteH(spriteIdx);
            // The frame height argument is not used by computeYOffset.
            int y_offset = computeYOffset(transformation, spriteH, frameY, getFrameHeight(frame));
            int transFromSprite = getSpriteTransform(i);

            // Codes 4 to 7 swap axes, so the mirrored offsets trade places.
            if (transformation == 5 || transformation == 6 || transformation == 7 || transformation == 4) {
                int aux = x_offset;
                x_offset = y_offset;
                y_offset = aux;
            }

            // An entry that itself swaps axes keeps its centre: width 10, height 4 at (0,0) has
            // centre (5,2), giving (3,-3).
            if (transFromSprite == 5 || transFromSprite == 6 || transFromSprite == 7 || transFromSprite == 4) {
                int centerX = x_offset + (spriteW >> 1);
                int centerY = y_offset + (spriteH >> 1);
                x_offset = centerX - (spriteH >> 1);
                y_offset = centerY - (spriteW >> 1);
            }

            // XOR combines the codes bit by bit, so two x mirrors cancel to 0.
            drawSprite(g, spriteIdx, x + x_offset, y + y_offset, transformation ^ transFromSprite);
        }

    }

    /**
     * Returns a fresh 4-byte copy of the entry at byte i of frames.
     */
    private byte[] getCurrentFrame(int i) {
        byte[] currentFrames = new byte[2 + 1 + 1];
        System.arraycopy(frames, i, currentFrames, 0, 2 + 1 + 1);
        return currentFrames;
    }

    /**
     * Y is 10 bits: bits 3 and 4 of byte 0 on top of byte 3.
     */
    private short getSpriteYOffset(byte[] currentFrame) {
        byte msbY = (byte) (currentFrame[0] >> 3);
        msbY &= 0x03;
        short y_offset = tenBitsToShort(new byte[]{currentFrame[3], msbY}, 0);
        return y_offset;
    }

    /**
     * X is 10 bits: bits 5 and 6 of byte 0 on top of byte 2.
     */
    private short getSpriteXOffset(byte[] currentFrame) {
        byte msbX = (byte) (currentFrame[0] >> 5);
        msbX &= 0x03;
        short x_offset = tenBitsToShort(new byte[]{currentFrame[2], msbX}, 0);
        return x_offset;
    }

    /**
     * The low three bits of the entry's first byte hold its own transformation code.
     */
    private byte getSpriteTransform(int indexInFrameArray) {
        byte byteT = frames[indexInFrameArray];
        return (byte) (byteT & 0x7);
    }

    /**
     * Sprite index is 9 bits: bit 7 of byte 0 on top of byte 1, so 0..511.
     */
    private short getSpriteIdx(byte[] currentFrame) {
        byte rawByte = currentFrame[0];
        byte firstMixedByte = (byte) ((currentFrame[0] >>> 7) & 0x01);
        short spriteIdx = toShort(new byte[]{firstMixedByte, currentFrame[1]}, 0);
        return spriteIdx;
    }

    private int computeYOffset(int transformation, int spriteHeight, int yInFrame, int frameHeight) {
        int result = yInFrame;
        // Odd codes mirror vertically: y becomes -y-height.
        if (transformation == 1 || transformation == 3 || transformation == 5 || transformation == 7) {
            result = -yInFrame - (spriteHeight);
        }
        return result;
    }

    private int computeXOffset(int transformation, int spriteWidth, int xInFrame) {
        int result = xInFrame;
        // Codes with the 2 bit set mirror horizontally.
        if (transformation == 2 || transformation == 3 || transformation == 6 || transformation == 7) {
            result = -xInFrame - (spriteWidth);
        }
        return result;
    }

    public void drawSprite(Canvas g, int sprite, int x, int y, int transformation) {
        // Negative formats, including -2 after toAjo, have Bitmaps ready in sprites.
        if (imageFormatVersion < 0) {
            drawSpritePNG(g, sprite, x, y, transformation);
        } else {
            drawSpriteZIF(g, sprite, x, y, transformation, false);
        }
    }

    /**
     * Code 0 draws the whole bitmap directly; any other code goes through drawRegion over the full
     * image.
     */
    private void drawSpritePNG(Canvas g, int sprite, int x, int y, int transformation) {
        if (transformation != 0) {
            LntView.drawRegion(g, this.sprites[sprite], 0, 0, this.sprites[sprite].getWidth(), this.sprites[sprite].getHeight(), transformation, x, y, 20);
        } else {
            LntView.drawImage(g, this.sprites[sprite], x, y, 20);
        }
    }

    /**
     * Decodes the sprite for the current palette into the cache if it is not there, then draws it.
     * With toRam set, it stores a Bitmap in sprites instead of drawing. toAjo passes a null Canvas
     * with x=y=0 and code 0, so no Canvas call is made.
     */
    public final void drawSpriteZIF(Canvas g, int sprite, int x, int y, int transformation, boolean toRam) {

        int width = spritesDimension[sprite << 1];
        int height = spritesDimension[(sprite << 1) + 1];
        int spriteBase = sprite;
        int offSet = spritePosInCache[numSprites * currentPaletteIdx + sprite];
        int sizeMem = 0;

        if (offSet == -1) {
            sizeMem = lastPositionBuffer;

            // The cache is a bump allocator. Say cacheSize is 1000, 900 is used and the sprite is
            // 10x12: 1000-1020 < 0, so every palette's slots are marked free and decoding restarts
            // at 0.
            if ((cacheSize - (width * height + sizeMem)) < 0) {//no hay espacio para almacenar la imagen en el Cache
                sizeMem = 0;
                init_SpritePosInCache_Array();
            }

            spritePosInCache[numSprites * currentPaletteIdx + sprite] = sizeMem;
            offSet = sizeMem;

            for (int i = imageDataStartIndex[spriteBase]; i < imageDataStartIndex[spriteBase + 1]; i++) {
                long ta = System.currentTimeMillis();
                int index = indexMask & imageData[i];

                // With 3 run bits, byte 0xA3 gives colour index 3 and a run of 5+1 = 6 pixels. A
                // run never exceeds numRepetitions, so the copy stays inside that colour's block.
                int rep = ((imageData[i] & 0xff) >>> numBitsIndex) + 1;
                System.arraycopy(palettes, (currentPaletteIdx * numRepetitions * paletteNumColors) + (numRepetitions * index), cache, sizeMem, rep);
                sizeMem += rep;

            }
            // The decoded runs must total width*height for later copies to line up.
            lastPositionBuffer = sizeMem;
        }

        // For non-zero codes, a separate copy starts at 0, as Bitmap.createBitmap reads from index
        // 0.
        if (transformation != 0) {
            buff2Draw = new int[width * height];
            System.arraycopy(cache, offSet, this.buff2Draw, 0, width * height);
        } else {
            this.buff2Draw = cache;
        }

        // Untransformed sprites are clipped at the top and left instead of translated.
        if (transformation == 0) {
            int cropX = 0;
            int cropY = 0;
            if (x < 0) {
                cropX = -x;
                x = 0;
            }

            if (y < 0) {
                cropY = -y;
                y = 0;
            }

            if (cropX != 0 || cropY != 0) {

                int wAux = width - cropX;
                int hAux = height - cropY;


                // A sprite wholly left of or above the origin draws nothing, and returns before
                // any translate.
                if (wAux <= 0 || hAux <= 0) {
                    return;
                }

                int size = wAux * hAux;
                int[] auxBuffer = new int[size];

                // Width 10 at x=-3, y=-2 skips 2 rows and 3 columns, then copies 6 rows of 7
                // pixels with a stride of 10.
                int idSource = cropY * width + offSet + cropX;
                for (int idTarget = 0; idTarget < size; idTarget += wAux) {
                    System.arraycopy(cache, idSource, auxBuffer, idTarget, wAux);
                    idSource += width;
                }

                this.buff2Draw = auxBuffer;
                width = wAux;
                height = hAux;
                offSet = 0;
            }
        }

        // translate the canvas when drawing at negative coordinates
        int tx = 0;
        int ty = 0;
        // After the clipping above, only transformed sprites can still have negative coordinates
        // here.
        boolean restoreTranslation = (x < 0 || y < 0) ? true : false;

        if (restoreTranslation) {
            tx = x;
            ty = y;

            x = y = 0;
            g.translate(tx, ty);
        }

        // The Bitmap is built from buff2Draw, which may be the cache itself when offSet is 0.
        if (toRam) {

            // Bitmap.createBitmap reads pixels from index 0, so the sprite's pixels are copied to
            // the start of a separate buffer first.
            if (offSet > 0) {
                int[] auxPixels = new int[width * height];
                System.arraycopy(buff2Draw, offSet, auxPixels, 0, width * height);
                buff2Draw = auxPixels;
            }

            sprites[sprite] = Bitmap.createBitmap(this.buff2Draw, width, height, Bitmap.Config.ARGB_8888);

        } else {

            // Transformed sprites go through a temporary Bitmap and drawRegion. Untransformed ones
            // are drawn straight from the buffer at offSet, with width as the stride.
            if (transformation != 0) {
                Bitmap img = Bitmap.createBitmap(this.buff2Draw, width, height, Bitmap.Config.ARGB_8888);
                LntView.drawRegion(g, img, 0, 0, width, height, transformation, x, y, 20);
            } else {
                LntView.drawRGB(g, buff2Draw, offSet, width, x, y, width, height, true);
            }
        }
        // Undoes the earlier translate so later drawing on g is not shifted.
        if (restoreTranslation) {
            g.translate(-tx, -ty);
        }
    }


    public final int getSpriteH(int sprite) {
        return getUnsignedIntValueFromShortArray(spritesDimension, (sprite << 1) + 1);
    }

    /**
     * Reads the short as unsigned, 0..65535.
     */
    private int getUnsignedIntValueFromShortArray(short[] array, int offset) {
        return (0xFFFF & array[offset]);
    }

    /**
     * Expands two bytes of four 4-bit fields to 8 bits each by multiplying by 0x11. The fields
     * land in bits 24-31, 16-23, 8-15 and 0-7, so 0xF8, 0x4C gives 0xFF8844CC; the top byte is
     * alpha for Bitmap.createBitmap.
     */
    static final int toIntRGBA(byte[] data, int start) {
        return (((data[start] & 0xF0) * 0x11) << 20)
                | (((data[start] & 0x0F) * 0x11) << 16)
                | (((data[start + 1] & 0xF0) * 0x11) << 4)
                | ((data[start + 1] & 0x0F) * 0x11);
    }

    /**
     * Marks every palette and sprite slot as not decoded; the local count is the array length.
     */
    public void init_SpritePosInCache_Array() {
        int numSprites = spritePosInCache.length;
        for (int i = 0; i < numSprites; i++) {
            spritePosInCache[i] = -1;
        }
    }

    /**
     * Reads the first two bytes big-endian; fewer than two throws EOFException.
     */
    static short byteArrayToShort(byte[] byteArray)
            throws IOException {
        ByteArrayInputStream bos = new ByteArrayInputStream(byteArray);
        DataInputStream dos = new DataInputStream(bos);
        return dos.readShort();
    }

    /**
     * Writes color into length slots from dst_position. Lengths 1 to 16 are unrolled, and longer
     * fills are split, e.g. 40 becomes 16, then 16, then 8.
     */
    public void arraycopy(int color, int[] dst,
                          int dst_position, int length) {

        switch (length) {
            case 1:
                dst[dst_position] = color;
                break;
            case 2:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                break;
            case 3:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                break;
            case 4:
                dst[dst_position + 1] = color;
                dst[dst_position] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                break;
            case 5:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                break;
            case 6:
                dst[dst_position + 1] = color;
                dst[dst_position] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                break;
            case 7:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                break;
            case 8:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                break;
            case 9:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                dst[dst_position + 8] = color;
                break;
            case 10:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                dst[dst_position + 8] = color;
                dst[dst_position + 9] = color;
                break;
            case 11:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                dst[dst_position + 8] = color;
                dst[dst_position + 9] = color;
                dst[dst_position + 10] = color;
                break;
            case 12:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                dst[dst_position + 8] = color;
                dst[dst_position + 9] = color;
                dst[dst_position + 10] = color;
                dst[dst_position + 11] = color;
                break;
            case 13:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                dst[dst_position + 8] = color;
                dst[dst_position + 9] = color;
                dst[dst_position + 10] = color;
                dst[dst_position + 11] = color;
                dst[dst_position + 12] = color;
                break;
            case 14:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                dst[dst_position + 8] = color;
                dst[dst_position + 9] = color;
                dst[dst_position + 10] = color;
                dst[dst_position + 11] = color;
                dst[dst_position + 12] = color;
                dst[dst_position + 13] = color;
                break;
            case 15:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                dst[dst_position + 8] = color;
                dst[dst_position + 9] = color;
                dst[dst_position + 10] = color;
                dst[dst_position + 11] = color;
                dst[dst_position + 12] = color;
                dst[dst_position + 13] = color;
                dst[dst_position + 14] = color;
                break;
            case 16:
                dst[dst_position] = color;
                dst[dst_position + 1] = color;
                dst[dst_position + 2] = color;
                dst[dst_position + 3] = color;
                dst[dst_position + 4] = color;
                dst[dst_position + 5] = color;
                dst[dst_position + 6] = color;
                dst[dst_position + 7] = color;
                dst[dst_position + 8] = color;
                dst[dst_position + 9] = color;
                dst[dst_position + 10] = color;
                dst[dst_position + 11] = color;
                dst[dst_position + 12] = color;
                dst[dst_position + 13] = color;
                dst[dst_position + 14] = color;
                dst[dst_position + 15] = color;
                break;
            // Lengths below 1 also land here, where 16 slots are written each time, so callers
            // need length of at least 1.
            default:
                arraycopy(color, dst, dst_position, 16);
                arraycopy(color, dst, dst_position + 16, length - 16);
        }
    }
}
