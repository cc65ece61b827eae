/* Stand-in for HUAWEI's HMS Core SDK: the player is the signed-in account's, once the SDK is initialised. */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class Games
{
    public static final int NOT_INITIALISED = 7018;

    public static PlayersClient getPlayersClient(Activity activity)
    {
        return new PlayersClient();
    }

    public static BuoyClient getBuoyClient(Activity activity)
    {
        return new BuoyClient();
    }

    public static class PlayersClient
    {
        /**
         * Returns a task that has already finished, unlike the SDK, whose task completes later;
         * this stub also ignores isRequirePlayerId.
         */
        public Task<Player> getGamePlayer(boolean isRequirePlayerId)
        {
            if (!JosApps.initialised)
            {
                return new Task<>(null, new ApiException(new Status(NOT_INITIALISED, null)));
            }
            if (AccountAuthManager.signedIn == null)
            {
                return new Task<>(null, new ApiException(new Status(AccountAuthService.SIGN_IN_REQUIRED, null)));
            }
            return new Task<>(new Player(AccountAuthManager.signedIn), null);
        }
    }
}
