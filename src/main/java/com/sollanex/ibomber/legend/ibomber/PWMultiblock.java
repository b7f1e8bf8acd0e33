package com.sollanex.ibomber.legend.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.legend.j2me.util.LntView;

public class PWMultiblock {
	//Customization variables
	public int MB_TAGS_AREA_HEIGHT = 12;
	
	//Multiblock DRAW constants
	public static final int MB_SCROLLTYPE_BLOCKBYBLOCK = 0;
	public static final int MB_SCROLLTYPE_SOFTSCROLL = 1;
	public static final int MB_SCROLLTYPE_NO_CHANGE = -1;
	public static final int MB_SCROLL_SPEED = 2;
	public static final int MB_SCROLLBLOCK_REPEAT_TIME = 400;
	public static final int MB_SCROLLDIR_UP = 0;
	public static final int MB_SCROLLDIR_DOWN = 1;
	public static final int MB_SCROLLDIR_NOSCROLL = -1;
	
	//Multiblock object constants
	public static int mbType; 
	public static int mbAreaX;
	public static int mbAreaY;
	public static int mbAreaWidth;
	public static int mbAreaHeigth;
	public static int[] mbBlockHeights;
	public static int mbBlockSpacing;
	int mbScrollType;
	public boolean mbSelectable;
	public boolean mbScroll;
	public int mbSelectedBlockIdx;
	public int mbFirstVisibleBlockIdx; 
	public int mbLastVisibleBlockIdx; 
	public int mbBlockSetY = -1;
	public boolean mbCiclic;
	private long mbScrollBlockRepTime;
	static int mbTotalBlocksH;	
	private int mbScrollDir = MB_SCROLLDIR_NOSCROLL;
		
