/* Stand-in for FMOD's Java side: it keeps the context that the sound engine is started with. */
package org.fmod;

import android.content.Context;

public class FMOD
{
    private static Context context;

    public static void init(Context ctx)
    {
        context = ctx;
    }
}
