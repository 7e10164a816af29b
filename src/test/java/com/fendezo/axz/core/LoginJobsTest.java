/*
 * Covers the sign-in flows: the launcher splash choosing between the main and login pages, the
 * splash notice and its countdown, the third-party login answer with and without a bound phone,
 * phone login, and the hidden server switch on the phone page. Server replies are shaped by
 * editing server.data before the step that reads them.
 */
package com.fendezo.axz.core;

import android.content.Intent;
import android.widget.TextView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.activity.HezL;
import com.fendezo.axz.core.activity.HezP;
import com.fendezo.axz.core.activity.HezW;
import com.fendezo.axz.core.net.AppUrl;

import org.junit.Test;

import app.share.base.common.util.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The splash, WeChat login, phone login and its hidden server switch. */
public class LoginJobsTest extends AppTest {

    /**
     * Starts the splash with the MAIN/LAUNCHER intent the system uses, so any launcher check in
     * the page treats this as a real start.
     */
    private static HezW launchSplash() {
        return launch(HezW.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), HezW.class));
    }

    @Test
    public void splashOpensMainForStoredUserAndLoginWithoutOne() {
        launchSplash();
        assertEquals("HezL", opened());
        signInWithWeChat();
        launchSplash();
        assertEquals("HezMain", opened());
    }

    @Test
    public void splashShowsNoticeAndCountsDown() {
        // With jump set to 2 and countDown to 3, the splash shows the notice. The restart button
        // stays disabled until advance(3000) ends the countdown, and tapping it then reopens HezW.
        setData(server.data.getAsJsonObject("notice"), "jump", 2);
        setData(server.data.getAsJsonObject("notice"), "countDown", 3);
        signInWithWeChat();
        HezW splash = launchSplash();
        waitFor(() -> text(splash, R.id.tv_notice_title).equals("系统维护通知"));
        TextView restart = splash.findViewById(R.id.restart_test);
        assertTrue(restart.getText().toString().endsWith("即可进入App"));
        assertFalse(restart.isEnabled());
        advance(3000);
        assertEquals("App已开放，点击重启", restart.getText().toString());
        tap(splash, R.id.restart_test);
        assertEquals("HezW", opened());
    }

    @Test
    public void weChatLoginOpensMain() {
        // A requirePhone of 0 lets the answer go straight to the main page. The first tap, made
        // before the checkbox is ticked, is refused, so consent must come first.
        setData(server.data, "requirePhone", 0);
        HezL login = launch(HezL.class);
        tap(login, R.id.wechat_login);
        assertEquals("请先同意隐私协议", toast());
        tap(login, R.id.agree_checkbox);
        tap(login, R.id.wechat_login);
        assertEquals("正在启动微信...", toast());
        weChatAnswers();
        assertEquals("HezMain", openedAlone());
        assertTrue(UserInfoManager.getInstance().isLoggedIn());
        // a sign-in request that fails after WeChat answered is told, though the page is gone
        serverDown();
        weChatAnswers();
        assertEquals("网络连接失败，请重试!", toast());
    }

    @Test
    public void weChatLoginWithoutPhoneOpensBindPage() {
        // With the default data the answer opens HezB with type 0. Setting bindMobileType to 2
        // sends the same answer to HezBP instead.
        weChatAnswers();
        Intent bind = nextStarted();
        assertEquals("HezB", name(bind));
        assertEquals(0, bind.getIntExtra("type", -1));
        setData(server.data, "bindMobileType", 2);
        weChatAnswers();
        assertEquals("HezBP", opened());
    }

    @Test
    public void phoneLoginOpensMain() {
        signInByPhone("13800000001", "123456");
        assertEquals("HezMain", openedAlone());
        assertEquals("13800000001", UserInfoManager.getInstance().getMobile());
    }

    @Test
    public void fiveQuickTapsOpenTheServerSwitch() {
        advance(10000); // a device has been up for a while
        HezP page = launch(HezP.class);
        // The panel opens only on five taps within about a second. Five taps 300 ms apart span 1.2
        // s and open nothing, and the 2 s pause lets those taps age out before the quick burst.
        for (int i = 0; i < 5; i++) {
            tap(page, R.id.debugTriggerLayout);
            advance(300);
        }
        assertFalse(page.findViewById(R.id.debugPanel).isShown()); // five taps, but over more than a second
        advance(2000);
        for (int i = 0; i < 4; i++) {
            tap(page, R.id.debugTriggerLayout);
        }
        assertFalse(page.findViewById(R.id.debugPanel).isShown());
        tap(page, R.id.debugTriggerLayout);
        assertTrue(page.findViewById(R.id.debugPanel).isShown());
        // The code 1602 unlocks the domain choice, and radioDomainFirst moves the host to port
        // 18687.
        type(page, R.id.secretCodeEdit, "1602");
        tap(page, R.id.confirmSecretButton);
        tap(page, R.id.radioDomainFirst);
        assertEquals("http://localhost:18687", AppUrl.getHOST());
    }
}
