// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the action manager. It keeps the
// actions of each node and steps those of nodes in the running scene each frame.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2d.nodes.CCNode;

public class a_2 {
    private static final a_2 shared = new a_2();
    private final LinkedHashMap<CCNode, ArrayList<org.cocos2d.actions.a.a>> actions =
            new LinkedHashMap<CCNode, ArrayList<org.cocos2d.actions.a.a>>();

    public static a_2 a() {
        return shared;
    }

    /** Starts an action on a node. */
    public void addAction(org.cocos2d.actions.a.a action, CCNode target) {
        ArrayList<org.cocos2d.actions.a.a> list = actions.get(target);
        if (list == null) {
            list = new ArrayList<org.cocos2d.actions.a.a>();
            actions.put(target, list);
        }
        list.add(action);
        action.a(target);
    }

    /** Stops every action of a node. */
    public void a(CCNode target) {
        ArrayList<org.cocos2d.actions.a.a> list = actions.remove(target);
        if (list != null) {
            for (org.cocos2d.actions.a.a action : list) {
                action.stop();
            }
        }
    }

    /** Steps the actions of every node in the running scene by dt seconds. */
    public void tick(float dt) {
        for (Map.Entry<CCNode, ArrayList<org.cocos2d.actions.a.a>> entry :
                new ArrayList<Map.Entry<CCNode, ArrayList<org.cocos2d.actions.a.a>>>(actions.entrySet())) {
            if (!entry.getKey().isRunning()) {
                continue;
            }
            ArrayList<org.cocos2d.actions.a.a> list = entry.getValue();
            for (org.cocos2d.actions.a.a action : new ArrayList<org.cocos2d.actions.a.a>(list)) {
                if (actions.get(entry.getKey()) != list || !list.contains(action)) {
                    continue;
                }
                action.step(dt);
                if (action.isDone() && list.remove(action)) {
                    action.stop();
                }
            }
            if (list.isEmpty() && actions.get(entry.getKey()) == list) {
                actions.remove(entry.getKey());
            }
        }
    }
}
