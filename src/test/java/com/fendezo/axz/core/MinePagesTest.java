/*
 * Walks the signed-in user's pages: the invite tab's web view, the QR page whose images are
 * decoded back with ZXing, the mine tab's rows and activity list, settings, about, the web pages
 * with their back, close and download handling, the article picker, and feedback. Each opened()
 * takes the next started intent from the queue, so checks must follow the order in which pages
 * were started. The test instance subscribes to EventBus in one test so that onPicked can capture
 * the picked URL in pickedUrl.
 */
package com.fendezo.axz.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendezo.axz.core.activity.HezA;
import com.fendezo.axz.core.activity.HezQ;
import com.fendezo.axz.core.activity.HezS;
import com.fendezo.axz.core.activity.HezW;
import com.fendezo.axz.core.activity.HezWV2;
import com.fendezo.axz.core.adapter.MineRecyclerAdapter;
import com.fendezo.axz.core.model.event.EventRefreshTxBind;
import com.fendezo.axz.core.model.event.EventSGWxArtUrl;
import com.fendezo.axz.core.ui.black.HezBU;
import com.fendezo.axz.core.ui.feedback.HezF;
import com.fendezo.axz.core.ui.feedback.HezFD;
import com.fendezo.axz.core.ui.feedback.HezFN;
import com.fendezo.axz.core.ui.invite.InvImageCodeQQFragment;
import com.fendezo.axz.core.ui.invite.InvImageCodeWXFragment;
import com.fendezo.axz.core.ui.shoutu.ShouTuFragment;
import com.fendezo.axz.core.ui.web.HezEWA;
import com.fendezo.axz.core.ui.web.HezUA;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenreren.libcommon.utils.JkEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.share.base.common.util.UserInfoManager;
import app.share.dialog.UpdateDialog;
import app.util.PathConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite tab and QR page, mine tab, settings, about, web pages, feedback. */
public class MinePagesTest extends AppTest {
    /**
     * Base of the page URLs the local server hands out; port 18686 is host index 0.
     */
    private static final String PAGES = "http://localhost:18686/page/";
    /**
     * Set only by onPicked, and stays null until the picker finishes with a supported URL.
     */
    private String pickedUrl;

    /** The next page opened, which must be this one. */
    private static Intent opened(String page) {
        // Takes the next started intent, fails if it is not the named page, and returns the intent
        // so callers can read its extras or launch it.
        Intent next = nextStarted();
        assertEquals(page, name(next));
        return next;
    }

    private static <T extends Activity> T launch(Class<T> page, String key, String value) {
        // Starts the page with one string extra, which is how callers pass url or loadUrl.
        return launch(page, new Intent(app(), page).putExtra(key, value));
    }

