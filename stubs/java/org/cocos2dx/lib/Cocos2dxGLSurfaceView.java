/* Stand-in for cocos2d-x's GL view: a plain view that renders nothing and, having no GL thread, runs queued events at once. */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View
{
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context)
    {
        super(context);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance()
    {
        return instance;
    }

    public void queueEvent(Runnable event)
    {
        event.run();
    }
}
