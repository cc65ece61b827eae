/*
 * Hosts the native game engine and connects it to device services: static methods let native code
 * open links, read and write preferences, hash and sign strings, check permissions and start
 * purchases, while instance methods run platform sign-in, SDK setup, update checks and delivery of
 * in-app purchases. A purchase moves through payHwOrder, which launches the payment screen under
 * request code 6666, then onActivityResult, which passes the signed data to postPurchases; that
 * checks the signature, asks a server on a worker thread and calls consumePurchases when the
 * server answers errcode "0". queryPurchases sends every owned consumable through the same
 * postPurchases path again. Results go back to the game as script strings through callGlThread.
 * The static fields me and sp are set in onCreate, and the static helpers that test them do
 * nothing, or return defaults, until then.
 */
package org.cocos2dx.hellocpp;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.fmod.FMOD;
import org.go3k.utilities.ZYWebView;
import org.json.JSONException;
import org.json.JSONObject;

import red.helper.CipherUtil;
import red.helper.httpclient;

public class HelloCpp extends Cocos2dxActivity
{
	/**
	 * Set at the start of onCreate and not cleared in this class; static entry points check it and
	 * return early while it is null.
	 */
	private static HelloCpp me = null;
	/**
	 * Private preferences file opened in onCreate; until then the get helpers return "" or 0 and
	 * the set helpers do nothing.
	 */
	private static SharedPreferences sp = null;
	static
    {
    	// Runs once when the class is initialised, so both native libraries are loaded before
    	// doLuaString can be reached; fmod is loaded first.
    	System.loadLibrary("fmod");
        System.loadLibrary("hellocpp");
    }

