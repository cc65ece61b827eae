/* Stand-in for HUAWEI's HMS Core SDK: called when a minor's play time is over. */
package com.huawei.hms.jos;

public interface AntiAddictionCallback
{
    void onExit();
}
