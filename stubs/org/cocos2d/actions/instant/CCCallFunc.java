// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): calls a public method of its target
// by name when it is reached.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends org.cocos2d.actions.a.a {
    protected final Object callee;
    protected final String method;
    private boolean done;

    protected CCCallFunc(Object callee, String method) {
        this.callee = callee;
        this.method = method;
    }

    public static CCCallFunc a(Object callee, String method) {
        return new CCCallFunc(callee, method);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        done = false;
    }

    @Override
    public void step(float dt) {
        if (!done) {
            done = true;
            execute();
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /** Calls the method {@code method()} of the callee. */
    protected void execute() {
        try {
            callee.getClass().getMethod(method).invoke(callee);
        } catch (ReflectiveOperationException ex) {
            throw rethrow(ex);
        }
    }
}
