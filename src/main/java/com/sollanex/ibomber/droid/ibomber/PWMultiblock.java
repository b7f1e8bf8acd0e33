package com.sollanex.ibomber.droid.ibomber;

import android.graphics.Canvas;

import com.sollanex.ibomber.droid.j2me.util.LntView;

public class PWMultiblock {

    public static final int MB_SCROLL_SPEED = 2;

    public final static int MB_SCROLLBLOCK_REPEAT_TIME = 400;

    public final static int MB_SCROLLTYPE_BLOCKBYBLOCK = 0;
    public final static int MB_SCROLLTYPE_SOFTSCROLL = 1;
    public final static int MB_SCROLLTYPE_NO_CHANGE = -1;
    public final static int MB_SCROLLDIR_UP = 0;
    public final static int MB_SCROLLDIR_DOWN = 1;
    public final static int MB_SCROLLDIR_NOSCROLL = -1;

    public int MB_TAGS_AREA_HEIGHT = 12;
    public static int mbType;
    public int mbFirstVisibleBlockIdx, mbLastVisibleBlockIdx;
    public boolean mbScroll, mbSelectable, mbCiclic;
    public int mbSelectedBlockIdx;
    public static int mbAreaX, mbAreaY, mbAreaWidth, mbAreaHeigth;
    public static int[] mbBlockHeights;
    public static int mbBlockSpacing;
    private int mbScrollDir = MB_SCROLLDIR_NOSCROLL;
    public int mbBlockSetY = -1;

    private long mbScrollBlockRepTime;
    static int mbTotalBlocksH;
    int mbScrollType;

