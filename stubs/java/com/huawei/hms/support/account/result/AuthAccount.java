/* Stand-in for HUAWEI's HMS Core SDK: the account that the sign-in screen returned. */
package com.huawei.hms.support.account.result;

public class AuthAccount
{
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final String authorizationCode;

    public AuthAccount(String openId, String unionId, String displayName, String authorizationCode)
    {
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.authorizationCode = authorizationCode;
    }

    public String getOpenId()
    {
        return openId;
    }

    public String getUnionId()
    {
        return unionId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getAuthorizationCode()
    {
        return authorizationCode;
    }
}
