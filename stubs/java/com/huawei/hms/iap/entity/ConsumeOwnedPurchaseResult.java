/* Stand-in for HUAWEI's In-App Purchases SDK. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult
{
}
