// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the scene-graph node.
// It keeps the node tree and the node's transform, colour and opacity; it renders nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class CCNode {
    private CCNode parent;
    private ArrayList<CCNode> children;
    private int zOrder;
    private int tag = -1;
    private final org.cocos2d.j.c position = new org.cocos2d.j.c();
    private final org.cocos2d.j.c anchor = org.cocos2d.j.c.c(0.5f, 0.5f);
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation;
    private int opacity = 255;
    private org.cocos2d.j.h color = org.cocos2d.j.h.a(255, 255, 255);
    private boolean running;

    public CCNode() {
    }

    /** Adds a child at z 0. */
    public CCNode a(CCNode child) {
        return a(child, 0);
    }

    /** Adds a child at the given z. */
    public CCNode a(CCNode child, int z) {
        return a(child, z, child.tag);
    }

    /** Adds a child at the given z with a tag; children stay in z order, equal z in the order added. */
    public CCNode a(CCNode child, int z, int tag) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        if (children == null) {
            children = new ArrayList<CCNode>();
        }
        child.zOrder = z;
        child.tag = tag;
        insertByZ(child);
        child.parent = this;
        if (running && !child.running) {
            child.h();
        } else if (!running && child.running) {
            child.s();
        }
        return this;
    }

    /** Removes a child; with cleanup its actions and schedules stop too. */
    public void a(CCNode child, boolean cleanup) {
        if (children == null || !children.remove(child)) {
            return;
        }
        if (child.running) {
            child.s();
        }
        if (cleanup) {
            child.cleanupTree();
        }
        child.parent = null;
    }

    /** Moves a child to another z. */
    public void b(CCNode child, int z) {
        if (children != null && children.remove(child)) {
            child.zOrder = z;
            insertByZ(child);
        }
    }

    private void insertByZ(CCNode child) {
        int index = children.size();
        while (index > 0 && children.get(index - 1).zOrder > child.zOrder) {
            index--;
        }
        children.add(index, child);
    }

    /** Runs an action on this node. */
    public org.cocos2d.actions.a.a a(org.cocos2d.actions.a.a action) {
        org.cocos2d.actions.a_2.a().addAction(action, this);
        return action;
    }

    /** Calls the public method {@code method(float)} of this node every {@code interval} seconds. */
    public void schedule(String method, float interval) {
        c.h().schedule(this, method, interval);
    }

    /** A copy of the position. */
    public org.cocos2d.j.c B() {
        return org.cocos2d.j.c.c(position.a, position.b);
    }

    public void d(org.cocos2d.j.c p) {
        position.b(p.a, p.b);
    }

    public void c(float x, float y) {
        position.b(x, y);
    }

    /** The unscaled content size. */
    public org.cocos2d.j.e A() {
        return new org.cocos2d.j.e(0, 0);
    }

    /** Uniform scale (the x scale). */
    public float y() {
        return scaleX;
    }

    public float w() {
        return scaleX;
    }

    public float x() {
        return scaleY;
    }

    public void f(float s) {
        scaleX = s;
        scaleY = s;
    }

    public void d(float sx) {
        scaleX = sx;
    }

    public void e(float sy) {
        scaleY = sy;
    }

    /** Rotation in degrees. */
    public void c(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public void c(org.cocos2d.j.c anchorPoint) {
        anchor.b(anchorPoint.a, anchorPoint.b);
    }

    public org.cocos2d.j.c getAnchorPoint() {
        return org.cocos2d.j.c.c(anchor.a, anchor.b);
    }

    /** The parent, null when detached. */
    public CCNode E() {
        return parent;
    }

    public int F() {
        return tag;
    }

    public void b(int newTag) {
        tag = newTag;
    }

    public int getZOrder() {
        return zOrder;
    }

    /** The children in z order; null until a first child is added, then the (possibly empty) live list. */
    public ArrayList<CCNode> H() {
        return children;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int value) {
        opacity = value;
    }

    public org.cocos2d.j.h getColor() {
        return org.cocos2d.j.h.a(color.j, color.k, color.l);
    }

    public void setColor(org.cocos2d.j.h value) {
        color = org.cocos2d.j.h.a(value.j, value.k, value.l);
    }

    /** Drawn once a frame while the node is in the running scene. */
    public void a(GL10 gl) {
    }

    /** Enter hook: the node (and its children) joined the running scene. */
    public void h() {
        running = true;
        if (children != null) {
            for (CCNode child : new ArrayList<CCNode>(children)) {
                if (!child.running) {
                    child.h();
                }
            }
        }
    }

    /** Exit hook: the node (and its children) left the running scene. */
    public void s() {
        running = false;
        if (children != null) {
            for (CCNode child : new ArrayList<CCNode>(children)) {
                if (child.running) {
                    child.s();
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops the actions and schedules of this node and its children. */
    void cleanupTree() {
        org.cocos2d.actions.a_2.a().a(this);
        c.h().unscheduleAll(this);
        if (children != null) {
            for (CCNode child : new ArrayList<CCNode>(children)) {
                child.cleanupTree();
            }
        }
    }

    /** Draws this node, then its children in z order. */
    void drawTree(GL10 gl) {
        a(gl);
        if (children != null) {
            for (CCNode child : new ArrayList<CCNode>(children)) {
                if (child.parent == this) {
                    child.drawTree(gl);
                }
            }
        }
    }
}