    /**
     * Hands the url to whatever activity handles ACTION_VIEW; does nothing before onCreate has set
     * me.
     */
    public static void openUrl(String url)
    {
        if (me != null)
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            me.startActivity(intent);
        }
    }

    /**
     * Always opens this app's own store page; pkg only picks which store app should handle the
     * intent, and ActivityNotFoundException from either start is swallowed.
     */
    public static void go2Market(String pkg)
    {
        if (me != null)
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + me.getPackageName()));

                // Only names longer than four characters are tried, so "" or "abcd" opens nothing
                // at all.
                if (pkg.length() > 4)
                {
                    intent.setPackage(pkg);
                    if (intent.resolveActivity(me.getPackageManager()) != null)
                    {
                        me.startActivity(intent);
                    }
                    else
                    {
                    	// The named app cannot handle the intent, so the package restriction is
                    	// cleared and the system may pick any matching handler.
                    	intent.setPackage(null);
                    	me.startActivity(intent);
                    }
                }
            }
            catch (ActivityNotFoundException exp)
            {
            }
        }
    }

    /**
     * Native-side trigger to re-run delivery for owned consumables through queryPurchases and
     * postPurchases.
     */
    public static void checkGlReceipt()
    {
        if (me != null)
        {
            me.queryPurchases();
        }
    }

    /**
     * Returned as Object; null before onCreate.
     */
    public static Object getMe()
    {
        return me;
    }

    public static String getIMEI()
    {
        return "0";
    }

    public static String getModel()
    {
        return android.os.Build.MODEL;
    }

    public static String getMacAddr()
    {
        return "0";
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 upper-case hex characters, two per byte with
     * the high nibble first, or null if the digest or encoding step throws.
     */
    public static String Md5(String str)
    {
        StringBuilder md5res = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(str.getBytes("UTF-8"));
            md5res = new StringBuilder();
            final char kHexTable[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            for (byte e : array)
            {
                // The byte is sign-extended to int, so both halves are masked with 0xf; for e =
                // (byte)0xA3 (-93), (e >>> 4) & 0xf is 10, giving 'A', and e & 0xf is 3, giving
                // '3'.
                md5res.append(kHexTable[(e >>> 4) & 0xf]).append(kHexTable[e & 0xf]);
            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        return md5res == null ? null : md5res.toString();
    }

    /**
     * Lower-cases the MD5 of getIMEI, which here always returns "0", and returns "" instead of
     * null if hashing fails.
     */
    public static String getIMEIMD5()
    {
        String IMEI = getIMEI();
        String IMEIMD5 = Md5(IMEI);
        if (IMEIMD5 == null)
        {
            IMEIMD5 = "";
        }
        else
        {
            IMEIMD5 = IMEIMD5.toLowerCase();
        }
        return IMEIMD5;
    }

    public static void GameAnalysisLevel(int level, String str)
    {

    }

    public static void AppAnalysis(String evelabel)
    {

    }

    public static void AppAnalysis(String evelabel, String[] keys, String[] values)
    {

    }

    /**
     * Result codes: -2 before onCreate, 0 whenever tp is 444, otherwise 1 if READ_PHONE_STATE is
     * granted or the OS is below API 23 (where install-time grants apply), and 0 if it is not
     * granted.
     */
    public static int PermissionQuery(int tp)
    {
        if (me == null)
        {
            return -2;
        }
        else if (444 == tp)
        {
            return 0;
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (me.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
            else
            {
                return 1;
            }
        }
    }

    /**
     * tp is ignored; on API 23 and later it asks for READ_PHONE_STATE with request code 1 only
     * when not yet granted, and the caller can learn the outcome by calling PermissionQuery again.
     */
    public static void PermissionGrant(int tp)
    {
        if (me == null)
        {
            return;
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (me.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                {
                    me.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
            }
        }
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    public static void setDbInt(String fk, int fv)
    {
        if (sp != null)
        {
            System.out.printf("setDbInt fk:%s fv:%d \n", fk, fv);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(fk, fv);
            editor.commit();
        }
    }

    public static String getDbString(String fk)
    {
        return sp == null ? "" : sp.getString(fk, "");
    }

    public static int getDbInt(String fk)
    {
        if (sp != null)
        {
            return sp.getInt(fk, 0);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Same synchronous commit as setDbInt, for string values.
     */
    public static void setDbString(String fk, String fv)
    {
        if (sp != null)
        {
            sp.edit().putString(fk, fv).commit();
        }
    }

    /**
     * Builds the canonical string to sign: keys in ascending String order (case-sensitive), joined
     * as key=value with "&", skipping the key "sign" and any null value; {b=2, a=1, sign=x,
     * c=null} gives "a=1&b=2".
     */
    public static String getSignData(Map<String, String> params)
    {
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++)
        {
            String key = keys.get(i);
            if (!"sign".equals(key))
            {
                String value = params.get(key);
                if (value != null)
                {
                    // The separator is added only once content is non-empty, so there is no
                    // leading "&".
                    content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
                }
            }
        }
        return content.toString();
    }

    /**
     * Starts a consumable purchase whose price is given by the caller; appOrderId rides along as
     * the developer payload and comes back as orderid in postPurchases, and iPrice is passed
     * through as the amount string unchanged. The outcome arrives asynchronously through the
     * listeners below and later in onActivityResult.
     */
    public static void payHwOrder(String appOrderId, String productId, String productName, String iPrice)
    {
        if (me == null)
        {
            return;
        }
        else
        {
            Log.d("red", "payHwOrder 0000");
            // Captured as a final local so the anonymous listeners can launch resolutions against
            // this activity.
            final Activity activity = me;
            PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
            req.setCurrency("CNY");
            req.setDeveloperPayload(appOrderId);
            req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
            req.setSdkChannel("1");
            req.setProductName(productName);
            req.setAmount(iPrice);
            req.setProductId(productId);
            req.setServiceCatalog("X6");
            req.setCountry("CN");

            Iap.getIapClient(activity).createPurchaseIntentWithPrice(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    Log.i("red", "payHwOrder 6666");
                    Status status = result.getStatus();
                    // Without a resolution nothing further happens and the game receives no
                    // callback.
                    if (status.hasResolution()) {
                        Log.i("red", "payHwOrder 66661");

                        try {
                            status.startResolutionForResult(activity, 6666);
                        } catch (IntentSender.SendIntentException exp) {
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(final Exception e) {
                    if (e instanceof IapApiException) {
                        final IapApiException apiException = (IapApiException) e;
                        int statusCode = apiException.getStatusCode();
                        android.util.Log.e("red", "payHwOrder error:" + statusCode);
                        // 60050 and 60055 launch the status's resolution under request code 7777,
                        // 60051 re-runs queryPurchases so owned items can be delivered, and any
                        // other code is only logged.
                        switch (statusCode) {
                            case 60050:
                            case 60055: {
                                Log.i("red", "payHwOrder 7777");
                                Status status = apiException.getStatus();
                                if (status != null && status.hasResolution()) {
                                    Log.i("red", "payHwOrder 77771");
                                    try {
                                        status.startResolutionForResult(activity, 7777);
                                    } catch (IntentSender.SendIntentException exp) {
                                    }
                                }
                            }
                            break;
                            case 60051:
                                me.queryPurchases();
                                break;
                        }
                    }
                }
            });


            return;
        }
    }

    private void InitializeSQLCipher()
    {

    }

    public static void HwAddInfo(String string, String string2, String string3, String string4)
    {

    }

    /**
     * Signs the UTF-8 bytes of content with an RSA key given as Base64 PKCS#8 text, using the
     * named algorithm such as "SHA256withRSA", and returns the Base64 signature; any failure, from
     * key parsing to signing, is printed and gives null.
     */
    public static String sign(String algorithm, String content, String privateKey)
    {
        try
        {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();
            return Base64.encode(signed);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes Base64 PKCS#8 text into an RSA private key; a malformed key is printed and gives
     * null.
     */
    public static PrivateKey RsaPrivateKey(String inputkey)
    {
        try
        {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(inputkey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            return priKey;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fixed-algorithm form of sign; if RsaPrivateKey returned null, initSign throws, the exception
     * is caught below and the result is null.
     */
    public static String SHA256withRSA(String content, String inputkey)
    {
        PrivateKey privateKey = RsaPrivateKey(inputkey);
        try
        {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();

            return Base64.encode(signed);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    private static final String bid = "android.studio.example";
    private static final String did = ".v004";
    /**
     * Created only after SDK init succeeds in initSdk; while null, onResume and onPause skip the
     * floating window.
     */
    private BuoyClient buoyClient = null;
    /**
     * Queues the script on the GL renderer thread, so doLuaString never runs on the SDK callback
     * or UI thread that produced the result.
     */
    public void callGlThread(final String slua)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                doLuaString(slua);
            }
        });
    }

    /**
     * "init" sets up the SDK; "hw" tries a silent sign-in and, on success, fetches the player; any
     * other value is ignored.
     */
    public void entergamebyOtherPlantform(final String puser)
    {
        if (me == null)
        {
            return;
        }

        if (puser.equals("init"))
        {
            initSdk();
        }
        else if (puser.equals("hw"))
        {
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
            AccountAuthService mAuthService = AccountAuthManager.getService(me, authParams);
            Task<AuthAccount> task = mAuthService.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    Log.i("red", "silentSignIn success");
                    getGamePlayer();
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        String msg = String.format("silentSignIn error:%d", apiException.getStatusCode());
                        Log.d("red", msg);

                        // silent sign-in failed, fall back to the interactive sign-in screen
                        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
                        AccountAuthService mAuthService = AccountAuthManager.getService(me, authParams);
                        // The interactive sign-in result comes back in onActivityResult under
                        // request code 8888, which also ends in getGamePlayer.
                        startActivityForResult(mAuthService.getSignInIntent(), 8888);
                    }
                }
            });
        }
    }

    /**
     * Initialises the game services with the default game sign-in parameters and an anti-addiction
     * callback; success shows the floating window and checks for updates, status 7401 ends the
     * process, and other failures are only logged.
     */
    private void initSdk()
    {
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        AntiAddictionCallback callback = new AntiAddictionCallback() {
            @Override
            public void onExit() {
                Log.d("red", "appsClient.init onExit");
                // Tells the game to show its time-limit screen; routed through callGlThread
                // because the callback does not arrive on the GL thread.
                callGlThread("hApi.ShowTimeLimitFrm()");
            }
        };

        AppParams appParams = new AppParams(authParams, callback);

        JosApps.getJosAppsClient(this).init(appParams).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.d("red", "appsClient.init onSuccess");
                // Stored in the field so onResume and onPause can show and hide the window later.
                buoyClient = Games.getBuoyClient(me);
                buoyClient.showFloatWindow();

                checkUpdate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int rtnCode = apiException.getStatusCode();
                    // System.exit stops the process here, so the log below only runs for other
                    // codes.
                    if (rtnCode == 7401)
                    {
                        System.exit(0);
                    }
                    String msg = String.format("appsClient.init error:%d", rtnCode);
                    Log.d("red", msg);
                }
            }
        });
    }

    /**
     * Asks the update client for a newer version and, when the callback carries upgrade info and
     * the activity is still alive, shows the update dialog; the store-error callbacks are left
     * empty.
     */
    private void checkUpdate()
    {
        CheckUpdateCallBack myCallback = new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                HelloCpp cpp;
                // cpp is null when onCreate has not yet set the weak reference or the activity has
                // been collected; then no dialog is shown and the status log below is skipped.
                if (weakMainActivity != null && weakMainActivity.get() != null) {
                    cpp = weakMainActivity.get();
                } else {
                    cpp = null;
                }

                // 4444 is the fallback when the intent lacks the extra, so a logged 4444 means the
                // field was absent.
                int status = intent.getIntExtra("status", 4444);
                int rtnCode = intent.getIntExtra("failcause", 4444);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo && cpp != null) {
                    String msg = "There is a new update";
                    Log.d("red", "onUpdateInfo " + msg);
                    JosApps.getAppUpdateClient(me).showUpdateDialog(me, (ApkUpgradeInfo) info, true);
                }
                if (null == cpp) {
                    return;
                }
                String msg = "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage;
                Log.d("red", msg);
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int i) {
            }

            @Override
            public void onUpdateStoreError(int i) {
            }
        };
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, myCallback);
    }

    /**
     * Fetches the signed-in player and reports it to the game; failures with 7400 or 7018 rerun
     * initSdk, other failures are only logged.
     */
    private void getGamePlayer()
    {
        Games.getPlayersClient(this).getGamePlayer(true).addOnSuccessListener(new OnSuccessListener<Player>()
        {
            @Override
            public void onSuccess(Player player)
            {
                String displayName = player.getDisplayName();
                String unionID = player.getUnionId();
                String openID = player.getOpenId();
                String playerID = player.getPlayerId();
                String log = String.format("getGamePlayer name:%s uid:%s oid:%s pid:%s", displayName, unionID, openID, playerID);
                Log.i("red", log);

                String sign_token = "uid";
                String s = "hGlobal.event:event(\"LocalEvent_getAnswerFromOtherPlantform\",\"hw\",\"%s\",\"%s\")";
                // With playerID "123" this gives
                // hGlobal.event:event("LocalEvent_getAnswerFromOtherPlantform","hw","uid","123");
                // the token is always the fixed text "uid".
                s = String.format(s, sign_token, playerID);
                callGlThread(s);
            }
        }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                String log = "";
                if (e instanceof ApiException)
                {
                    int code = ((ApiException) e).getStatusCode();
                    log = "rtnCode:" + code;
                    Log.e("red", "getGamePlayer failed:" + log);

                    // the SDK is not (or no longer) initialised, initialise it again
                    if (7400 == code || 7018 == code)
                    {
                        initSdk();
                    }
                }
            }
        });
    }

    /**
     * Lists owned consumables and sends each one through postPurchases, so items whose earlier
     * delivery did not finish get verified and consumed again.
     */
    private void queryPurchases()
    {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(me).obtainOwnedPurchases(req);

        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>()
        {
            @Override
            public void onSuccess(OwnedPurchasesResult result)
            {
                Log.i("red", "queryPurchases success");
                if (result != null && result.getInAppPurchaseDataList() != null)
                {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++)
                    {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // Relies on the signature list matching the data list index for index.
                        String inAppSign = result.getInAppSignature().get(i);
                        postPurchases(inAppPurchaseData, inAppSign);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {

                if (e instanceof IapApiException)
                {
                    IapApiException iapApiException = (IapApiException) e;
                    Log.e("red", "queryPurchases error:" + iapApiException.getStatusCode());
                }
                else
                {
                    Log.e("red", "queryPurchases error: unknow");
                }
            }
        });
    }

    /**
     * Verifies the purchase signature with CipherUtil's public key; only then parses the purchase
     * JSON, asks the server to confirm the product and token on a new thread, and consumes the
     * token when the server answers errcode "0". A failed check is logged, and a parse failure is
     * dropped without a log.
     */
    private void postPurchases(String data, String sign)
    {
        Log.i("red", String.format("postPurchases do check d:%s s:%s", data, sign));
        boolean result = CipherUtil.doCheck(data, sign, CipherUtil.getPublicKey());
        if (result)
        {
            try
            {
                InAppPurchaseData purchaseData = new InAppPurchaseData(data);
                int purchaseState = purchaseData.getPurchaseState();
                String token = purchaseData.getPurchaseToken();
                String pid = purchaseData.getProductId();
                String orderid = purchaseData.getDeveloperPayload();
                Log.i("red", String.format("postPurchases pid:%s token:%s state:%d order:%s", pid, token, purchaseState, orderid));

                String url = String.format("http://203.0.113.10/ali/td_hw666.php?pid=%s&token=%s", pid, token);
                // verify the purchase on the server and consume it once confirmed
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs on a worker thread because Android refuses network I/O on the main
                        // thread; a null response ends the attempt without consuming.
                        String res = httpclient.doGet(url);
                        if (res != null)
                        {
                            Log.d("red", String.format("httpclient.doGet url:%s res:%s", url, res));
                            try
                            {
                                JSONObject retJson = new JSONObject(res);
                                // getString throws if "errcode" or "msg" is missing, so such a
                                // response is printed and the purchase is not consumed.
                                String errcode = retJson.getString("errcode");
                                String errmsg = retJson.getString("msg");
                                if (errcode.equals("0"))
                                {
                                    consumePurchases(token);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }


                        }
                    }
                };
                // Each verified purchase gets its own thread, and the caller does not wait for it.
                Thread thread = new Thread(runnable);
                thread.start();
            }
            catch (JSONException e)
            {
            }
        }
        else
        {
            Log.i("red", "postPurchases do check failed");
        }
    }

    /**
     * Consumes the purchase token so the consumable can be bought again; both outcomes are only
     * logged.
     */
    private void consumePurchases(final String token)
    {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(token);

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(me).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>()
        {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result)
            {
                Log.i("red", "queryPurchases success:" + token);
            }
        }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                if (e instanceof IapApiException)
                {
                    IapApiException apiException = (IapApiException) e;
                    Log.e("red", "consumePurchases error:" + apiException.getStatusCode());
                }
                else
                {
                    Log.e("red", "consumePurchases error: unknow");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData)
    {
        // The base activity sees every result first; the codes below are then handled here.
        super.onActivityResult(requestCode, resultCode, intentData);

        // 8888: sign-in, 6666: purchase, 7777: purchase error resolution
        if (requestCode == 8888)
        {
            // Successful interactive sign-in ends in getGamePlayer, the same place as the silent
            // path; the authorization code is only logged.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(intentData);
            if (authAccountTask.isSuccessful())
            {
                AuthAccount authAccount = authAccountTask.getResult();
 	            String serverAuthCode = authAccount.getAuthorizationCode();
                Log.i("red", "serverAuthCode:" + serverAuthCode);

                getGamePlayer();
            }
            else
            {
                Exception ex = authAccountTask.getException();
                if (ex instanceof ApiException)
                {
                    ApiException apiEx = (ApiException) ex;
                    int statusCode = apiEx.getStatusCode();
                    Log.e("red", "sign in failed:" + statusCode);
                }
            }
        }
        else if (requestCode == 6666)
        {
            // A cancelled or empty result can arrive without data, so parsing is skipped.
            if (intentData == null)
            {
                Log.e("onActivityResult", "data is null");
                return;
            }

            PurchaseResultInfo purchaseIntentResult = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(intentData);
            Log.e("red", "onActivityResult 6666 code:" + purchaseIntentResult.getReturnCode());
            // 0 verifies and delivers the purchase, -1, 1 and 60051 re-query owned purchases,
            // 60000 tells the game the top-up failed, and other codes are ignored.
            switch (purchaseIntentResult.getReturnCode())
            {
                case 0:
                {
                    String inAppPurchaseData = purchaseIntentResult.getInAppPurchaseData();
                    String inAppDataSignature = purchaseIntentResult.getInAppDataSignature();
                    postPurchases(inAppPurchaseData, inAppDataSignature);
                }
                break;
                case -1:
                case 1:
                case 60051:
                {
                    queryPurchases();
                }
                break;
                case 60000:
                {
                    callGlThread("xlLuaEvent_Topup_Failed(1)");
                }
                break;

                default:
                break;
            }

            return;
        }
        else if (requestCode == 7777)
        {
            // The resolution outcome is only logged; no retry or game callback follows.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(intentData);
            Log.e("red", "onActivityResult 7777 failed:" + returnCode);

        }
    }

    /**
     * Implemented in the hellocpp library; in this class it is called only from callGlThread.
     */
    private static native void doLuaString(String slua);

    /**
     * Set in onCreate; the update callback reads it to find out whether the activity is still
     * alive.
     */
    private WeakReference<HelloCpp> weakMainActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        // Set before super.onCreate so static entry points already see the activity while the base
        // class sets up.
        me = this;
        // hideStatusBar calls requestFeature, which Android only accepts before content is added,
        // so it must come before super.onCreate.
        hideStatusBar();

        this.setCutoutMode4p();


        hideBottomMenu();

        super.onCreate(savedInstanceState);



        // Runs after super.onCreate, so the base class has had its chance to build the frame
        // layout passed here.
        ZYWebView.getZYWebView();
        ZYWebView.setActivity(this, this.getFrameLayout());

        // From here on the preference helpers read and write real values instead of defaults.
        sp = getSharedPreferences("Red", Context.MODE_PRIVATE);
        weakMainActivity = new WeakReference<HelloCpp>(this);

        // FMOD is initialised with this activity as its context.
        FMOD.init(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (buoyClient != null)
        {
            buoyClient.showFloatWindow();
        }
        // Resetting to visible clears the immersive bits, so hideBottomMenu's check finds sticky
        // mode off and applies its flags again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        hideBottomMenu();
    }

    @Override
    protected void onPause()
    {
        // The floating window is hidden while paused and shown again in onResume.
        super.onPause();
        if (buoyClient != null)
        {
            buoyClient.hideFloatWindow();
        }
    }

    protected void hideStatusBar()
    {

        // Drops the title bar, goes fullscreen and keeps the screen on while this activity is in
        // front.
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void setCutoutMode4p()
    {
        // On API 28 and later, content may extend into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }
    }

    /**
     * Builds immersive flags in steps by API level and ORs them into the current visibility,
     * keeping bits already set.
     */
    protected void hideBottomMenu()
    {

        int flags = 0;
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // nothing to do when sticky immersive mode is already on
        boolean immersive = (uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions;
        if (!immersive)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // From a visibility of 0 on a modern device, this sets hide-navigation, layout-stable,
            // layout-hide-navigation, fullscreen, layout-fullscreen and sticky, so the next call
            // sees the sticky bit and returns without changes.
            getWindow().getDecorView().setSystemUiVisibility(uiOptions | flags);
        }
    }
}
