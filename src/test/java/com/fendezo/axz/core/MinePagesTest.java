package com.fendezo.axz.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendezo.axz.core.activity.HezA;
import com.fendezo.axz.core.activity.HezC;
import com.fendezo.axz.core.activity.HezL;
import com.fendezo.axz.core.activity.HezP;
import com.fendezo.axz.core.activity.HezW;
import com.fendezo.axz.core.adapter.MineRecyclerAdapter;
import com.fendezo.axz.core.model.event.EventRefreshTxBind;
import com.fendezo.axz.core.model.event.EventSGWxArtUrl;
import com.fendezo.axz.core.ui.black.HezBU;
import com.fendezo.axz.core.ui.feedback.HezFD;
import com.fendezo.axz.core.ui.feedback.HezFN;
import com.fendezo.axz.core.ui.web.HezEWA;
import com.fendezo.axz.core.ui.web.HezUA;
import com.zenreren.libcommon.utils.JkEventBus;
import com.fendezo.axz.core.activity.HezM;
import com.fendezo.axz.core.activity.HezQ;
import com.fendezo.axz.core.activity.HezS;
import com.fendezo.axz.core.activity.HezWV2;
import com.fendezo.axz.core.net.AndroidJsUtils;
import com.fendezo.axz.core.ui.feedback.HezF;
import com.fendezo.axz.core.ui.shoutu.ShouTuFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import app.share.base.common.util.UserInfoManager;
import app.share.dialog.UpdateDialog;
import app.util.PathConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-25: invite tab and QR page, mine tab, settings, about, web pages, feedback. */
public class MinePagesTest extends AppTest {

