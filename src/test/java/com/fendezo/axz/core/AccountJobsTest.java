/*
 * Robolectric tests that drive the account pages end to end. Each one fills in inputs, taps
 * buttons, waits for the server's replies, and then checks the resulting toast, the page opened,
 * or the stored user data. The signed-in state lives in the UserInfoManager singleton, so most
 * tests first sign in through the AppTest helpers and read that state back afterwards. The last
 * two tests check the input-validation toasts and the countdown of the code button.
 */
package com.fendezo.axz.core;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.activity.HezB;
import com.fendezo.axz.core.activity.HezBP;
import com.fendezo.axz.core.activity.HezBT;
import com.fendezo.axz.core.activity.HezC;
import com.fendezo.axz.core.activity.HezF;
import com.fendezo.axz.core.activity.HezM;
import com.fendezo.axz.core.activity.HezV;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.model.event.EventBindGetWxCodeSuc;
import com.fendezo.axz.core.model.event.EventRebindWxData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import app.share.base.common.util.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SMS login and binding, passwords, master, personal info, WeChat change and rebind; then their input rules. */
public class AccountJobsTest extends AppTest {

    /**
     * Shortcut to the singleton holding the signed-in user's data, which the assertions read.
     */
    private static UserInfoManager user() {
        return UserInfoManager.getInstance();
    }

    @Test
    public void smsCodeSignsInAndBindsPhone() {
        // A fresh number on each call keeps tests from colliding on a mobile that is already
        // registered.
        String mobile = newMobile();
        assertEquals("HezMain", signInBySms(mobile, "abc123"));
        assertEquals(mobile, user().getMobile());
        // Signs in again as a new WeChat user, whose phone is then bound on the page launched with
        // type 1.
        signInWithWeChat();
        String other = newMobile();
        HezB page = launch(HezB.class, new Intent(app(), HezB.class).putExtra("type", 1));
        type(page, R.id.phone_input, other);
        tap(page, R.id.send_code_button);
        // Waits until the server has stored a code for this number under "1"; the code is read
        // back, not guessed.
        waitFor(() -> server.smsCode(other, "1") != null);
        type(page, R.id.sms_code_input, server.smsCode(other, "1"));
        type(page, R.id.password_input, "abc123");
        tap(page, R.id.submit_button);
        // Submission completes asynchronously, so the test waits for the page to finish before
        // checking the stored mobile.
        waitFor(page::isFinishing);
        assertEquals(other, user().getMobile());
    }

    @Test
    public void bindsPhoneWithoutCode() {
        signInWithWeChat();
        String mobile = newMobile();
        // Launched with type 0; the number is typed into both phone fields, which must match, as
        // inputChecksToast shows.
        HezBP page = launch(HezBP.class, new Intent(app(), HezBP.class).putExtra("type", 0));
        type(page, R.id.no_verify_phone_input, mobile);
        type(page, R.id.repeat_phone_input, mobile);
        type(page, R.id.no_verify_password_input, "abc123");
        tap(page, R.id.no_verify_submit_button);
        // The dialog has to be accepted before the next page is opened.
        tapDialog(R.id.dialog_ok);
        // openedAlone also asserts the NEW_TASK and CLEAR_TASK flags, so the old pages are gone
        // after binding.
        assertEquals("HezMain", openedAlone());
        assertEquals(mobile, user().getMobile());
    }

    @Test
    public void resetsForgottenPassword() {
        String mobile = newMobile();
        signInBySms(mobile, "abc123");
        // Clearing the user makes the reset run while signed out.
        user().clear();
        HezF page = launch(HezF.class);
        type(page, R.id.phone_num, mobile);
        tap(page, R.id.send_code);
        // The reset code is stored under "2", apart from the sign-in code of the same number.
        waitFor(() -> server.smsCode(mobile, "2") != null);
        type(page, R.id.code, server.smsCode(mobile, "2"));
        type(page, R.id.password, "xyz789");
        tap(page, R.id.submit);
        assertEquals("HezMain", openedAlone());
        // Signs out again so the new password is proven by a real phone login.
        user().clear();
        signInByPhone(mobile, "xyz789");
        assertEquals("HezMain", opened());
    }

    @Test
    public void changesPassword() {
        String mobile = newMobile();
        signInBySms(mobile, "abc123");
        HezC page = launch(HezC.class);
        type(page, R.id.old_password, "abc123");
        type(page, R.id.new_pwd, "xyz789");
        type(page, R.id.new_pwd_confirm, "xyz789");
        tap(page, R.id.confirm);
        // The toast and the finishing page are checked first; the later phone login shows the
        // server kept the new password.
        assertEquals("密码修改成功", toast());
        assertTrue(page.isFinishing());
        signInByPhone(mobile, "xyz789");
        assertEquals("HezMain", opened());
    }

    // the master page is reached as a user does: mine tab (its reply allows the change) -> personal info -> 修改师傅
    @Test
    public void bindsMasterByInviteCode() {
        // Cleared because static fields keep their values between tests run in one JVM.
        MyApplication.changeTeacher = null;  // as in a new process
        signInWithWeChat();
        HezMain main = launch(HezMain.class);
        tap(main, R.id.main_ll_tab1);
        RecyclerView activities = main.findViewById(R.id.mine_active_list);
        // The activity list filling up shows that the mine tab's reply has arrived before the info
        // row is tapped.
        waitFor(() -> activities.getAdapter().getItemCount() > 0);
        tap(main, R.id.mine_rl_info);
        // Robolectric only records the started intent, so the page is launched by hand from it.
        HezM info = launch(HezM.class, nextStarted());
        assertEquals("可修改>>", text(info, R.id.changeTeacherText));
        tap(info, R.id.changeTeacherText);
        HezBT page = launch(HezBT.class, nextStarted());
        // Entering the code takes a second confirmation in the dialog before the success toast.
        type(page, R.id.input, "AXM001");
        tap(page, R.id.confirm);
        tapDialog(R.id.dialog_ok);
        assertEquals("绑定成功", toast());
    }

