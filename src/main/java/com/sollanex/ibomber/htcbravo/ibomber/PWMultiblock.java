package com.sollanex.ibomber.htcbravo.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.htcbravo.j2me.util.LntView;

//custom class used to scroll menus
public class PWMultiblock {
	public final static int MB_SCROLLTYPE_BLOCKBYBLOCK = 0;
	public final static int MB_SCROLLTYPE_SOFTSCROLL = 1;
	public final static int MB_SCROLLTYPE_NO_CHANGE = -1;

	public final static int MB_SCROLLBLOCK_REPEAT_TIME = 400;
	public final static int MB_SCROLLDIR_UP = 0;
	public final static int MB_SCROLLDIR_DOWN = 1;
	public final static int MB_SCROLLDIR_NOSCROLL = -1;
	public final static int MB_SCROLL_SPEED = 2; // in pixels

	public static int mbAreaX, mbAreaY;
	public static int mbAreaWidth, mbAreaHeigth;
	public int MB_TAGS_AREA_HEIGHT = 12;
	public int mbFirstVisibleBlockIdx, mbLastVisibleBlockIdx;
	int mbScrollType;
	public static int mbBlockSpacing;
	private int mbScrollDir = MB_SCROLLDIR_NOSCROLL;
	public static int[] mbBlockHeights;
	public static int mbType;
	public boolean mbSelectable;
	public int mbBlockSetY = -1;
	public boolean mbScroll;
	static int mbTotalBlocksH;
	public int mbSelectedBlockIdx;
	private long mbScrollBlockRepTime;
	public boolean mbCiclic;

	public PWMultiblock() {

	}

