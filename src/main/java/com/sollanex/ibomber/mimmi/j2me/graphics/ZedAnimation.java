/*
 * Loads a packed sprite-animation resource and draws its animations onto an Android Canvas. After
 * a three-byte header the data takes one of three layouts: a single project whose sprites are
 * embedded PNG fragments decoded into Bitmaps at load, a single project whose sprites are
 * run-length encoded palette indices decoded on demand into a shared int cache, or a multi-project
 * whose composite frames draw frames of other instances loaded by resource name. A frame is a list
 * of 4-byte sprite placements, and an animation is a list of frame entries with durations.
 * getFramePos maps a time to an entry, and drawFrame places each sprite under one of eight flip
 * and axis-swap transformations. animFinished and framePainted are left by the last position
 * lookup and read after it, and the sprite cache is shared by every draw on the instance.
 */
package com.sollanex.ibomber.mimmi.j2me.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.sollanex.ibomber.mimmi.MidBomber;
import com.sollanex.ibomber.mimmi.j2me.util.LntView;
import com.sollanex.ibomber.mimmi.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ZedAnimation
{
	private int binaryFormatVersion = 0;
	/**
	 * Entry index chosen by the last getFramePos or getMultiFramePos call; in multi-project mode
	 * it counts from the start of mFramesInsideAnimations, not from the animation's first entry.
	 */
	public int framePainted;
	private static final int MULTI_PROJECT = 5;
	/**
	 * Decoded image per sprite: filled at load for PNG data, by the Bitmap-array constructor, or
	 * by toAjo for ZIF data.
	 */
	public Bitmap[]sprites;
		/**
		 * ZIF run bytes of all sprites back to back; sprite n owns indices imageDataStartIndex[n]
		 * up to imageDataStartIndex[n+1].
		 */
		byte[]imageData;
		int[]imageDataStartIndex;
		/**
		 * Colors of every palette, each repeated numRepetitions times in a row, so that one
		 * arraycopy of rep entries writes a run of rep equal pixels.
		 */
		int[]palettes;
		/**
		 * Width at index 2*sprite and height at 2*sprite+1, each read from the stream as a 12-bit
		 * value.
		 */
		short[]spritesDimension;
		/**
		 * Start of each decoded sprite in cache, indexed by numSprites*palette+sprite; -1 means
		 * the sprite has not been decoded since the last reset.
		 */
		int[]spritePosInCache;
		/**
		 * Next free slot in cache; decoded sprites are appended here until one no longer fits.
		 */
		int lastPositionBuffer;
		public int cacheSize;
		public int numSprites;
		public byte numPalettes;
		public byte currentPaletteIdx=0;
		public int numRepetitions;
		/**
		 * Number of high bits in each ZIF byte that hold the run length minus one; the remaining
		 * low bits hold the palette index.
		 */
		public int numBitsPalette;
		public int paletteNumColors;
		/**
		 * Shift that brings the run-length bits of a ZIF byte down, equal to 8 - numBitsPalette;
		 * indexMask keeps the low bits below them.
		 */
		byte numBitsIndex;
		int indexMask;
		int[]buff2Draw = null;
		/**
		 * Set by the last position lookup when a non-cyclical animation has reached or passed its
		 * end.
		 */
		boolean animFinished;
		/**
		 * Total duration of each animation. For byte data it is in units of ten of the time passed
		 * to getFramePos, which divides time by 10; for the Bitmap-array constructor it is in the
		 * caller's own time units.
		 */
		public int[]animationsTimeLengths;

		private String[] projectsNames;
		private byte projectsQuantity;
		private byte mFramesQuantity;
		/**
		 * Count of project frames in each m-frame; pFramesOffsetByMFrames holds where each
		 * m-frame's run starts in the two pFrames_ arrays.
		 */
		private byte[] pFramesQuantityInsideMFrames;
		/**
		 * Project index and that project's frame id for every p-frame, stored m-frame after
		 * m-frame.
		 */
		private byte[] pFrames_ProjectIDs;
		private short[] pFrames_FramesIDs;
		public short numAnimations;
		private byte[] mFramesQuantityInAnimations;
		/**
		 * Two shorts per animation entry: duration at the even index, m-frame id at the odd index;
		 * mFramesOffsets gives each animation's first pair.
		 */
		private short[] mFramesInsideAnimations;
		private int[] pFramesOffsetByMFrames;
		private int[] mFramesOffsets;
		/**
		 * Sub-animations in file order, indexed by pFrames_ProjectIDs.
		 */
		private ZedAnimation[] projects;
		private byte editorVersion;
		private int imageFormatVersion;
		private byte reserved;
		private boolean propietaryArrayCopy;
		/**
		 * Decoded ARGB pixels of recently drawn ZIF sprites; its length is at least the largest
		 * sprite's width*height.
		 */
		int[]cache = null;
		public short[] framesHeight;
		public short[] framesWidth;
		/**
		 * Plain animation entries of two bytes, frame id then duration; animationOffsets[a] up to
		 * animationOffsets[a+1] bound animation a.
		 */
		public byte[] animations;
		/**
		 * Sprite placements of four bytes each; frameBegins[f] up to frameBegins[f+1] bound frame
		 * f. Byte 0 packs bit 7 as sprite index bit 8, bits 6-5 and 4-3 as the top bits of the x
		 * and y offsets, and bits 2-0 as the sprite's own transformation; bytes 1 to 3 are the low
		 * sprite index, x and y bytes.
		 */
		public byte[] frames;
		public short[] frameBegins;
		public short[] animationOffsets;

		public static final byte[]TRANSFORMATIONS={0,2,1,3,5,7,4,6};

		/**
		 * Any exception while loading is printed and swallowed, leaving the fields read so far.
		 * The palette index is stored before loading because the PNG path keeps only that
		 * palette's bytes.
		 */
		public ZedAnimation(byte[]data, int currentPalette, int bufferSize, boolean nativeArrayCopy)
		{
			try
			{
			propietaryArrayCopy = nativeArrayCopy;

			currentPaletteIdx = (byte) currentPalette;

			ByteArrayInputStream bais = new ByteArrayInputStream(data,0,data.length);
	        DataInputStream dis = new DataInputStream(bais);
	        editorVersion = dis.readByte();
	        imageFormatVersion = dis.readByte();

	        reserved = dis.readByte(); //unused

	        // Format 5 means the data names other resources; every other value is a single
	        // project, whose sign later picks PNG or ZIF sprites.
	        if(imageFormatVersion==MULTI_PROJECT)
	        	loadMultiProject(dis);
	        else
	        loadPlainProject(bufferSize, dis);

		}catch(Exception e){e.printStackTrace();}
		}

		/**
		 * Wraps ready Bitmaps as one animation that shows each sprite for time units; img must
		 * hold at least numSprites entries. drawAnimation24 reads this layout through
		 * animationsTimeLengths[0] and numSprites.
		 */
		public ZedAnimation(Bitmap[]img, int numSprites, int time)
		{
		 this.numAnimations = 1;
		 this.numSprites = numSprites;
		 sprites = new Bitmap[numSprites];
		for(int i=0;i<numSprites;i++)
			{
			sprites[i]=img[i];
			}
		 this.animationsTimeLengths = new int[1];
		 // Example: 4 sprites at 100 each give a length of 400.
		 this.animationsTimeLengths[0] = time * numSprites;
		}

		/**
		 * The stream order is fixed: optional font block, sprite count, sprites, frame table,
		 * animation table. Frame sizes are computed only after the frame table is read because
		 * they need both the placements and the sprite dimensions.
		 */
		private void loadPlainProject(int bufferSize, DataInputStream dis)
				throws IOException {
			boolean fontsIncluded;
			int j;
			fontsIncluded = dis.readBoolean();
			if(fontsIncluded)
				skipNonAnimationInfo(dis);
			numSprites = 		dis.readShort();

			// bufferSize is only a minimum; the ZIF path raises cacheSize to the largest sprite.
			cacheSize = bufferSize;
			readSprites(dis, numSprites);

			//frames
			int numFrames = dis.readShort();
			// Stored values are absolute end positions counted in 4-byte entries, so they are
			// scaled by 4 rather than summed; frameBegins[numFrames] is then the byte size of the
			// whole table.
			frameBegins = new short[numFrames+1];
			frameBegins[0] = 0;
			for(j=0;j<numFrames;j++)
				frameBegins[j+1] = (short) (dis.readShort()*4);

			// j equals numFrames here.
			frames = new byte[frameBegins[j]];
			dis.read(frames);

			framesHeight = new short[numFrames+1];
			for(j=0;j<numFrames;j++)
				framesHeight[j] = (short) getFrameH(j);

			framesWidth = new short[numFrames+1];
			for(j=0;j<numFrames;j++)
				framesWidth[j] = (short) getFrameW(j);

			numAnimations = dis.readShort();

			// Same scheme as the frame table, with 2-byte entries.
			animationOffsets = new short[numAnimations+1];
			animationOffsets[0] = 0;

			for(j=0;j<numAnimations;j++)
				animationOffsets[j+1] = (short) (dis.readShort()*2);

			animations = new byte[animationOffsets[j]];
			dis.read(animations);

			// Each length is the sum of the animation's unsigned duration bytes; e.g. entries
			// (frame 3, 5) and (frame 4, 200) give 205.
			animationsTimeLengths = new int[animationOffsets.length-1];
			for(j=0;j<animationsTimeLengths.length;j++)
				{
				animationsTimeLengths[j]=0;

				int n = (animationOffsets[j+1] - animationOffsets[j]) / 2;

				for (int k = 0; k < n; k++)
					animationsTimeLengths[j]+=(animations[animationOffsets[j] + k*2 + 1]) & 0x00FF;
				}

			System.gc();
		}

   /**
    * Indices at or above numPalettes are ignored, and only the ZIF path sets the numPalettes
    * field. Cache slots are keyed by palette, so switching keeps sprites already decoded for other
    * palettes.
    */
   public void setPalette(int palette)
    {
	if(palette< numPalettes)
	   currentPaletteIdx=(byte) palette;
    }

   /**
    * Decodes every ZIF sprite of the current palette into a Bitmap, drops the ZIF buffers and sets
    * the format to -2 so that drawSprite later takes the PNG path. Format values of 0 or below
    * return at once. drawSpriteZIF gets a null canvas here; with toRam set, transformation 0 and
    * position 0,0 it never reaches the canvas.
    */
   public void toAjo()
      {
   	if(imageFormatVersion <= 0) return;

   	sprites = new Bitmap[numSprites];
    for(int i=0;i<sprites.length;i++)
    	drawSpriteZIF(null, i, 0, 0, 0, true);

    imageData = null;
    imageDataStartIndex = null;
    cache = null;
    palettes = null;
    spritePosInCache = null;
    imageFormatVersion = -2;
      }

	/**
	 * Unsigned read of the width entry.
	 */
	public final int getSpriteW(int sprite)
	{
		return getUnsignedIntValueFromShortArray(spritesDimension, sprite<<1);
	}

	/**
	 * Returns the width stored at load by getFrameW.
	 */
	public int getFrameWidth (int frame) {
		return framesWidth[frame];
	}

	/**
	 * Span from the leftmost sprite edge to the rightmost; e.g. a sprite at x -4 with width 10 and
	 * one at x 3 with width 5 give max(6, 8) - (-4) = 12.
	 */
	public int getFrameW(int frame)
	{
		int p0X=Integer.MAX_VALUE;
		int p1X=Integer.MIN_VALUE;
		short despX;

		for(int i=frameBegins[frame];i<frameBegins[frame+1];i+=4)
		{
			byte[] currentFrames = getCurrentFrame(i);
			despX = getSpriteXOffset(currentFrames);
			int spriteIdx = getSpriteIdx(currentFrames);
			int w=getSpriteW(spriteIdx);
			p0X=Math.min(p0X,despX);
			p1X = Math.max(p1X,((despX) + w));
		}
		return (p1X-p0X);
	}

	public int getFrameHeight (int frame)
	{
		return framesHeight[frame];
	}

	/**
	 * Same as getFrameW along the y axis.
	 */
	public int getFrameH(int frame)
	{
		int p0Y=Integer.MAX_VALUE;
		int p1Y=Integer.MIN_VALUE;
		short despY;

		for(int i=frameBegins[frame];i<frameBegins[frame+1];i+=4)
		{
			byte []currentFrames = getCurrentFrame(i);
			despY = getSpriteYOffset(currentFrames);
			int spriteIdx = getSpriteIdx(currentFrames);
			int h=getSpriteH(spriteIdx);
			p0Y=Math.min(p0Y,despY);
			p1Y = Math.max(p1Y,((despY) + h));
		}
		return (p1Y-p0Y);
	}

	/**
	 * Skips 4 bytes, then reads a signed short count and skips four bytes per counted item; the
	 * stream must sit right after the fontsIncluded flag.
	 */
	public void skipNonAnimationInfo(DataInputStream dis) throws IOException
		{
		dis.skipBytes(4);
		int charQuantity = dis.readShort();
		dis.skipBytes(charQuantity*2*2);
		}


	/**
	 * Big-endian: data[i] is the high byte; e.g. 0x01, 0x2C give 300.
	 */
	static final short toShort(byte[] data, int i)
	{
		return (short) (((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF));
	}

	/**
	 * data[i] holds the low eight bits and bits 1-0 of data[i+1] the top two, with bit 1 as the
	 * sign, so results lie in -512..511; callers mask the second byte to those two bits. Example:
	 * 0xFE with 0x03 gives highByte 0xFF and so -2.
	 */
	static final short tenBitsToShort(byte data[],int i)
		{
		byte signFlag = (byte)(data[i+1]&2);
		int signMask = (signFlag==0)?0:-1;
		// sign-extends the 10-bit value by flipping the upper six bits of the high byte
		byte highByte = (byte)(data[i+1]^(signMask&0xfc));

		byte lowByte = (byte)(data[i]&0xff);
		short r =  (short)(
  				(
				(highByte<<8)&0xff00)
  				|
				(lowByte&0xff));

		return r;
		}

	/**
	 * Negative format versions hold PNG fragments sharing one header, palette and trailer; all
	 * others hold ZIF run-length data. Both branches fill spritesDimension first.
	 */
	private void readSprites(DataInputStream dis, int numSprites)
			throws IOException {
		if(imageFormatVersion < 0)
		{
		spritesDimension = new short[numSprites<<2];
		Bitmap sprite;
		byte[]tempArrayImage;
		int j;

		for (j = 0; j < numSprites; j++)
			readSpriteDimensions(dis, j);

		// This local count shadows the field, so numPalettes stays 0 for PNG data.
		int numPalettes = dis.read();

		int paletteLength = dis.readInt();
		byte[]palette = new byte[paletteLength];

		// Only the palette at currentPaletteIdx is kept; earlier ones are skipped one by one and
		// later ones in a single skip. If the index is not below the count, every palette is
		// skipped and palette stays all zeros.
		for(int i=0;i<numPalettes;i++)
			{
			if(i==currentPaletteIdx)
				{
				dis.read(palette);
				dis.skip((numPalettes-i-1)*paletteLength);
				break;
				}
			else
				dis.skip(paletteLength);
			}

		// Header and trailer are each a length-prefixed byte block.
		byte[]header = new byte[dis.readInt()];
		dis.read(header);
		byte[]end = new byte[dis.readInt()];
		dis.read(end);

		// Every sprite reuses this one buffer, so the body size read here must be at least each
		// sprite's body length.
		tempArrayImage = new byte[dis.readInt() + header.length + palette.length + end.length];

		// Header and palette are written once; each sprite only overwrites the body and trailer
		// after them.
		System.arraycopy(header,0,tempArrayImage,0,header.length);
		System.arraycopy(palette,0,tempArrayImage,header.length,palette.length);
		sprites = new Bitmap[numSprites];

		for(j=0;j<numSprites;j++)
			{
			int elementId=j<<1;
			sprite = readImageDat(dis,tempArrayImage, header, palette, end
					, getUnsignedIntValueFromShortArray(spritesDimension, elementId)
					, getUnsignedIntValueFromShortArray(spritesDimension, elementId+1));
			sprites[j]=sprite;
			}

		}else
		{
		// ZIF branch: two shorts per sprite, tracking the largest width*height to size the cache.
		spritesDimension = new short[numSprites<<1];
		int j, minBufferSize = 0;

			for (j = 0; j < numSprites; j++)
		{
		readSpriteDimensions(dis, j);
			int dim = (0xffff&spritesDimension[j<<1])
		  * (0xffff&spritesDimension[(j<<1) +1]);

		if (dim > minBufferSize)
			minBufferSize =  dim;
		}

numPalettes = dis.readByte();
paletteNumColors = 0x000000FF & dis.readByte();
numBitsPalette =  dis.readByte() & 0x000000FF;


	// This is 2 to the power numBitsPalette, the longest run one byte can encode; e.g. 3 bits give
	// 2<<2 = 8. With 0 bits every run is 1 pixel.
	numRepetitions =  (numBitsPalette==0)?1 :
                                 2<<(numBitsPalette-1);

		// Two bytes per color for each palette, decoded by toIntRGBA.
		byte[]palettesData = new byte[numPalettes*paletteNumColors*2];
		dis.read(palettesData);
		palettes = new int[numPalettes*paletteNumColors*numRepetitions];

	for(int pal = 0; pal < numPalettes; pal++)
		{
		int pos = paletteNumColors*pal*2;

		for(int c=0;c<paletteNumColors;c++, pos+=2)
			{
			int color = toIntRGBA(palettesData, pos);

			// Palette pal starts at numRepetitions*paletteNumColors*pal, and color c sits at
			// numRepetitions*c within it.
			for(int k=0;k<numRepetitions;k++)
				palettes[(numRepetitions * paletteNumColors * pal) +
                         (numRepetitions * c + k)] = color;
		    }
		}

	// Byte length of imageData, also used as the end bound of the last sprite.
	int numPixels = dis.readInt();

		imageDataStartIndex = new int[numSprites+1];

		int n;
		for(n=0;n<numSprites;n++)
			imageDataStartIndex[n] = dis.readInt();

		imageDataStartIndex[numSprites] = numPixels;
		imageData =  new byte[numPixels];
		for(j=0;j<numPixels;j++)
			imageData[j] = dis.readByte();

		// Example with numBitsPalette 3: numBitsIndex is 5 and indexMask 0x1F, so byte 0x65 means
		// index 5 repeated (0x65>>>5)+1 = 4 times.
		numBitsIndex = (byte)(8-numBitsPalette);

		indexMask = (0x000000ff) >>> numBitsPalette;

		// The cache must hold at least the largest sprite so that any sprite fits after a reset.
		cacheSize = minBufferSize > cacheSize  ?   minBufferSize  :  cacheSize;

		cache =  new int[cacheSize];

		// Slots start as -1, meaning not decoded.
		spritePosInCache =  new int[(numPalettes*numSprites)<<1];
		init_SpritePosInCache_Array();

		System.gc();
		}
	}

	/**
	 * Three bytes pack two 12-bit values: the high nibble of the first byte tops the width and the
	 * low nibble tops the height. Example: 0x12, 0x34, 0x56 give width 0x134 = 308 and height
	 * 0x256 = 598.
	 */
	private void readSpriteDimensions(DataInputStream dis, int j)
			throws IOException {
		byte[] packedShorts = new byte[3];
		dis.read(packedShorts, 0, 3);
		byte firstByteWidth = (byte) ((packedShorts[0] >> 4) & 0x0f);
		byte firstByteHeight = (byte) (packedShorts[0] & 0x0f);
		short width = toShort(new byte[]{firstByteWidth, packedShorts[1]}, 0);
		short height = toShort(new byte[]{firstByteHeight, packedShorts[2]}, 0);
		spritesDimension[j<<1] = width;
		spritesDimension[(j<<1)+1] = height;
	}

	/**
	 * Builds one complete PNG in tempArrayImage: the sprite's body goes after the shared header
	 * and palette, then the trailer is appended. The IHDR width and height fields sit at 16 and
	 * 20, and the chunk CRC covers its type and data, bytes 12 to 28, and is stored at 29.
	 */
	private Bitmap readImageDat(DataInputStream dis, byte[]tempArrayImage,
			byte[]header, byte[]palette, byte[]end, int w, int h)
			throws IOException
	{
		int posData = header.length+palette.length;

		int length = dis.readInt();
		dis.read(tempArrayImage, posData, length);

		System.arraycopy(end,0,tempArrayImage,posData + length,end.length);

		// patch width, height and the header chunk CRC
		toBytes(w, tempArrayImage,16);
		toBytes(h, tempArrayImage,20);

		long crc = getCRC32(tempArrayImage, 12, 17);
		toBytes((int)crc, tempArrayImage, 29);

		// Only the filled part of the buffer is decoded.
		ByteArrayInputStream bytes = new ByteArrayInputStream(tempArrayImage,0, length + posData + end.length);

		return new BitmapDrawable(bytes).getBitmap();
	}

	/**
	 * Big-endian write of four bytes; e.g. 300 gives 0, 0, 1, 44.
	 */
	static final void toBytes(int num, byte[] data, int start)
	{
		data[start] = (byte) ((num & 0xFF000000L)>>24);
		data[start+1] = (byte) ((num & 0x00FF0000)>>16);
		data[start+2] = (byte) ((num & 0x0000FF00)>>8);
		data[start+3] = (byte) (num &  0x000000FF);
	}

	/**
	 * Built on the first getCRC32 call and shared by all instances.
	 */
	private static int[] crc_table;

	/**
	 * Table-driven CRC-32 with the reflected polynomial 0xEDB88320, as PNG chunks use; the
	 * register starts at all ones, is inverted at the end, and the result is returned unsigned in
	 * a long.
	 */
	public static long getCRC32(byte[] buf, int off, int len)
	{
	   if (crc_table == null)
		{
	    crc_table = new int[256];

	    for (int n = 0; n < 256; n++) {
	      int c = n;
	      for (int k = 8; --k >= 0; )
		{
		if ((c & 1) != 0)
		  c = 0xedb88320 ^ (c >>> 1);
		else c = c >>> 1;
		}
	      crc_table[n] = c;
	    }
	  }

	 int c = ~0;
	 while (--len >= 0)
	  c = crc_table[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);

	  return (~c)& 0xffffffffL;
	}

	/**
	 * Reads project names as chars, loading each project from the drawable of that name, then
	 * m-frames built from (project id, frame id) p-frames, then animations built from (duration,
	 * m-frame id) short pairs. Exceptions are printed and swallowed.
	 */
	public void loadMultiProject(DataInputStream dis)
	{
		// Each sub-project is loaded as soon as its name is read, so its drawable must load before
		// the rest of this stream is read. Each gets bufferSize 0, so a ZIF sub-project sizes its
		// cache to its own largest sprite.
		try
		{
        projectsQuantity = dis.readByte();
        //recuperando strings de char[]
       	projectsNames = new String[projectsQuantity];
       	projects = new ZedAnimation[projectsQuantity];
        for(int i=0;i<projectsQuantity;i++)
       		{
          	// A name is a byte count followed by that many two-byte chars.
          	int charQuantity = dis.readByte();
           	char[]name = new char[charQuantity];
           	for(int j=0;j<charQuantity;j++)
        	 	name[j] = dis.readChar();
        	projectsNames[i] = new String (name);
        	projects[i] = new ZedAnimation(PWScreenToolbox.get().getResource(MidBomber.context.getResources().getIdentifier(projectsNames[i], "drawable", MidBomber.context.getPackageName()), false), currentPaletteIdx, 0, propietaryArrayCopy);
        	}
        mFramesQuantity = dis.readByte();
        pFramesQuantityInsideMFrames = new byte[mFramesQuantity];
       	dis.read(pFramesQuantityInsideMFrames);
       	// The total sizes the flat p-frame arrays.
       	int totalQuantityOfPFrames = 0;
       	for(int i=0;i<mFramesQuantity;i++)
       		totalQuantityOfPFrames+= pFramesQuantityInsideMFrames[i];
       	pFrames_ProjectIDs = new byte[totalQuantityOfPFrames];
       	pFrames_FramesIDs =  new short[totalQuantityOfPFrames];
     	for(int i=0;i<totalQuantityOfPFrames;i++)
       		{
       		pFrames_ProjectIDs[i] = dis.readByte();
       		pFrames_FramesIDs[i] = dis.readShort();
       		}
     	numAnimations = dis.readByte();

     	mFramesQuantityInAnimations = new byte[numAnimations];
     	dis.read(mFramesQuantityInAnimations);
     	int totalQuantityOfMFramesInsideAnimations = 0;
     	for(int i=0;i<numAnimations;i++)
     		totalQuantityOfMFramesInsideAnimations+= mFramesQuantityInAnimations[i];
     	mFramesInsideAnimations = new short[totalQuantityOfMFramesInsideAnimations*2];
     	for(int i=0;i<totalQuantityOfMFramesInsideAnimations;i++)
     		{
     		mFramesInsideAnimations[i*2] = dis.readShort();
     		mFramesInsideAnimations[i*2+1] = dis.readShort();
     		}
     	// Running sums; e.g. counts 2, 3, 1 give offsets 0, 2, 5.
     	pFramesOffsetByMFrames = new int[mFramesQuantity];
     	for(int i=0;i<mFramesQuantity;i++)
     		pFramesOffsetByMFrames[i] = ((i==0)?0:(pFramesOffsetByMFrames[i-1]+pFramesQuantityInsideMFrames[i-1]));
     	animationsTimeLengths = new int[numAnimations];
     	mFramesOffsets = new int[numAnimations];
     	int mFrameIdx = 0;
     	// mFrameIdx walks all pairs in order, so each animation sums only its own durations;
     	// mFramesOffsets is the same kind of running sum over mFramesQuantityInAnimations.
     	for(int i=0;i<numAnimations;i++)
     		{
     		int elapsedTime = 0;
     		for(int j=0;j<mFramesQuantityInAnimations[i];j++)
     			elapsedTime+=mFramesInsideAnimations[(mFrameIdx++)*2];
     		animationsTimeLengths[i] = elapsedTime;
     		mFramesOffsets[i] = ((i==0)?0:(mFramesQuantityInAnimations[i-1]+mFramesOffsets[i-1]));
     		}
       	System.gc();
		}
       	catch(Exception e)
       	{e.printStackTrace();}
	}

	/**
	 * Plain-layout twin of getFramePos: returns the byte offset of the chosen entry in animations
	 * and sets framePainted and animFinished the same way.
	 */
	final int getMultiFramePos(int animId, long time, boolean cyclical)
	{
		animFinished=false;
		long l = time/10;
		if(cyclical)
			l = l%animationsTimeLengths[animId];
		else if(l>=animationsTimeLengths[animId])
			{
			animFinished=true;
			l=animationsTimeLengths[animId];
			}
		int t = 0;
		int frame = 0;
			while(t<l)
			{
			t+=(animations[animationOffsets[animId] + frame*2 + 1]) & 0x00ff;
			if(t<l)
			frame++;
			}

			framePainted = frame;
			return animationOffsets[animId] + frame*2;
	}

	/**
	 * Runs a non-cyclical lookup only for its flags, which also overwrites framePainted; true once
	 * time/10 reaches the animation's length.
	 */
	public final boolean animationIsOver(int animation, long time)
	{
		getFramePos(animation, time, false);
		return animFinished;
	}

	/**
	 * Works with the Bitmap-array constructor; time is in the units given there and is not divided
	 * by 10. Sprite = (time mod length) / (length / numSprites); e.g. 4 sprites with length 400 at
	 * time 250 give sprite 2. Non-cyclical times at or past the length stay on the last sprite.
	 * Returns -1 while the last sprite is shown, otherwise its index.
	 */
	public final int drawAnimation24(Canvas g, long time, int x, int y, boolean cyclical)
	{
		int currentSprite;
		if(cyclical)
			{
			currentSprite = (int)(time%animationsTimeLengths[0]);
			currentSprite/=(animationsTimeLengths[0]/numSprites);
			}
		else
			{
			if(time>=animationsTimeLengths[0])
				currentSprite = numSprites-1;
			else
				{
				currentSprite = (int)(time%animationsTimeLengths[0]);
				currentSprite/=(animationsTimeLengths[0]/numSprites);
				}
			}
		LntView.drawImage(g, sprites[currentSprite], x, y, 3);
		return (currentSprite==(numSprites-1))? -1 : currentSprite;
	}

	/**
	 * In plain mode getFramePos returns the entry's offset, whose first byte is the frame id; in
	 * multi mode it returns the m-frame id itself. Returns -1 for a finished non-cyclical
	 * animation, otherwise framePainted.
	 */
	public final int drawAnimation(Canvas g, int animation, long time, int x, int y, int transformation, boolean cyclical)
	{
		int frp = getFramePos(animation,time,cyclical);
		if(imageFormatVersion==MULTI_PROJECT)
	        drawFrame(g,frp,x,y,transformation);
		else
			drawFrame(g,animations[frp]&0x000000ff,x,y,transformation);
		return animFinished?-1:framePainted;
	}

/**
 * Time is divided by 10, then wrapped (cyclical) or clamped with animFinished set; cyclical
 * lookups need a nonzero length since it is the modulus. Entries are stepped while the running
 * duration sum stays below that value. Example: durations 5, 3, 4 and time 70 give l = 7; after
 * the first entry t is 5 < 7 so frame becomes 1, after the second t is 8 and the walk stops on
 * frame 1. A clamped time ends on the last entry.
 */
public int getFramePos(int animId, long time, boolean cyclical)
	{
		animFinished=false;
		long l = time/10;
		if(cyclical)
			l = l%animationsTimeLengths[animId];
		else if(l>=animationsTimeLengths[animId])
			{
			animFinished=true;
			l=animationsTimeLengths[animId];
			}
		int t = 0;
		int frame = 0;
		if(imageFormatVersion==MULTI_PROJECT)
			frame = mFramesOffsets[animId];
			while(t<l)
			{
			if(imageFormatVersion==MULTI_PROJECT)
				t+=mFramesInsideAnimations[frame*2];
			else
				t+=(animations[animationOffsets[animId] + frame*2 + 1]) & 0x00ff;
			if(t<l)
			frame++;
			}

			framePainted = frame;
			int mFrame = (imageFormatVersion==MULTI_PROJECT)?mFramesInsideAnimations[(frame)*2+1]:animationOffsets[animId] + frame*2;
			return mFrame;
	}

	/**
	 * Multi mode draws each p-frame of the m-frame through its sub-project at the same position
	 * and transformation. Plain mode places each sprite entry of the frame relative to (x, y),
	 * applying the frame's transformation and then the entry's own.
	 */
	public final void drawFrame(Canvas g, int frame, int x, int y, int transformation)
	{
		if(imageFormatVersion==MULTI_PROJECT)
			{
			int pFrameOffset = pFramesOffsetByMFrames[frame];
			for(int i=0;i<pFramesQuantityInsideMFrames[frame];i++)
				{
				int plainFrameId = pFrames_FramesIDs[pFrameOffset+i];
				int projectId = (int) pFrames_ProjectIDs[pFrameOffset+i];
				projects[projectId].drawFrame(g, plainFrameId, x, y, transformation);
				}
			}
		else
		{
		int despX,despY;
		byte []currentFrames;
		int spriteW,spriteH;
		int spriteIdx;
		int frameDrawPosX;
		int frameDrawPosY;
		int transFromSprite;
		int aux;
		for(int i = (int)frameBegins[frame]; i<frameBegins[frame+1]; i+=4)
			{
			currentFrames = getCurrentFrame(i);
			spriteIdx = getSpriteIdx(currentFrames);
			despX = getSpriteXOffset(currentFrames);
			despY = getSpriteYOffset(currentFrames);
			spriteW = getSpriteW(spriteIdx);
			// computeXOffset and computeYOffset mirror an entry around the frame origin when the
			// transformation has bit 1 (x) or bit 0 (y) set; e.g. x 10 with width 20 under
			// transformation 2 becomes -30.
			frameDrawPosX = computeXOffset(transformation, spriteW, despX);

			spriteH = getSpriteH(spriteIdx);
			frameDrawPosY = computeYOffset(transformation, spriteH, despY,getFrameHeight(frame));
			transFromSprite = getSpriteTransform(i);


			// Transformations 4 to 7 have bit 2 set and swap the axes, so the mirrored x and y
			// trade places.
			if(transformation==5||transformation==6||transformation==7||transformation==4)
			{
				aux = frameDrawPosX;
				frameDrawPosX = frameDrawPosY;
				frameDrawPosY = aux;
			}

			// A sprite whose own transformation swaps axes is drawn with width and height
			// exchanged, so its corner moves to keep the same center; e.g. width 20, height 10 at
			// 0,0 has center 10,5 and is drawn from 5,-5.
			if(transFromSprite==5||transFromSprite==6||transFromSprite==7||transFromSprite==4)
			{
				int centerX = frameDrawPosX + (spriteW/2);
				int centerY = frameDrawPosY + (spriteH/2);
				frameDrawPosX = centerX - (spriteH/2);
				frameDrawPosY = centerY - (spriteW/2);
			}
			// The frame and sprite transformations combine by XOR of their bit flags.
			drawSprite(g,spriteIdx,frameDrawPosX + x, frameDrawPosY + y, transformation ^ transFromSprite);
			}
		}
	}

	private byte[] getCurrentFrame(int i) {
		byte []currentFrames;
		currentFrames=new byte[4];
		System.arraycopy(frames, i, currentFrames, 0, 4);
		return currentFrames;
	}

	private short getSpriteYOffset(byte[] currentFrame) {
		short y_offset;
		byte msbY = (byte)(currentFrame[0]>>3);
		msbY&=0x0003;
		y_offset = tenBitsToShort(new byte[]{currentFrame[3],msbY},0);
		return y_offset;
	}

	private short getSpriteXOffset(byte []currentFrame) {
		short x_offset;
		byte msbX = (byte)(currentFrame[0]>>5);
		msbX&=0x0003;		
		x_offset = tenBitsToShort(new byte[]{currentFrame[2],msbX},0);
		return x_offset;
	}

	private byte getSpriteTransform(int indexInFrameArray) {
		byte byteT= frames[indexInFrameArray];
		return (byte) (byteT&0x07);
	}

	/**
	 * >>> on the sign-extended byte followed by &1 isolates bit 7, which becomes bit 8 of the
	 * index, so indices run from 0 to 511.
	 */
	private short getSpriteIdx(byte[] currentFrame) {
		short spriteIdx;
		byte firstByte = currentFrame[0];
		byte firstMixedByte = (byte)((currentFrame[0]>>>7)&1);
		spriteIdx = toShort(new byte[]{firstMixedByte,currentFrame[1]},0);
		return spriteIdx;
	}

	private int computeYOffset(
			int transformation, int spriteHeight, int yInFrame, int frameHeight)
	{
		int r = yInFrame;
		if(transformation == 1 || transformation == 3 || transformation == 5 || transformation == 7)
			{
				r= 0-yInFrame-spriteHeight;
			}
		return r;
	}

	private int computeXOffset(
			int transformation, int spriteWidth, int xInFrame)
	{
		int r=xInFrame;
		if(transformation == 2 || transformation == 3 || transformation == 6 || transformation == 7)
			r= 0-xInFrame-spriteWidth;
		return r;
	}


	/**
	 * Negative format versions, including the -2 set by toAjo, draw decoded Bitmaps; all others
	 * decode ZIF data through the cache.
	 */
	public void drawSprite(Canvas g, int sprite, int x, int y, int transformation)
	{
		if(imageFormatVersion < 0)
			drawSpritePNG(g, sprite, x, y, transformation);
		else
			drawSpriteZIF(g, sprite, x, y, transformation, false);
	}

	private void drawSpritePNG(Canvas g, int sprite, int x, int y, int transformation)
	{
		if(transformation!=0)
			{
			LntView.drawRegion(g, sprites[sprite], 0, 0, sprites[sprite].getWidth(), sprites[sprite].getHeight(), transformation, x, y, 20);			
			} else
				LntView.drawImage(g, sprites[sprite], x, y, 20);
	}

	/**
	 * Decodes the sprite for the current palette into cache if its slot is empty, then draws it,
	 * or with toRam stores it in sprites instead. Transformed draws build a Bitmap from an
	 * exact-size copy; untransformed draws pass the cache region directly, cropping it first when
	 * x or y is negative.
	 */
	public final void drawSpriteZIF(Canvas g, int sprite, int x, int y, int transformation, boolean toRam)
	{
		Bitmap img = null;
		int elementId = sprite<<1;
		int width = spritesDimension[elementId];
		int height = spritesDimension[elementId+1];
		int spriteBase = sprite;
		int offSet = spritePosInCache[numSprites*currentPaletteIdx+sprite];

			if(offSet==-1)
			{
			int bitsCount = lastPositionBuffer;

			// Bump allocation: when the sprite does not fit after lastPositionBuffer, every slot
			// is invalidated and decoding restarts at 0, overwriting older sprites. cacheSize is
			// at least the largest sprite, so it fits after the reset.
			if(((cacheSize-(bitsCount+(width*height))) < 0))
				{
				init_SpritePosInCache_Array();
				bitsCount=0;
				}
			spritePosInCache[numSprites*currentPaletteIdx+sprite]=bitsCount;
			offSet = bitsCount;
			int i,index,rep;

			// decode run-length encoded palette indices into the cache
			for(i=imageDataStartIndex[spriteBase];i<imageDataStartIndex[spriteBase+1];i++)
				{
				System.currentTimeMillis();
				// Low bits give the palette index and high bits the run length minus one; the copy
				// takes rep equal entries from that color's repeated block.
				index = (indexMask) & imageData[i];
				rep  = ((imageData[i] & 0x000000ff) >>> numBitsIndex) + 1;

				System.arraycopy(palettes, (currentPaletteIdx * numRepetitions * paletteNumColors)+(index*numRepetitions), cache, bitsCount, rep);
				bitsCount+=rep;
				}

			lastPositionBuffer = bitsCount;
			}

			// Transformed drawing needs the pixels at index 0 of an array of their own.
			if(transformation!=0)
				{
				buff2Draw = new int[width*height];
				System.arraycopy(cache, offSet, buff2Draw, 0, width*height);
				}else buff2Draw=cache;

			if(transformation==0)
				{
				int c=0; int r=0;

				// Negative positions are clipped by dropping c left columns and r top rows; e.g.
				// width 10, height 8 at -3,-2 keeps 7 by 6 pixels starting at cache offset + 2*10
				// + 3, drawn at 0,0.
				if(x<0){c=0-x;x=0;}

				if(y<0){r=0-y;y=0;}

				if(c!=0||r!=0)
					{
					   int wAux = width - c;

					   int hAux = height - r;

					   // Sprite lies wholly past the left or top edge, so nothing is drawn.
					   if (wAux <= 0 || hAux <= 0)
						   return;

					   int size = wAux * hAux;
					   int[] auxBuffer = new int[size];
					   int idSource, idTarget;
					   idSource = r * width + offSet + c;
					   idTarget = 0;

					   for (; idTarget < size; idTarget += wAux)
						   {
						   System.arraycopy(cache, idSource, auxBuffer, idTarget, wAux);
						   idSource += width;
						   }

					   buff2Draw = auxBuffer;

					   width = wAux;
					   height = hAux;
					   offSet =  0;
					 }
				}

			// Only transformed draws can still have a negative position here; the canvas is
			// shifted so the draw call gets 0,0, then shifted back.
			boolean translated=(x<0||y<0);
			int tx=0,ty=0;
			if(translated)
				{
				tx=x;ty=y;
				y=x=0;
				g.translate(tx, ty);
				}

			// createBitmap reads from index 0, so the pixels are moved to the start. With
			// transformation 0, buff2Draw is the cache itself, so they are copied to a separate
			// buffer and the cache stays intact.
			if(toRam)
			{
			int k;
			if(offSet>0)
			{
				int[] moved = new int[width*height];
				for(k=0;k<(width*height);k++)
					moved[k] = buff2Draw[offSet + k];
				buff2Draw = moved;
			}

			sprites[sprite] = Bitmap.createBitmap(buff2Draw, width, height, Bitmap.Config.ARGB_8888);
			}else
			if(transformation!=0)
			{
				img = Bitmap.createBitmap(buff2Draw, width, height, Bitmap.Config.ARGB_8888);
				LntView.drawRegion(g, img, 0, 0, width, height, transformation, x, y, 20);
			}
			else
				{
				LntView.drawRGB(g,buff2Draw,offSet,width,x,y,width,height,true);
				}
			if(translated)
				g.translate(-tx, -ty);

	}

/**
 * Unsigned read of the height entry.
 */
public final int getSpriteH(int sprite)
{
	return getUnsignedIntValueFromShortArray(spritesDimension, (sprite<<1)+1);
}

/**
 * Masks to 16 bits so a short entry above 32767 reads as positive.
 */
private int getUnsignedIntValueFromShortArray(short[] array, int offset)
{
	return  ((((int)array[offset])&0x000000ffff));
}

/**
 * Expands four 4-bit channels to bytes by multiplying each nibble by 17 (0xF becomes 0xFF): the
 * first byte holds alpha and red, the second green and blue. Example: 0xF8, 0x3C give 0xFF8833CC.
 */
static final int toIntRGBA(byte[]data, int start)
{
	return (((data[start]& 0x000000F0)*17)<<20) | (((data[start]& 0x0000000F)*17)<<16)| ((data[start+1]&0x000000F0)*17)<<4 | ((data[start+1]&0x0000000F)*17);
}


/**
 * Marks every slot as not decoded; callers reset the write position themselves.
 */
public void init_SpritePosInCache_Array()
{
int numSprites = spritePosInCache.length;
for(int i=0;i<numSprites;i++)
	spritePosInCache[i]=-1;
}


/**
 * Reads the first two bytes big-endian; fewer than two bytes makes readShort throw EOFException.
 */
static short byteArrayToShort(byte[] byteArray) throws IOException
{
    ByteArrayInputStream bos = new ByteArrayInputStream(byteArray);
    DataInputStream dos = new DataInputStream(bos);
    return dos.readShort();
}

/**
 * Writes color into length entries of dst from dst_position on. Lengths 1 to 16 are written
 * directly; longer ones fill 16 and recurse on the rest, e.g. 40 becomes 16, 16 and 8.
 */
public void  arraycopy(int  color,
	                      int[]  dst,
	                      int    dst_position,
	                      int    length){
switch(length){
case 1:
	dst[dst_position] = color;
	return;
case 2:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	return;
case 3:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	return;
case 4:
	dst[dst_position+1] = color;
	dst[dst_position] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	return;
case 5:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	return;
case 6:
	dst[dst_position+1] = color;
	dst[dst_position] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	return;
case 7:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	return;
case 8:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	return;
case 9:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	dst[dst_position+8] = color;
	return;
case 10:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	dst[dst_position+8] = color;
	dst[dst_position+9] = color;
	return;
case 11:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	dst[dst_position+8] = color;
	dst[dst_position+9] = color;
	dst[dst_position+10] = color;
	return;
case 12:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	dst[dst_position+8] = color;
	dst[dst_position+9] = color;
	dst[dst_position+10] = color;
	dst[dst_position+11] = color;
	return;
case 13:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	dst[dst_position+8] = color;
	dst[dst_position+9] = color;
	dst[dst_position+10] = color;
	dst[dst_position+11] = color;
	dst[dst_position+12] = color;
	return;
case 14:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	dst[dst_position+8] = color;
	dst[dst_position+9] = color;
	dst[dst_position+10] = color;
	dst[dst_position+11] = color;
	dst[dst_position+12] = color;
	dst[dst_position+13] = color;
	return;
case 15:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	dst[dst_position+8] = color;
	dst[dst_position+9] = color;
	dst[dst_position+10] = color;
	dst[dst_position+11] = color;
	dst[dst_position+12] = color;
	dst[dst_position+13] = color;
	dst[dst_position+14] = color;
	return;
case 16:
	dst[dst_position] = color;
	dst[dst_position+1] = color;
	dst[dst_position+2] = color;
	dst[dst_position+3] = color;
	dst[dst_position+4] = color;
	dst[dst_position+5] = color;
	dst[dst_position+6] = color;
	dst[dst_position+7] = color;
	dst[dst_position+8] = color;
	dst[dst_position+9] = color;
	dst[dst_position+10] = color;
	dst[dst_position+11] = color;
	dst[dst_position+12] = color;
	dst[dst_position+13] = color;
	dst[dst_position+14] = color;
	dst[dst_position+15] = color;
	return;
default:
	arraycopy(color, dst, dst_position, 16);
	arraycopy(color, dst, dst_position + 16, length-16);
	return;
}
}

}