    public void mbSelectedOpcion(int optionSelected, boolean forceToOptionSelected) {
        if (forceToOptionSelected) {
            mbFirstVisibleBlockIdx = optionSelected;
            mbLastVisibleBlockIdx = optionSelected;
        } else {
            if (optionSelected > (mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing))) {
                mbFirstVisibleBlockIdx = optionSelected - (mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing));
                mbLastVisibleBlockIdx = optionSelected;
            }
        }
        mbBlockSetY = mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx, false);
        mbSelectedBlockIdx = optionSelected;
    }

    public void mbSetMblock(int mbType, int[] mbArea, int mblock_numBlocks, int mblock_blockHeight, int mbBlockSpacing, boolean fullBlocksOnly, int scrollType, boolean ciclic) {
        _mbSetMblock(mbType, mbArea, mblock_numBlocks, mblock_blockHeight, mbBlockSpacing, fullBlocksOnly, scrollType, ciclic, 0, -1);
    }

    public void _mbSetMblock(int mbType, int[] mbArea, int mblock_numBlocks, int mblock_blockHeight, int mbBlockSpacing, boolean fullBlocksOnly, int scrollType, boolean ciclic, int mbSelectedBlockIdx, int mbBlockSetY) {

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

        PWMultiblock.mbType = mbType;
        mbAreaX = mbArea[0];

        mbAreaY = mbArea[1] + 8;
        mbAreaWidth = mbArea[2];
        mbAreaHeigth = mbArea[3] - 16;

        PWMultiblock.mbBlockHeights = mbBlockHeights;
        PWMultiblock.mbBlockSpacing = mbBlockSpacing;
        this.mbScrollType = scrollType;

        mbSelectable = true;

        if (mbScrollType == MB_SCROLLTYPE_SOFTSCROLL) {
            mbSelectable = false;
        }
        this.mbSelectedBlockIdx = mbSelectedBlockIdx;
        mbFirstVisibleBlockIdx = 0;
        this.mbBlockSetY = mbBlockSetY;
        mbCiclic = ciclic;

        boolean allBlocksSameHeigth;
        int tmpHeight;

        allBlocksSameHeigth = true;

        //calculamos la altura total de los bloques
        mbTotalBlocksH = mbAddBlockHeights(mbBlockHeights.length - 1, true);

        //comprobamos si todos los bloques tienen la misma altura
        tmpHeight = mbBlockHeights[0];
        for (int i = 1; i < mbBlockHeights.length && allBlocksSameHeigth; i++) {
            if (tmpHeight != mbBlockHeights[i]) {
                allBlocksSameHeigth = false;
            }
        }

        //Si no caben todos los bloques
        if (mbTotalBlocksH > mbAreaHeigth) {
            mbScroll = true;

            //si solo queremos que se vean bloques completos
            if (fullBlocksOnly && allBlocksSameHeigth) {

                int fittingBlocks;
                int fittingBlocksHight;

                fittingBlocks = mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing);
                fittingBlocksHight = fittingBlocks * (mbBlockHeights[0] + mbBlockSpacing);
                if (mbBlockHeights[0] + fittingBlocksHight <= mbAreaHeigth) {
                    fittingBlocksHight += mbBlockHeights[0];
                } else {
                    fittingBlocksHight -= mbBlockSpacing;
                }
                mbAreaY += (mbAreaHeigth - fittingBlocksHight) >> 1;
                mbAreaHeigth = fittingBlocksHight;

            }

            if (this.mbBlockSetY == -1) {
                this.mbBlockSetY = mbAreaY - mbAddBlockHeights(mbFirstVisibleBlockIdx - 1, true);
            }
        } else {

            //Todos los bloques caben en el area
            mbScroll = false;
            this.mbBlockSetY = mbAreaY + ((mbAreaHeigth - mbTotalBlocksH) >> 1);

        }

        mbCalculateFirstAndLastVisibleBlockIdx();

    }

    public void mbCalculateFirstAndLastVisibleBlockIdx() {
        mbFirstVisibleBlockIdx = -1;
        mbLastVisibleBlockIdx = mbBlockHeights.length - 1;
        int blockY = mbBlockSetY;
        for (int i = 0; i < mbBlockHeights.length; i++) {
            if (mbFirstVisibleBlockIdx == -1) {
                if (blockY + mbBlockHeights[i] > mbAreaY) {
                    mbFirstVisibleBlockIdx = i;
                }
            }
            if (blockY >= mbAreaY + mbAreaHeigth) {
                mbLastVisibleBlockIdx = i - 1;
                break;
            }
            blockY += mbBlockHeights[i] + mbBlockSpacing;
        }
    }

    public int mbAddBlockHeights(int lastBlockToAddIdx, boolean includelastBlockSpacing) {
        int blocksHeight;
        blocksHeight = 0;
        for (int i = 0; i <= lastBlockToAddIdx && i < mbBlockHeights.length; i++) {
            blocksHeight += mbBlockHeights[i];
            if (i < mbBlockHeights.length - 1 && (i < lastBlockToAddIdx || includelastBlockSpacing)) {
                blocksHeight += mbBlockSpacing;
            }
        }
        return blocksHeight;
    }

    public void mbScroll(long processTime) {

        if (mbScrollDir != MB_SCROLLDIR_NOSCROLL) {
            if (mbScrollType == MB_SCROLLTYPE_BLOCKBYBLOCK) {
                if (processTime - mbScrollBlockRepTime > MB_SCROLLBLOCK_REPEAT_TIME) {
                    mbScroll(processTime, mbScrollDir, MB_SCROLL_SPEED, -1);
                }
            } else if (mbScrollType == MB_SCROLLTYPE_SOFTSCROLL) {
                mbScroll(processTime, mbScrollDir, MB_SCROLL_SPEED, -1);
            }
        }
    }

    public void mbScroll(long processTime, int scrollDir, int speed, int mbScrollType) {

        mbScrollBlockRepTime = processTime;

        mbScrollDir = scrollDir;

        if (mbBlockHeights != null) {

            if (mbScrollType == -1) {
                mbScrollType = this.mbScrollType;
            }

            if (mbScrollType == MB_SCROLLTYPE_BLOCKBYBLOCK) {

                if (mbScrollDir == MB_SCROLLDIR_UP) {

                    if (mbSelectedBlockIdx < mbBlockHeights.length - 1) {
                        mbSelectedBlockIdx++;
                    } else {
                        if (mbFirstVisibleBlockIdx != 0) {
                            if (MainCanvas.menuState != 8) {
                                // Llegamos al final, nos movemos al principio
                                mbSelectedBlockIdx = 0;
                                mbFirstVisibleBlockIdx = 0;
                                mbLastVisibleBlockIdx = mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing);
                                mbBlockSetY = mbAreaY;
                            }
                        } else {
                            if (MainCanvas.menuState != 8) {
                                mbSelectedBlockIdx = 0;
                            }
                        }
                    }

                    if (mbTotalBlocksH > mbAreaHeigth && mbSelectedBlockIdx >= mbLastVisibleBlockIdx) {

                        mbLastVisibleBlockIdx = mbSelectedBlockIdx + 1;
                        if (mbLastVisibleBlockIdx > mbBlockHeights.length - 1) {
                            mbLastVisibleBlockIdx = mbBlockHeights.length - 1;
                        }

                    } else if (mbSelectedBlockIdx < mbLastVisibleBlockIdx - 1 || mbBlockSetY + mbAddBlockHeights(mbLastVisibleBlockIdx, false) <= mbAreaY + mbAreaHeigth) {
                        return;
                    }

                    mbBlockSetY = mbAreaY + (mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx, false));
                    int blockHeightsTmp = mbAddBlockHeights(mbSelectedBlockIdx - 1, true);
                    if (mbBlockSetY + blockHeightsTmp < mbAreaY) {
                        mbBlockSetY = mbAreaY - blockHeightsTmp;
                    }

                    if (mbBlockSetY > mbAreaY) {
                        mbBlockSetY = mbAreaY;
                    }

                } else if (mbScrollDir == MB_SCROLLDIR_DOWN) {
                    if (mbSelectedBlockIdx > 0) {
                        mbSelectedBlockIdx--;
                    } else {
                        if (mbLastVisibleBlockIdx != mbBlockHeights.length - 1) {
                            if (MainCanvas.menuState != 8) {
                                //Desde el primero saltamos al ultimo
                                mbSelectedBlockIdx = mbBlockHeights.length - 1;
                                mbFirstVisibleBlockIdx = (mbBlockHeights.length - (mbAreaHeigth / (mbBlockHeights[0] + mbBlockSpacing))) - 1;
                                mbLastVisibleBlockIdx = mbBlockHeights.length - 1;
                                mbBlockSetY = mbAreaY + mbAreaHeigth - mbAddBlockHeights(mbLastVisibleBlockIdx, false);
                            }
                        } else {
                            if (MainCanvas.menuState != 8) {
                                mbSelectedBlockIdx = mbBlockHeights.length - 1;
                            }
                        }
                    }

                    if (mbTotalBlocksH > mbAreaHeigth && mbSelectedBlockIdx <= mbFirstVisibleBlockIdx) {
                        mbFirstVisibleBlockIdx = mbSelectedBlockIdx - 1;
                        if (mbFirstVisibleBlockIdx < 0) {
                            mbFirstVisibleBlockIdx = 0;
                        }
                    } else if (mbSelectedBlockIdx != mbFirstVisibleBlockIdx + 1 || mbBlockSetY + mbAddBlockHeights(mbFirstVisibleBlockIdx - 1, false) >= mbAreaY) {
                        return;
                    }
                    mbBlockSetY = mbAreaY - mbAddBlockHeights(mbFirstVisibleBlockIdx - 1, true);
                    int blockHeightsTmp = mbAddBlockHeights(mbSelectedBlockIdx, false);
                    if (mbBlockSetY + blockHeightsTmp > mbAreaY + mbAreaHeigth) {
                        mbBlockSetY = (mbAreaY + mbAreaHeigth) - blockHeightsTmp;
                    }

                    if (mbBlockSetY + mbTotalBlocksH < mbAreaY + mbAreaHeigth) {
                        mbBlockSetY = mbAreaY;
                    }
                }

            } else if (mbScrollType == MB_SCROLLTYPE_SOFTSCROLL) {

                if (mbTotalBlocksH > mbAreaHeigth) {

                    if (mbScrollDir == MB_SCROLLDIR_UP) {
                        mbBlockSetY -= speed;
                    } else if (mbScrollDir == MB_SCROLLDIR_DOWN) {
                        mbBlockSetY += speed;
                    }
                    if (mbBlockSetY + mbTotalBlocksH < mbAreaY + mbAreaHeigth) {
                        mbBlockSetY = mbAreaY + mbAreaHeigth - mbTotalBlocksH;
                    } else if (mbBlockSetY > mbAreaY) {
                        mbBlockSetY = mbAreaY;
                    }
                }
            }
            mbCalculateFirstAndLastVisibleBlockIdx();
        }
    }

    public void processKeyPressedMultiblock(char keyEvent, long processTime) {

        switch (keyEvent) {
            case '\u0005':
            case '2':
                mbScrollDir = MB_SCROLLDIR_DOWN;
                mbScroll(processTime, MB_SCROLLDIR_DOWN, MB_SCROLL_SPEED, -1);
                break;

            case '\u0006':
            case '8':
                mbScrollDir = MB_SCROLLDIR_UP;
                mbScroll(processTime, MB_SCROLLDIR_UP, MB_SCROLL_SPEED, -1);
                break;

        }

    }

    public void processKeyReleaseMultiblock() {
        mbScrollDir = MB_SCROLLDIR_NOSCROLL;
    }

    public int getInitBlockY() {
        int blockY;

        blockY = mbBlockSetY;
        for (int i = 0; i < mbFirstVisibleBlockIdx; i++) {
            blockY += mbBlockHeights[i] + mbBlockSpacing;
        }
        return blockY;
    }

    public int updateBlockY(int i) {
        return mbBlockHeights[i] + mbBlockSpacing;
    }

    public void drawArrows(Canvas g, int color) {

        int x;

        x = 240 >> 1;

        LntView.setClip(g, 0, 0, 240, 427);
        if (mbScrollType == MB_SCROLLTYPE_SOFTSCROLL) {
            if (mbBlockSetY != mbAreaY) {
                drawArrow(g, x, (mbAreaY - 8 + 2) - 12, 14, true, color);
            }

            if (mbBlockSetY != mbAreaY + mbAreaHeigth - mbTotalBlocksH) {
                drawArrow(g, x, (mbAreaY + mbAreaHeigth + 2) + 2, 14, false, color);
            }
        }

        if (mbType == 4) {
            if (mbSelectedBlockIdx > 0) {
                drawArrow(g, x, ((mbAreaY - 8) + 2) - 12, 14, true, color);
            }

            if (mbSelectedBlockIdx < mbBlockHeights.length - 1) {
                drawArrow(g, x, (mbAreaY + mbAreaHeigth + 2) + 2, 14, false, color);
            }

        } else {

            if (mbFirstVisibleBlockIdx > 0) {
                drawArrow(g, x, ((mbAreaY - 8) + 2) - 12, 14, true, color);
            }

            if (mbLastVisibleBlockIdx < mbBlockHeights.length - 1) {
                drawArrow(g, x, (mbAreaY + mbAreaHeigth + 2) + 2, 14, false, color);
            }

        }

    }

    public void drawArrow(Canvas g, int x, int y, int height, boolean up, int color) {

        int lineIncreaseOffset;
        LntView.setColor(color);

        lineIncreaseOffset = 0;
        if (!up) {
            lineIncreaseOffset = height - 1;
        }
        for (int i = 0; i < height; i++) {
            LntView.drawLine(g, x - (lineIncreaseOffset - i), y + i, (lineIncreaseOffset - i) + x, y + i);
        }
    }

}