	public void mbSelectedOpcion(int optionSelected, boolean forceToOptionSelected){
		if (forceToOptionSelected) {
			mbFirstVisibleBlockIdx = optionSelected;
			mbLastVisibleBlockIdx = optionSelected;
		} else if (optionSelected > mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing)) {
			mbFirstVisibleBlockIdx = optionSelected - (mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing));
			mbLastVisibleBlockIdx = optionSelected;
		}

		mbBlockSetY = mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx, false);
		mbSelectedBlockIdx = optionSelected;
	}

	public void mbSetMblock(int mbType, int[] mbArea, int mblock_numBlocks, int mblock_blockHeight, int mbBlockSpacing, boolean fullBlocksOnly, int scrollType,
			boolean ciclic) {
		_mbSetMblock(mbType, mbArea, mblock_numBlocks, mblock_blockHeight, mbBlockSpacing, fullBlocksOnly, scrollType, ciclic, 0, -1);
	}

	public void _mbSetMblock(int mbType, int[] mbArea, int mblock_numBlocks, int mblock_blockHeight, int mbBlockSpacing, boolean fullBlocksOnly, int scrollType,
			boolean ciclic, int mbSelectedBlockIdx, int mbBlockSetY) {
		int[] mbBlockHeights = new int[mblock_numBlocks];
		for (int i = 0; i < mbBlockHeights.length; i++) {
			mbBlockHeights[i] = mblock_blockHeight;
		}
		_mbSetMblock(mbType, mbArea, mbBlockHeights, mbBlockSpacing, fullBlocksOnly, scrollType, ciclic, mbSelectedBlockIdx, mbBlockSetY);
	}

	public void mbSetMblock(int mbType, int[] mbArea, int[] mbBlockHeights, int mbBlockSpacing, boolean fullBlocksOnly, int scrollType, boolean ciclic, short[] mbBlockTags) {
		_mbSetMblock(mbType, mbArea, mbBlockHeights, mbBlockSpacing, fullBlocksOnly, scrollType, ciclic, 0, -1);
	}

	public void _mbSetMblock(int mbType, int[] mbArea, int[] mbBlockHeights, int mbBlockSpacing, boolean fullBlocksOnly, int scrollType, boolean ciclic, int mbSelectedBlockIdx, int mbBlockSetY) {
		this.mbType = mbType;
		mbAreaX = mbArea[0];
		mbAreaY = mbArea[1] + 8;
		mbAreaWidth = mbArea[2];
		mbAreaHeigth = mbArea[3] - 16;

		this.mbBlockHeights = mbBlockHeights;
		this.mbBlockSpacing = mbBlockSpacing;
		this.mbScrollType = scrollType;
		mbSelectable = true;
		if (this.mbScrollType == MB_SCROLLTYPE_SOFTSCROLL) {
			mbSelectable = false;
		}
		this.mbSelectedBlockIdx = mbSelectedBlockIdx;
		mbFirstVisibleBlockIdx = 0;
		this.mbBlockSetY = mbBlockSetY;
		mbCiclic = ciclic;
		mbTotalBlocksH = mbAddBlockHeights(mbBlockHeights.length - 1, true);

		boolean sameHight = true;
		int tmpHeight = mbBlockHeights[0];
		// check if all blocks have the same height
		for (int i = 1; i < mbBlockHeights.length && sameHight; i++) {
			if (tmpHeight != mbBlockHeights[i])
				sameHight = false;
		}

		if (mbTotalBlocksH <= mbAreaHeigth) { // if there isn't need of scroll
			this.mbBlockSetY = mbAreaY + ((mbAreaHeigth - mbTotalBlocksH) >> 1);
			mbScroll = false;
		} else {
			mbScroll = true;
			if (fullBlocksOnly && sameHight) { // if every block have the same hight calculate mbAreaHeight and mbAreaY so the blocks fit perfectly in the menu (used for the typical heading menus)
				int fittingBlocks = mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing);
				int fittingBlocksHight = fittingBlocks * (mbBlockHeights[0] + mbBlockSpacing);

				if (mbBlockHeights[0] + fittingBlocksHight <= mbAreaHeigth)
					fittingBlocksHight += mbBlockHeights[0];
				else
					fittingBlocksHight -= mbBlockSpacing;

				mbAreaY += (mbAreaHeigth - fittingBlocksHight) >> 1;
				mbAreaHeigth = fittingBlocksHight;
			}

			if (this.mbBlockSetY == -1)
				this.mbBlockSetY = mbAreaY - mbAddBlockHeights(mbFirstVisibleBlockIdx - 1, true);
		}
		mbCalculateFirstAndLastVisibleBlockIdx();
	}

	public void mbCalculateFirstAndLastVisibleBlockIdx() {
		int blockY;
		mbFirstVisibleBlockIdx = -1;
		mbLastVisibleBlockIdx = mbBlockHeights.length - 1;

		blockY = mbBlockSetY;
		for (int i = 0; i < mbBlockHeights.length; i++) { // look for the first and last visible blocks
			// the first block have at leat 1 pixel visible
			if (mbFirstVisibleBlockIdx == -1 && (blockY + mbBlockHeights[i] > mbAreaY)) {
				mbFirstVisibleBlockIdx = i;
			}

			if (blockY >= mbAreaY + mbAreaHeigth) {
				mbLastVisibleBlockIdx = i - 1;
				break;
			}
			blockY += mbBlockHeights[i] + mbBlockSpacing;
		}
	}

	// lastBlockToAddIdx -> index of the last block whose height is added
	// includelastBlockSpacing -> identifies if the spacing after the last block will be added to the total
	// E.G. 0 with includelastBlockSpacing adds the height of block 0 and the spacing 0-1
	public int mbAddBlockHeights(int lastBlockToAddIdx, boolean includelastBlockSpacing) {
		int blocksHeight = 0;
		for (int i = 0; i <= lastBlockToAddIdx && (i < mbBlockHeights.length); i++) {
			blocksHeight += mbBlockHeights[i];
			if (i < mbBlockHeights.length - 1 && (i < lastBlockToAddIdx || includelastBlockSpacing)) {
				blocksHeight += mbBlockSpacing;
			}
		}
		return blocksHeight;
	}

	public void mbScroll(long processTime) {
		if (mbScrollDir != MB_SCROLLDIR_NOSCROLL) {// if key is not pressed skip the refresh
			if (mbScrollType == MB_SCROLLTYPE_BLOCKBYBLOCK && processTime - mbScrollBlockRepTime > MB_SCROLLBLOCK_REPEAT_TIME) { // if the menu allows to scroll block by block and the holding time was reached, refresh the selected block
				mbScroll(processTime, mbScrollDir, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			} else if (mbScrollType == MB_SCROLLTYPE_SOFTSCROLL) { // if the menu allow soft scroll it will continue scrolling
				mbScroll(processTime, mbScrollDir, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			}
		}
	}

	public void mbScroll(long processTime, int scrollDir, int speed, int mbScrollType_) {
		mbScrollBlockRepTime = processTime;
		mbScrollDir = scrollDir;
		if (mbBlockHeights != null) {
			if (mbScrollType_ == MB_SCROLLTYPE_NO_CHANGE) {
				mbScrollType_ = mbScrollType;
			}
			if (mbScrollType_ == MB_SCROLLTYPE_BLOCKBYBLOCK) {
				if (mbScrollDir == MB_SCROLLDIR_UP) {
					if (mbSelectedBlockIdx < mbBlockHeights.length - 1) {
						mbSelectedBlockIdx++;
					} else if (mbFirstVisibleBlockIdx != 0) { // end going back to first element
						if (!(MainCanvas.menuState == 8)) {
							mbSelectedBlockIdx = 0;
							mbFirstVisibleBlockIdx = 0;
							mbLastVisibleBlockIdx = mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing);
							mbBlockSetY = mbAreaY;
						}
					} else if (!(MainCanvas.menuState == 8)) { // last element of the first page
						mbSelectedBlockIdx = 0;
					}

					if (mbTotalBlocksH > mbAreaHeigth && mbSelectedBlockIdx >= mbLastVisibleBlockIdx) {
						mbLastVisibleBlockIdx = mbSelectedBlockIdx + 1;
						if (mbLastVisibleBlockIdx > mbBlockHeights.length - 1) {
							mbLastVisibleBlockIdx = mbBlockHeights.length - 1;
						}
					} else if (!(mbSelectedBlockIdx >= mbLastVisibleBlockIdx - 1 && mbBlockSetY + mbAddBlockHeights(mbLastVisibleBlockIdx, false) > mbAreaY + mbAreaHeigth)) {
						return;
					}
					mbBlockSetY = mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx, false);
					// check that the above page is showing correctly
					int blockHeightsTmp = mbAddBlockHeights(mbSelectedBlockIdx - 1, true);
					if (mbBlockSetY + blockHeightsTmp < mbAreaY) {
						mbBlockSetY = mbAreaY - blockHeightsTmp;
					}
					// is there is more space between first block and area border
					if (mbBlockSetY > mbAreaY) {
						mbBlockSetY = mbAreaY;
					}
				} else if (mbScrollDir == MB_SCROLLDIR_DOWN) {
					if (mbSelectedBlockIdx > 0) {
						mbSelectedBlockIdx--;
					} else if (mbLastVisibleBlockIdx != mbBlockHeights.length - 1) { // end going back to last element
						if (!(MainCanvas.menuState == 8)) {
							mbSelectedBlockIdx = mbBlockHeights.length - 1;
							mbFirstVisibleBlockIdx = mbBlockHeights.length - (mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing)) - 1;
							mbLastVisibleBlockIdx = mbBlockHeights.length - 1;
							mbBlockSetY = mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx, false);
						}
					} else if (!(MainCanvas.menuState == 8)) {// first element of the last page
						mbSelectedBlockIdx = mbBlockHeights.length - 1;
					}

					if (mbTotalBlocksH > mbAreaHeigth && mbSelectedBlockIdx <= mbFirstVisibleBlockIdx) {
						mbFirstVisibleBlockIdx = mbSelectedBlockIdx - 1;
						if (mbFirstVisibleBlockIdx < 0) {
							mbFirstVisibleBlockIdx = 0;
						}
					} else if (!(mbSelectedBlockIdx == mbFirstVisibleBlockIdx + 1 && mbBlockSetY + mbAddBlockHeights(mbFirstVisibleBlockIdx - 1, false) < mbAreaY)) {
						return;
					}
					// update the next page
					mbBlockSetY = mbAreaY - mbAddBlockHeights(mbFirstVisibleBlockIdx - 1, true);
					// check if the header can be visible
					int blockHeightsTmp = mbAddBlockHeights(mbSelectedBlockIdx, false);
					if (mbBlockSetY + blockHeightsTmp > mbAreaY + mbAreaHeigth) {
						mbBlockSetY = mbAreaY + mbAreaHeigth - blockHeightsTmp;
					}
					// if last page doesn't compleat the area
					if (mbBlockSetY + mbTotalBlocksH < mbAreaY + mbAreaHeigth) {
						mbBlockSetY = mbAreaY;
					}
				}
			} else if (mbScrollType_ == MB_SCROLLTYPE_SOFTSCROLL) {
				if (mbTotalBlocksH > mbAreaHeigth) {
					if (mbScrollDir == MB_SCROLLDIR_UP) {
						mbBlockSetY -= speed;
					} else if (mbScrollDir == MB_SCROLLDIR_DOWN) {
						mbBlockSetY += speed;
					}
					if (mbBlockSetY + mbTotalBlocksH < mbAreaY + mbAreaHeigth) { // if the last block already reach the last visible position
						mbBlockSetY = mbAreaY + mbAreaHeigth - mbTotalBlocksH;
					} else if (mbBlockSetY > mbAreaY) { // if the menu reached the minimum visible value clamp blockSetY to mbAreaY
						mbBlockSetY = mbAreaY;
					}
				}
			}
			mbCalculateFirstAndLastVisibleBlockIdx();
		}
	}

	public void processKeyPressedMultiblock(char keyCode, long processTime) {
		switch (keyCode) {
		case '\u0006':
		case '8':
			mbScrollDir = MB_SCROLLDIR_UP;
			mbScroll(processTime, MB_SCROLLDIR_UP, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			break;
		case '\u0005':
		case '2':
			mbScrollDir = MB_SCROLLDIR_DOWN;
			mbScroll(processTime, MB_SCROLLDIR_DOWN, MB_SCROLL_SPEED, MB_SCROLLTYPE_NO_CHANGE);
			break;
		}
	}

	public void processKeyReleaseMultiblock() {
		mbScrollDir = MB_SCROLLDIR_NOSCROLL;
	}

	public int getInitBlockY() {
		int blockY = mbBlockSetY;
		for (int i = 0; i < mbFirstVisibleBlockIdx; i++) {
			blockY += mbBlockHeights[i] + mbBlockSpacing;
		}
		return blockY;
	}

	public int updateBlockY(int i) {
		return mbBlockHeights[i] + mbBlockSpacing;
	}

	public void drawArrows(Canvas g, int color) {
		int x = 120;
		LntView.setClip(g, 0, 0, 240, 427);
		if (mbScrollType == MB_SCROLLTYPE_SOFTSCROLL) {
			if (mbBlockSetY != mbAreaY) {
				drawArrow(g, x, mbAreaY - 8 + 2 - 12, 14, true, color);
			}

			if (mbBlockSetY != mbAreaY + mbAreaHeigth - mbTotalBlocksH) {
				drawArrow(g, x, mbAreaY + mbAreaHeigth + 2 + 2, 14, false, color);
			}
		}

		if (mbType == 4) {
			if (mbSelectedBlockIdx > 0) {
				drawArrow(g, x, mbAreaY - 8 + 2 - 12, 14, true, color);
			}
			if (mbSelectedBlockIdx < mbBlockHeights.length - 1) {
				drawArrow(g, x, mbAreaY + mbAreaHeigth + 2 + 2, 14, false, color);
			}
		} else {
			if (mbFirstVisibleBlockIdx > 0) {
				drawArrow(g, x, mbAreaY - 8 + 2 - 12, 14, true, color);
			}
			if (mbLastVisibleBlockIdx < mbBlockHeights.length - 1) {
				drawArrow(g, x, mbAreaY + mbAreaHeigth + 2 + 2, 14, false, color);
			}
		}
	}

	public void drawArrow(Canvas g, int x, int y, int height, boolean up, int color) {
		LntView.setColor(color);
		int lineIncreaseOffset = 0;
		if (!up) {
			lineIncreaseOffset = height - 1;
		}
		for (int i = 0; i < height; i++) {
			LntView.drawLine(g, x - ((lineIncreaseOffset) - i), y + i, ((lineIncreaseOffset) - i) + x, y + i);
		}
	}
}
