// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the view the engine draws in. It
// draws nothing; it hands every touch to the touch dispatcher.
package org.cocos2d;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class EngineView extends View {
    public EngineView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        org.cocos2d.b.d.a().dispatch(event);
        return true;
    }
}
