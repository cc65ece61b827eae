/* Stand-in for HUAWEI's HMS Core SDK: SDK init, keeping the anti-addiction callback where a test can play its moment,
 * and the app update check, which knows no newer version unless a test sets one. */
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class JosApps
{
    public static boolean initialised = false;
    public static AntiAddictionCallback antiAddictionCallback = null;
    public static ApkUpgradeInfo newerVersion = null;

    public static JosAppsClient getJosAppsClient(Activity activity)
    {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context)
    {
        return new AppUpdateClient();
    }

    public static class JosAppsClient
    {
        public Task<Void> init(AppParams params)
        {
            initialised = true;
            antiAddictionCallback = params.callback;
            return new Task<>(null, null);
        }
    }

    public static class AppUpdateClient
    {
        public void checkAppUpdate(Context context, CheckUpdateCallBack callback)
        {
            Intent info = new Intent();
            info.putExtra("status", newerVersion == null ? 0 : 1);
            if (newerVersion != null)
            {
                info.putExtra("updatesdk_update_info", newerVersion);
            }
            callback.onUpdateInfo(info);
        }

        /**
         * In this stub the Update button has no action and the info argument is ignored, whereas
         * the HMS update dialog starts the app update.
         */
        public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustUpdate)
        {
            new AlertDialog.Builder(context).setMessage("A new version is available").setCancelable(!mustUpdate)
                    .setPositiveButton("Update", null).show();
        }
    }
}
