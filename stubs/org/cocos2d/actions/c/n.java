// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a sequence, its actions one after another.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class n extends g {
    private final org.cocos2d.actions.a.a[] actions;
    private int index;

    private n(org.cocos2d.actions.a.a[] actions) {
        super(totalDuration(actions));
        this.actions = actions;
    }

    private static float totalDuration(org.cocos2d.actions.a.a[] actions) {
        float total = 0;
        for (org.cocos2d.actions.a.a action : actions) {
            if (action instanceof g) {
                total += ((g) action).getDuration();
            }
        }
        return total;
    }

    public static n a(org.cocos2d.actions.a.a... acts) {
        return new n(acts.clone());
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        index = 0;
        if (actions.length > 0) {
            actions[0].a(aTarget);
        }
    }

    /** Steps the current action; each one that ends starts the next in the same frame. */
    @Override
    public void step(float dt) {
        while (index < actions.length) {
            org.cocos2d.actions.a.a current = actions[index];
            current.step(dt);
            // Later actions started in this frame get none of its time, unlike the library's
            // sequence, which splits a frame's time across the boundary.
            dt = 0;
            if (!current.isDone()) {
                return;
            }
            current.stop();
            index++;
            if (index < actions.length) {
                actions[index].a(target);
            }
        }
    }

    @Override
    public boolean isDone() {
        return index >= actions.length;
    }

    @Override
    public void stop() {
        if (index < actions.length) {
            actions[index].stop();
        }
    }
}
