/*
 * create puts a new instance into a fresh c.a() scene. Building it calls d.a().b() and v() and
 * clears the GL buffers when d_2 is set, and the first a(GL10) call passes
 * LevelSelectScene.openScene() to c.h().b.
 */
package com.lanratix.puzzlegrid;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.d.a;

public final class LevelSelectSceneTransition extends a
{
    
    boolean initialized = false;
    

    private LevelSelectSceneTransition(org.cocos2d.j.i color)
    {
        super(color);
        
        org.cocos2d.b.d.a().b();

        v();

        // Clear the screen to black while the next scene is built
        if (org.cocos2d.nodes.c.d_2 != null)
        {
            org.cocos2d.nodes.c.d_2.glClearColor(0, 0, 0, 1);
            org.cocos2d.nodes.c.d_2.glClear(GL10.GL_COLOR_BUFFER_BIT
                    | GL10.GL_DEPTH_BUFFER_BIT);
        }
    }

    public static org.cocos2d.d.c create()
    {
        org.cocos2d.d.c sceneTransition = org.cocos2d.d.c.a();
        sceneTransition.a(new LevelSelectSceneTransition(org.cocos2d.j.i.a(0x00, 0x00, 0x00, 0xFF)));
        return sceneTransition;
    }

    @Override
    public final void a(GL10 gl)
    {
        // The flag ensures openScene runs once, however often a(GL10) is called afterwards.
        if(!initialized)
        {
            org.cocos2d.nodes.c.h().b(LevelSelectScene.openScene());
            initialized = true;
        }
    }
}
