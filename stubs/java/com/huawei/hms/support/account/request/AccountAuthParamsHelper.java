/* Stand-in for HUAWEI's HMS Core SDK. */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper
{
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params)
    {
        this.params = params;
    }

    /**
     * Returns the given params unchanged, while HMS builds new params.
     */
    public AccountAuthParams createParams()
    {
        return params;
    }
}
