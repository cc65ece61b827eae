/* Stand-in for HUAWEI's HMS Core SDK. */
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams
{
    final AntiAddictionCallback callback;

    public AppParams(AccountAuthParams params, AntiAddictionCallback callback)
    {
        this.callback = callback;
    }
}
