/* Stand-in for HUAWEI's HMS Core SDK: the game player of a signed-in account, whose open id is its player id. */
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.account.result.AuthAccount;

public class Player
{
    private final AuthAccount account;

    public Player(AuthAccount account)
    {
        this.account = account;
    }

    public String getDisplayName()
    {
        return account.getDisplayName();
    }

    public String getUnionId()
    {
        return account.getUnionId();
    }

    public String getOpenId()
    {
        return account.getOpenId();
    }

    public String getPlayerId()
    {
        return account.getOpenId();
    }
}
