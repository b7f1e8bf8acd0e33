package com.sollanex.ibomber.mimmi.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.mimmi.j2me.util.LntView;

public class PWMultiblock {
	public static final int MB_SCROLLDIR_UP				= 0;
	public static final int MB_SCROLLDIR_DOWN			= 1;
	public static final int MB_SCROLLTYPE_BLOCKBYBLOCK = 0;
	public static final int MB_SCROLLTYPE_SOFTSCROLL	= 1;
	public static final int MB_SCROLL_SPEED = 2;
	public static final int MB_SCROLLBLOCK_REPEAT_TIME	= 400;

	int mbScrollType;

	public static int mbAreaX;
	public static int mbAreaY;
	public static int mbAreaWidth;
	public static int mbAreaHeigth;
	public static int mbType;
	public int MB_TAGS_AREA_HEIGHT = 12;	
	public static int mbBlockSpacing;
	public static int[] mbBlockHeights;

	public boolean mbCiclic;
	public int mbFirstVisibleBlockIdx;
	public int mbLastVisibleBlockIdx;
	public int mbSelectedBlockIdx;
	public int mbBlockSetY = -1;

	public boolean mbSelectable;
	static int mbTotalBlocksH;
	
	
	public boolean mbScroll;
	private long mbScrollBlockRepTime;
	private int mbScrollDir=-1;
	
	public static final int MB_SCROLLDIR_NOSCROLL		= -1;
	public static final int MB_SCROLLTYPE_NO_CHANGE		= -1;
	
	
	

	
	////////////////////////////////////////////////
	///////////////MULTIBLOCKS CODE/////////////////
	////////////////////////////////////////////////

