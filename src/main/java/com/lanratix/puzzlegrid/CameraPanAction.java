/*
 * Pans the current level's board from where it stands at construction toward a target. Each
 * a(float) call places the board at start plus offset times dt, then syncs the touch state and the
 * piece effects, and refreshes buffers only while the level is unsolved.
 */
package com.lanratix.puzzlegrid;

import org.cocos2d.nodes.CCNode;

public final class CameraPanAction extends org.cocos2d.actions.c.g
{
    org.cocos2d.j.c startPosition;
    org.cocos2d.j.c endPosition;

    org.cocos2d.j.c offset;

    private CameraPanAction(float duration, org.cocos2d.j.c targetPosition)
    {
        super(duration);

        startPosition = HelloWorld.currentLevel.getBoardNode().B();
        endPosition = org.cocos2d.j.c.a(targetPosition.a, targetPosition.b);
        offset = org.cocos2d.j.c.b();
    }

    public static CameraPanAction create(float duration,
            org.cocos2d.j.c targetPosition)
    {
        return new CameraPanAction(duration, targetPosition);
    }

    @Override
    public final void a(float dt)
    {
        HelloWorld.currentLevel.setBoardPosition(
                startPosition.a + offset.a * dt,
                startPosition.b + offset.b * dt, false);
        HelloWorld.getTouchState()
                .boardPosition = HelloWorld.currentLevel.getBoardNode().B();
        
        PieceB.updateEffectPositions();

        // Redraw, if level has not been solved yet
        if (!HelloWorld.currentLevel.solved)
        {
            HelloWorld.currentLevel.refreshBuffers();
        }
    }

    /**
     * offset only becomes end minus start here, so a(float) relies on this running first; start
     * (100, 50) and target (300, 50) give offset (200, 0), and dt 0.25 then places the board at
     * (150, 50).
     */
    @Override
    public final void a(CCNode target)
    {
        super.a(target);
        offset.b(endPosition.a - startPosition.a,
                endPosition.b - startPosition.b);
    }
}
