/*
 * Drives the app's shared request layer through its pages and a local HTTP server reached via
 * AppUrl. It covers reply codes other than success, the signed request protocol, the saved host
 * index, the persisted user store and the click throttle. Tests share state through
 * UserInfoManager, the preference store and the helpers inherited from AppTest. Each test signs in
 * or launches pages before it asserts on what opened() and toast() report.
 */
package com.fendezo.axz.core;

import com.fendezo.axz.R;
import com.fendezo.axz.core.activity.HezBT;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.request.PhoneLoginRequest;
import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.fendezo.axz.core.ui.black.HezBU;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenreren.libcommon.cache.db.StorageDatabase;
import com.zenreren.libcommon.utils.JkSharedPreUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common layer: replies other than success, protocol, hosts, store, taps. */
public class CommonLayerTest extends AppTest {

    /**
     * Opens a fresh HezBT, types the code, confirms, then accepts the dialog, so the reply depends
     * only on the current sign-in state and the server's data.
     */
    private static void bindMaster(String code) {
        HezBT page = launch(HezBT.class);
        type(page, R.id.input, code);
        tap(page, R.id.confirm);
        tapDialog(R.id.dialog_ok);
    }

    /**
     * The steps depend on their order, because each one reuses the state the previous one left:
     * the expired token must be stored before the first bind, and signInWithWeChat must restore a
     * valid user before the unknown-code step.
     */
    @Test
    public void repliesOtherThanSuccess() {
        // "2": a stored token the server does not know -> signed out, login page
        UserInfoManager.getInstance().saveLoginInfo(new Gson().fromJson("{\"token\":\"ended\"}", UserLoginResponse.class));
        bindMaster("AXM001");
        assertEquals("HezL", opened());
        assertFalse(UserInfoManager.getInstance().hasUserInfo());
        assertEquals("登录已失效，请重新登录", toast());
        // any other code: its message
        signInWithWeChat();
        bindMaster("NOSUCH");
        assertEquals("邀请码不存在", toast());
        // "3": a black-listed user -> ui.black.HezBU
        signInByPhone("13800000009", "123456");
        assertEquals("HezBU", opened());
        // no reply at all: the failure is told
        serverDown();
        bindMaster("AXM001");
        // Only the prefix is asserted, so any text after it is allowed.
        assertTrue(toast().startsWith("绑定失败: "));
    }

    /**
     * Sends a raw POST outside the app's own client, so the server sees exactly these body bytes
     * and this sppid header. The reply is parsed as a JSON object whatever its fields, and an
     * error status makes getInputStream throw.
     */
    private static JsonObject post(String path, String body, String sppid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppUrl.getHOST() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("sppid", sppid);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /**
     * The signature is computed from the request object, not from the body string, so a body
     * changed afterwards no longer matches it.
     */
    @Test
    public void signatureAndPasswordAsTheServerChecksThem() throws Exception {
        PhoneLoginRequest request = new PhoneLoginRequest();
        request.setMobile("13800000001");
        request.setPwd(CryptoUtils.encryptPassword("123456"));
        String body = new Gson().toJson(request);
        assertEquals("1", post("/login/mobile", body, RequestSigner.sign(request)).get("ret_code").getAsString());
        // Putting a space before each closing brace keeps the JSON meaning but changes its bytes,
        // and the server then rejects the signature even though it comes from the same request.
        assertEquals("签名错误", post("/login/mobile", body.replace("}", " }"), RequestSigner.sign(request)).get("msg_desc").getAsString());
        // A plain password is signed afresh, so the signature passes and only the password check
        // fails.
        request.setPwd("123456");
        assertEquals("密码错误", post("/login/mobile", new Gson().toJson(request), RequestSigner.sign(request)).get("msg_desc").getAsString());
    }

    @Test
    public void hostFollowsSavedIndex() {
        for (int i = 0; i < 3; i++) {
            JkSharedPreUtils.setPreferenceInteger("sp_app_static_final_domain", i);
            assertEquals("http://localhost:" + (18686 + i), AppUrl.getHOST());
        }
    }

    @Test
    public void savedUserSurvivesStoreRestart() {
        signInWithWeChat();
        String token = UserInfoManager.getInstance().getToken();
        // Closing the database and clearing sInstance forces the next access to open a new
        // instance on the same file, as a process restart would, and the same token must still
        // come back.
        StorageDatabase.getInstance().close();
        ReflectionHelpers.setStaticField(StorageDatabase.class, "sInstance", null);
        assertEquals(token, UserInfoManager.getInstance().getToken());
    }

    @Test
    public void throttledClickDropsSecondTapInsideItsWindow() {
        HezBU page = launch(HezBU.class);
        tap(page, R.id.black_user_to_feedback);
        // With no clock advance, the second tap must start nothing. opened() takes the first
        // start, and the null from getNextStartedActivity proves there was no second one.
        tap(page, R.id.black_user_to_feedback);
        assertEquals("HezF", opened());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // After a 1000 ms advance the third tap goes through again, so the blocking window lasts
        // at most one second.
        advance(1000);
        tap(page, R.id.black_user_to_feedback);
        assertEquals("HezF", opened());
    }
}
