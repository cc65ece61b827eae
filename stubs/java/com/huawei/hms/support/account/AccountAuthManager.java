/* Stand-in for HUAWEI's HMS Core SDK: nobody is signed in until the sign-in screen returns an account in these extras. */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager
{
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_UNION_ID = "unionId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_AUTHORIZATION_CODE = "authorizationCode";
    public static final int CANCELLED = 2012;

    public static AuthAccount signedIn = null;

    /**
     * The activity and params are ignored here, unlike the HMS SDK, whose service is set up from
     * them.
     */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params)
    {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data)
    {
        if (data == null || data.getStringExtra(EXTRA_OPEN_ID) == null)
        {
            return new Task<>(null, new ApiException(new Status(CANCELLED, null)));
        }
        signedIn = new AuthAccount(data.getStringExtra(EXTRA_OPEN_ID), data.getStringExtra(EXTRA_UNION_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_AUTHORIZATION_CODE));
        return new Task<>(signedIn, null);
    }
}
