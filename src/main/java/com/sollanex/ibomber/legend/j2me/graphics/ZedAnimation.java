/*
 * Loads sprite animations from a binary resource and draws them on an Android Canvas. The
 * byte-array constructor reads a three-byte header and then takes one of two routes. One route
 * hands a list of sub-animations to loadMultiProject. The other reads sprite sizes, sprite images,
 * frames and animation timelines. Sprites arrive either as embedded image data decoded straight to
 * Bitmaps (format below 0) or as run-length palette indices, which are decoded into a shared int
 * color cache on first draw. Drawing runs drawAnimation → getFramePos, which picks the timeline
 * step for a time, → drawFrame, which places each sprite of a frame with its transform, →
 * drawSprite. getFramePos leaves animFinished and framePainted in fields that drawAnimation and
 * animationIsOver read right after it, so those calls must not interleave.
 */
package com.sollanex.ibomber.legend.j2me.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.sollanex.ibomber.legend.MidBomber;
import com.sollanex.ibomber.legend.j2me.util.LntView;
import com.sollanex.ibomber.legend.j2me.util.PWScreenToolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ZedAnimation 
{
	/**frames*/
	public byte[] animations;
	/**
	 * Bounding-box width of each frame, filled once at load by getFrameW; sized numFrames + 1, and
	 * the last slot stays 0.
	 */
	public short[] framesWidth;
	/**
	 * Bounding-box height of each frame from getFrameH; drawFrame reads it back through
	 * getFrameHeight.
	 */
	public short[] framesHeight;	
		
	/**sprites*/
	public Bitmap[] sprites;
	
	/**start offset of each frame inside the frames array*/
	public short[] frameBegins;
	
	//shift that extracts the run length from an imageData byte
	byte numBitsIndex;

    //mask that extracts the palette index from an imageData byte
	int  indexMask;

    //number of copies of each palette color, so a whole run can be copied at once
	public
	int  numRepetitions;

    //number of bits of each imageData byte that hold the run length
	public
	int  numBitsPalette;
	
	//array that holds frames (4 bytes per sprite inside a frame) 
	public byte[] frames;
	//compressed indexed image data of all the sprites
	byte[] imageData;
	//start position of each sprite inside imageData
	int[] imageDataStartIndex;
	
	//array that holds the color palette to all the sprites
	int [] palettes;
	/**
	 * Colors per palette, read as an unsigned byte, so 0..255.
	 */
	public int paletteNumColors;
	
	/**animations*/
	public short numAnimations;
	/**
	 * Byte offset of each animation inside animations, plus one end entry. Animation a spans
	 * animationOffsets[a] up to animationOffsets[a + 1], two bytes per step (frame id, duration).
	 */
	public short[] animationOffsets;
	/**
	 * Sprite count; also the row width of spritePosInCache, which is indexed numSprites * palette
	 * + sprite.
	 */
	public int numSprites;
	
	//Cache
	
	/**Lists the positions of each sprite within the color cache buffer*/ 
	int[] spritePosInCache;
	
	/**Color Cache*/
	int[] cache = null;
	
	/**
	 * Pixels handed to the draw call: the shared cache itself for an untransformed, unclipped
	 * draw, otherwise a fresh copy or a cropped buffer.
	 */
	int[] buff2Draw;
		 
	/**
	 * Length of cache in pixels: the larger of imageMaxSize and the biggest sprite's w * h, so any
	 * single sprite fits.
	 */
	public int cacheSize;
	
	/**
	 * Next free index in cache. Decoded sprites are appended here until one no longer fits, then
	 * it restarts at 0.
	 */
	int lastPositionBuffer = 0;
	
	/**
	 * Header format value that marks a file made of several sub-animations instead of sprites.
	 */
	private static final int MULTI_PROJECT = 5; 
	private int binaryFormatVersion;
	
	
	private byte projectsQuantity;
	private String[] projectsNames;
	/**
	 * Sub-animations loaded by name in loadMultiProject; a multi-frame draws frames of these by
	 * project index.
	 */
	private ZedAnimation[] projects;
	
	private byte mFramesQuantity;
	/**
	 * Multi-frame data, flattened: multi-frame m owns pFramesQuantityInsideMFrames[m] consecutive
	 * entries of pFrames_ProjectIDs and pFrames_FramesIDs, starting at pFramesOffsetByMFrames[m].
	 */
	private byte[] pFramesQuantityInsideMFrames;
	public byte  numPalettes;
	private byte[] pFrames_ProjectIDs;
	private short[] pFrames_FramesIDs;
	
	/**
	 * Steps per animation in the multi-project format. The steps themselves are (duration,
	 * multi-frame id) short pairs in mFramesInsideAnimations, and animation a starts at pair
	 * mFramesOffsets[a].
	 */
	private byte[] mFramesQuantityInAnimations;
	private short[] mFramesInsideAnimations;
	
	private int []pFramesOffsetByMFrames;
	
	private int[] mFramesOffsets;
	
	public static final byte[] TRANSFORMATIONS = new byte[]{0,2,1,3,5,7,4,6};

	/**
	 * Total duration of each animation, in the units of the stored step durations, which
	 * getFramePos compares with time / 10; drawAnimation24 compares the raw time instead.
	 */
	public int[] animationsTimeLengths;
	/**
	 * Index of the step chosen by the last getFramePos call. For multi-project files it counts
	 * from the start of mFramesInsideAnimations, not from the animation's first step.
	 */
	public int framePainted;
	
	/**
	 * Header bytes read by the byte-array constructor. imageFormatVersion picks the load and draw
	 * path: 5 means multi-project, below 0 means embedded images, anything else means run-length
	 * palette data; toAjo sets it to -2 after converting.
	 */
	private byte editorVersion;
	private int imageFormatVersion;
	private byte reserved;
	/**
	 * Joins two bytes into a short 
	 * @param array
	 * @param offset
	 * @return
	 */
	static final short toShort(byte[] array, int offset)
	{
		// Big-endian: the first byte is the high one, e.g. {0x01, 0x2C} gives 300.
		return (short)(((array[offset] & 0xff) << 8) | (array[offset + 1] & 0xff ));
	}

	/**
	 * Sign-extends a 10 bits value (low byte at offset, 2 high bits at offset + 1)
	 * @param array
	 * @param offset
	 * @return
	 */
	static final short tenBitsToShort(byte[] array, int offset)
	{
		// Bit 1 of the high byte is the sign of the 10-bit value, giving a range of -512..511.
		byte signFlag = (byte) (array[ offset + 1 ] & 0x02), mask = 0;
		if (signFlag!=0)
			mask=(byte) 0xFF;
			else
				mask=(byte) 0x00;

			// & binds tighter than ^, so this is high ^ (mask & 0xfc); for negatives it sets the
			// upper six bits and extends the sign. E.g. high 0x03, low 0xFF gives 0xFFFF = -1, and
			// high 0x02, low 0x00 gives -512.
			byte i1 = (byte) (array[ offset + 1 ] ^ mask & 0xfc);

						
			byte i2 = (byte) (array[ offset ] & 0xff);
			
		return (short)(((i1 << 8) & 0xff00 ) | ((i2) & 0x00ff ));
	}
	/**
	 * Lazily built 256-entry lookup table for getCRC32, shared by all instances.
	 */
	private static int[] crc_table;
	static final void toBytes(int i, byte[] a, int i1)
	{
		// Writes i big-endian into a[i1..i1+3], the reverse of DataInputStream.readInt.
		a[i1] =  (byte)((i & 0xff000000) >> 24);
		a[i1+1] =  (byte)((i & 0x00ff0000) >> 16);		
		a[i1+2] =  (byte)((i & 0x0000ff00) >> 8);
		a[i1+3] =  (byte)(i & 0x000000ff);
	}
	   /**
	    * Standard CRC-32 (reflected polynomial 0xedb88320, initial and final XOR with all ones)
	    * over len bytes from off, returned as an unsigned value in a long.
	    */
	   public static long getCRC32(byte[] buf, int off, int len) {
	        /* fill crc_table if needed */
	        int crc_period = 8;
	        int crc = 0;
	        // The table is built on the first call and kept for later ones.
	        if (crc_table == null) {
	            crc_table = new int[256];
	            int c;
	            int k, n;
	            for (n = 0; n < 256; n++) {
	                c = n;
	                k = crc_period;
	                while (--k >= 0)
	                    if ((c & 1) != 0)
	                        c = 0xedb88320 ^ (c >>> 1);
	                    else
	                        c = c >>> 1;
	                crc_table[n] = c;
	            }
	        }

	        crc = crc ^ 0xffffffff;
	        // Table-driven update, one input byte per step, combined with the low byte of crc.
	        while (--len >= 0)
	            crc = crc_table[(crc ^ buf[off++]) & 0xff] ^ (crc >>> 8);
	        crc = crc ^ 0xffffffff;
	        return crc & 0xffffffffL;

	    }
	   
	   /**
	    * Parses the whole resource at once, and the order of reads follows the file layout.
	    * imageMaxSize is a lower bound for the color cache. currentPalleteIndex picks the palette
	    * used for decoding, and for legacy images it is the only palette kept. Any read error is
	    * printed and leaves the object partly filled.
	    */
	   public ZedAnimation(byte[] data,int currentPalleteIndex,int imageMaxSize, boolean propietaryArrayCopy)
	    {
		   
		   this.propietaryArrayCopy=propietaryArrayCopy;
		   this.currentPaletteIdx = (byte) currentPalleteIndex;
			  DataInputStream file = null;
		     try
		     {
		    	 ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
		    	 
		    		file = new DataInputStream(bais);
		    	  editorVersion=file.readByte();
		    	  imageFormatVersion = (int) file.readByte();
		    	  reserved		  = file.readByte();
		    	  
		    	  // Multi-project files carry no sprites of their own; everything after the header
		    	  // is read by loadMultiProject.
		    	  if (imageFormatVersion == MULTI_PROJECT)  
			    	  {loadMultiProject(file);return;}
		    		  
		    	  boolean fontsIncluded = file.readBoolean();
		    	  if(fontsIncluded)
		    	  {
		    		  this.skipNonAnimationInfo(file);
		    	  }
		    	  
		    	  numSprites =file.readShort();
		    	  // Set before readSprites, which raises it to the largest sprite size if needed.
		    	  cacheSize=imageMaxSize;
		    	  readSprites(file, numSprites);
		    	  // Frames are read after the sprites because getFrameW and getFrameH below need
		    	  // both spritesDimension and frames.
		    	  int numFrames =file.readShort();
				  frameBegins = new short[numFrames + 1];
				  frameBegins[0]=0;
				  
				  int j;
				  for (j = 0; j < numFrames; j++) 
				  {
				      // The file stores each frame's end as a cumulative count of 4-byte sprite
				      // entries. E.g. values 2, 5 give frameBegins {0, 8, 20}, so frame 1 is bytes
				      // 8..19, three sprites.
				      frameBegins[j + 1] = (short) (file.readShort()*4);
				  }
				  
				  // After the loop j == numFrames, so this is the total byte size of all frames.
				  frames = new byte[frameBegins[j]];
				  file.read(frames);
				  this.framesHeight =new short[numFrames+1];
				  for(j=0;j<numFrames;j++)
				  	this.framesHeight[j]=(short)getFrameH(j);
				  
				  this.framesWidth =new short[numFrames+1];
				  for(j=0;j<numFrames;j++)
					  this.framesWidth[j]=(short)getFrameW(j);
				  
				  numAnimations = file.readShort();
				  
				  animationOffsets =new short[numAnimations+1];
				  animationOffsets[0]=0;
				  // Cumulative step counts again, two bytes per step: [frame id][duration].
				  for(j=0;j<numAnimations;j++)
				  {animationOffsets[j+1] = (short) (file.readShort()*2);}
				  
				  // j == numAnimations here, so the array holds the steps of every animation.
				  animations =new byte[animationOffsets[j]];
				  file.read(animations);
				  animationsTimeLengths= new int[animationOffsets.length-1];
				  for(j=0;j<animationsTimeLengths.length;j++)
				  {
					  animationsTimeLengths[j] = 0;
					  // Each step's duration is its second byte, read unsigned; e.g. steps
					  // (3,5),(4,10) give a length of 15.
					  int n = (animationOffsets[j+1]-animationOffsets[j])/2;
					  for(int k=0;k<n;k++)
						  animationsTimeLengths[j] += (int)animations[animationOffsets[j]+k*2+1] & 0xFF;
				  }
		    	  System.gc();
		     }
		     catch(Exception e)
		     {e.printStackTrace();}
	    }

	   /**
	    * Only stored here and passed to each sub-animation in loadMultiProject.
	    */
	   private boolean propietaryArrayCopy;
		/**
		 * sets the current palette index if that palette exists
		 * @param paletteIdx
		 */
		public void setPalette(int paletteIdx)
		{
			// Indices at or above numPalettes are ignored. A new palette selects another row of
			// spritePosInCache, so each sprite is decoded again with the new colors on its next
			// draw.
			if (paletteIdx<numPalettes)
				this.currentPaletteIdx=(byte) paletteIdx;
		}
	   
	   /**
	    * Builds one animation out of ready Bitmaps, each shown for timeLong time units.
	    * drawAnimation24 reads only sprites, numSprites and animationsTimeLengths[0], all set
	    * here; the frame and timeline tables stay null.
	    */
	   public ZedAnimation(Bitmap[] img,int numFrames_Sprites, int timeLong)
	    {
		  numAnimations = 1;
		  
		  numSprites = numFrames_Sprites;
		  sprites = new Bitmap[numFrames_Sprites];
		  for(int i = 0 ; i < numFrames_Sprites ; i++)
		  {
			sprites[ i ] = img[ i ];
		  }
		  
		  animationsTimeLengths = new int[1];
		  // E.g. 4 sprites of 100 give 400.
		  animationsTimeLengths[0] = timeLong * numFrames_Sprites;
			  					
	    }
	   

	   
	    /**
	     * Decodes each sprite once with the current palette, using drawSpriteZIF in backup mode,
	     * which stores the result in sprites and leaves the canvas unused. Setting the format to
	     * -2 afterwards sends drawSprite down the Bitmap path and keeps this method from running
	     * twice. Later palette changes have no visible effect, since the palette data is dropped.
	     */
	    public void toAjo()//converts every indexed sprite into a bitmap and frees the indexed data
	    {
	    	if (imageFormatVersion>0)
	    	{
	    		sprites =  new Bitmap[numSprites];
		    	for(int i = 0; i < numSprites; i++) 
		    		{
		    			drawSpriteZIF(null,i,0,0,0,true);
		    		}   	
		    	
		    	imageData=null;
				imageDataStartIndex=null;
				cache=null;
				palettes=null;
				spritePosInCache=null;
				this.imageFormatVersion=-2;
	    	}
	    	
	    }
	    public final int getSpriteW(int actualID)
	    {
		// spritesDimension holds (width, height) pairs, so sprite n's width is at 2n; it is read
		// unsigned.
		return getUnsignedIntValueFromShortArray(spritesDimension,actualID<<1);
	    }

	    /**
	     * Returns the value cached at load time; getFrameW computes it.
	     */
	    public int getFrameWidth(int frameID)
	    {
	    	return this.framesWidth[frameID];

	    }
	        /**
	         * Width of the box around all sprites of the frame: the smallest x offset up to the
	         * largest x offset + width. E.g. sprites at x -10 (width 20) and x 5 (width 30) span
	         * -10..35, giving 45.
	         */
	        public int getFrameW(int frameID)
	        {
		        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
	        	int x_offset,spriteW;
	        	for(int i = frameBegins[frameID]; i < frameBegins[frameID+1]; i+=4) 
	        	{
	                	byte[] currentFrames = getCurrentFrame(i);
	        		      
	                	x_offset = getSpriteXOffset(currentFrames);
	                	int spriteIdx = getSpriteIdx(currentFrames);
	                	spriteW = getSpriteW(spriteIdx);
	                	minX = Math.min(minX, x_offset);
	                	maxX = Math.max(maxX, x_offset + spriteW);
	        		}
	                return ( maxX - minX) ;

	        }
	        public int getFrameHeight(int frameID){
		        return this.framesHeight[frameID];
	        }
	        /**
	         * Same box as getFrameW, using y offsets and sprite heights.
	         */
	        public int getFrameH(int frameID){
		        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
	        	int y_offset,spriteH;
	        	for(int i = frameBegins[frameID]; i < frameBegins[frameID+1]; i+=4) 
	        	{
	                	byte[] currentFrames = getCurrentFrame(i);
	        		      
	                	y_offset = getSpriteYOffset(currentFrames);
	                	int spriteIdx = getSpriteIdx(currentFrames);
	                	spriteH= getSpriteH(spriteIdx);
	                	minY = Math.min(minY, y_offset);
	                	maxY = Math.max(maxY, y_offset + spriteH);
	        		}
	                return ( maxY - minY);

	        }
		/**
		 * Skips the font information stored before the sprites 
		 * @param file
		 * @throws IOException 
		 */
		public void skipNonAnimationInfo(DataInputStream file) throws IOException  
		{
			int charQuantity;
	
				// Skips a fixed 4 bytes, then reads a 2-byte count and skips count * 4 bytes (two
				// 2-byte values per entry).
				file.skipBytes(4);
	            //read font name characters
	            
				charQuantity = file.readShort();
				file.skipBytes(charQuantity*2*2);
		}
		
		/**
		 * Sprite sizes as (width, height) pairs of 12 bits each; index 2n is the width and 2n + 1
		 * the height of sprite n.
		 */
		short[] spritesDimension = null;

		/**
		 * read sprites from file
		 * @param file
		 * @param numSprites
		 * @throws IOException
		 */
		private void readSprites(DataInputStream file, int numSprites )throws IOException
		{
			int j;
			byte[] tempArrayImage;
			int w,h,length;
			// Legacy path: each sprite is a complete encoded image assembled from shared pieces
			// and decoded to a Bitmap right away.
			if(this.imageFormatVersion<0)//Compatibility to legacy image format
			{
				spritesDimension = new short[numSprites<<2];
				for (j = 0; j < numSprites; j++) { readSpriteDimensions(file,  j);  }
				// Only the palette at currentPaletteIdx is kept. The others are skipped so the
				// stream ends up after all of them, and if the index is not below the count, every
				// palette is skipped.
				int numPalletes  = file.read();
				length = file.readInt();
				byte[] palette = new byte[length];
				for (int i=0; i<numPalletes; i++) {
					if (i == currentPaletteIdx) {
						 file.read(palette);
						 file.skip((numPalletes - i - 1) * length);
						break;
					} else {
						file.skip(length);
					}
				}
				byte[] pal1 = new byte[file.readInt()]; file.read(pal1);
				byte[] pal3 = new byte[file.readInt()]; file.read(pal3);
				
				// Shared work buffer laid out as pal1 | palette | sprite data | pal3, where the
				// third int read is the room reserved for sprite data. pal1 and palette are copied
				// in once, and readImageDat fills the rest for each sprite.
				tempArrayImage= new byte[pal1.length + palette.length + file.readInt() + pal3.length];
				System.arraycopy(pal1, 0, tempArrayImage, 0, pal1.length);
				System.arraycopy(palette, 0, tempArrayImage, pal1.length, palette.length);
				sprites = new Bitmap[numSprites];
				for(j = 0; j < numSprites; j ++) {
					int id = j<<1;
					w = getUnsignedIntValueFromShortArray(spritesDimension, id);
					h = getUnsignedIntValueFromShortArray(spritesDimension, id+1);
					sprites[j] = readImageDat(file,tempArrayImage,pal1, palette,pal3,w,h);
				}
				
			}
			else //.ZIF specific loading sequence
			{
				// Palette path: sprites stay as run-length palette indices and are decoded into
				// cache when first drawn.
				spritesDimension = new short[numSprites<<1];
				int maxSpriteSize=0;
				for (j = 0; j < numSprites; j++) 
				{
					readSpriteDimensions(file,j);
					// The largest w * h is tracked so the cache can always hold the biggest
					// sprite.
					int dim = (0xffff & spritesDimension[j<<1]) * (0xffff & spritesDimension[(j<<1)+1]);
					if (dim>maxSpriteSize)
						maxSpriteSize=dim;
				}
				this.numPalettes = file.readByte();
				this.paletteNumColors= file.readByte() & 0xFF ;
				numBitsPalette = file.readByte() & 0xFF;
				// Each palette color is stored numRepetitions = 2^numBitsPalette times in a row,
				// the longest run one data byte can encode, so a whole run is copied from palettes
				// with one System.arraycopy; e.g. numBitsPalette 3 gives 8 copies.
				numRepetitions = numBitsPalette ==0? 1 : 2<<(numBitsPalette-1); 
				byte[] tmp = new byte[ this.numPalettes * paletteNumColors * 2];
				file.read(tmp);
				// Layout: palettes[(pal * paletteNumColors + id) * numRepetitions + repetition];
				// each source color is two bytes, expanded by toIntRGBA.
				palettes = new int[this.numPalettes * paletteNumColors * numRepetitions];

				for(int pal = 0 ; pal < this.numPalettes ; pal++)
				{
					int i1 = paletteNumColors * pal * 2;
					for (int id=0;id<paletteNumColors; id++) 
					{	
							int color = toIntRGBA(tmp, i1);
							i1 += 2;
							for(int repetition = 0 ; repetition < numRepetitions ; repetition ++)
							{
								palettes[ numRepetitions * paletteNumColors * pal + numRepetitions * id + repetition ] = color;
							}			
					}
				}
				// The data length is read first and becomes the end sentinel
				// imageDataStartIndex[numSprites], so sprite n spans imageDataStartIndex[n] up to
				// imageDataStartIndex[n + 1].
				length = file.readInt();				
				this.imageDataStartIndex=new int[numSprites + 1]; 
				for (int i=0;i < numSprites;i++)
				{
					imageDataStartIndex[i]=file.readInt();
				}
				imageDataStartIndex[numSprites]=length;

				imageData = new byte[length];
				for (j = 0; j < length; j++) { imageData[j] =  file.readByte();  }
				
				// Each data byte holds run length minus 1 in its top numBitsPalette bits and the
				// color index in the rest. numBitsIndex is the shift to the run field and
				// indexMask keeps the index; e.g. numBitsPalette 3 gives shift 5 and mask 31.
				numBitsIndex = (byte) (8 - numBitsPalette);
				indexMask = (255 >>>  numBitsPalette);
				cacheSize = maxSpriteSize>cacheSize?maxSpriteSize:cacheSize;
				cache = new int[cacheSize];
				// Slots per (palette, sprite) pair, where -1 means not decoded yet.
				spritePosInCache =new int[this.numPalettes*numSprites<< 1] ;
				init_SpritePosInCache_Array();
				System.gc();
			}
		}

		/**
		 * Three bytes per sprite: the first holds the top 4 bits of the width (high nibble) and of
		 * the height (low nibble), and the next two hold their low bytes. E.g. 0x12 0x34 0x56
		 * gives width 0x134 = 308 and height 0x256 = 598.
		 */
		private void readSpriteDimensions(DataInputStream file,int j)throws IOException
		{
			byte[] tmp = new byte[3];
			file.read(tmp,0,tmp.length);
			{byte w1 = (byte) (tmp[0] >> 4 & 0xf);
			byte h1 = (byte) (tmp[0] & 0xf);
			short w = toShort(new byte[]{w1,tmp[1]},0);
			short h= toShort(new byte[]{h1,tmp[2]},0);
			spritesDimension[j<<1] = w;
			spritesDimension[(j<<1)+1] = h;
			}
		}
		
		/**
		 * Completes the shared buffer for one sprite. It reads the sprite's data after pal1 and
		 * palette, appends pal3 and writes w and h big-endian at bytes 16 and 20. It then stores
		 * the CRC-32 of the 17 bytes from 12 at byte 29, just after them. Only the bytes filled
		 * for this sprite are passed to the decoder, so bytes left by an earlier, longer sprite
		 * are not read.
		 */
		private Bitmap readImageDat(DataInputStream file,byte[] t,byte[] pal1,byte[] palette,byte[] pal3, int w, int h)throws IOException
		{
			int posData = pal1.length + palette.length;
			int length = file.readInt();
			file.read(t,posData,length);
			System.arraycopy(pal3, 0, t, posData + length, pal3.length);
			toBytes(w, t, 16);
			toBytes(h, t, 20);
			
			long crc = getCRC32(t,12,17);
			toBytes((int)crc, t, 12+16+1);
			
			
			ByteArrayInputStream byteArrayIput = new ByteArrayInputStream(t,0,   length +  posData+ pal3.length );
			return new BitmapDrawable(byteArrayIput).getBitmap();
		} 

	
		/**
		 * Reads the multi-project layout that follows the header. First come project names, each
		 * loaded as the drawable resource of that name into its own ZedAnimation with the same
		 * palette. Then come multi-frames as (project, frame) lists, and last animations as
		 * (duration, multi-frame) steps. Counts are single bytes, and errors are printed and stop
		 * loading midway.
		 */
		public void loadMultiProject(DataInputStream file)
		{
			try
			{
				this.projectsQuantity = file.readByte();
				this.projectsNames = new String[this.projectsQuantity];
				this.projects = new ZedAnimation[this.projectsQuantity];		
				
				for(int i=0;i<this.projectsQuantity;i++)//load projects names
				{ 
					// A name is a byte length followed by that many 2-byte chars.
					int charQuantity = file.readByte();
					char[] name = new char[charQuantity];
					for(int j = 0 ; j < charQuantity ; j ++)name[j] = file.readChar();
					this.projectsNames[i]= new String(name);
					// imageMaxSize 0 lets each sub-animation size its cache to its own largest
					// sprite.
					this.projects[i] = new ZedAnimation(PWScreenToolbox.get().getResource(MidBomber.context.getResources().getIdentifier(this.projectsNames[i], "drawable", MidBomber.context.getPackageName()), false), this.currentPaletteIdx, 0, this.propietaryArrayCopy);
				}
				
				this.mFramesQuantity = file.readByte();
				this.pFramesQuantityInsideMFrames  = new byte[mFramesQuantity];
				
				//MultiFrame description: loading
				file.read(this.pFramesQuantityInsideMFrames); 
				
				int totalQuantityOfPFrames = 0;
				
				for(int i =0 ; i < this.mFramesQuantity ; i ++)
					totalQuantityOfPFrames+=this.pFramesQuantityInsideMFrames[ i ];

				this.pFrames_ProjectIDs = new byte[ totalQuantityOfPFrames ];
				this.pFrames_FramesIDs = new short[ totalQuantityOfPFrames ];
				
				for(int i = 0 ; i < totalQuantityOfPFrames ; i ++)
				{
					this.pFrames_ProjectIDs[ i ] = file.readByte();
					this.pFrames_FramesIDs[ i ] = file.readShort();					
				}

				this.numAnimations =  file.readByte(); 
				this.mFramesQuantityInAnimations = new byte[numAnimations];
				file.read(this.mFramesQuantityInAnimations);

				int totalQuantityOfMFramesInsideAnimations = 0;
				
				for(int i  = 0 ; i < numAnimations ; i++)
					totalQuantityOfMFramesInsideAnimations += this.mFramesQuantityInAnimations[i];
				
				this.mFramesInsideAnimations = new short[totalQuantityOfMFramesInsideAnimations*2];
				for(int i =0 ; i < totalQuantityOfMFramesInsideAnimations ; i++)
				{
					this.mFramesInsideAnimations[ i * 2 ] = file.readShort();  //<--- duration
					this.mFramesInsideAnimations[ i * 2 + 1] = file.readShort(); //<--- mframe id 
				}
				this.pFramesOffsetByMFrames = new int[this.mFramesQuantity];
				// Prefix sums: e.g. counts {2, 3, 1} give offsets {0, 2, 5}.
				for(int i=0;i<this.mFramesQuantity;i++)
					pFramesOffsetByMFrames[i]= i==0?0:this.pFramesOffsetByMFrames[i-1]+this.pFramesQuantityInsideMFrames[i-1];
				
				this.animationsTimeLengths = new int[numAnimations];
				this.mFramesOffsets = new int[this.numAnimations];
				int mFrameIdx = 0;
				for(int i=0;i<this.numAnimations;i++)
				{
					int dur = 0;
					for(int j=0;j<this.mFramesQuantityInAnimations[i];j++)
					{
						// Durations are the even entries of the step pairs. mFrameIdx runs on
						// across animations, so the steps must be stored in animation order.
						dur+=this.mFramesInsideAnimations[mFrameIdx++ * 2];
					}
					animationsTimeLengths[i] = dur; 
					// Index of each animation's first pair, a prefix sum.
					this.mFramesOffsets[i]= i==0?0:this.mFramesOffsets[i-1]+this.mFramesQuantityInAnimations[i-1];
				}
				System.gc();
			}
			catch(Exception e){e.printStackTrace();}
		}
		
		/**
		 * Palette used when decoding sprites. Field initializers run before constructor bodies, so
		 * the value set in the constructor wins.
		 */
		public byte currentPaletteIdx = 0;
		
		/**
		 * Same time-to-step search as getFramePos, for single-project data only. It returns the
		 * step's byte offset in animations and sets animFinished and framePainted the same way.
		 */
		final int getMultiFramePos(int animationID, long time, boolean cycle) {
			animFinished = false;
			long timeLong = time/10;
			if(cycle) 
				timeLong = timeLong % animationsTimeLengths[animationID];
			else if (timeLong >= animationsTimeLengths[animationID] ){
				animFinished = true;
				timeLong=animationsTimeLengths[animationID];	
			}
			
			int t=0,i=0;
				while (t < timeLong) {
					t+=(animations[animationOffsets [animationID]+i*2+1] &0xFF);
					if(t<timeLong) i++;
				}
			framePainted = i;
			return animationOffsets[animationID] + i * 2;
		}
		
		
		/**
		 * Calls getFramePos in non-cycling mode just for the flag, so it also overwrites
		 * framePainted.
		 */
		public final boolean animationIsOver(int animationID,long time){
			getFramePos( animationID, time, false);
			return animFinished;
		}
		
		/**
		 * Set by getFramePos: true once a non-cycling animation has reached its end. drawAnimation
		 * and animationIsOver read it right after that call.
		 */
		boolean animFinished;
		/**
		 * Works on animation 0 as built by the Bitmap constructor. Each sprite gets an equal share
		 * of the total length, and time is used as is, not divided by 10. E.g. 4 sprites, length
		 * 400, cycling, time 950: 950 % 400 = 150 and 150 / 100 = sprite 1. Returns -1 whenever
		 * the last sprite is shown, even while cycling.
		 */
		public final int drawAnimation24(Canvas g, long time, int x, int y,boolean cicle)
		{
			int frameIdx;
			if(cicle)
			{
				frameIdx = (int) (time %animationsTimeLengths[0]);
				frameIdx/=(animationsTimeLengths[0]/numSprites);
			}
			else
			{
				if(time>=animationsTimeLengths[0])
				{
					frameIdx=numSprites - 1;	
				}
				else
				{
					frameIdx = (int) (time %animationsTimeLengths[0]);
					frameIdx/=(animationsTimeLengths[0]/numSprites);
				}
			}
			
			 LntView.drawImage(g, sprites[frameIdx], x, y,3);

			return frameIdx == numSprites - 1 ? -1 : frameIdx; /* -1 if finished*/
		}
		
		/**
		 * Finds the active step, then draws its frame, with frameID passed as the whole-frame
		 * transform. For single-project data getFramePos returns the step's byte offset, whose
		 * first byte is the frame id; for multi-project data it returns the multi-frame id
		 * directly. Returns -1 once a non-cycling animation has ended, else framePainted.
		 */
		public final int drawAnimation(Canvas  g, int anim, long time, int x, int y, int frameID, boolean cycle ) 
		{
			int frp = getFramePos(anim,time,cycle);
				if (imageFormatVersion == MULTI_PROJECT)
				{
					drawFrame(g, frp, x, y, frameID);
				}
				else
					drawFrame(g, animations[frp] & 0xFF , x, y, frameID);
			
				return animFinished ? -1 : framePainted;
		}
		
		/**
		 * Divides time by 10 into step units, then wraps it when cycling or clamps it to the end
		 * otherwise. It adds up step durations until the sum reaches that value. E.g. durations 5,
		 * 3, 4 and time 70 give 7: after step 0 the sum is 5 < 7, so step 1 is taken, and after it
		 * 8 ≥ 7, so step 1 is active. Time 0 gives the first step, and a clamped time gives the
		 * last.
		 */
		public int getFramePos(int animationID, long time, boolean cycle) {
			animFinished = false;
			long timeLong = time/10;
			if(cycle) 
				timeLong = timeLong % animationsTimeLengths[animationID];
			else if (timeLong >= animationsTimeLengths[animationID] ){
				animFinished = true;
				timeLong=animationsTimeLengths[animationID];	
			}
			
			int t=0; int frame;
				// Multi-project steps are indexed from the animation's first pair in the shared
				// table; single-project steps count from 0 within the animation.
				frame = imageFormatVersion == MULTI_PROJECT ? mFramesOffsets[animationID]:0;
				
				while (t < timeLong) {
					t+=(imageFormatVersion == MULTI_PROJECT ? 
							mFramesInsideAnimations[frame * 2] 
									: animations[animationOffsets [animationID]+frame*2 + 1] &0xFF);
					if(t<timeLong) frame ++;
				}
			framePainted = frame;
				
				// The return value depends on the format: a multi-frame id for multi-project data,
				// otherwise the step's byte offset in animations.
				int mFrame;
				if (imageFormatVersion == MULTI_PROJECT)
					mFrame= mFramesInsideAnimations[frame * 2+1];
			else
				mFrame=animationOffsets [animationID]+frame*2;
			return mFrame;
		}

		/**
		 * tr applies to the frame as a whole and is combined with each sprite's own transform by
		 * XOR. A multi-project frame is drawn by drawing each listed sub-animation frame at the
		 * same position.
		 */
		public final void drawFrame(Canvas  g, int frmd, int x,int y, int tr) 
	    {
			if (imageFormatVersion == MULTI_PROJECT)
			{
				int pFrameOffset = this.pFramesOffsetByMFrames[frmd];
					
				for(int pFrameInc = 0 ; pFrameInc < this.pFramesQuantityInsideMFrames[frmd]; pFrameInc++)
				{
					int pFrameID = this.pFrames_FramesIDs[ pFrameOffset + pFrameInc ];
					int projectID = this.pFrames_ProjectIDs[ pFrameOffset + pFrameInc ];
					
					this.projects[ projectID ].drawFrame(g, pFrameID, x , y, tr );
				}
				return;
			}
			// Each sprite entry is 4 bytes, and the loop ends where the next frame starts.
			for(int i = frameBegins[frmd]; i< frameBegins[frmd+1];i+=4) 
	        	{
	                	//4 bytes per sprite: [sprite idx high bit, x high bits, y high bits, transform][sprite idx][x][y]
	        		byte[] currentFrames = getCurrentFrame(i);
	        		      
	                short idx =getSpriteIdx(currentFrames);
	                
	                int x_offset = getSpriteXOffset(currentFrames);
	                int y_offset = getSpriteYOffset(currentFrames);
	                
	                int spriteW= getSpriteW(idx);
	                // For tr 2, 3, 6, 7 the x offset is mirrored around the anchor: a sprite at x
	                // 10 with width 20 spans 10..30 and moves to -30..-10.
	                x_offset = computeXOffset(tr,spriteW,x_offset);
	                int spriteH=  getSpriteH(idx);
	                y_offset = computeYOffset(tr,spriteH, y_offset,getFrameHeight(frmd));	   
	                
	                
	                byte t = getSpriteTransform(i);
	                int tmp;
	                // Transforms 4..7 exchange the axes, so the offsets are swapped.
	                if (tr==5||tr==6||tr==7||tr==4) {
	                	tmp = x_offset;
	                	x_offset=y_offset;
	                	y_offset=tmp;
	                }
	                
	                // When a sprite's own transform exchanges axes, its width and height swap, so
	                // the corner is moved to keep the sprite's center in place. E.g. a 20 x 10
	                // sprite at 0,0 has center 10,5 and becomes 10 x 20 at 5,-5.
	                if (t==5||t==6||t==7||t==4) { //runtime transformations
	                	tmp = x_offset + spriteW / 2;
	                    int tmp2 = y_offset + spriteH / 2;
	                    x_offset = tmp - spriteH / 2;
	                    y_offset = tmp2 - spriteW / 2;

	                }
	                // XOR of the two 3-bit transforms gives the combined transform passed down.
	                drawSprite(g,idx,x+x_offset,y+y_offset,tr ^ t);
	        }
	        
	    }
        /**
         * Copies the 4-byte entry at i into a new array on every call.
         */
        private byte[] getCurrentFrame(int i) {
            byte[] currentFrames = new byte[4];
            System.arraycopy(frames, i, currentFrames, 0, 4);
            return currentFrames;
        }
        private short getSpriteYOffset(byte[] currentFrame) 
        {
            // Bits 4..3 of the first byte are the top two bits of the 10-bit y offset, and the
            // fourth byte is its low byte.
            byte msbY = (byte) (currentFrame[0] >> 3); 
            msbY &= 0x03;
    	    short y_offset=tenBitsToShort( new byte[]{currentFrame[3], msbY},0);
    	    return y_offset;
        }
        private short getSpriteXOffset(byte[] currentFrame) {
            // Bits 6..5 of the first byte and the third byte form the 10-bit x offset,
            // sign-extended by tenBitsToShort.
            byte msbX = (byte) (currentFrame[0] >> 5); msbX&=0x03;
    	    short x_offset= tenBitsToShort(new byte[]{currentFrame[2], msbX},0);        	
            return x_offset;
        }
        private byte getSpriteTransform(int indexInFrameArray) {
        	//transformation is stored in the lowest 3 bits of the first byte
            byte byteT = frames[indexInFrameArray  ];   
            return (byte) (byteT & 0x07);
        }
        private short getSpriteIdx(byte[] currentFrame) 
        {
            byte b = currentFrame[0];
            // The byte is widened with its sign before >>>, so & 1 keeps just bit 7. With the
            // second byte this gives a 9-bit index 0..511, e.g. 0x80, 0x05 gives 261.
            byte firstMixedByte = (byte) ((byte) (currentFrame [ 0 ] >>> 7) & 1);
    	    short spriteIdx=		  toShort(new byte[]{firstMixedByte ,currentFrame[1]},0);
        	return spriteIdx;
        	
        }
        private int computeYOffset(int tr,int h, int y_offset,int frameh) {
                
                // Mirrors vertically for tr 1, 3, 5, 7: an offset of 4 with height 10 becomes -14.
                if (tr == 1 || tr == 3 || tr == 5 || tr == 7) y_offset = -y_offset - h;
                return y_offset;
        }
        private int computeXOffset(int transformation,int spriteWidth, int x_offset) {
                if (transformation == 2 || transformation == 3 || transformation == 6 || transformation == 7) x_offset = -x_offset - spriteWidth;
                return x_offset;
        }	        
	    
	    /**
	     * A format below 0 (legacy images, or after toAjo) draws stored Bitmaps; otherwise pixels
	     * come from the palette cache.
	     */
	    public void drawSprite(Canvas g, int sprite, int x, int y, int transform) {
	     if(imageFormatVersion<0)
	    	 drawSpritePNG(g,sprite,x,y,transform);
	     else
	    	 drawSpriteZIF(g,sprite,x,y,transform,false);
	    }

	    private void drawSpritePNG(Canvas g, int sprite, int x, int y, int t)
		{
			if (t != 0) 
			{
				LntView.drawRegion(g, sprites[sprite], 0, 0, sprites[sprite].getWidth(), sprites[sprite].getHeight(), t,x,y,20);
				
			} 
			else 
			{
				LntView.drawImage(g, sprites[sprite], x, y, 20);
			}
			
		}
	    		
		/**
		 * Marks every (palette, sprite) slot as not cached; called at load and whenever the cache
		 * overflows.
		 */
		public void init_SpritePosInCache_Array(){
			int numSprites = this.spritePosInCache.length;
			for(int j=0;j<numSprites;j++)
				{
					this.spritePosInCache[j]=-1;
				}	
		}
		
		/**
		 * Decodes the sprite into cache for the current palette if it is not there yet, then draws
		 * from the cache. With backup set it stores the pixels as sprites[sprite] instead and
		 * leaves g unused.
		 */
		public final void drawSpriteZIF(Canvas g, int sprite, int x, int y, int t, boolean backup) {
			int w,h;
			w = spritesDimension[ sprite<<1 ] ;
			h = spritesDimension[ ( sprite<<1 ) + 1];
			
			int spriteID = sprite;
			
			// Cache lookup for this palette and sprite; -1 means the pixels are not in cache.
			int offSet= spritePosInCache[numSprites*currentPaletteIdx+sprite];
			if(offSet == -1)//new sprite (this sprite is not in cache)
			{
				int bufferPos = lastPositionBuffer;
				
				int cacheNextAvailablePos = bufferPos;
				
				// If w * h pixels no longer fit after lastPositionBuffer, every entry is
				// invalidated and decoding restarts at 0, because the new pixels will overwrite
				// older sprites.
				int cacheLeftSize = cacheSize - (w*h + cacheNextAvailablePos);
				if (cacheLeftSize<0) {//cache is full: drop every cached sprite and start over
					this.init_SpritePosInCache_Array();
					bufferPos=0;
				}
				spritePosInCache[numSprites*currentPaletteIdx+sprite]=bufferPos;
				offSet=bufferPos;
					for(int i = this.imageDataStartIndex[ spriteID];
							i< this.imageDataStartIndex[ spriteID + 1 ];
							i++){

						  System.currentTimeMillis();

						// Worked byte with numBitsPalette 3: 0xA5 gives index 0xA5 & 31 = 5 and
						// run (165 >>> 5) + 1 = 6, so six pixels of color 5 are copied from that
						// color's block of repeated entries.
						int index = (this.indexMask &  imageData[i]);
												
						int rep = ( ( imageData[i] & 0xFF ) >>> numBitsIndex ) + 1;
						
						System.arraycopy(this.palettes,
								this.currentPaletteIdx*this.numRepetitions*this.paletteNumColors
								+
								this.numRepetitions*index
								,
								this.cache,
								bufferPos, 
										 rep);
									bufferPos +=rep;	
					}
					// The next decoded sprite goes right after this one.
					lastPositionBuffer = bufferPos;
			}
			
			// A transformed draw needs the sprite's pixels to start at index 0, so they are copied
			// out of the cache; an untransformed draw reads the cache in place from offSet.
			int useFrameBuffer = (t!=0?1:0);

			if(useFrameBuffer == 1)
			{
				buff2Draw = new int[w*h];
				System.arraycopy(cache,
						offSet,
						buff2Draw,
						0,
						w*h);
			}
			else
				buff2Draw=cache;

			if (t==0) {
				int c=0;
				int r=0;
				// Negative positions are clipped by copying the visible part into a new buffer row
				// by row. E.g. w 10, h 8, x -3, y -2: the 7 x 6 result starts at cache index
				// offSet + 2 * 10 + 3 and advances 10 per row. A sprite lying wholly left of or
				// above 0 is not drawn.
				if (x<0) {
					c=-x;
					x=0;
				}
				if (y<0) {
					r=-y;
					y=0;
				}
				if (c!=0 || r!=0) {
					int wAux = w-c,hAux=h-r;
					if (wAux<=0 || hAux<=0) return;
					int size = wAux*hAux;
					int[] auxBuffer = new int[size];
					for (int idSource=r*w+offSet+c,idTarget=0; idTarget<size; idSource+=w,idTarget+=wAux) {
						System.arraycopy(cache,idSource,auxBuffer,idTarget,wAux);
					}
					buff2Draw=auxBuffer;
					w=wAux;h=hAux;offSet=0;
				}			
			}
			

			int tx=0,ty=0;
			// After the clipping above, x and y can still be negative only for transformed draws.
			// Those are drawn at 0,0 on a translated canvas, which is translated back afterwards.
			boolean restoreTranslation = x<0 || y<0;
			if (restoreTranslation) {
				tx=x; ty=y;
				x=y=0;
				g.translate(tx, ty);
			}
			
		if(backup) 
		{
			// Copies the pixels to index 0 of a separate buffer for createBitmap, so the cache,
			// which buff2Draw may be, keeps the other sprites' pixels.
			if(offSet > 0)
			{
				int[] moved = new int[w*h];
				System.arraycopy(buff2Draw, offSet, moved, 0, w*h);
				buff2Draw = moved;
			}
				
				sprites[ sprite ] = Bitmap.createBitmap( buff2Draw, w, h, Bitmap.Config.ARGB_8888 );
		} 
		else if (t != 0)
			{	
				// The copied buffer starts at index 0, where createBitmap reads here.
				Bitmap img = Bitmap.createBitmap( buff2Draw, w, h, Bitmap.Config.ARGB_8888 );				
				LntView.drawRegion(g, img, 0, 0, w, h, t,x,y,20);
			} 
			else 
			{
				// Draws straight from the cache, or from the clipped buffer, with w as the row
				// length, starting at offSet.
				LntView.drawRGB(g, buff2Draw, offSet,w, x,y,w,h, true);
			}
			
			if (restoreTranslation)
				g.translate(-tx, -ty);
			
			
		}
		
		public final int getSpriteH(int actualID)
	    {
		return getUnsignedIntValueFromShortArray(spritesDimension, (actualID<<1) + 1);
	    }

	    private int getUnsignedIntValueFromShortArray(short[] array, int index)
	    {
	    	
	    	// Masks to 0..65535 so sizes are read unsigned.
	    	return 0xffff & array[index]; 
	    }
	    
	    /**
		 * Expands a 16 bits ARGB4444 color into a 32 bits ARGB color 
		 * @param bytes
		 * @param pos
		 * @return
		 */
		final static int toIntRGBA(byte[] bytes, int pos)
		{
			// Each 4-bit channel n becomes n * 17 (0xF becomes 0xFF), packed as A, R, G, B
			// starting from the high nibble of the first byte; e.g. 0xF8 0x4C gives 0xFF8844CC.
			return   (bytes[pos] & 0xf0 )* 17 << 20 | ( bytes[pos] & 0x0f) * 17 << 16 |(bytes[pos + 1] & 0xf0 )* 17 << 4 | (bytes[pos + 1] & 0xf) * 17 ;
		}
		
		/**
		 * Reads the first two bytes big-endian, the same result as toShort(byteArray, 0);
		 * DataInputStream throws EOFException on fewer than two bytes.
		 */
		static short byteArrayToShort(byte[] byteArray) throws IOException
		{
			ByteArrayInputStream bos = new ByteArrayInputStream( byteArray);
			DataInputStream dos = new DataInputStream( bos );
			return dos.readShort();
		}		
	    /**
	     * fills count positions of the array with the color, 16 at a time
	     * @param colorARGB
	     * @param arrayDest
	     * @param i
	     * @param count
	     */
	    public void arraycopy(int colorARGB,int[] arrayDest,int i,int count)
	    {
	    	// Counts 1..16 are written directly; larger counts fill 16 and recurse on the rest,
	    	// e.g. 40 becomes 16 + 16 + 8.
	    	switch(count)
	    	{
	    		case 1:
	    		arrayDest[i]=colorARGB;
	    		break;
	    		case 2:
	    		arrayDest[i]=colorARGB;	
	    		arrayDest[i+1]=colorARGB;
	    		break;
	    		case 3:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			break;
	    		case 4:
	    			arrayDest[i+1]=arrayDest[i]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			break;
	    		case 5:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;	    
	    			break;
	    		case 6:
	    			arrayDest[i+1]=arrayDest[i]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;
	    			arrayDest[i+5]=colorARGB;	    
	    			break;
	    		case 7:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			break;
	    		case 8:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			arrayDest[i+7]=colorARGB;
	    			break;
	    		case 9:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			arrayDest[i+7]=colorARGB;
	    			arrayDest[i+8]=colorARGB;
	    			break;
	    		case 10:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			arrayDest[i+7]=colorARGB;
	    			arrayDest[i+8]=colorARGB;
	    			arrayDest[i+9]=colorARGB;
	    			break;
	    		case 11:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			arrayDest[i+7]=colorARGB;
	    			arrayDest[i+8]=colorARGB;
	    			arrayDest[i+9]=colorARGB;
	    			arrayDest[i+10]=colorARGB;
	    			break;    			
	    		case 12:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			arrayDest[i+7]=colorARGB;
	    			arrayDest[i+8]=colorARGB;
	    			arrayDest[i+9]=colorARGB;
	    			arrayDest[i+10]=colorARGB;
	    			arrayDest[i+11]=colorARGB;
	    			break;
	    		case 13:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			arrayDest[i+7]=colorARGB;
	    			arrayDest[i+8]=colorARGB;
	    			arrayDest[i+9]=colorARGB;
	    			arrayDest[i+10]=colorARGB;
	    			arrayDest[i+11]=colorARGB;
	    			arrayDest[i+12]=colorARGB;
	    			break;            	    
	    		case 14:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			arrayDest[i+7]=colorARGB;
	    			arrayDest[i+8]=colorARGB;
	    			arrayDest[i+9]=colorARGB;
	    			arrayDest[i+10]=colorARGB;
	    			arrayDest[i+11]=colorARGB;
	    			arrayDest[i+12]=colorARGB;
	    			arrayDest[i+13]=colorARGB;
	    			break;
	    		case 15:
	    			arrayDest[i]=colorARGB;	
	    			arrayDest[i+1]=colorARGB;
	    			arrayDest[i+2]=colorARGB;
	    			arrayDest[i+3]=colorARGB;
	    			arrayDest[i+4]=colorARGB;    
	    			arrayDest[i+5]=colorARGB;    
	    			arrayDest[i+6]=colorARGB;
	    			arrayDest[i+7]=colorARGB;
	    			arrayDest[i+8]=colorARGB;
	    			arrayDest[i+9]=colorARGB;
	    			arrayDest[i+10]=colorARGB;
	    			arrayDest[i+11]=colorARGB;
	    			arrayDest[i+12]=colorARGB;
	    			arrayDest[i+13]=colorARGB;
	    			arrayDest[i+14]=colorARGB;
	    			break;    			    	    			    	    
	    		case 16:	
		    			arrayDest[i]=colorARGB;	
		    			arrayDest[i+1]=colorARGB;
		    			arrayDest[i+2]=colorARGB;
		    			arrayDest[i+3]=colorARGB;
		    			arrayDest[i+4]=colorARGB;    
		    			arrayDest[i+5]=colorARGB;    
		    			arrayDest[i+6]=colorARGB;
		    			arrayDest[i+7]=colorARGB;
		    			arrayDest[i+8]=colorARGB;
		    			arrayDest[i+9]=colorARGB;
		    			arrayDest[i+10]=colorARGB;
		    			arrayDest[i+11]=colorARGB;
		    			arrayDest[i+12]=colorARGB;
		    			arrayDest[i+13]=colorARGB;
		    			arrayDest[i+14]=colorARGB;
		    			arrayDest[i+15]=colorARGB;
		    			break;
	    	default:
	    		arraycopy(colorARGB,arrayDest,i,16);
	    		arraycopy(colorARGB,arrayDest,i+16,count-16);
	    		break;
	    	}
		
	    }
}
