/* Stand-in for HUAWEI's In-App Purchases SDK. It answers unpaid: nothing is paid or owned unless a test's own call says so.
 * The pay screen is HUAWEI's; its result carries the extras named here. */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IapClient
{
    public interface PriceType
    {
        int IN_APP_CONSUMABLE = 0;
    }

    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";
    public static final int NOT_LOGGED_IN = 60050;
    public static final int ALREADY_OWNED = 60051;
    public static final int NOT_OWNED = 60052;

    public static final List<String> ownedData = new ArrayList<>();
    public static final List<String> ownedSignatures = new ArrayList<>();

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req)
    {
        if (AccountAuthManager.signedIn == null)
        {
            Intent signIn = new AccountAuthService().getSignInIntent();
            return new Task<>(null, new IapApiException(new Status(NOT_LOGGED_IN, signIn)));
        }
        if (indexOfOwned("productId", req.getProductId()) >= 0)
        {
            return new Task<>(null, new IapApiException(new Status(ALREADY_OWNED, null)));
        }
        Intent pay = new Intent(ACTION_PAY).putExtra(EXTRA_PRODUCT_ID, req.getProductId())
                .putExtra(EXTRA_AMOUNT, req.getAmount()).putExtra(EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
        return new Task<>(new PurchaseIntentResult(new Status(0, pay)), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data)
    {
        int code = IapClientHelper.parseRespCodeFromIntent(data);
        return data == null ? new PurchaseResultInfo(code, null, null)
                : new PurchaseResultInfo(code, data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_SIGNATURE));
    }

    /**
     * The request's price type is ignored here and every owned purchase is listed, whereas the HMS
     * IAP SDK returns only the purchases of the requested price type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req)
    {
        return new Task<>(new OwnedPurchasesResult(new ArrayList<>(ownedData), new ArrayList<>(ownedSignatures)), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req)
    {
        int i = indexOfOwned("purchaseToken", req.getPurchaseToken());
        if (i < 0)
        {
            return new Task<>(null, new IapApiException(new Status(NOT_OWNED, null)));
        }
        ownedData.remove(i);
        ownedSignatures.remove(i);
        return new Task<>(new ConsumeOwnedPurchaseResult(), null);
    }

    private static int indexOfOwned(String field, String value)
    {
        for (int i = 0; i < ownedData.size(); i++)
        {
            try
            {
                if (new JSONObject(ownedData.get(i)).optString(field).equals(value))
                {
                    return i;
                }
            }
            catch (JSONException e)
            {
            }
        }
        return -1;
    }
}
