/*
 * Field-only record for a grid position: gridX, gridY, point, four border flags, solutionId,
 * pieceId, active and checked.
 */
package com.lanratix.puzzlegrid;

public final class PuzzleState
{
    org.cocos2d.j.c point;
    boolean borderLeft;
    int solutionId;
    boolean active;
    boolean borderRight;
    boolean borderTop;
    boolean borderBottom;
    boolean checked;
    int gridX;
    int gridY;
    int pieceId;
}
