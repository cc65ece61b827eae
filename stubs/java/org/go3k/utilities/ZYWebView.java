/* Stand-in for the web view helper: one instance, keeping the activity and the layout that its web pages are shown in. */
package org.go3k.utilities;

import android.app.Activity;
import android.widget.FrameLayout;

public class ZYWebView
{
    private static ZYWebView instance;
    private Activity activity;
    private FrameLayout layout;

    public static ZYWebView getZYWebView()
    {
        if (instance == null)
        {
            instance = new ZYWebView();
        }
        return instance;
    }

    public static void setActivity(Activity activity, FrameLayout layout)
    {
        ZYWebView view = getZYWebView();
        view.activity = activity;
        view.layout = layout;
    }
}
