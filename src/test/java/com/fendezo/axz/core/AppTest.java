package com.fendezo.axz.core;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.fendezo.axz.core.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.UserInfoManager;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in on the app's host, and ways to drive the app as the
 * system and WeChat would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static int counter;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(18686);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A Wi-Fi connection as a device has (Robolectric's default network has no type name). */
    @Before
    public void connectWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> page) {
        return launch(page, new Intent(RuntimeEnvironment.getApplication(), page));
    }

    /** The next page the app opened (waiting for it). */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The latest toast, once one shows. */
    public static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** What WeChat hands WXEntryActivity when the user allows the sign-in: a SendAuth.Resp with this code. */
    public static Intent wxAuthIntent(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "carjob_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        int sdkVersion = 0x27000D41;
        String appPackage = "com.tencent.mm";
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", (String) null)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum",
                        CryptoUtils.md5((sdkVersion + appPackage + "mMcShCsTr").substring(1, 9)).getBytes());
    }

    /** A new WeChat user, signed in through WXEntryActivity; returns the auth code used. */
    public static String signInWithWeChat() {
        String code = "wx-code-" + (++counter);
        launch(WXEntryActivity.class, wxAuthIntent(code));
        waitFor(() -> UserInfoManager.getInstance().isLoggedIn());
        return code;
    }

    /** A mobile number no other test uses. */
    public static String newMobile() {
        return String.format("139%08d", ++counter);
    }
}
