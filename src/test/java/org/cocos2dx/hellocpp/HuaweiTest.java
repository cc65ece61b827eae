/*
 * Robolectric tests of HelloCpp's HUAWEI flows, run against the HMS stubs: SDK init with the
 * update check and the anti-addiction callback, game sign-in, the floating buoy across pause and
 * resume, and in-app payment with its follow-up purchase checks. The stubs keep their state in
 * static fields, so setUp clears that state before each test builds a fresh activity. The tests
 * read outcomes from log tags: red for the activity's own messages, lua for strings sent to the
 * game script and buoy for showing and hiding the buoy.
 */
package org.cocos2dx.hellocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HuaweiTest
{
    /**
     * The Lua event the activity sends once the player's open id, p42 from account(), is known.
     */
    private static final String LUA_UID = "hGlobal.event:event(\"LocalEvent_getAnswerFromOtherPlantform\",\"hw\",\"uid\",\"p42\")";
    /**
     * Purchase data for product coin100 with payload order1 and purchaseState 0; the tests pair it
     * with a signature that fails the check against the app key.
     */
    private static final String PURCHASE = "{\"productId\":\"coin100\",\"purchaseToken\":\"t1\",\"purchaseState\":0,\"developerPayload\":\"order1\"}";
    private static final String CHECK_FAILED = "postPurchases do check failed";

    private ActivityController<HelloCpp> controller;
    private HelloCpp activity;

    @Before
    public void setUp()
    {
        // Static stub state outlives a test, so it is reset before the activity is built;
        // otherwise one test's sign-in or owned purchase would leak into the next.
        AccountAuthManager.signedIn = null;
        JosApps.initialised = false;
        JosApps.newerVersion = null;
        IapClient.ownedData.clear();
        IapClient.ownedSignatures.clear();
        controller = Robolectric.buildActivity(HelloCpp.class).setup();
        activity = controller.get();
    }

    /**
     * Collects the messages logged under one tag in logging order, so whole sequences can be
     * compared.
     */
    private static List<String> logs(String tag)
    {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /**
     * The result data a sign-in screen returns: open id p42 and display name Red.
     */
    private static Intent account()
    {
        return new Intent().putExtra(AccountAuthManager.EXTRA_OPEN_ID, "p42").putExtra(AccountAuthManager.EXTRA_DISPLAY_NAME, "Red");
    }

    /**
     * Takes the next activity started for a result and requires its request code: 8888 for
     * sign-in, 6666 for the pay screen and 7777 for the sign-in that the pay flow asks for.
     */
    private ShadowActivity.IntentForResult screen(int requestCode)
    {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        return screen;
    }

    private void signInOnScreen()
    {
        activity.entergamebyOtherPlantform("hw");
        // The hw entry opens the sign-in screen, and the test answers it at once with RESULT_OK
        // and the account.
        shadowOf(activity).receiveResult(screen(8888).intent, Activity.RESULT_OK, account());
    }

    @Test
    public void init()
    {
        // A newer version makes the stubbed update check report one, so the activity must show the
        // update dialog asserted below.
        JosApps.newerVersion = new ApkUpgradeInfo();
        activity.entergamebyOtherPlantform("init");
        assertTrue(logs("red").contains("appsClient.init onSuccess"));
        assertEquals(List.of("buoy shown"), logs("buoy"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Plays the moment when a minor's play time runs out; the activity must answer by sending
        // hApi.ShowTimeLimitFrm() to Lua.
        JosApps.antiAddictionCallback.onExit();
        assertEquals(List.of("hApi.ShowTimeLimitFrm()"), logs("lua"));
    }

    @Test
    public void hwSignIn()
    {
        activity.entergamebyOtherPlantform("init");
        signInOnScreen();
        assertEquals(List.of(LUA_UID), logs("lua"));
        // A second hw call after sign-in opens no screen and sends the same uid event again, so
        // the signed-in account is reused.
        activity.entergamebyOtherPlantform("hw");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of(LUA_UID, LUA_UID), logs("lua"));
    }

    @Test
    public void hwBeforeInit()
    {
        // Signing in before init makes getGamePlayer fail with the stub's 7018, and the log must
        // also show init succeeding.
        signInOnScreen();
        assertTrue(logs("red").contains("getGamePlayer failed:rtnCode:7018"));
        assertTrue(logs("red").contains("appsClient.init onSuccess"));
    }

    @Test
    public void signInCancelled()
    {
        activity.entergamebyOtherPlantform("init");
        activity.entergamebyOtherPlantform("hw");
        // A cancelled sign-in logs the failure code and sends nothing to Lua.
        shadowOf(activity).receiveResult(screen(8888).intent, Activity.RESULT_CANCELED, null);
        assertTrue(logs("red").contains("sign in failed:" + AccountAuthManager.CANCELLED));
        assertTrue(logs("lua").isEmpty());
    }

    @Test
    public void buoy()
    {
        // Before init, pausing and resuming must not touch the buoy; after init, init shows it,
        // pause hides it and resume shows it again.
        controller.pause().resume();
        assertTrue(logs("buoy").isEmpty());
        activity.entergamebyOtherPlantform("init");
        controller.pause().resume();
        assertEquals(List.of("buoy shown", "buoy hidden", "buoy shown"), logs("buoy"));
    }

    private ShadowActivity.IntentForResult payScreen()
    {
        // Marks the account as signed in directly in the stub, without a sign-in screen, so
        // payHwOrder goes straight to the pay screen.
        AccountAuthManager.parseAuthResultFromIntent(account());
        HelloCpp.payHwOrder("order1", "coin100", "100 coins", "6.00");
        return screen(6666);
    }

    @Test
    public void pay()
    {
        ShadowActivity.IntentForResult pay = payScreen();
        // The order's product id, amount and developer payload must reach the pay screen
        // unchanged.
        assertEquals("coin100", pay.intent.getStringExtra(IapClient.EXTRA_PRODUCT_ID));
        assertEquals("6.00", pay.intent.getStringExtra(IapClient.EXTRA_AMOUNT));
        assertEquals("order1", pay.intent.getStringExtra(IapClient.EXTRA_DEVELOPER_PAYLOAD));
        // A cancelled pay screen sends xlLuaEvent_Topup_Failed(1) to Lua.
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(List.of("xlLuaEvent_Topup_Failed(1)"), logs("lua"));
    }

    @Test
    public void paidPurchaseIsChecked()
    {
        // A successful pay result, return code 0, whose signature fails the check: the activity
        // must log the failed check and send nothing to Lua.
        Intent paid = new Intent().putExtra(IapClientHelper.EXTRA_RETURN_CODE, 0)
                .putExtra(IapClient.EXTRA_PURCHASE_DATA, PURCHASE).putExtra(IapClient.EXTRA_SIGNATURE, "c2lnbg==");
        shadowOf(activity).receiveResult(payScreen().intent, Activity.RESULT_OK, paid);
        assertTrue(logs("red").contains(CHECK_FAILED));
        assertTrue(logs("lua").isEmpty());
    }

    @Test
    public void payNotSignedIn()
    {
        // Without a signed-in account the stub fails with NOT_LOGGED_IN and carries a sign-in
        // intent, which the activity must start with request code 7777.
        HelloCpp.payHwOrder("order1", "coin100", "100 coins", "6.00");
        ShadowActivity.IntentForResult signIn = screen(7777);
        assertEquals(AccountAuthService.ACTION_SIGN_IN, signIn.intent.getAction());
        // Cancelling that sign-in logs the stub's CANCELLED code, 60000, after the request code.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(logs("red").contains("onActivityResult 7777 failed:" + IapClientHelper.CANCELLED));
    }

    @Test
    public void payOwned()
    {
        // An owned, unconsumed coin100 makes the stub refuse a new pay intent with ALREADY_OWNED;
        // the activity must then query owned purchases instead of opening a pay screen, and check
        // the one it finds.
        IapClient.ownedData.add(PURCHASE);
        IapClient.ownedSignatures.add("c2lnbg==");
        AccountAuthManager.parseAuthResultFromIntent(account());
        HelloCpp.payHwOrder("order2", "coin100", "100 coins", "6.00");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(logs("red").contains("queryPurchases success"));
        assertTrue(logs("red").contains(CHECK_FAILED));
    }

    @Test
    public void checkGlReceipt()
    {
        // With nothing owned, no signature is checked; once a purchase is owned, checkGlReceipt
        // must check it and log the failure.
        HelloCpp.checkGlReceipt();
        assertFalse(logs("red").contains(CHECK_FAILED));
        IapClient.ownedData.add(PURCHASE);
        IapClient.ownedSignatures.add("c2lnbg==");
        HelloCpp.checkGlReceipt();
        assertTrue(logs("red").contains(CHECK_FAILED));
    }
}
