package com.lanratix.puzzlegrid;

import org.cocos2d.nodes.CCNode;

/**
 * Interval action that moves HelloWorld.currentLevel's value from the value it had
 * when the action was created to the given end value.
 */
public final class FloatTweenAction extends org.cocos2d.actions.c.g {

    float startValue;
    float endValue;
    float delta;

    private FloatTweenAction(float duration,float endScale) {
        super(duration);
        
        // The start value is captured at construction, not when the action starts; changes to the
        // level value in between are overwritten at the first update.
        startValue = HelloWorld.currentLevel.scale;
        endValue = endScale;
        delta = HelloWorld.currentLevel.scale;
    }
    
    public static FloatTweenAction create(float duration,float endScale) {
        return new FloatTweenAction(duration,endScale);
    }

    @Override
    public final void a(float t) {
        HelloWorld.currentLevel.setScale(startValue + delta*t);
    }
        
    @Override
    public final void a(CCNode aTarget) {
        super.a(aTarget);
        // The delta is computed only on start, so until then it holds the start value and must not
        // be used by the update.
        delta = endValue - startValue;
    }
}
