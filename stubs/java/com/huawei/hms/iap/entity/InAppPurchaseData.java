/* Stand-in for HUAWEI's In-App Purchases SDK: a purchase's JSON data, read by field name. */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData
{
    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException
    {
        json = new JSONObject(data);
    }

    public int getPurchaseState()
    {
        return json.optInt("purchaseState");
    }

    public String getPurchaseToken()
    {
        return json.optString("purchaseToken");
    }

    public String getProductId()
    {
        return json.optString("productId");
    }

    public String getDeveloperPayload()
    {
        return json.optString("developerPayload");
    }
}
