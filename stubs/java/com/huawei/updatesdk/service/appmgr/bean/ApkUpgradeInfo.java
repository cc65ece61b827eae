/* Stand-in for HUAWEI's update SDK: a newer version of the app. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable
{
}
