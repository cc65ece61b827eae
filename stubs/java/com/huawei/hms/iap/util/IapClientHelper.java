/* Stand-in for HUAWEI's In-App Purchases SDK: the return code of the pay screen's result; none is 60000, cancelled. */
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper
{
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final int CANCELLED = 60000;

    public static int parseRespCodeFromIntent(Intent data)
    {
        return data == null ? CANCELLED : data.getIntExtra(EXTRA_RETURN_CODE, CANCELLED);
    }
}