    /** A new signed-in user; the pages its sign-in opened are dropped. */
    private static void signIn() {
        signInWithWeChat();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /** The next page opened, which must be this one. */
    private static Intent opened(Class<?> page) {
        Intent next = nextStarted();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void clickRow(RecyclerView list, int position) {
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static <T extends Activity> T launch(Class<T> page, String key, String value) {
        return launch(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra(key, value));
    }

    private static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static AndroidJsUtils bridge(WebView webView) {
        return (AndroidJsUtils) shadowOf(webView).getJavascriptInterface("android");
    }

    /** Lets the next tap through the tabs' ThrottledClickListener. */
    private static void waitClickWindow() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // job 19: the invite tab shows the user's invite page (its JS bridge cannot close the tab), and reloads on a re-tap
    @Test
    public void inviteTabLoadsTheUsersPageAndReloadsOnRetap() {
        signIn();
        HezMain main = launch(HezMain.class);
        click(main, R.id.main_ll_tab3);
        ShouTuFragment tab = (ShouTuFragment) main.getSupportFragmentManager().findFragmentByTag(ShouTuFragment.class.getName());
        String invite = UserInfoManager.getInstance().getShouTuUrl();
        assertTrue(invite.matches("http://localhost:18686/page/invite\\?code=AX\\d+"));
        assertEquals(invite, lastUrl(tab.webView));
        bridge(tab.webView).closePage();
        assertFalse(main.isFinishing());
        tab.webView.loadUrl("about:blank");
        waitClickWindow();
        click(main, R.id.main_ll_tab3);
        assertEquals(invite, lastUrl(tab.webView));
    }

    // job 20: both tabs of the QR page show a QR code of the invite link
    @Test
    public void qrPageTabsShowTheInviteLink() throws Exception {
        signIn();
        HezQ page = launch(HezQ.class);
        String invite = UserInfoManager.getInstance().getShouTuUrl();
        assertFalse(page.wechatFragment.isHidden());
        assertEquals(invite, qrText(page.wechatFragment));
        click(page, R.id.qqTab);
        assertTrue(page.wechatFragment.isHidden());
        assertEquals(invite, qrText(page.qqFragment));
    }

    private static String qrText(Fragment tab) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) tab.requireView().findViewById(R.id.invite_qrcode_image)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    // job 21: the mine tab shows the user and the server's activities; its rows and activities open their pages; reloads
    @Test
    public void mineTabShowsUserActivitiesAndRows() {
        signIn();
        HezMain main = launch(HezMain.class);
        click(main, R.id.main_ll_tab1);
        RecyclerView activities = main.findViewById(R.id.mine_active_list);
        waitFor(() -> activities.getAdapter().getItemCount() == 2);
        assertEquals(UserInfoManager.getInstance().getNickname(), ((TextView) main.findViewById(R.id.mine_nickname)).getText().toString());
        assertEquals("邀请码：" + UserInfoManager.getInstance().getUserCode(), ((TextView) main.findViewById(R.id.mine_usercode)).getText().toString());
        int[] rows = {R.id.mine_rl_info, R.id.mine_rl_invite, R.id.mine_rl_setting, R.id.mine_rl_about, R.id.mine_rl_feedback};
        Class<?>[] pages = {HezM.class, HezQ.class, HezS.class, HezA.class, HezF.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            opened(pages[i]);
        }
        clickRow(activities, 0);
        assertEquals("http://localhost:18686/page/help", opened(HezEWA.class).getStringExtra("url"));
        MineRecyclerAdapter adapter = (MineRecyclerAdapter) activities.getAdapter();
        adapter.setList(null);
        waitClickWindow();
        click(main, R.id.main_ll_tab1);
        waitFor(() -> adapter.getItemCount() == 2);
        adapter.setList(null);
        JkEventBus.get().postEvent(new EventRefreshTxBind());
        waitFor(() -> adapter.getItemCount() == 2);
    }

    // job 22: settings - cache size and clear, update check, share-copy switch kept, logout to login
    @Test
    public void settingsClearCacheCheckUpdateSwitchAndLogout() throws Exception {
        signIn();
        File cacheFile = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "img.0");
        Files.write(cacheFile.toPath(), new byte[2048]);
        HezS page = launch(HezS.class);
        assertEquals("2.0KB", page.cacheSizeView.getText().toString());
        click(page, R.id.rl_clear_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        awaitToast("清理缓存成功!");
        assertEquals("0B", page.cacheSizeView.getText().toString());
        waitFor(() -> !cacheFile.exists());

        click(page, R.id.rl_check_update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("发现新版本 v0.1.3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        server.data.getAsJsonObject("version").addProperty("name", "0.1.2");
        click(page, R.id.rl_check_update);
        awaitToast("当前已是最新版本");

        assertFalse(page.shareCopySwitch.isChecked());
        page.shareCopySwitch.performClick();
        assertTrue(launch(HezS.class).shareCopySwitch.isChecked());

        click(page, R.id.tv_logout);
        Intent login = opened(HezL.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(UserInfoManager.getInstance().isLoggedIn());
    }

    // jobs 22-23: about's version and links, the settings' page rows (page urls from the start's version check)
    @Test
    public void aboutAndSettingsOpenTheirPages() {
        launch(HezW.class);
        opened(HezL.class);
        HezA about = launch(HezA.class);
        assertEquals("v0.1.2", about.versionText.getText().toString());
        String pages = "http://localhost:18686/page/";
        click(about, R.id.privacy_text);
        assertEquals(pages + "privacy", opened(HezWV2.class).getStringExtra("loadUrl"));
        click(about, R.id.server_terms_text);
        assertEquals(pages + "agreement", opened(HezWV2.class).getStringExtra("loadUrl"));
        HezS settings = launch(HezS.class);
        int[] rows = {R.id.rl_privacy, R.id.rl_agreement, R.id.rl_license, R.id.rl_help, R.id.rl_share_service};
        String[] names = {"privacy", "agreement", "about", "help", "share_service"};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(pages + names[i], opened(HezWV2.class).getStringExtra("loadUrl"));
        }
        click(settings, R.id.rl_account);
        opened(HezC.class);
    }

    // job 24: web page back (history first) and close; downloads handed to the installer, the JS close; the article picker
    @Test
    public void webPagesBackCloseDownloadAndArticlePicker() {
        String help = "http://localhost:18686/page/help";
        HezWV2 web = launch(HezWV2.class, "loadUrl", help);
        assertEquals(help, lastUrl(web.webView));
        visit(web.webView, help, "http://localhost:18686/page/about");
        click(web, R.id.llayout_back);
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        click(web, R.id.llayout_back);
        assertTrue(web.isFinishing());
        web = launch(HezWV2.class, "loadUrl", help);
        visit(web.webView, help, "http://localhost:18686/page/about");
        click(web, R.id.txtClose);
        assertTrue(web.isFinishing());

        HezEWA page = launch(HezEWA.class, "url", help);
        assertEquals(help, lastUrl(page.webView));
        shadowOf(page.webView).getDownloadListener().onDownloadStart("http://localhost:18686/download/axz.apk", "", "", "", 30);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        waitFor(() -> new File(PathConstants.INSTANCE.getFILE_PATH(), "axz.apk").length() > 0);
        bridge(page.webView).closePage();
        assertTrue(page.isFinishing());

        EventBus.getDefault().register(this);
        HezUA picker = launch(HezUA.class);
        visit(picker.webView, "https://weixin.sogou.com/link?url=x");
        click(picker, R.id.sg_wx_art_cj_btn);
        awaitToast("暂不支持的url");
        assertFalse(picker.isFinishing());
        String article = "https://mp.weixin.qq.com/s/abc";
        visit(picker.webView, article);
        click(picker, R.id.sg_wx_art_cj_btn);
        assertTrue(picker.isFinishing());
        assertEquals(article, pickedUrl);
        EventBus.getDefault().unregister(this);
    }

    /** Pages the user went through, as the WebView's history. */
    private static void visit(WebView webView, String... urls) {
        for (String url : urls) {
            shadowOf(webView).pushEntryToHistory(url);
        }
    }

    private String pickedUrl;

    @Subscribe
    public void onPicked(EventSGWxArtUrl event) {
        pickedUrl = event.getUrl();
    }

    // job 25: feedback - none yet opens the new page, empty text refused, a new one shows in the list, detail, more words
    @Test
    public void feedbackNewListAndDetail() {
        signIn();
        HezF empty = launch(HezF.class);
        Intent first = opened(HezFN.class);
        assertEquals("-1", first.getStringExtra("pid"));
        waitFor(empty::isFinishing);
        HezFN add = launch(HezFN.class, first);
        click(add, R.id.feed_back_new_submit);
        awaitToast("请输入反馈内容");
        assertFalse(add.isFinishing());
        add.contentEdit.setText("分享后没有收益");
        click(add, R.id.feed_back_new_submit);
        awaitToast("提交成功");
        assertTrue(add.isFinishing());

        ActivityController<HezF> list = Robolectric.buildActivity(HezF.class).setup();
        waitFor(() -> list.get().adapter.getItemCount() == 1);
        click(list.get(), R.id.text_tool_bar_menu2);
        add = launch(HezFN.class, opened(HezFN.class));
        add.contentEdit.setText("文章打不开");
        click(add, R.id.feed_back_new_submit);
        waitFor(add::isFinishing);
        list.pause().resume();
        waitFor(() -> list.get().adapter.getItemCount() == 2);

        clickRow(list.get().recyclerView, 1);
        Intent detail = opened(HezFD.class);
        HezFD page = launch(HezFD.class, detail);
        waitFor(() -> page.contentText.getText().toString().equals("文章打不开"));
        assertEquals("暂无回复，我们会尽快处理", page.replyText.getText().toString());
        click(page, R.id.text_tool_bar_menu2);
        assertEquals(detail.getStringExtra("pid"), opened(HezFN.class).getStringExtra("pid"));
    }

    // job 25: a user black-listed while signed in lands on HezBU, whose button leads to feedback, which still answers
    @Test
    public void blackListedUserReachesFeedback() {
        HezP login = launch(HezP.class);
        login.phoneEdit.setText("13800000001");
        login.passwordEdit.setText("123456");
        click(login, R.id.loginButton);
        waitFor(() -> "13800000001".equals(UserInfoManager.getInstance().getMobile()));
        server.data.getAsJsonArray("blacklist").add("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        launch(HezMain.class);
        opened(HezBU.class);
        click(launch(HezBU.class), R.id.black_user_to_feedback);
        launch(HezF.class, opened(HezF.class));
        opened(HezFN.class);
    }
}
