/* Stand-in for HUAWEI's In-App Purchases SDK. */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq
{
    private int priceType;

    public void setPriceType(int priceType)
    {
        this.priceType = priceType;
    }
}