    private static void awaitToast(String text) {
        // Waits until the latest toast has exactly this text, for toasts that appear only after
        // background work.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void tapRow(RecyclerView list, int position) {
        // The list is laid out first because a RecyclerView creates no view holders before layout,
        // and the lookup would otherwise return null.
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String lastUrl(WebView webView) {
        // Returns the last URL passed to loadUrl, as the shadow records it.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Pages the user went through, as the WebView's history. */
    private static void visit(WebView webView, String... urls) {
        for (String url : urls) {
            // Pushing entries gives the page's back handling earlier entries to return to, without
            // loading any page.
            shadowOf(webView).pushEntryToHistory(url);
        }
    }

    // The invite tab shows the user's invite page, and reloads on a re-tap
    @Test
    public void inviteTabLoadsTheUsersPageAndReloadsOnRetap() {
        signInWithWeChat();
        HezMain main = launch(HezMain.class);
        tap(main, R.id.main_ll_tab3);
        ShouTuFragment tab = (ShouTuFragment) main.getSupportFragmentManager().findFragmentByTag(ShouTuFragment.class.getName());
        String invite = UserInfoManager.getInstance().getShouTuUrl();
        // The URL must match PAGES + invite?code=AX followed by digits, for example
        // .../page/invite?code=AX123.
        assertTrue(invite.matches(PAGES + "invite\\?code=AX\\d+"));
        assertEquals(invite, lastUrl(tab.webView));
        // The web view is pointed at about:blank so the re-tap a second later proves a reload: the
        // invite URL must come back as the last loaded URL.
        tab.webView.loadUrl("about:blank");
        advance(1000);
        tap(main, R.id.main_ll_tab3);
        assertEquals(invite, lastUrl(tab.webView));
    }

    // Both tabs of the QR page show a QR code of the invite link
    @Test
    public void qrPageTabsShowTheInviteLink() throws Exception {
        signInWithWeChat();
        HezQ page = launch(HezQ.class);
        String invite = UserInfoManager.getInstance().getShouTuUrl();
        assertFalse(page.wechatFragment.isHidden());
        assertEquals(invite, qrText(page.wechatFragment));
        tap(page, R.id.qqTab);
        assertTrue(page.wechatFragment.isHidden());
        assertEquals(invite, qrText(page.qqFragment));
        // recreated (a rotation), the page keeps its two tabs, the WeChat one shown
        ActivityController<HezQ> turned = Robolectric.buildActivity(HezQ.class).setup().recreate();
        assertEquals(2, turned.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InvImageCodeWXFragment || f instanceof InvImageCodeQQFragment).count());
        assertFalse(turned.get().wechatFragment.isHidden());
    }

    private static String qrText(Fragment tab) throws Exception {
        // Copies the ARGB pixels of the tab's QR image row by row and decodes them with
        // PURE_BARCODE, which assumes an unrotated code with nothing around it. ZXing throws if no
        // code is found.
        Bitmap qr = ((BitmapDrawable) ((ImageView) tab.requireView().findViewById(R.id.invite_qrcode_image)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    // The mine tab shows the user and the server's activities; its rows and activities open their pages; reloads
    @Test
    public void mineTabShowsUserActivitiesAndRows() {
        signInWithWeChat();
        HezMain main = launch(HezMain.class);
        tap(main, R.id.main_ll_tab1);
        RecyclerView activities = main.findViewById(R.id.mine_active_list);
        // The activity list fills from the server after the tab opens, so the test waits for its
        // two entries.
        waitFor(() -> activities.getAdapter().getItemCount() == 2);
        assertEquals(UserInfoManager.getInstance().getNickname(), text(main, R.id.mine_nickname));
        assertEquals("邀请码：" + UserInfoManager.getInstance().getUserCode(), text(main, R.id.mine_usercode));
        // Rows and pages are paired by index, so the two arrays must keep the same length and
        // order.
        int[] rows = {R.id.mine_rl_info, R.id.mine_rl_invite, R.id.mine_rl_setting, R.id.mine_rl_about, R.id.mine_rl_feedback};
        String[] pages = {"HezM", "HezQ", "HezS", "HezA", "HezF"};
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            assertEquals(pages[i], opened());
        }
        // Activity row 0 opens HezEWA with the help page URL in its url extra.
        tapRow(activities, 0);
        assertEquals(PAGES + "help", opened("HezEWA").getStringExtra("url"));
        MineRecyclerAdapter adapter = (MineRecyclerAdapter) activities.getAdapter();
        // Emptying the list and waiting for it to refill to 2 proves that re-tapping the tab a
        // second later reloads it.
        adapter.setList(null);
        advance(1000);
        tap(main, R.id.main_ll_tab1);
        waitFor(() -> adapter.getItemCount() == 2);
        // Emptied again, the list must refill on EventRefreshTxBind alone, without any tap.
        adapter.setList(null);
        JkEventBus.get().postEvent(new EventRefreshTxBind());
        waitFor(() -> adapter.getItemCount() == 2);
    }

    // Settings - cache size and clear, update check (newer, same), share-copy switch kept, logout to login
    @Test
    public void settingsClearCacheCheckUpdateSwitchAndLogout() throws Exception {
        signInWithWeChat();
        // A 2048-byte file in Glide's photo cache makes the size row read 2.0KB (2048 / 1024).
        File cacheFile = new File(Glide.getPhotoCacheDir(app()), "img.0");
        Files.write(cacheFile.toPath(), new byte[2048]);
        HezS page = launch(HezS.class);
        assertEquals("2.0KB", text(page, R.id.tv_cache_size));
        tap(page, R.id.rl_clear_cache);
        tapDialog(R.id.dialog_ok);
        awaitToast("清理缓存成功!");
        assertEquals("0B", text(page, R.id.tv_cache_size));
        // The file's removal is awaited, not asserted at once, because it may finish after the
        // toast.
        waitFor(() -> !cacheFile.exists());

        // The server's version 0.1.3 is above the app's 0.1.2, so the check shows UpdateDialog.
        // After the server is set to 0.1.2, the next check reports the app is current.
        tap(page, R.id.rl_check_update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("发现新版本 v0.1.3", ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.dialog_title).getText().toString());
        setData(server.data.getAsJsonObject("version"), "name", new JsonPrimitive("0.1.2"));
        tap(page, R.id.rl_check_update);
        awaitToast("当前已是最新版本");

        // The switch starts off. After one click, a freshly launched settings page reads it as on,
        // so the value is stored and not only held by the page.
        assertFalse(page.shareCopySwitch.isChecked());
        page.shareCopySwitch.performClick();
        assertTrue(launch(HezS.class).shareCopySwitch.isChecked());

        // Logout must open the login page with FLAG_ACTIVITY_CLEAR_TASK, so no signed-in page
        // stays on the back stack, and it must end the sign-in.
        tap(page, R.id.tv_logout);
        Intent login = opened("HezL");
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(UserInfoManager.getInstance().isLoggedIn());
    }

    // About's version and links, the settings' page rows (page urls from the start's version check)
    @Test
    public void aboutAndSettingsOpenTheirPages() {
        // The splash runs first, since its version check supplies the page URLs that the about and
        // settings rows pass on.
        launch(HezW.class);
        assertEquals("HezL", opened());
        HezA about = launch(HezA.class);
        assertEquals("v0.1.2", text(about, R.id.version_text));
        tap(about, R.id.privacy_text);
        assertEquals(PAGES + "privacy", opened("HezWV2").getStringExtra("loadUrl"));
        tap(about, R.id.server_terms_text);
        assertEquals(PAGES + "agreement", opened("HezWV2").getStringExtra("loadUrl"));
        HezS settings = launch(HezS.class);
        // Rows and page names are paired by index; rl_license opens the about page.
        int[] rows = {R.id.rl_privacy, R.id.rl_agreement, R.id.rl_license, R.id.rl_help, R.id.rl_share_service};
        String[] names = {"privacy", "agreement", "about", "help", "share_service"};
        for (int i = 0; i < rows.length; i++) {
            tap(settings, rows[i]);
            assertEquals(PAGES + names[i], opened("HezWV2").getStringExtra("loadUrl"));
        }
        tap(settings, R.id.rl_account);
        assertEquals("HezC", opened());
    }

    // Web page back (history first) and close; downloads handed to the installer; the article picker
    @Test
    public void webPagesBackCloseDownloadAndArticlePicker() {
        HezWV2 web = launch(HezWV2.class, "loadUrl", PAGES + "help");
        assertEquals(PAGES + "help", lastUrl(web.webView));
        // With two history entries, the first back calls goBack once and keeps the page open. The
        // second back, with nothing earlier left, finishes the page.
        visit(web.webView, PAGES + "help", PAGES + "about");
        tap(web, R.id.llayout_back);
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        tap(web, R.id.llayout_back);
        assertTrue(web.isFinishing());
        web = launch(HezWV2.class, "loadUrl", PAGES + "help");
        visit(web.webView, PAGES + "help", PAGES + "about");
        // Close finishes the page even when there is history to go back through.
        tap(web, R.id.txtClose);
        assertTrue(web.isFinishing());

        HezEWA page = launch(HezEWA.class, "url", PAGES + "invite");
        assertEquals(PAGES + "invite", lastUrl(page.webView));
        // Starting a download hands the file to the installer. The next intent carries the APK
        // MIME type, and the file is saved non-empty under FILE_PATH with its URL's file name.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("http://localhost:18686/download/axz.apk", "", "", "", 30);
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
        assertTrue(new File(PathConstants.INSTANCE.getFILE_PATH(), "axz.apk").length() > 0);

        EventBus.getDefault().register(this);
        HezUA picker = launch(HezUA.class);
        // An unsupported URL is refused with a toast and the picker stays open. An article URL
        // finishes the picker and posts that URL to EventBus.
        visit(picker.webView, "https://weixin.sogou.com/link?url=x");
        tap(picker, R.id.sg_wx_art_cj_btn);
        awaitToast("暂不支持的url");
        assertFalse(picker.isFinishing());
        visit(picker.webView, "https://mp.weixin.qq.com/s/abc");
        tap(picker, R.id.sg_wx_art_cj_btn);
        assertTrue(picker.isFinishing());
        assertEquals("https://mp.weixin.qq.com/s/abc", pickedUrl);
    }

    /**
     * Called by EventBus for each EventSGWxArtUrl while this test is registered; it keeps the URL
     * for the picker assertion.
     */
    @Subscribe
    public void onPicked(EventSGWxArtUrl event) {
        pickedUrl = event.getUrl();
    }

    // Feedback - none yet opens the new page, empty text refused, a new one shows in the list, detail, more words
    @Test
    public void feedbackNewListAndDetail() {
        signInWithWeChat();
        HezF empty = launch(HezF.class);
        // With no feedback yet, HezF opens HezFN with pid -1 and then finishes itself.
        Intent first = opened("HezFN");
        assertEquals("-1", first.getStringExtra("pid"));
        waitFor(empty::isFinishing);
        // The recorded intent is launched by hand, since Robolectric records activity starts
        // without running them.
        HezFN add = launch(HezFN.class, first);
        // Empty content is refused with a toast, and the page stays open.
        tap(add, R.id.feed_back_new_submit);
        assertEquals("请输入反馈内容", toast());
        assertFalse(add.isFinishing());
        type(add, R.id.feed_back_new_content, "分享后没有收益");
        tap(add, R.id.feed_back_new_submit);
        assertEquals("提交成功", toast());
        assertTrue(add.isFinishing());

        // Built through a controller so its pause and resume can be driven later; it must first
        // show the one item just submitted.
        ActivityController<HezF> list = Robolectric.buildActivity(HezF.class).setup();
        waitFor(() -> list.get().adapter.getItemCount() == 1);
        tap(list.get(), R.id.text_tool_bar_menu2);
        HezFN more = launch(HezFN.class, opened("HezFN"));
        type(more, R.id.feed_back_new_content, "文章打不开");
        tap(more, R.id.feed_back_new_submit);
        waitFor(more::isFinishing);
        // Pausing and resuming the list makes it reload, so it now shows both submissions.
        list.pause().resume();
        waitFor(() -> list.get().adapter.getItemCount() == 2);

        // Row 1 holds the second submission, and its detail shows that text and the no-reply
        // placeholder.
        tapRow(list.get().recyclerView, 1);
        Intent detail = opened("HezFD");
        HezFD page = launch(HezFD.class, detail);
        waitFor(() -> text(page, R.id.feed_back_detail_content).equals("文章打不开"));
        assertEquals("暂无回复，我们会尽快处理", text(page, R.id.feed_back_detail_reply));
        tap(page, R.id.text_tool_bar_menu2);
        // Adding more words from a detail page passes that feedback's pid on to HezFN.
        assertEquals(detail.getStringExtra("pid"), opened("HezFN").getStringExtra("pid"));
    }

    // A black-listed user, sent to HezBU by the sign-in's reply, can still give feedback from there
    @Test
    public void blackListedUserReachesFeedback() {
        // The number 13800000009 gets the blacklist reply, so sign-in opens HezBU. Its feedback
        // button leads through HezF, which has no feedback yet, on to HezFN.
        signInByPhone("13800000009", "123456");
        tap(launch(HezBU.class, opened("HezBU")), R.id.black_user_to_feedback);
        launch(HezF.class, opened("HezF"));
        assertEquals("HezFN", opened());
    }
}
