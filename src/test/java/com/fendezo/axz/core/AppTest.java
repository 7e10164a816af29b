package com.fendezo.axz.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fendezo.axz.R;
import com.fendezo.axz.core.activity.HezB;
import com.fendezo.axz.core.activity.HezP;
import com.fendezo.axz.core.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenreren.libcommon.utils.JkSharedPreUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.UserInfoManager;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in on the app's host, and ways to drive the app as the
 * system, the user and WeChat would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static int counter;
    private final List<Runnable> undo = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(18686);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A fresh process (its own event bus) on a device with a named network (Robolectric's has no
     * type name, a device's always has one), WeChat installed and location allowed. FileProvider
     * keeps its roots per process: they are forgotten, as each test's app has its own folders.
     */
    @Before
    public void device() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "WIFI");
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("00")};
        shadowOf(app().getPackageManager()).installPackage(wx);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Changes a setting of the stand-in's data for this test only. */
    public void setData(JsonObject settings, String key, int value) {
        setData(settings, key, new JsonPrimitive(value));
    }

    public void setData(JsonObject settings, String key, JsonElement value) {
        JsonElement old = settings.get(key);
        undo.add(() -> settings.add(key, old));
        settings.add(key, value);
    }

    @After
    public void undoData() {
        undo.forEach(Runnable::run);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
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

    /** Lets time pass on the main looper (countdowns, tap windows). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T launch(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> page) {
        return launch(page, new Intent(app(), page));
    }

    public static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    public static void tap(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next page the app opened (waiting for it). */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The class name (without package) of the page an intent opens. */
    public static String name(Intent intent) {
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    public static String opened() {
        return name(nextStarted());
    }

    /** The page the app opened as a new task over a cleared one, so Back leads to none of the old pages. */
    public static String openedAlone() {
        Intent next = nextStarted();
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
        return name(next);
    }

    /** Points the app at its spare host 2, where nothing listens, so each request fails. */
    public static void serverDown() {
        JkSharedPreUtils.setPreferenceInteger("sp_app_static_final_domain", 2);
    }

    /** The latest toast, once one shows; the next call waits for a newer one. */
    public static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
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
        // the SDK's checksum: the bytes of the hex MD5 of characters 1-8 of content + version + package + salt
        return new Intent(app(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", (String) null)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum",
                        CryptoUtils.md5((sdkVersion + appPackage + "mMcShCsTr").substring(1, 9)).getBytes());
    }

    /**
     * WeChat answers the app's auth request (a new code each time: a new WeChat user); returns the code.
     * The page finishes at once and, as on a device, is gone before the server replies.
     */
    public static String weChatAnswers() {
        String code = "wx-code-" + (++counter);
        Robolectric.buildActivity(WXEntryActivity.class, wxAuthIntent(code)).setup().destroy();
        return code;
    }

    /** A new WeChat user, signed in through WXEntryActivity; returns the auth code used. */
    public static String signInWithWeChat() {
        String code = weChatAnswers();
        waitFor(() -> UserInfoManager.getInstance().isLoggedIn());
        shadowOf(app()).clearNextStartedActivities();
        return code;
    }

    /** Signs in through the SMS-code page (HezB, type 0), registering the mobile if new; returns the page it opens. */
    public static String signInBySms(String mobile, String pwd) {
        HezB page = launch(HezB.class);
        type(page, R.id.phone_input, mobile);
        tap(page, R.id.send_code_button);
        waitFor(() -> server.smsCode(mobile, "1") != null);
        type(page, R.id.sms_code_input, server.smsCode(mobile, "1"));
        type(page, R.id.password_input, pwd);
        tap(page, R.id.submit_button);
        return openedAlone();
    }

    /** Fills in and sends the phone login page (HezP). */
    public static void signInByPhone(String mobile, String pwd) {
        HezP page = launch(HezP.class);
        type(page, R.id.phoneEdit, mobile);
        type(page, R.id.passwordEdit, pwd);
        tap(page, R.id.loginButton);
    }

    /** Taps a button of the dialog on top. */
    public static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mobile number no other test uses. */
    public static String newMobile() {
        return String.format("139%08d", ++counter);
    }
}
