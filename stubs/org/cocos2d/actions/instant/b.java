// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): calls a public one-argument method of
// its target by name, with a datum, when it is reached.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

public class b extends CCCallFunc {
    private final Object data;

    private b(Object callee, String method, Object data) {
        super(callee, method);
        this.data = data;
    }

    public static b a(Object callee, String method, Object data) {
        return new b(callee, method, data);
    }

    /** Calls the method {@code method(x)} of the callee whose one parameter takes the datum. */
    @Override
    protected void execute() {
        try {
            for (Method m : callee.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == 1 && takes(m.getParameterTypes()[0])) {
                    m.invoke(callee, data);
                    return;
                }
            }
            throw new NoSuchMethodException(callee.getClass().getName() + "." + method);
        } catch (ReflectiveOperationException ex) {
            throw rethrow(ex);
        }
    }

    private boolean takes(Class<?> type) {
        if (type.isPrimitive()) {
            return data != null && java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0)
                    .getClass() == data.getClass();
        }
        return data == null || type.isInstance(data);
    }
}