	public void mbSelectedOpcion(int opcionSel, boolean oculta)
	{
		if (oculta==true)
		{
			mbFirstVisibleBlockIdx=opcionSel;
			mbLastVisibleBlockIdx=opcionSel;
		}
		else if (opcionSel>mbAreaHeigth/(mbBlockHeights[0]+mbBlockSpacing))
		{
			mbFirstVisibleBlockIdx = opcionSel-mbAreaHeigth/(mbBlockHeights[0]+mbBlockSpacing);
			mbLastVisibleBlockIdx = opcionSel;
		}
		mbBlockSetY=mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx, false);
		mbSelectedBlockIdx = opcionSel;
		
	}
	public void mbSetMblock(	int _mbType,
								int[] area,
								int numBlocks,
								int blockHeight,
								int blockSpacing,
								boolean ajusteBlockHeight,
								int scrollType,
								boolean ciclic) {
		_mbSetMblock(_mbType, area, numBlocks, blockHeight, blockSpacing, ajusteBlockHeight, scrollType, ciclic, 0, -1);
	}
	
	public void _mbSetMblock(	int _mbType,
								int[] area,
								int numBlocks,
								int blockHeight,
								int blockSpacing,
								boolean ajusteBlockHeight,
								int scrollType,
								boolean ciclic,
								int selectedBlockIdx,
								int blockSetY){
		int[] blockHeights = new int[numBlocks];
		for( int i = 0 ; i < blockHeights.length ; i++ )
		{
			blockHeights[i] = blockHeight;
		}
		_mbSetMblock(_mbType, area, blockHeights, blockSpacing, ajusteBlockHeight, scrollType, ciclic, selectedBlockIdx, blockSetY);
	}

	public void mbSetMblock(	int _mbType,
								int[] area,
								int[] blockHeights,
								int blockSpacing,
								boolean ajusteBlockHeight,
								int scrollType,
								boolean ciclic,
								short[] blockTags) {
		_mbSetMblock(_mbType, area, blockHeights, blockSpacing, ajusteBlockHeight, scrollType, ciclic, 0, -1);
	}
	
	
	public void _mbSetMblock(	int _mbType,
								int[] area,
								int[] blockHeights,
								int blockSpacing,
								boolean ajusteBlockHeight,
								int scrollType,
								boolean ciclic,
								int selectedBlockIdx,
								int blockSetY) {

		mbType = _mbType;
		mbAreaX=area[0];
		mbAreaY=area[1]+8;
		mbAreaWidth=area[2];
		mbAreaHeigth=area[3]-16;
		mbBlockHeights = blockHeights;
		mbBlockSpacing = blockSpacing;
		mbScrollType = scrollType;
		mbSelectable = true;
		if( mbScrollType == MB_SCROLLTYPE_SOFTSCROLL ){
			mbSelectable = false;
		}
		
		mbSelectedBlockIdx = selectedBlockIdx;
		mbFirstVisibleBlockIdx = 0;
		mbBlockSetY  = blockSetY;
		mbCiclic = ciclic;

		mbTotalBlocksH=mbAddBlockHeights(mbBlockHeights.length-1, true);
		boolean sameHight=true;
		int tmpHeight=mbBlockHeights[0];
		for(int n=1;n<mbBlockHeights.length && sameHight==true;n++)
		{
			if (tmpHeight!=mbBlockHeights[n])sameHight=false;		
		}
		if( mbTotalBlocksH <= mbAreaHeigth )
		{
			mbBlockSetY = mbAreaY + ((mbAreaHeigth - mbTotalBlocksH)>>1);
			mbScroll= false;
		}
		else 
		{
			mbScroll=true;
			if(ajusteBlockHeight==true && sameHight==true)
			{
				int blocksIn, blocksArea;
				blocksIn=mbAreaHeigth/(mbBlockHeights[0]+mbBlockSpacing);
				blocksArea=(blocksIn*(mbBlockHeights[0]+mbBlockSpacing));
								
				if (mbBlockHeights[0]+blocksArea<= mbAreaHeigth)
				{
					blocksArea=(blocksIn*(mbBlockHeights[0]+mbBlockSpacing))+(mbBlockHeights[0]);
				}
				else
				{
					blocksArea=(blocksIn*(mbBlockHeights[0]+mbBlockSpacing))-mbBlockSpacing;
				}
				mbAreaY+=(mbAreaHeigth-blocksArea)>>1;
				mbAreaHeigth=blocksArea;
				
			}
			
			if(mbBlockSetY == -1)// -1 = not set, start at the first visible block
			{
				mbBlockSetY = mbAreaY - mbAddBlockHeights(mbFirstVisibleBlockIdx-1, true);
			}
			
		}

			mbCalculateFirstAndLastVisibleBlockIdx();
		
		
	}

	public void mbCalculateFirstAndLastVisibleBlockIdx()
	{			
		mbFirstVisibleBlockIdx = -1;
		mbLastVisibleBlockIdx = mbBlockHeights.length - 1;
		int blockY = mbBlockSetY;
		
		for( int i = 0 ; i < mbBlockHeights.length ; i++ )
		{
			if (mbFirstVisibleBlockIdx == -1 && blockY + mbBlockHeights[i] > mbAreaY )
			{
				mbFirstVisibleBlockIdx = i;
								
			}
			if( blockY >= mbAreaY + mbAreaHeigth )
			{
				mbLastVisibleBlockIdx = i - 1;
				break;
			}
			blockY += mbBlockHeights[i]+mbBlockSpacing;			
		}
	}

	public int mbAddBlockHeights(int lastBlockToAddIdx, boolean includelastBlockSpacing){
		int blocksHeight = 0;
		for (int i = 0 ; i <= lastBlockToAddIdx && i < mbBlockHeights.length ; i++)
		{
				blocksHeight += mbBlockHeights[i];
				if (i < mbBlockHeights.length -1 && (i < lastBlockToAddIdx || includelastBlockSpacing))
				{
					blocksHeight += mbBlockSpacing;
				}
			
		}
		return blocksHeight;
	}

	public void mbScroll(long process_time){

		if( mbScrollDir != MB_SCROLLDIR_NOSCROLL ){
			if( 	( mbScrollType == MB_SCROLLTYPE_BLOCKBYBLOCK)
					&&
					(process_time - mbScrollBlockRepTime) > MB_SCROLLBLOCK_REPEAT_TIME ){
					mbScroll(process_time, mbScrollDir, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			}else if( mbScrollType == MB_SCROLLTYPE_SOFTSCROLL ){
				mbScroll(process_time, mbScrollDir, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE );
			}
		}
	}

	public void mbScroll(long process_time, int scrollDir, int scrollSpeed, int scrollType){

		mbScrollBlockRepTime = process_time;
		mbScrollDir = scrollDir;

		if( mbBlockHeights == null ){
			return;
		}
		


		if( scrollType == MB_SCROLLTYPE_NO_CHANGE ){
			scrollType = mbScrollType;
		}
		if( scrollType == MB_SCROLLTYPE_BLOCKBYBLOCK ){

			if( mbScrollDir == MB_SCROLLDIR_UP ){

				if( mbSelectedBlockIdx < (mbBlockHeights.length - 1) )
				{
					mbSelectedBlockIdx++;
				}else if( mbFirstVisibleBlockIdx != 0 ){//mbFirstVisibleBlockIdx para cuando está en modo inverso y salta para abajo
					if (MainCanvas.menuState != 8) {
						mbSelectedBlockIdx = 0;
						mbFirstVisibleBlockIdx = 0;
						mbLastVisibleBlockIdx = mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing);
						mbBlockSetY = mbAreaY;
					}
				}else{
					if (MainCanvas.menuState != 8) {
						mbSelectedBlockIdx = 0;
					}
				}
				
				if(mbTotalBlocksH > mbAreaHeigth && mbSelectedBlockIdx >= mbLastVisibleBlockIdx )
				{
					//Avanzamos
					mbLastVisibleBlockIdx = mbSelectedBlockIdx + 1;
					if(mbLastVisibleBlockIdx > (mbBlockHeights.length - 1)) mbLastVisibleBlockIdx = (mbBlockHeights.length - 1);
				}
				
				else if(mbSelectedBlockIdx < mbLastVisibleBlockIdx - 1 || (mbBlockSetY+ mbAddBlockHeights(mbLastVisibleBlockIdx, false)) <= (mbAreaY + mbAreaHeigth))return;
				
				mbBlockSetY = mbAreaY + mbAreaHeigth- mbAddBlockHeights(mbLastVisibleBlockIdx, false);
				
				int mb_tmpBlockH = mbAddBlockHeights(mbSelectedBlockIdx-1, true);			
				if(mbBlockSetY + mb_tmpBlockH<mbAreaY)
				{
					mbBlockSetY = mbAreaY -mb_tmpBlockH;
				}
				
				if(mbBlockSetY > mbAreaY)
				{
					mbBlockSetY = mbAreaY;      
				}
				

			}else if( mbScrollDir == MB_SCROLLDIR_DOWN ){

				if( mbSelectedBlockIdx > 0) {
					mbSelectedBlockIdx--;
				}else if( mbLastVisibleBlockIdx != mbBlockHeights.length - 1 ){// mbLastVisibleBlockIdx para cuando está en modo inverso y salta para arriba
					if (MainCanvas.menuState != 8) {
						mbSelectedBlockIdx = mbBlockHeights.length - 1;
						mbFirstVisibleBlockIdx = mbBlockHeights.length - (mbAreaHeigth / (mbBlockHeights[0]+mbBlockSpacing))- 1;
						mbLastVisibleBlockIdx = mbBlockHeights.length - 1;
						mbBlockSetY = mbAreaY + mbAreaHeigth- mbAddBlockHeights(mbLastVisibleBlockIdx, false);
					}
				}else{
					if (MainCanvas.menuState != 8) {
						mbSelectedBlockIdx = mbBlockHeights.length - 1;
					}
				}

				if(mbTotalBlocksH > mbAreaHeigth && mbSelectedBlockIdx <= mbFirstVisibleBlockIdx )
				{
					//Retrocedemos
					mbFirstVisibleBlockIdx = mbSelectedBlockIdx - 1;
					if(mbFirstVisibleBlockIdx < 0) mbFirstVisibleBlockIdx = 0;
				}
				else if(mbSelectedBlockIdx != mbFirstVisibleBlockIdx+1 || (mbBlockSetY+ mbAddBlockHeights(mbFirstVisibleBlockIdx-1, false)) >= (mbAreaY))return;
			
				mbBlockSetY = mbAreaY - mbAddBlockHeights(mbFirstVisibleBlockIdx-1, true);
				
				int mb_tmpBlockH = mbAddBlockHeights(mbSelectedBlockIdx, false);
				if(mbBlockSetY + mb_tmpBlockH > mbAreaY+mbAreaHeigth)
				{
					mbBlockSetY = mbAreaY+mbAreaHeigth-mb_tmpBlockH;
				}
				
				if(mbBlockSetY + mbTotalBlocksH < mbAreaY + mbAreaHeigth)
				{
					mbBlockSetY = mbAreaY;
				}

			}
		}else if( scrollType == MB_SCROLLTYPE_SOFTSCROLL ){
			if (mbTotalBlocksH > mbAreaHeigth){
				if( mbScrollDir == MB_SCROLLDIR_UP ){
					mbBlockSetY -= scrollSpeed;
				}else if( mbScrollDir == MB_SCROLLDIR_DOWN ){
					mbBlockSetY += scrollSpeed;
				}

				if( mbBlockSetY + mbTotalBlocksH < mbAreaY + mbAreaHeigth ){//Clamp to the bottom of the area
					mbBlockSetY = mbAreaY + mbAreaHeigth - mbTotalBlocksH;
				}else if( mbBlockSetY > mbAreaY ){
					mbBlockSetY = mbAreaY;
				}
			}
		}
			mbCalculateFirstAndLastVisibleBlockIdx();
			
		
	}

	public void processKeyPressedMultiblock(char keyCode, long process_time){
		// Up keys move the selection to lower indexes, down keys to higher ones
		switch (keyCode) {
		case '\u0005':
		case '2':
			mbScrollDir = MB_SCROLLDIR_DOWN;
			mbScroll(process_time, MB_SCROLLDIR_DOWN, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			break;
		case '\u0006':
		case '8':
			mbScrollDir = MB_SCROLLDIR_UP;
			mbScroll(process_time,MB_SCROLLDIR_UP, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			break;
		}

	}
	public void processKeyReleaseMultiblock(){
		mbScrollDir=MB_SCROLLDIR_NOSCROLL;
	}

////////////////////////////////////////////////
///////////////END OF MULTIBLOCKS CODE/////////////////
////////////////////////////////////////////////
	
	////////////////////////////////////////////////
	///////////////PAINTING MULTIBLOCKS CODE/////////////
	////////////////////////////////////////////////
	
	public int getInitBlockY()
	{
		int blockY = mbBlockSetY;
		for(int n=0;n<mbFirstVisibleBlockIdx;n++)
		{
			blockY += (mbBlockHeights[n] + mbBlockSpacing);
		}
		
		return blockY;
	}

	public int updateBlockY(int blockIdx)
	{
		return  mbBlockHeights[blockIdx]  + mbBlockSpacing;
	}
	public void drawArrows(Canvas g,int color)
	{
		final int ARROW_WIDTH = 14;
        int arrowsX = 120;
        LntView.setClip(g, 0, 0, 240, 320);
    	if (mbScrollType==MB_SCROLLTYPE_SOFTSCROLL)
        {
        	if( mbBlockSetY != mbAreaY )
            {
            	drawArrow(g, arrowsX, mbAreaY  - 8 + 2 - 12, ARROW_WIDTH, true,color);                	
            }
            if( mbBlockSetY != (mbAreaY + mbAreaHeigth -mbTotalBlocksH) )
            {
            	drawArrow(g, arrowsX, mbAreaY + mbAreaHeigth + 2 + 2, ARROW_WIDTH, false,color);                	
            }    
        }        	
    	if (mbType==4){
    		if(mbSelectedBlockIdx > 0)
    		{
    			drawArrow(g, arrowsX, mbAreaY  - 8 + 2 - 12, ARROW_WIDTH, true,color);
    		}
    		if(mbSelectedBlockIdx < (mbBlockHeights.length - 1))
    		{
    			drawArrow(g, arrowsX, mbAreaY + mbAreaHeigth + 2 + 2, ARROW_WIDTH, false,color);
    		}
    	}
    	else	{
    		if(mbFirstVisibleBlockIdx > 0)
    		{
    			drawArrow(g, arrowsX, mbAreaY  - 8 + 2 - 12, ARROW_WIDTH, true,color);
    		}
    		if(mbLastVisibleBlockIdx < (mbBlockHeights.length - 1))
    		{
    			drawArrow(g, arrowsX, mbAreaY + mbAreaHeigth + 2 + 2, ARROW_WIDTH, false,color);
    		}
    	}
	}
	public void drawArrow(Canvas g, int x, int y, int height, boolean up,int color){
			LntView.setColor(color);
			// Up arrows widen line by line, down arrows narrow
			int w2 = up ? 0 : height - 1;
			for( int i = 0 ; i < height; i++ ){
				LntView.drawLine(g, (x - (w2 - i)), y+i, (w2 - i + x), y+i);
			}
	}
	
}
