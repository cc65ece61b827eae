/* Stand-in for HUAWEI's HMS Core SDK: the floating buoy is not drawn; showing or hiding it is logged. */
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient
{
    public void showFloatWindow()
    {
        Log.i("buoy", "buoy shown");
    }

    public void hideFloatWindow()
    {
        Log.i("buoy", "buoy hidden");
    }
}