	public void mbSelectedOpcion(int opcion, boolean force){
		if(force){
			mbFirstVisibleBlockIdx = opcion;
			mbLastVisibleBlockIdx = opcion;
		}else{
			if(opcion > mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing)){
				mbFirstVisibleBlockIdx = opcion-(mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing));
				mbLastVisibleBlockIdx = opcion;
			}
		}
		mbBlockSetY = mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx,false);
		mbSelectedBlockIdx = opcion;
	}
	
	/*
	 * MULTIBLOCK CONSTANTS:
	 * MB_TYPE: Unique identifier for multiblock, this will allow different behavs and myltible fonts
	 * mbAreaX, mbAreaY, mbAreaWidth, mbAreaHeigth: multiblock area dimensions
	 * mbBlockHeights: displayable blocks heigths
	 * mbBlockSpacing: vertical spacing between consecutive blocks
	 * mbScrollType: any constant MB_SCROLLTYPE_*
	 * mbSelectable: defines if block is or not selectable
	 * mbScroll: defines if area is scrolleable or not (height of blocks > mbAreaHeights)
	 * mbSelectedBlockIdx: index of selected block
	 * mbFirstVisibleBlockIdx: index of first (top | left) displayable block
	 * mbLastVisibleBlockIdx: index of last (bottom | right) displayable block 
	 * mbBlockSetY: position of first displayable of set of displayable blocks
	 * mbCiclic: defines if begin and end blocks are contigous
	 *
	 */
	public void mbSetMblock(int type, int[] area, int blocks, int blockHeight, int spacing, boolean fullBlockScroll, int scrollType, boolean ciclic){		
		_mbSetMblock(type, area, blocks, blockHeight, spacing, fullBlockScroll,scrollType,ciclic,0,-1);
	}
	public void _mbSetMblock(int type, int[] area, int blocks, int blockHeight, int spacing, boolean fullBlockScroll, int scrollType, boolean ciclic, int selectedBlockIdx, int firstBlockSetY){
		int[] blocks_ = new int[blocks];
		for(int i = 0; i < blocks_.length ; i++){
			blocks_[i] = blockHeight;
		}
		_mbSetMblock(type, area, blocks_, spacing,fullBlockScroll,scrollType, ciclic,selectedBlockIdx,firstBlockSetY);	
	}	
		
	public void mbSetMblock(int type, int[] area, int[] blockHeights, int spacing, boolean fullBlockScroll, int scrollType, boolean ciclic, short[] tags_){
		_mbSetMblock(type, area, blockHeights, spacing,fullBlockScroll,scrollType, ciclic,0,-1);
	}
	
	public void _mbSetMblock(int type, int[] area, int[] blockHeights, int spacing, boolean fullBlockScroll, int scrollType, boolean ciclic, int selectedBlockIdx, int firstBlockSetY){
		mbType = type;
		mbAreaX = area[0];
		mbAreaY = area[1]+8;
		mbAreaWidth = area[2];
		mbAreaHeigth = area[3]-16;
		mbBlockHeights = blockHeights;
		mbBlockSpacing = spacing;
		mbScrollType = scrollType;
		mbSelectable = true;
		if (mbScrollType == MB_SCROLLTYPE_SOFTSCROLL){
			mbSelectable = false;	
		} 
		mbSelectedBlockIdx = selectedBlockIdx;
		mbFirstVisibleBlockIdx = 0;
		mbBlockSetY = firstBlockSetY;
		mbCiclic = ciclic;
		mbTotalBlocksH = mbAddBlockHeights(mbBlockHeights.length-1,true);
		
		//Test if all blocks have the same height
		boolean sameHight = true;
		int tmpHeight = blockHeights[0];
		for (int i=1; i < blockHeights.length && sameHight; i++){
			if(tmpHeight != blockHeights[i]){
				sameHight = false;	
			} 
		}
		if(mbTotalBlocksH <= mbAreaHeigth){
			mbBlockSetY = mbAreaY + ((mbAreaHeigth - mbTotalBlocksH) >>1);
			mbScroll = false;
		}else{
			mbScroll = true;
			if(fullBlockScroll && sameHight){
				int fittingBlocks = mbAreaHeigth / (mbBlockHeights[0]+mbBlockSpacing);
				int fittingBlocksHight= fittingBlocks * (mbBlockHeights[0]+mbBlockSpacing);
				if(fittingBlocksHight + mbBlockHeights[0] <= mbAreaHeigth){
					fittingBlocksHight += mbBlockHeights[0];
				}else{
					fittingBlocksHight -= mbBlockSpacing;
				}
				mbAreaY += ((mbAreaHeigth - fittingBlocksHight) >> 1);
				mbAreaHeigth = fittingBlocksHight;
			}
			if (mbBlockSetY == -1){
				mbBlockSetY = mbAreaY-mbAddBlockHeights(mbFirstVisibleBlockIdx-1,true);
			}		
		}
		mbCalculateFirstAndLastVisibleBlockIdx();
	}
	
	public void mbCalculateFirstAndLastVisibleBlockIdx(){
		mbFirstVisibleBlockIdx = -1;
		mbLastVisibleBlockIdx = mbBlockHeights.length-1;
		int blockY = mbBlockSetY;
		for(int i = 0; i < mbBlockHeights.length; i++){
			if (mbFirstVisibleBlockIdx == -1 && (blockY + mbBlockHeights[i]) > mbAreaY){
				mbFirstVisibleBlockIdx = i;
			}
			if (blockY >= mbAreaY + mbAreaHeigth){
				mbLastVisibleBlockIdx = i-1;
				break;
			}
			blockY += mbBlockHeights[i]+mbBlockSpacing;
		}
	}
	
	public int mbAddBlockHeights(int lastBlockToAddIdx, boolean includelastBlockSpacing){
		int blocksHeight = 0;
		for(int i = 0; i <= lastBlockToAddIdx && i < mbBlockHeights.length; i++){
			blocksHeight+=mbBlockHeights[i];
			if (i<mbBlockHeights.length-1 && (i < lastBlockToAddIdx || includelastBlockSpacing)){
				blocksHeight += mbBlockSpacing;
			}
		}
		return blocksHeight;
	}
	
	public void mbScroll(long repeatTime){
		if (mbScrollDir != MB_SCROLLDIR_NOSCROLL){
			if(mbScrollType == MB_SCROLLTYPE_BLOCKBYBLOCK && (repeatTime - mbScrollBlockRepTime) > MB_SCROLLBLOCK_REPEAT_TIME){
				mbScroll(repeatTime , mbScrollDir, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			} else if(mbScrollType == MB_SCROLLTYPE_SOFTSCROLL){
				mbScroll(repeatTime , mbScrollDir, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			}
		}
	}
	
	public void mbScroll(long repeatTime, int scrollDir, int scrollSpeed, int scrollType){
		mbScrollBlockRepTime = repeatTime;	
		mbScrollDir = scrollDir;
		int blockHeightsTmp;
		if(mbBlockHeights == null){return;}
		if (scrollType == MB_SCROLLTYPE_NO_CHANGE){scrollType = mbScrollType;}
		if (scrollType == MB_SCROLLTYPE_BLOCKBYBLOCK){
			if(mbScrollDir == MB_SCROLLDIR_UP){
				if(mbSelectedBlockIdx < mbBlockHeights.length-1){
					mbSelectedBlockIdx++;
				}else if (mbFirstVisibleBlockIdx != 0){
					if(MainCanvas.menuState != 8){
						mbSelectedBlockIdx = 0;
						mbFirstVisibleBlockIdx = 0;
						mbLastVisibleBlockIdx = mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing);
						mbBlockSetY = mbAreaY;	
					}					
				}else{
					if(MainCanvas.menuState != 8){
						mbSelectedBlockIdx = 0;
					}
				}
				if(mbTotalBlocksH > mbAreaHeigth && mbSelectedBlockIdx >= mbLastVisibleBlockIdx){
					mbLastVisibleBlockIdx = mbSelectedBlockIdx + 1;
					if (mbLastVisibleBlockIdx > mbBlockHeights.length - 1){
						mbLastVisibleBlockIdx = mbBlockHeights.length - 1;
					}
				}else{
					if ((mbSelectedBlockIdx < mbLastVisibleBlockIdx - 1) || ((mbBlockSetY + mbAddBlockHeights(mbLastVisibleBlockIdx,false)) <= (mbAreaY + mbAreaHeigth))){
						return;
					}
				}
				mbBlockSetY = mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx,false);
				blockHeightsTmp = mbAddBlockHeights(mbSelectedBlockIdx-1,true);
				if ((mbBlockSetY + blockHeightsTmp) < mbAreaY) mbBlockSetY = mbAreaY - blockHeightsTmp;
				if (mbBlockSetY > mbAreaY) mbBlockSetY = mbAreaY;
			}else if(mbScrollDir == MB_SCROLLDIR_DOWN){
				if(mbSelectedBlockIdx > 0){
					mbSelectedBlockIdx--;
				}else if (mbLastVisibleBlockIdx != mbBlockHeights.length-1){
					if(MainCanvas.menuState != 8){ //Asegurar el resaltar el ultimo elemento en pop up menus
						mbSelectedBlockIdx = mbBlockHeights.length-1;
						mbFirstVisibleBlockIdx = mbBlockHeights.length-(mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing))-1;
						mbLastVisibleBlockIdx = mbBlockHeights.length-1;
						mbBlockSetY = mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx,false);
					}
				}else{
					if(MainCanvas.menuState != 8){ 
						mbSelectedBlockIdx =  mbBlockHeights.length-1;
					}
				}
				if(mbTotalBlocksH > mbAreaHeigth && mbSelectedBlockIdx <= mbFirstVisibleBlockIdx){
					mbFirstVisibleBlockIdx = mbSelectedBlockIdx - 1;
					if (mbFirstVisibleBlockIdx < 0){
						mbFirstVisibleBlockIdx = 0;
					}
				}else{
					if(mbSelectedBlockIdx != mbFirstVisibleBlockIdx+1 || (mbBlockSetY + mbAddBlockHeights(mbFirstVisibleBlockIdx-1,false)) >= mbAreaY){
						return;
					}
				}
				mbBlockSetY = mbAreaY - mbAddBlockHeights(mbFirstVisibleBlockIdx-1,true);
				blockHeightsTmp = mbAddBlockHeights(mbSelectedBlockIdx,false);
				if ((mbBlockSetY + blockHeightsTmp) > (mbAreaY + mbAreaHeigth)) mbBlockSetY = (mbAreaY + mbAreaHeigth) - blockHeightsTmp;
				if((mbBlockSetY + mbTotalBlocksH) < (mbAreaY + mbAreaHeigth)) mbBlockSetY = mbAreaY;
			}
		}else if(scrollType == MB_SCROLLTYPE_SOFTSCROLL && mbTotalBlocksH > mbAreaHeigth){
			if(mbScrollDir == MB_SCROLLDIR_UP){
				mbBlockSetY -= scrollSpeed;
			}else if(mbScrollDir == MB_SCROLLDIR_DOWN){
				mbBlockSetY += scrollSpeed;
			}
			if((mbBlockSetY + mbTotalBlocksH) < (mbAreaY + mbAreaHeigth)){
				mbBlockSetY = (mbAreaY + mbAreaHeigth) - mbTotalBlocksH;
			}else if(mbBlockSetY > mbAreaY){
				mbBlockSetY = mbAreaY;
			}
		}
		mbCalculateFirstAndLastVisibleBlockIdx();
	}
	
	public void processKeyPressedMultiblock(char key, long repeatTime) {
		switch (key) {			 
			case '\u0005':
			case '2':
				mbScrollDir = MB_SCROLLDIR_DOWN;
				mbScroll(repeatTime, MB_SCROLLDIR_DOWN, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
				break;
			case '\u0006':
			case '8':
				mbScrollDir = MB_SCROLLDIR_UP;
				mbScroll(repeatTime, MB_SCROLLDIR_UP, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);	
				break;
			default:
				break;
		} // switch
	}
	
	public void processKeyReleaseMultiblock(){
		mbScrollDir = MB_SCROLLDIR_NOSCROLL;
	}
		
	public int getInitBlockY(){
		int blockY = mbBlockSetY;
		for(int i = 0; i < mbFirstVisibleBlockIdx; i++){
			blockY += mbBlockHeights[i]+mbBlockSpacing;
		}
		return blockY;
	}
	
	public int updateBlockY(int index){
		return mbBlockHeights[index]+mbBlockSpacing;
	}
	
	public void drawArrows(Canvas g, int color){
		//Modificar para que dibuje la barra a imagenes
		LntView.setClip(g, 0, 0, 320, 480);
		int midX = 320 >> 1;
		if (mbScrollType == MB_SCROLLTYPE_SOFTSCROLL){
			if(mbBlockSetY != mbAreaY)
				drawArrow(g,midX, mbAreaY - 8 + 2 - 18, 14,true, color);
			if( mbBlockSetY != mbAreaY + mbAreaHeigth - mbTotalBlocksH)
				drawArrow(g,midX, mbAreaY + mbAreaHeigth + 2 + 2 + 6, 14,false, color);
		}
		if (mbType == 4){
			if (mbSelectedBlockIdx > 0){
				drawArrow(g,midX, mbAreaY - 8 + 2 - 18, 14,true, color);
			}
			if (mbSelectedBlockIdx < mbBlockHeights.length-1){
				drawArrow(g,midX, mbAreaY + mbAreaHeigth + 2 + 2 + 6, 14,false, color);
			}
		}else{
			if (mbFirstVisibleBlockIdx > 0){
				drawArrow(g,midX, mbAreaY - 8 + 2 - 18, 14,true, color);
			}
			if (mbLastVisibleBlockIdx < mbBlockHeights.length-1){
				drawArrow(g,midX, mbAreaY + mbAreaHeigth + 2 + 2 + 6, 14,false, color);
			}
		}	
	}
	
	public void drawArrow(Canvas g, int x, int y, int height, boolean up, int color){
		LntView.setColor(color);
		int increasefactor = 0;
		if (!up){
			increasefactor = height - 1;
		}
		for(int i = 0; i < height; i++){
			LntView.drawLine(g, x - (increasefactor - i), y + i, increasefactor - i + x, y + i);
		}
	}

}
