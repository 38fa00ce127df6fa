/*
 * Tracks one grid cell's hover and selection flags together with its sprite. select, deselect and
 * reset each pass a different h value to the sprite and flag the current level for redraw whenever
 * a flag changes.
 */
package com.lanratix.puzzlegrid;

import org.cocos2d.e.a;

public final class Cell
{

    /**
     * selected ends up true despite the earlier false assignment, and every fixed cell raises the
     * static Level.columnHintOffset by one.
     */
    public static Cell create(int cellIndex, boolean isFixed, a sprite,
            boolean isVisible)
    {
        Cell tempCell = new Cell();

        tempCell.index = cellIndex;
        tempCell.selected = false;
        tempCell.fixed = isFixed;
        tempCell.visible = isVisible;

        if (isFixed)
        {
            Level.columnHintOffset++;
        }

        tempCell.hovered = false;
        tempCell.sprite = sprite;
        tempCell.selected = true;

        return tempCell;
    }

    /**
     * Does nothing when the cell is already hovered and selected; gridColorIndex 0 and 2 share (0,
     * 255, 0), 1 uses (102, 204, 255), and any other index uses (255, 255, 0).
     */
    public final void select()
    {
        if (hovered && selected)
            return;

        hovered = true;
        selected = true;
        if (GameConfig.gridColorIndex == 0)
        {
            sprite.a(org.cocos2d.j.h.a(0, 255, 0));
        }
        else if (GameConfig.gridColorIndex == 1)
        {
            sprite.a(org.cocos2d.j.h.a(102, 204, 255));
        }
        else if (GameConfig.gridColorIndex == 2)
        {
            sprite.a(org.cocos2d.j.h.a(0, 255, 0));
        }
        else
        {
            sprite.a(org.cocos2d.j.h.a(255, 255, 0));
        }
        HelloWorld.currentLevel.needsRedraw = true;
    }

    public final void deselect()
    {
        // pendingHints is set before the early return, so even a cell that is already deselected
        // sets it.
        HelloWorld.currentLevel.pendingHints = true;
        if (!selected)
            return;

        hovered = false;
        selected = false;
        sprite.a(org.cocos2d.j.h.a(255, 0, 0));
        HelloWorld.currentLevel.needsRedraw = true;
    }

    // / Ends the hover highlight, restores the plain sprite color and marks
    // the cell as selected again.
    public final void reset()
    {
        if (!hovered && selected)
            return;
        else
        {
            hovered = false;
            sprite.a(org.cocos2d.j.h.a(255, 255, 255));
            selected = true;
            HelloWorld.currentLevel.needsRedraw = true;
        }
    }

    boolean fixed;

    a sprite;

    boolean hovered;

    int index;
    boolean selected;

    boolean visible;
}
