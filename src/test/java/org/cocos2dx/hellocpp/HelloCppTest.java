/*
 * Robolectric tests for HelloCpp's static helpers, each acting on the activity that the test built
 * last, which getMe returns. They cover window setup on launch, strings passed to the GL thread,
 * browser and store links, runtime permission codes and MD5 hashing. They also cover values stored
 * by one activity and read by a later one, and RSA order signatures that CipherUtil must verify.
 */
package org.cocos2dx.hellocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import red.helper.CipherUtil;

@RunWith(RobolectricTestRunner.class)
public class HelloCppTest
{
    /**
     * Robolectric's setup runs create, start and resume, so the static HelloCpp calls that follow
     * have a live activity to act on.
     */
    private static HelloCpp start()
    {
        return Robolectric.buildActivity(HelloCpp.class).setup().get();
    }

    @Test
    public void launch()
    {
        ShadowLog.stream = System.out;
        // The lifecycle goes through pause before the checks, so the window flags and UI
        // visibility must still hold after onPause.
        HelloCpp activity = Robolectric.buildActivity(HelloCpp.class).create().start().resume().pause().get();
        Window window = activity.getWindow();
        // Masking with the expected bits checks only that both are set, so any other window flags
        // the activity adds do not fail the test.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, window.getAttributes().flags & flags);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.getAttributes().layoutInDisplayCutoutMode);
        int ui = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(ui, window.getDecorView().getSystemUiVisibility() & ui);
        // The GL surface view must sit inside one intermediate container placed directly in the
        // activity's content view.
        assertSame(activity.findViewById(android.R.id.content), Cocos2dxGLSurfaceView.getInstance().getParent().getParent());
        assertSame(activity, HelloCpp.getMe());
        // callGlThread must log the exact string it is given under the lua tag, and here that is
        // the first lua entry.
        activity.callGlThread("hApi.Start()");
        assertEquals("hApi.Start()", ShadowLog.getLogsForTag("lua").get(0).msg);
    }

    @Test
    public void openUrl()
    {
        HelloCpp activity = start();
        HelloCpp.openUrl("https://example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/news", started.getDataString());
    }

    @Test
    public void go2Market()
    {
        HelloCpp activity = start();
        HelloCpp.go2Market("com.example.store");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The market link carries this app's own package, not the store package passed in; with no
        // store activity registered, the intent is started without a target package.
        assertEquals("market://details?id=org.cocos2dx.hellocpp", started.getDataString());
        assertNull(started.getPackage());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        // This registers a com.example.store activity for the same market link, after which
        // go2Market must aim the intent at that package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(started.getDataString())).setPackage("com.example.store"), store);
        HelloCpp.go2Market("com.example.store");
        assertEquals("com.example.store", shadowOf(activity).getNextStartedActivity().getPackage());

        // For abcd, which no activity is registered for, no activity may be started at all, unlike
        // the first call, which went out without a package.
        HelloCpp.go2Market("abcd");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void permissions()
    {
        HelloCpp activity = start();
        // Code 1 stands for READ_PHONE_STATE: it queries as 0 until granted and as 1 after, while
        // an unknown code such as 444 gives 0.
        assertEquals(0, HelloCpp.PermissionQuery(1));
        // PermissionGrant only asks for the permission; the grant itself is simulated through the
        // shadow application below.
        HelloCpp.PermissionGrant(1);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(1, HelloCpp.PermissionQuery(1));
        assertEquals(0, HelloCpp.PermissionQuery(444));
    }

    @Test
    public void md5()
    {
        // Md5 gives upper-case hex: the MD5 of abc is 900150983cd24fb0d6963f7d28e17f72, written
        // here in capitals.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HelloCpp.Md5("abc"));
        // getIMEIMD5, unlike Md5, must give lower-case hex.
        assertEquals("cfcd208495d565ef66e7dff9f98764da", HelloCpp.getIMEIMD5());
    }

    @Test
    public void store()
    {
        start();
        HelloCpp.setDbInt("level", 7);
        HelloCpp.setDbString("name", "red");
        // A second activity must read what the first one stored, so the values outlast an activity
        // instance; a missing key gives 0 for ints and an empty string for strings.
        start();
        assertEquals(7, HelloCpp.getDbInt("level"));
        assertEquals("red", HelloCpp.getDbString("name"));
        assertEquals(0, HelloCpp.getDbInt("none"));
        assertEquals("", HelloCpp.getDbString("none"));
    }

    @Test
    public void signData()
    {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        params.put("sign", "x");
        params.put("amount", null);
        params.put("b", "2");
        // getSignData drops the sign entry and any null value, then joins the rest as key=value
        // pairs with ampersands in key order: b=2, then uid=7.
        assertEquals("b=2&uid=7", HelloCpp.getSignData(params));
    }

    @Test
    public void signatures() throws Exception
    {
        // A fresh RSA pair for each run: the private key goes to HelloCpp as Base64 of its PKCS#8
        // encoding, and the public key goes to CipherUtil as Base64 of its X.509 encoding.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.encode(pair.getPrivate().getEncoded());
        String pub = Base64.encode(pair.getPublic().getEncoded());
        String signed = HelloCpp.SHA256withRSA("order=1", key);
        assertTrue(CipherUtil.doCheck("order=1", signed, pub));
        // sign, given the algorithm name SHA256withRSA, must give a signature that the same check
        // accepts, just as SHA256withRSA does.
        assertTrue(CipherUtil.doCheck("order=1", HelloCpp.sign("SHA256withRSA", "order=1", key), pub));
        // Each failure must give false rather than throw: changed content, another key pair's
        // public key, bytes that are no key, and a signature that is not Base64.
        assertFalse(CipherUtil.doCheck("order=2", signed, pub));
        String other = Base64.encode(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        assertFalse(CipherUtil.doCheck("order=1", signed, other));
        assertFalse(CipherUtil.doCheck("order=1", signed, "bm90IGEga2V5"));
        assertFalse(CipherUtil.doCheck("order=1", "@@", pub));
        // The key built into CipherUtil cannot verify this test's signature, so the check fails.
        assertFalse(CipherUtil.doCheck("order=1", signed, CipherUtil.getPublicKey()));
        // A private key that does not parse gives null from both signing methods.
        assertNull(HelloCpp.sign("SHA256withRSA", "order=1", "bm90IGEga2V5"));
        assertNull(HelloCpp.SHA256withRSA("order=1", "bm90IGEga2V5"));
    }
}
