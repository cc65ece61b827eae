/* Stand-in for HUAWEI's HMS Core SDK: silent sign-in succeeds only once someone has signed in on the sign-in screen. */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService
{
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    public static final int SIGN_IN_REQUIRED = 2001;

    public Task<AuthAccount> silentSignIn()
    {
        AuthAccount account = AccountAuthManager.signedIn;
        return new Task<>(account, account == null ? new ApiException(new Status(SIGN_IN_REQUIRED, null)) : null);
    }

    public Intent getSignInIntent()
    {
        return new Intent(ACTION_SIGN_IN);
    }
}