    @Test
    public void personalInfoMasksPhone() {
        String mobile = newMobile();
        signInBySms(mobile, "abc123");
        HezM page = launch(HezM.class);
        // Expects the first three and last four digits with four stars between, e.g. 13900000001
        // shows as 139****0001.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(page, R.id.phoneText));
        // The id row shows the stored user id unchanged.
        assertEquals(user().getUserId(), text(page, R.id.idText));
    }

    @Test
    public void changesBoundWeChat() {
        String mobile = newMobile();
        signInBySms(mobile, "abc123");
        HezV page = launch(HezV.class);
        // Verification goes to the number the account was registered with.
        type(page, R.id.et_verify_phone, mobile);
        tap(page, R.id.tv_verify_sendCode);
        assertEquals("发送验证码成功!", toast());
        // Read without waiting: the success toast just seen means the code is already stored under
        // "4".
        type(page, R.id.et_verify_code, server.smsCode(mobile, "4"));
        tap(page, R.id.tv_verify_bind);
        assertEquals("正在启动微信...", toast());
        // Delivers a new WeChat auth code to the app, as WeChat would after the user agrees.
        weChatAnswers();
        assertEquals("换绑成功", toast());
        assertTrue(page.isFinishing());
        // The nickname now comes from the new WeChat user.
        assertTrue(user().getNickname().startsWith("微信用户"));
    }

    /**
     * Subscriber that keeps the last bind event so the test can wait for it and inspect it.
     */
    public static class Receiver {
        public EventBindGetWxCodeSuc bound;

        /**
         * EventBus finds this method by the annotation and its parameter type, so it must stay
         * public.
         */
        @Subscribe
        public void on(EventBindGetWxCodeSuc event) {
            bound = event;
        }
    }

    @Test
    public void rebindsOfficialAccount() {
        signInWithWeChat();
        String userId = user().getUserId();
        Receiver receiver = new Receiver();
        // Posted sticky, so subscribers that register later still receive it; the receiver is
        // registered first so it catches the resulting bind event.
        EventBus.getDefault().register(receiver);
        EventBus.getDefault().postSticky(new EventRebindWxData("gh_axz_demo"));
        weChatAnswers();
        // Waits until WeChat's answer has been turned into a bind event.
        waitFor(() -> receiver.bound != null);
        // Unregistered so later posts in this process no longer reach it.
        EventBus.getDefault().unregister(receiver);
        assertTrue(receiver.bound.getBindUserNick().startsWith("微信用户"));
        // The rebind keeps the same account: the user id does not change.
        assertEquals(userId, user().getUserId());
        // the rebind was used up: the next WeChat answer signs in (a new user, to bind a phone)
        weChatAnswers();
        assertEquals("HezB", opened());
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void inputChecksToast() {
        // Submitting with no input at all shows the first rule's toast.
        HezB sms = launch(HezB.class);
        tap(sms, R.id.submit_button);
        assertEquals("请输入手机号", toast());
        // Ten digits, one short of a mobile number, so sending a code is refused.
        type(sms, R.id.phone_input, "1380000000");
        tap(sms, R.id.send_code_button);
        assertEquals("请输入正确手机号", toast());
        HezBP noCode = launch(HezBP.class);
        // Two different numbers in the phone field and the repeat field.
        type(noCode, R.id.no_verify_phone_input, "13800000002");
        type(noCode, R.id.repeat_phone_input, "13800000003");
        tap(noCode, R.id.no_verify_submit_button);
        assertEquals("两次输入的手机号不一致", toast());
        HezC change = launch(HezC.class);
        type(change, R.id.old_password, "abc123");
        type(change, R.id.new_pwd, "xyz789");
        // The confirmation differs from the new password in its last character.
        type(change, R.id.new_pwd_confirm, "xyz780");
        tap(change, R.id.confirm);
        assertEquals("两次输入结果不一致", toast());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndCountdownReenablesButton() {
        String mobile = newMobile();
        HezB page = launch(HezB.class);
        type(page, R.id.phone_input, mobile);
        tap(page, R.id.send_code_button);
        TextView send = page.findViewById(R.id.send_code_button);
        // The button stops taking clicks as soon as the countdown starts.
        assertFalse(send.isClickable());
        waitFor(() -> server.smsCode(mobile, "1") != null);
        // Appending 9 turns the real code into a wrong one.
        type(page, R.id.sms_code_input, server.smsCode(mobile, "1") + "9");
        type(page, R.id.password_input, "abc123");
        tap(page, R.id.submit_button);
        assertEquals("验证码错误或已失效", toast());
        // A refused code must leave the user signed out.
        assertFalse(user().isLoggedIn());
        // After 59 of the 60 seconds the button is still disabled; the last 1000 ms re-enable it
        // and restore its label.
        advance(59000);
        assertFalse(send.isClickable());
        advance(1000);
        assertTrue(send.isClickable());
        assertEquals("获取验证码", send.getText().toString());
    }
}
