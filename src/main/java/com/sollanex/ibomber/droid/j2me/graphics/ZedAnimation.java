/*
 * Loads a packed animation resource from a byte array and draws its animations onto an Android
 * Canvas. The three-byte header selects one of three layouts: a multi-project file (image format
 * 5), whose frames are lists of frames from other loaded instances; a plain project with a
 * negative image format, whose sprites are decoded into Bitmaps at load; or a plain project whose
 * sprites are run-length palette data, decoded on demand into a shared int cache. Drawing turns
 * elapsed time into a frame entry, the entry into a frame, and the frame into its 4-byte sprite
 * pieces, each drawn through drawSprite. toAjo can bake the cached sprites into Bitmaps once,
 * after which the Bitmap path is used.
 */
package com.sollanex.ibomber.droid.j2me.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.sollanex.ibomber.droid.MidBomber;
import com.sollanex.ibomber.droid.j2me.util.LntView;
import com.sollanex.ibomber.droid.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ZedAnimation {
	/**
	 * Image format value that sends loading to loadMultiProject and switches the frame and
	 * animation lookups to the multi-project tables.
	 */
	private static final int MULTI_PROJECT = 5;

	public static final byte[] TRANSFORMATIONS;
	static {
		TRANSFORMATIONS = new byte[8];
		TRANSFORMATIONS[1] = 2;
		TRANSFORMATIONS[2] = 1;
		TRANSFORMATIONS[3] = 3;

		TRANSFORMATIONS[4] = 5;
		TRANSFORMATIONS[5] = 7;
		TRANSFORMATIONS[6] = 4;
		TRANSFORMATIONS[7] = 6;
	}
	private int binaryFormatVersion;

	private byte editorVersion, reserved;

	private int imageFormatVersion;

	/**
	 * Entry index last chosen by getFramePos; for a multi-project it counts from the first entry
	 * of all animations, not from this animation's first entry.
	 */
	public int framePainted;
	public byte numPalettes;
	public byte currentPaletteIdx;

	public int numSprites;

	public Bitmap[] sprites;

	/**
	 * Run-length bytes of all cached-format sprites back to back; sprite s spans
	 * imageDataStartIndex[s] up to imageDataStartIndex[s + 1].
	 */
	byte[] imageData;

	/**
	 * Length of each animation in ticks of 10 time units. For the bitmap-list constructor it is
	 * instead in the raw units that drawAnimation24 receives.
	 */
	public int[] animationsTimeLengths;

	/**
	 * Plain-project animation entries, two bytes each: the frame index, then the duration, both
	 * read unsigned.
	 */
	public byte[] animations;

	/**
	 * Byte offsets into frames. Frame j's 4-byte pieces lie between frameBegins[j] and
	 * frameBegins[j + 1], so this array has one more slot than there are frames.
	 */
	public short[] frameBegins;

	/**
	 * Packed sprite pieces, 4 bytes each. Byte 0 holds bit 8 of the sprite index (bit 7), the top
	 * two bits of x (bits 6-5) and of y (bits 4-3), and the piece transform (bits 2-0); bytes 1 to
	 * 3 hold the low bytes of the sprite index, x and y.
	 */
	public byte[] frames;

	public short numAnimations;

	/**
	 * Byte offsets into animations, built like frameBegins but with 2-byte entries.
	 */
	public short[] animationOffsets;

	/**
	 * Cache length in ints, raised at load to at least the largest sprite's width times height, so
	 * any one sprite fits.
	 */
	public int cacheSize;

	/**
	 * Per-frame bounding heights, computed once at load; the extra last slot stays 0.
	 */
	public short[] framesHeight;

	public short[] framesWidth;

	/**
	 * cache holds decoded pixels. palettes holds each colour repeated numRepetitions times.
	 * spritePosInCache maps palette * numSprites + sprite to a cache offset, or to -1 when that
	 * sprite is not cached for that palette.
	 */
	int[] cache, palettes, spritePosInCache;

	/**
	 * Width and height of sprite s at indexes 2s and 2s + 1, stored as shorts and read unsigned by
	 * the getters.
	 */
	short[] spritesDimension;

	/**
	 * Number of high bits in each run-length byte that hold the run length minus one; the low bits
	 * hold the colour index.
	 */
	public int numBitsPalette;

	public int numRepetitions;

	public int paletteNumColors;

	byte numBitsIndex;

	int[] imageDataStartIndex;

	/**
	 * Mask for the colour-index bits; with 3 run bits it is 0x1F.
	 */
	int indexMask;

	/**
	 * Next free int in cache; decoding appends here until a sprite no longer fits.
	 */
	int lastPositionBuffer;

	private byte projectsQuantity;
	private String[] projectsNames;

	/**
	 * Reads the editor version, image format and reserved byte, then loads by format. Any
	 * exception is printed and swallowed, leaving only the fields set before it.
	 */
	public ZedAnimation(final byte[] b, int auxPal, final int bufferSize, final boolean propietaryArrayCopy) {

		// Set first because loadMultiProject passes this flag and currentPaletteIdx on to every
		// sub-project it builds.
		this.propietaryArrayCopy = propietaryArrayCopy;
		try {
			currentPaletteIdx = (byte) auxPal;
			ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, b.length);
			DataInputStream dis = new DataInputStream(bais);

			editorVersion = dis.readByte();
			imageFormatVersion = dis.readByte();
			reserved = dis.readByte();
			if (imageFormatVersion == MULTI_PROJECT) {
				loadMultiProject(dis);
			} else {
				loadPlainProject(bufferSize, dis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads an optional block to skip, the sprite count, the sprites, the frame table and the
	 * animation table, in the exact order the stream holds them.
	 */
	private void loadPlainProject(final int bufferSize, DataInputStream dis) throws IOException {
		final boolean fontsIncluded = dis.readBoolean();

		if (fontsIncluded) {
			skipNonAnimationInfo(dis);
		}

		numSprites = dis.readShort();

		// Stored before readSprites because the cached format may grow it to fit the largest
		// sprite.
		cacheSize = bufferSize;
		readSprites(dis, numSprites);

		// read frames info
		int numFrames = dis.readShort();

		// Each short is the end of frame j counted in 4-byte pieces; times 4 it becomes a byte
		// offset. E.g. ends 2 and 5 give {0, 8, 20}, so frame 1 has pieces at bytes 8, 12 and 16.
		frameBegins = new short[numFrames + 1];
		frameBegins[0] = 0;
		int j;
		for (j = 0; j < numFrames; j++) {
			frameBegins[j + 1] = (short) (dis.readShort() * 4);
		}

		frames = new byte[frameBegins[j]];

		dis.read(frames);

		// Recover frame width and height from the frame info
		framesHeight = new short[numFrames + 1];
		// Bounds come from sprite sizes, so this must run after readSprites has filled
		// spritesDimension.
		for (j = 0; j < numFrames; j++) {
			framesHeight[j] = (short) getFrameH(j);
		}

		framesWidth = new short[numFrames + 1];
		for (j = 0; j < numFrames; j++) {
			framesWidth[j] = (short) getFrameW(j);
		}

		// read animation info
		numAnimations = dis.readShort();
		animationOffsets = new short[numAnimations + 1];

		animationOffsets[0] = 0;
		for (j = 0; j < numAnimations; j++) {
			// Same scheme as frameBegins with 2-byte entries: an end of 3 entries becomes byte
			// offset 6.
			animationOffsets[j + 1] = (short) (dis.readShort() * 2);
		}

		animations = new byte[animationOffsets[j]];

		dis.read(animations);
		animationsTimeLengths = new int[animationOffsets.length - 1];
		for (j = 0; j < animationsTimeLengths.length; j++) {
			animationsTimeLengths[j] = 0;
			// n is the entry count, and each entry's second byte is its duration, read unsigned.
			// E.g. entries (frame 4, 10) and (frame 7, 250) give a length of 260.
			final int n = (animationOffsets[j + 1] - animationOffsets[j]) / 2;
			for (int k = 0; k < n; k++) {
				animationsTimeLengths[j] += animations[animationOffsets[j] + k * 2 + 1] & 0xff;
			}
		}
		System.gc();
	}

	/**
	 * Only the cached format sets the numPalettes field, so in the other formats no index of 0 or
	 * more is accepted. In the cached format, each palette has its own cache slots, so sprites
	 * pick up the new palette on their next draw.
	 */
	public void setPalette(int newP) {
		if (newP < numPalettes) {
			currentPaletteIdx = (byte) newP;
		}
	}

	/**
	 * Acts only when the image format is above zero. It decodes every sprite with the current
	 * palette into its own Bitmap, drops the run-length data, palettes and cache, and sets the
	 * format to -2 so that drawSprite takes the Bitmap path from then on. Later palette changes no
	 * longer show.
	 */
	public void toAjo() {
		if (imageFormatVersion > 0) {
			sprites = new Bitmap[numSprites];
			for (int i = 0; i < numSprites; i++) {
				// The canvas is null; with toRam set and a position of 0, 0 it is never touched.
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

	/**
	 * Retrieves the width of a sprite
	 * 
	 * @param sprite - The index of a sprite
	 * @return the width of the sprite
	 */
	public final int getSpriteW(final int sprite) {
		// Masking with 0xffff reads widths up to 65535 as positive.
		return getUnsignedIntValueFromShortArray(spritesDimension, sprite << 1);
	}

	/***
	 * Returns the frame width computed when the project was loaded
	 * 
	 * @return width of the frame
	 */
	public int getFrameWidth(final int frameId) {
		return framesWidth[frameId];
	}

	/***
	 * Computes the width of the minimum rectangle that contains the full frame when painted
	 * 
	 * @return width of the frame
	 */
	public int getFrameW(final int frameId) {
		// The extremes make the first piece set both edges. The result spans from the leftmost
		// piece edge to the rightmost; e.g. x = -5 with width 10 and x = 2 with width 20 give 22 -
		// (-5) = 27.
		int leftX = Integer.MAX_VALUE;
		int rightX = Integer.MIN_VALUE;

		for (int i = frameBegins[frameId]; i < frameBegins[frameId + 1]; i += 4) {
			byte[] currentFrame = getCurrentFrame(i);
			final int x_offset = getSpriteXOffset(currentFrame);
			final int spriteIdx = getSpriteIdx(currentFrame);

			final int w = getSpriteW(spriteIdx);
			leftX = Math.min(leftX, x_offset);
			rightX = Math.max(rightX, x_offset + w);

		}

		return rightX - leftX;
	}

	public int getFrameHeight(final int frameId) {
		return framesHeight[frameId];
	}

	/***
	 * Computes the height of the minimum rectangle that contains the full frame when painted
	 * 
	 * @return height of the frame
	 */
	public int getFrameH(final int frameId) {
		// Same scan as getFrameW, using y offsets and sprite heights.
		int topY = Integer.MAX_VALUE;
		int downY = Integer.MIN_VALUE;

		for (int i = frameBegins[frameId]; i < frameBegins[frameId + 1]; i += 4) {
			byte[] currentFrame = getCurrentFrame(i);

			final int y_offset = getSpriteYOffset(currentFrame);
			final int spriteIdx = getSpriteIdx(currentFrame);

			final int h = getSpriteH(spriteIdx);
			topY = Math.min(topY, y_offset);
			downY = Math.max(downY, y_offset + h);

		}

		return downY - topY;
	}

	/**
	 * Skips 4 bytes, then a count, then 4 bytes per counted item.
	 */
	public void skipNonAnimationInfo(final DataInputStream dis) throws IOException {
		dis.skipBytes(4);
		final int charQuantity = dis.readShort();
		dis.skipBytes(charQuantity * 2 * 2);
	}

	/**
	 * Joins two bytes big-endian; 0x01, 0x2C give 300.
	 */
	static final short toShort(final byte[] b, final int idx) {
		return (short) (((b[idx] & 0xff) << 8 | (b[idx + 1] & 0xff)));
	}

	/**
	 * Reads a signed 10-bit value. b[idx] is the low byte, and the two low bits of b[idx + 1] are
	 * the top bits, with bit 1 as the sign.
	 */
	static final short tenBitsToShort(final byte[] b, final int idx) {
		final byte signFlag = (byte) (b[idx + 1] & 2);
		final int signExtension = signFlag == 0 ? 0x0 : 0xFFFFFFFF;
		// Callers pass only those two bits, so the XOR with 0xFC sets bits 2 to 7 and extends the
		// sign. E.g. high bits 2 with low 0 give 0xFE00 = -512, and high bits 3 with low 0xFF give
		// -1.
		final byte high = (byte) (b[idx + 1] ^ (signExtension & 0xFC));
		final byte low = (byte) (b[idx] & 0xFF);

		final short result = (short) (((high << 8) & 0xFF00) | (low & 0xFF));

		return result;
	}

	/**
	 * A negative image format means images that are decoded into Bitmaps now. Any other format
	 * keeps run-length palette data for decoding at draw time.
	 */
	private void readSprites(final DataInputStream dis, final int numSprites) throws IOException {

		if (imageFormatVersion < 0) {
			// Four slots per sprite are allocated, but readSpriteDimensions writes only the first
			// 2 * numSprites.
			spritesDimension = new short[numSprites << 2];
			int j;
			for (j = 0; j < numSprites; j++) {
				readSpriteDimensions(dis, j);
			}

			// Read palette info
			final int numPalettes = dis.read();
			final int paletteLength = dis.readInt();
			byte[] palette = new byte[paletteLength];

			for (int i = 0; i < numPalettes; i++) {
				if (i == currentPaletteIdx) {
					dis.read(palette);
					// Skips the palettes after the chosen one so the stream lands on the header
					// length.
					dis.skip((numPalettes - i - 1) * paletteLength);
					break;
				} else {
					dis.skip(paletteLength);
				}
			}

			// Compose the sprite resources
			byte[] header = new byte[dis.readInt()];
			dis.read(header);
			byte[] end = new byte[dis.readInt()];
			dis.read(end);
			// One buffer serves every sprite. Header and palette sit at its start, and
			// readImageDat overwrites the region after them, so the read size must hold the
			// largest sprite's data.
			final byte[] tempArrayImage = new byte[dis.readInt() + header.length + palette.length + end.length];
			System.arraycopy(header, 0, tempArrayImage, 0, header.length);
			System.arraycopy(palette, 0, tempArrayImage, header.length, palette.length);

			sprites = new Bitmap[numSprites];
			for (j = 0; j < numSprites; j++) {
				final int elementId = j << 1;
				sprites[j] = readImageDat(dis, tempArrayImage, header, palette, end,
						getUnsignedIntValueFromShortArray(spritesDimension, elementId), getUnsignedIntValueFromShortArray(spritesDimension, elementId + 1));
			}

		} else // ZIF image format
		{
			// Two slots per sprite; the loop also finds the largest width times height, to size
			// the cache.
			spritesDimension = new short[numSprites << 1];
			int j;
			int minBufferSize = 0;
			for (j = 0; j < numSprites; j++) {
				readSpriteDimensions(dis, j);
				final int dim = (0xffff & spritesDimension[j << 1]) * (0xffff & spritesDimension[(j << 1) + 1]);
				if (dim > minBufferSize) {
					minBufferSize = dim;
				}
			}

			// Load the RGB4444 palettes
			numPalettes = dis.readByte();
			paletteNumColors = dis.readByte() & 0xff;
			numBitsPalette = dis.readByte() & 0xff;
			// A run is at most 2 << (bits - 1), which is 2 to the power of bits; e.g. 3 bits give
			// 8.
			numRepetitions = numBitsPalette == 0 ? 1 : (2 << numBitsPalette - 1);
			byte[] palettesData = new byte[numPalettes * paletteNumColors * 2];
			dis.read(palettesData);
			// Each colour is stored numRepetitions times in a row, so a run of any legal length is
			// a single arraycopy. Colour c of palette p starts at p * numRepetitions *
			// paletteNumColors + numRepetitions * c.
			palettes = new int[numPalettes * paletteNumColors * numRepetitions];
			for (int pal = 0; pal < numPalettes; pal++) {
				int pos = paletteNumColors * pal * 2;
				for (int c = 0; c < paletteNumColors; c++, pos += 2) {
					final int color = toIntRGBA(palettesData, pos);
					for (int k = 0; k < numRepetitions; k++) {
						palettes[numRepetitions * paletteNumColors * pal + numRepetitions * c + k] = color;
					}
				}
			}

			// Read packet data

			int numPixels = dis.readInt();
			imageDataStartIndex = new int[numSprites + 1];
			for (int n = 0; n < numSprites; n++) {
				imageDataStartIndex[n] = dis.readInt();
			}
			// The sentinel lets the last sprite also read up to imageDataStartIndex[s + 1]; the
			// count read above is packed bytes, not decoded pixels.
			imageDataStartIndex[numSprites] = numPixels;
			imageData = new byte[numPixels];
			for (j = 0; j < numPixels; j++) {
				imageData[j] = dis.readByte();
			}
			// With 3 run bits, byte 0xA4 gives index 0xA4 & 0x1F = 4 and a run of (0xA4 >>> 5) + 1
			// = 6.
			numBitsIndex = (byte) (8 - numBitsPalette);
			indexMask = 0xFF >>> numBitsPalette;

			// Set the cache
			cacheSize = (minBufferSize > cacheSize) ? minBufferSize : cacheSize;
			// Keeps the caller's bufferSize unless the largest sprite needs more.
			cache = new int[cacheSize];

			// Sized (numPalettes * numSprites) << 1; lookups use palette * numSprites + sprite.
			// Every slot starts at -1, so each sprite is decoded on its first draw.
			spritePosInCache = new int[numPalettes * numSprites << 1];
			init_SpritePosInCache_Array();
			System.gc();
		}
	}

	/**
	 * Unpacks two 12-bit values from 3 bytes: the high nibble of byte 0 with byte 1 is the width,
	 * and the low nibble with byte 2 is the height. E.g. 0x12, 0x34, 0x56 give width 0x134 = 308
	 * and height 0x256 = 598.
	 */
	private void readSpriteDimensions(final DataInputStream dis, int j) throws IOException {
		byte[] packedShorts = new byte[3];
		dis.read(packedShorts, 0, 3);

		// Unpack the shorts
		final byte firstByteWidth = (byte) (packedShorts[0] >> 4 & 0xF);
		final byte firstByteHeight = (byte) (packedShorts[0] & 0xF);
		final short firstshort = toShort(new byte[] { firstByteWidth, packedShorts[1] }, 0);
		final short secondshort = toShort(new byte[] { firstByteHeight, packedShorts[2] }, 0);
		spritesDimension[j << 1] = firstshort;
		spritesDimension[(j << 1) + 1] = secondshort;
	}

	private Bitmap readImageDat(final DataInputStream dis, final byte[] tempArrayImage, final byte[] header, final byte[] palette, final byte[] end, final int w,
			final int h) throws IOException {
		int posData = header.length + palette.length;
		final int length = dis.readInt();
		dis.read(tempArrayImage, posData, length);
		// end follows this sprite's data. Width and height are then written big-endian at bytes 16
		// and 20, over whatever the shared header held there.
		System.arraycopy(end, 0, tempArrayImage, posData + length, end.length);

		// Adjust width and height
		toBytes(w, tempArrayImage, 16);
		toBytes(h, tempArrayImage, 20);
		// Recalculate crc
		final long crc = getCRC32(tempArrayImage, 12, 17);
		// The CRC-32 of the 17 bytes from 12, which include both patched sizes, goes at 29 so the
		// decoder sees a matching checksum.
		toBytes((int) crc, tempArrayImage, 29);
		// Only the filled prefix is decoded; bytes past it may still hold a longer earlier sprite.
		ByteArrayInputStream bytes = new ByteArrayInputStream(tempArrayImage, 0, length + posData + end.length);
		return new BitmapDrawable(bytes).getBitmap();
	}

	/**
	 * Writes num big-endian into b[idx] to b[idx + 3]; 300 gives 0, 0, 1, 44.
	 */
	static final void toBytes(int num, final byte[] b, int idx) {
		b[idx] = (byte) ((num & 0xff000000) >> 24);
		b[idx + 1] = (byte) ((num & 0x00ff0000) >> 16);
		b[idx + 2] = (byte) ((num & 0x0000ff00) >> 8);
		b[idx + 3] = (byte) (num & 0x000000ff);
	}

	/**
	 * Lookup table for getCRC32, built on the first call and shared by all instances.
	 */
	private static int[] crc_table;

	/**
	 * Table-driven CRC-32 with the reflected polynomial 0xEDB88320 over len bytes from off,
	 * starting from all ones and inverted at the end. The result is returned unsigned in a long.
	 */
	public static long getCRC32(final byte[] buf, int off, int len) {
		if (crc_table == null) {
			// Build crc lookup table.
			crc_table = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 8; --k >= 0;) {
					if ((c & 1) != 0) {
						c = 0xedb88320 ^ (c >>> 1);
					} else {
						c = c >>> 1;
					}
				}
				crc_table[n] = c;
			}
		}

		int crc = 0;
		crc ^= 0xffffffff;
		while (--len >= 0) {
			crc = crc_table[(crc ^ buf[off++]) & 0xff] ^ (crc >>> 8);
		}
		return (crc ^ 0xffffffff) & 0xffffffffL;
	}

	/**
	 * Multi-project tables. An m-frame is a list of p-frames, each a (project, frame) pair drawn
	 * by that sub-project. mFramesInsideAnimations holds (duration, m-frame) pairs for all
	 * animations back to back; mFramesOffsets gives each animation's first pair, and
	 * pFramesOffsetByMFrames gives each m-frame's first p-frame.
	 */
	private short[] mFramesInsideAnimations;
	private int[] mFramesOffsets;
	private byte mFramesQuantity;
	private byte[] mFramesQuantityInAnimations;
	private int[] pFramesOffsetByMFrames;
	private byte[] pFramesQuantityInsideMFrames;
	private short[] pFrames_FramesIDs;
	private byte[] pFrames_ProjectIDs;
	private ZedAnimation[] projects;
	private boolean propietaryArrayCopy;

	/**
	 * Wraps ready bitmaps as one animation that shows each for time units. The frame and cache
	 * tables stay unset, so this instance is drawn through drawAnimation24.
	 */
	public ZedAnimation(final Bitmap[] img2, final int numSprites, final int time) {
		numAnimations = 1;
		this.numSprites = numSprites;
		this.sprites = new Bitmap[numSprites];
		for (int i = 0; i < numSprites; i++) {
			sprites[i] = img2[i];
		}
		animationsTimeLengths = new int[1];
		// Every sprite gets the same slot; e.g. 4 sprites at 100 give 400.
		animationsTimeLengths[0] = time * numSprites;
	}

	/**
	 * Reads the project names, loading each project from the drawable of that name, then each
	 * m-frame as a list of (project, frame) pairs, then each animation as a list of (duration,
	 * m-frame) pairs. Counts are signed bytes; the derived offset arrays are ints. A read failure
	 * is printed and later fields stay unset.
	 */
	public void loadMultiProject(final DataInputStream dis) {
		try {
			projectsQuantity = dis.readByte();
			projectsNames = new String[projectsQuantity];
			projects = new ZedAnimation[projectsQuantity];
			for (int i = 0; i < projectsQuantity; i++) {
				// Each name is a byte count followed by that many 2-byte chars.
				final int charQuantity = (dis.readByte());
				final char[] name = new char[charQuantity];
				for (int j = 0; j < charQuantity; j++) {
					name[j] = dis.readChar();
				}
				projectsNames[i] = new String(name);
				// Built from the drawable with this name, using this instance's palette and a
				// bufferSize of 0, so its cache grows only to its own largest sprite.
				projects[i] = new ZedAnimation(PWScreenToolbox.get().getResource(MidBomber.context.getResources().getIdentifier(projectsNames[i], "drawable", MidBomber.context.getPackageName()), false), currentPaletteIdx, 0, propietaryArrayCopy);
			}

			mFramesQuantity = dis.readByte();
			pFramesQuantityInsideMFrames = new byte[mFramesQuantity];
			// One count per m-frame; their sum is the number of (project byte, frame short) pairs
			// that follow.
			dis.read(pFramesQuantityInsideMFrames);
			int totalQuantityOfPFrames = 0;
			for (int i = 0; i < mFramesQuantity; i++) {
				totalQuantityOfPFrames += pFramesQuantityInsideMFrames[i];
			}
			pFrames_ProjectIDs = new byte[totalQuantityOfPFrames];
			pFrames_FramesIDs = new short[totalQuantityOfPFrames];
			for (int i = 0; i < totalQuantityOfPFrames; i++) {
				pFrames_ProjectIDs[i] = dis.readByte();
				pFrames_FramesIDs[i] = dis.readShort();
			}

			numAnimations = dis.readByte();

			mFramesQuantityInAnimations = new byte[numAnimations];
			dis.read(mFramesQuantityInAnimations);
			int totalQuantityOfMFramesInsideAnimations = 0;
			for (int i = 0; i < numAnimations; i++) {
				totalQuantityOfMFramesInsideAnimations += mFramesQuantityInAnimations[i];
			}
			// Two shorts per entry: the duration in ticks, then the m-frame index.
			mFramesInsideAnimations = new short[totalQuantityOfMFramesInsideAnimations * 2];
			for (int i = 0; i < totalQuantityOfMFramesInsideAnimations; i++) {
				mFramesInsideAnimations[i * 2] = dis.readShort();
				mFramesInsideAnimations[i * 2 + 1] = dis.readShort();
			}

			pFramesOffsetByMFrames = new int[mFramesQuantity];
			for (int i = 0; i < mFramesQuantity; i++) {
				// Prefix sums: counts 2, 3, 1 give offsets 0, 2, 5.
				pFramesOffsetByMFrames[i] = i == 0 ? 0 : pFramesOffsetByMFrames[i - 1] + pFramesQuantityInsideMFrames[i - 1];
			}

			animationsTimeLengths = new int[numAnimations];
			mFramesOffsets = new int[numAnimations];
			int mFrameIdx = 0;
			for (int i = 0; i < numAnimations; i++) {
				int elapsedTime = 0;
				for (int j = 0; j < mFramesQuantityInAnimations[i]; j++) {
					// mFrameIdx carries on across animations, because their entries lie back to
					// back.
					elapsedTime += mFramesInsideAnimations[mFrameIdx++ * 2];
				}
				animationsTimeLengths[i] = elapsedTime;
				// Same prefix-sum rule, over the entry counts per animation.
				mFramesOffsets[i] = (i == 0) ? 0 : (mFramesQuantityInAnimations[i - 1] + mFramesOffsets[i - 1]);
			}

			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	boolean animFinished;

	int[] buff2Draw;

	/**
	 * Plain-project form of getFramePos, without the multi-project branch; it returns the chosen
	 * entry's byte offset in animations.
	 */
	final int getMultiFramePos(final int animId, final long time, final boolean cyclical) {
		animFinished = false;
		// Each duration unit stands for 10 of the caller's time units.
		long timeInFrames = time / 10;
		if (cyclical) {
			// Cyclical time wraps around the length. Otherwise, at or past the end it sets
			// animFinished and pins the tick to the length, which the walk below maps to the last
			// entry.
			timeInFrames = timeInFrames % animationsTimeLengths[animId];
		} else if (timeInFrames >= animationsTimeLengths[animId]) {
			animFinished = true;
			timeInFrames = animationsTimeLengths[animId];
		}

		// Search through the frames to get the current frame depending on the time passed
		int elapsed = 0;
		int frame = 0;
		// Stops on the entry whose span covers the tick. E.g. with durations 3, 5, 2: at tick 6, 3
		// < 6 moves to entry 1 and 8 stops there; at tick 10, the walk ends on entry 2; tick 0
		// gives entry 0.
		while (elapsed < timeInFrames) {
			elapsed += animations[animationOffsets[animId] + frame * 2 + 1] & 0xFF;
			if (elapsed < timeInFrames) {
				frame++;
			}
		}

		framePainted = frame;
		return animationOffsets[animId] + frame * 2;
	}

	/**
	 * Runs the non-cyclical lookup for its animFinished flag, which is true once time / 10 reaches
	 * the length; framePainted is updated as well.
	 */
	public final boolean animationIsOver(final int animation, final long time) {
		getFramePos(animation, time, false);
		return animFinished;
	}

	/**
	 * Uses raw time, not ticks: (time mod total) divided by the per-sprite time. E.g. 4 sprites at
	 * 100 and time 950: 950 mod 400 = 150, and 150 / 100 gives sprite 1. Non-cyclical time at or
	 * past the total holds the last sprite.
	 */
	public final int drawAnimation24(final Canvas g, final long time, final int x, final int y, final boolean cyclical) {
		int currentSprite;
		if (cyclical) {
			currentSprite = (int) (time % animationsTimeLengths[0]);
			currentSprite /= animationsTimeLengths[0] / numSprites;
		} else {
			if (time >= animationsTimeLengths[0]) {
				currentSprite = numSprites - 1;
			} else {
				currentSprite = (int) (time % animationsTimeLengths[0]);
				currentSprite /= animationsTimeLengths[0] / numSprites;
			}
		}

		LntView.drawImage(g, sprites[currentSprite], x, y, 3);
		// Returns -1 whenever the last sprite is shown, in both modes.
		return currentSprite == numSprites - 1 ? -1 : currentSprite;
	}

	/**
	 * Returns -1 once a non-cyclical animation has run out, else framePainted; a cyclical
	 * animation never returns -1 here.
	 */
	public final int drawAnimation(final Canvas g, final int animation, final long time, final int x, final int y, final int transformation,
			final boolean cyclical) {
		int frp = getFramePos(animation, time, cyclical);

		// Draw the frame

		if (imageFormatVersion == MULTI_PROJECT) {
			drawFrame(g, frp, x, y, transformation);
		} else {
			// The plain result is an offset whose byte is the frame index, read unsigned so frames
			// 0 to 255 can be named; the multi-project result is already an m-frame index.
			drawFrame(g, animations[frp] & 0xFF, x, y, transformation);
		}

		return animFinished ? -1 : framePainted;
	}

	/**
	 * For a multi-project, the walk starts at the animation's first pair in
	 * mFramesInsideAnimations and returns the m-frame of the chosen pair. For a plain project, it
	 * returns the chosen entry's byte offset in animations.
	 */
	public int getFramePos(final int animId, final long time, final boolean cyclical) {
		animFinished = false;
		long timeInFrames = time / 10;
		if (cyclical) {
			timeInFrames = timeInFrames % animationsTimeLengths[animId];
		} else if (timeInFrames >= animationsTimeLengths[animId]) {
			animFinished = true;
			timeInFrames = animationsTimeLengths[animId];
		}

		// Search through the frames to get the current frame depending on the time passed
		int elapsed = 0;
		int frame = 0;
		// This makes frame, and so framePainted, an absolute pair index.
		if (imageFormatVersion == MULTI_PROJECT) {
			frame = mFramesOffsets[animId];
		}
		while (elapsed < timeInFrames) {
			if (imageFormatVersion == MULTI_PROJECT) {
				elapsed += mFramesInsideAnimations[frame * 2];
			} else {
				elapsed += animations[animationOffsets[animId] + frame * 2 + 1] & 0xFF;
			}
			if (elapsed < timeInFrames) {
				frame++;
			}
		}

		framePainted = frame;
		int mFrame;
		if (imageFormatVersion == MULTI_PROJECT) {
			mFrame = mFramesInsideAnimations[frame * 2 + 1];
		} else {
			mFrame = animationOffsets[animId] + frame * 2;
		}

		return mFrame;
	}

	/**
	 * A multi-project draws each p-frame of the m-frame through its sub-project at the same
	 * position and transformation. A plain project decodes each piece, adjusts its offset to the
	 * transformation, and draws its sprite.
	 */
	public final void drawFrame(final Canvas g, final int frame, final int x, final int y, final int transformation) {
		if (imageFormatVersion == MULTI_PROJECT) {
			int pFrameOffset = pFramesOffsetByMFrames[frame];
			for (int i = 0; i < pFramesQuantityInsideMFrames[frame]; i++) {
				int plainFrameId = pFrames_FramesIDs[pFrameOffset + i];
				int projectId = pFrames_ProjectIDs[pFrameOffset + i];
				projects[projectId].drawFrame(g, plainFrameId, x, y, transformation);
			}
		} else {
			for (int i = frameBegins[frame]; i < frameBegins[frame + 1]; i += 4) {

				byte[] currentFrame = getCurrentFrame(i);

				final short spriteIdx = getSpriteIdx(currentFrame);
				final int frameX = getSpriteXOffset(currentFrame);
				final int frameY = getSpriteYOffset(currentFrame);
				final int spriteW = getSpriteW(spriteIdx);
				// Transformations with bit 1 set mirror x, and those with bit 0 set mirror y,
				// mapping an offset p to -p - size so the far edge lands on the mirror line; x 4
				// with width 10 becomes -14.
				final int x_offset = computeXOffset(transformation, spriteW, frameX);
				final int spriteH = getSpriteH(spriteIdx);
				final int y_offset = computeYOffset(transformation, spriteH, frameY, getFrameHeight(frame));

				final int transFromSprite = getSpriteTransform(i);
				// Transformation correction
				int offx = x_offset, offy = y_offset;

				// Transformations 4 to 7 swap the axes, so the offsets trade places.
				if (transformation == 5 || transformation == 6 || transformation == 7 || transformation == 4) {
					final int aux = offx;
					offx = offy;
					offy = aux;
				}

				// A piece whose own transform is 4 to 7 is drawn with width and height traded, so
				// it is moved to keep its centre. E.g. width 10, height 4 at (0, 0): centre (5, 2)
				// gives new offsets (3, -3).
				if (transFromSprite == 5 || transFromSprite == 6 || transFromSprite == 7 || transFromSprite == 4) {
					final int centerX = offx + spriteW / 2;
					final int centerY = offy + spriteH / 2;
					offx = centerX - spriteH / 2;
					offy = centerY - spriteW / 2;
				}

				// XOR merges the flag bits of the frame's transformation and the piece's own
				// transform.
				drawSprite(g, spriteIdx, x + offx, y + offy, transformation ^ transFromSprite);
			}
		}

	}

	private byte[] getCurrentFrame(final int i) {
		final byte[] currentFrame = new byte[4];
		System.arraycopy(frames, i, currentFrame, 0, 4);
		return currentFrame;
	}

	/**
	 * Bits 4-3 of byte 0 are the top bits of the 10-bit y and byte 3 the low bits, giving -512 to
	 * 511.
	 */
	private short getSpriteYOffset(final byte[] currentFrame) {
		byte msbY = (byte) (currentFrame[0] >> 3);
		msbY = (byte) (msbY & 3);

		final short y_offset = tenBitsToShort(new byte[] { currentFrame[3], msbY }, 0);
		return y_offset;
	}

	/**
	 * Bits 6-5 of byte 0 with byte 2 give the 10-bit x, -512 to 511.
	 */
	private short getSpriteXOffset(final byte[] currentFrame) {
		byte msbX = (byte) (currentFrame[0] >> 5);
		msbX = (byte) (msbX & 3);

		final short x_offset = tenBitsToShort(new byte[] { currentFrame[2], msbX }, 0);
		return x_offset;
	}

	/**
	 * The argument is the piece's byte offset in frames, not a piece count.
	 */
	private byte getSpriteTransform(final int indexInFrameArray) {
		final byte byteT = frames[indexInFrameArray];

		return (byte) (byteT & 7);
	}

	/**
	 * Bit 7 of byte 0 above byte 1 gives a 9-bit index, 0 to 511. Masking to one bit makes a
	 * negative byte, sign-extended by the shift, still yield 1.
	 */
	private short getSpriteIdx(final byte[] currentFrame) {
		byte firstByte = currentFrame[0];
		final byte firstMixedByte = (byte) ((firstByte >>> 7) & 1);
		final short spriteIdx = toShort(new byte[] { firstMixedByte, currentFrame[1] }, 0);
		return spriteIdx;
	}

	// Correction of the paint position
	private int computeYOffset(final int transformation, final int spriteHeight, final int yInFrame, final int frameHeight) {
		int result = yInFrame;
		if (transformation == 1 || transformation == 3 || transformation == 5 || transformation == 7) {
			result = -yInFrame - spriteHeight;
		}

		return result;
	}

	private int computeXOffset(final int transformation, final int spriteWidth, final int xInFrame) {
		int result = xInFrame;
		if (transformation == 2 || transformation == 3 || transformation == 6 || transformation == 7) {
			result = -xInFrame - spriteWidth;
		}

		return result;
	}

	/**
	 * Draws a sprite, either from the decoded PNG images or from the ZIF cache.
	 */
	public void drawSprite(final Canvas g, final int sprite, final int x, final int y, final int transformation) {
		// Negative formats cover Bitmap projects and ones converted by toAjo, which sets -2.
		if (imageFormatVersion < 0) {
			drawSpritePNG(g, sprite, x, y, transformation);
		} else {
			drawSpriteZIF(g, sprite, x, y, transformation, false);
		}
	}

	private void drawSpritePNG(final Canvas g, final int sprite, final int x, final int y, final int transformation) {
		if (transformation != 0) {
			LntView.drawRegion(g, sprites[sprite], 0, 0, sprites[sprite].getWidth(), sprites[sprite].getHeight(), transformation, x, y, /* Graphics.LEFT | Graphics.TOP */
					20);
		} else {
			LntView.drawImage(g, sprites[sprite], x, y, /* Graphics.LEFT | Graphics.TOP */20);
		}
	}

	/**
	 * Decodes the sprite into the shared cache if this palette's copy is absent, then draws it, or
	 * with toRam stores it in sprites[sprite]. A sprite that does not fit after lastPositionBuffer
	 * resets every slot and is written from 0, so earlier sprites are decoded again on their next
	 * draw. One sprite always fits from 0, because cacheSize is at least the largest sprite.
	 */
	public final void drawSpriteZIF(final Canvas g, final int sprite, int x, int y, final int transformation, final boolean toRam) {
		boolean restoreTranslation;
		// Get method variables
		final int elementId = sprite << 1;

		// The cache slot is kept per palette and sprite, so one sprite can be cached once for each
		// palette.
		int width = spritesDimension[elementId], height = spritesDimension[elementId + 1], spriteBase = sprite, offSet = spritePosInCache[numSprites
				* currentPaletteIdx + sprite];

		// First lets check if the sprite is already cached
		if (offSet == -1) {
			// If not, unpack the sprite and copy it to the cache
			int writePos = lastPositionBuffer;

			// Check if the buffer is full
			if (cacheSize - (width * height + writePos) < 0) {
				// Every slot is forgotten because the data behind it is about to be overwritten.
				init_SpritePosInCache_Array();
				writePos = 0;
			}

			spritePosInCache[numSprites * currentPaletteIdx + sprite] = writePos;
			offSet = writePos;
			int index, repetitions, palOffset;

			for (int i = imageDataStartIndex[spriteBase]; i < imageDataStartIndex[spriteBase + 1]; i++) {
				System.currentTimeMillis();

				index = indexMask & imageData[i];
				// The run is 1 to numRepetitions long, so the copy stays within the colour's
				// repeated block.
				repetitions = (((imageData[i] & 255) >>> numBitsIndex) + 1);
				palOffset = currentPaletteIdx * numRepetitions * paletteNumColors + numRepetitions * index;

				System.arraycopy(palettes, palOffset, cache, writePos, repetitions);
				writePos += repetitions;

			}
			// The next decoded sprite goes after this one.
			lastPositionBuffer = writePos;
		}
		int tempX = 0, tempY = 0;
		if (transformation != 0) {
			// The Bitmap needs the pixels from index 0, so a transformed sprite is copied out of
			// the cache.
			buff2Draw = new int[width * height];
			System.arraycopy(cache, offSet, buff2Draw, 0, width * height);
		} else {
			// An untransformed sprite draws straight from cache at offSet; nothing is copied
			// unless it must be cropped.
			buff2Draw = cache;

			// Clip the part of the sprite that falls outside the top-left edge
			int clipX = 0, clipY = 0;
			// A negative position is handled by cropping. The hidden columns and rows are dropped
			// and the rest is drawn at 0; e.g. x = -3 with width 10 keeps columns 3 to 9 and draws
			// them 7 wide at x 0.
			if (x < 0) {
				clipX = -x;
				x = 0;
			}
			if (y < 0) {
				clipY = -y;
				y = 0;
			}

			if (clipX != 0 || clipY != 0) {

				final int wAux = width - clipX;
				final int hAux = height - clipY;

				// Nothing is visible when the crop removes the whole width or height.
				if (wAux <= 0 || hAux <= 0) {
					return;
				}

				final int size = wAux * hAux;
				final int[] auxBuffer = new int[size];
				// Starts at row clipY, column clipX of the cached sprite and moves down one full
				// source row per copied row.
				int idSource = clipY * width + offSet + clipX;
				for (int idTarget = 0; idTarget < size; idTarget += wAux) {
					System.arraycopy(cache, idSource, auxBuffer, idTarget, wAux);
					idSource += width;
				}

				buff2Draw = auxBuffer;
				width = wAux;
				height = hAux;
				offSet = 0;
			}
		}
		// Only the transformed path still has a negative position here; the canvas is shifted so
		// the Bitmap draws at 0, then shifted back.
		if (x >= 0 && y >= 0) {
			restoreTranslation = false;
		} else {
			restoreTranslation = true;
		}
		if (restoreTranslation) {
			tempX = x;
			tempY = y;
			x = y = 0;
			g.translate(tempX, tempY);
		}
		if (toRam) {
			// Copy the sprite pixels to the start of a separate buffer before creating the bitmap
			if (offSet > 0) {
				// Bitmap.createBitmap reads from index 0, so a sprite further into cache is copied
				// out. At offset 0 the cache itself is used, since it holds at least width times
				// height ints.
				buff2Draw = new int[width * height];
				System.arraycopy(cache, offSet, buff2Draw, 0, width * height);
			}
			sprites[sprite] = Bitmap.createBitmap(buff2Draw, width, height, Bitmap.Config.ARGB_8888);
		} else if (transformation != 0) {
			Bitmap img = Bitmap.createBitmap(buff2Draw, width, height, Bitmap.Config.ARGB_8888);
			LntView.drawRegion(g, img, 0, 0, width, height, transformation, x, y, /* Graphics.LEFT | Graphics.TOP */20);
		} else {
			// Draws width by height pixels from offSet with a row stride of width.
			LntView.drawRGB(g, buff2Draw, offSet, width, x, y, width, height, true);
		}

		if (restoreTranslation) {
			g.translate(-tempX, -tempY);

		}
	}

	/***
	 * Retrieves the height of a sprite
	 * 
	 * @param sprite - The index of a sprite
	 * @return the height of the sprite
	 */
	public final int getSpriteH(final int sprite) {
		return getUnsignedIntValueFromShortArray(spritesDimension, (sprite << 1) + 1);
	}

	private int getUnsignedIntValueFromShortArray(final short[] array, final int offset) {
		return 0xffff & array[offset];
	}

	/**
	 * Expands four 4-bit channels from two bytes into a 32-bit colour. Each nibble is multiplied
	 * by 17 (0xF becomes 0xFF) and placed in order from the top byte down; bytes 0xF8, 0x40 give
	 * 0xFF884400.
	 */
	static final int toIntRGBA(final byte[] b, final int idx) {
		return (((b[idx] & 240) * 17) << 20) | ((b[idx] & 0xF) * 17 << 16) | ((b[idx + 1] & 240) * 17 << 4) | ((b[idx + 1] & 0xF)) * 17;
	}

	/**
	 * The local count is the table length, covering every palette and sprite slot.
	 */
	public void init_SpritePosInCache_Array() {

		final int numSprites = spritePosInCache.length;
		for (int i = 0; i < numSprites; i++) {
			spritePosInCache[i] = -1;
		}

	}

	/**
	 * Reads the first two bytes big-endian; with fewer than two bytes DataInputStream throws
	 * EOFException.
	 */
	static short byteArrayToShort(final byte[] ba) throws IOException {
		final ByteArrayInputStream bos = new ByteArrayInputStream(ba);
		final DataInputStream dos = new DataInputStream(bos);

		return dos.readShort();
	}

	/**
	 * Fills lengthCopy entries from idx_dstStart with value, with the loop unrolled for 1 to 16.
	 * Longer runs fill 16 and recurse on the rest, so 40 is filled as 16, 16 and 8. lengthCopy
	 * must be at least 1.
	 */
	public void arraycopy(int value, int[] dst, int idx_dstStart, int lengthCopy) {
		switch (lengthCopy) {
		case 1:
			dst[idx_dstStart] = value;
			break;

		case 2:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			break;
		case 3:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			break;
		case 4:
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			break;
		case 5:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			break;
		case 6:
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			break;
		case 7:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			break;
		case 8:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			break;
		case 9:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			dst[idx_dstStart + 8] = value;
			break;
		case 10:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			dst[idx_dstStart + 8] = value;
			dst[idx_dstStart + 9] = value;
			break;
		case 11:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			dst[idx_dstStart + 8] = value;
			dst[idx_dstStart + 9] = value;
			dst[idx_dstStart + 10] = value;
			break;
		case 12:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			dst[idx_dstStart + 8] = value;
			dst[idx_dstStart + 9] = value;
			dst[idx_dstStart + 10] = value;
			dst[idx_dstStart + 11] = value;
			break;
		case 13:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			dst[idx_dstStart + 8] = value;
			dst[idx_dstStart + 9] = value;
			dst[idx_dstStart + 10] = value;
			dst[idx_dstStart + 11] = value;
			dst[idx_dstStart + 12] = value;

			break;
		case 14:

			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			dst[idx_dstStart + 8] = value;
			dst[idx_dstStart + 9] = value;
			dst[idx_dstStart + 10] = value;
			dst[idx_dstStart + 11] = value;
			dst[idx_dstStart + 12] = value;
			dst[idx_dstStart + 13] = value;
			break;
		case 15:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			dst[idx_dstStart + 8] = value;
			dst[idx_dstStart + 9] = value;
			dst[idx_dstStart + 10] = value;
			dst[idx_dstStart + 11] = value;
			dst[idx_dstStart + 12] = value;
			dst[idx_dstStart + 13] = value;
			dst[idx_dstStart + 14] = value;
			break;
		case 16:
			dst[idx_dstStart] = value;
			dst[idx_dstStart + 1] = value;
			dst[idx_dstStart + 2] = value;
			dst[idx_dstStart + 3] = value;
			dst[idx_dstStart + 4] = value;
			dst[idx_dstStart + 5] = value;
			dst[idx_dstStart + 6] = value;
			dst[idx_dstStart + 7] = value;
			dst[idx_dstStart + 8] = value;
			dst[idx_dstStart + 9] = value;
			dst[idx_dstStart + 10] = value;
			dst[idx_dstStart + 11] = value;
			dst[idx_dstStart + 12] = value;
			dst[idx_dstStart + 13] = value;
			dst[idx_dstStart + 14] = value;
			dst[idx_dstStart + 15] = value;
			break;
		default:
			arraycopy(value, dst, idx_dstStart, 16);
			arraycopy(value, dst, idx_dstStart + 16, lengthCopy - 16);
			break;

		}
	}

}
