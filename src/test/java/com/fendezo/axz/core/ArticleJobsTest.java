/*
 * Robolectric tests that drive the app's main activity, the relay tab, its channel pages, the
 * channel manager, the article detail page, sharing and search, and that also check a few rules
 * directly on adapters and TagView. Before each test the user is signed in and the static WeChat
 * API in MyApplication is replaced by a proxy that records each sendReq request in wxSent, so
 * share checks read that list instead of leaving the app. Helpers wait by moving the main looper
 * on until a condition holds. openMain must run before any helper that reads main or zf(). Changes
 * a test makes to shared data queue an undo in restore, which runs after the test.
 */
package com.fendezo.axz.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fendezo.axz.core.adapter.ArtListStoreAdapter;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.fragment.ZFFragment;
import com.fendezo.axz.core.model.ArticleModel;
import com.fendezo.axz.core.model.event.EventChangeBenDiArtType;
import com.fendezo.axz.core.ui.content.ArticleFragmentContent;
import com.fendezo.axz.core.ui.content.adapter.ArtListAdapter;
import com.fendezo.axz.core.ui.content.adapter.ArtListAdapter2;
import com.fendezo.axz.core.ui.mine.MineJavaFragment;
import com.fendezo.axz.core.ui.relay.channel.QxzCM;
import com.fendezo.axz.core.ui.search.SearchFragment;
import com.fendezo.axz.core.share.ui.ShareDialogWithCallback;
import com.fendezo.axz.core.ui.web.HezEWA;
import com.fendezo.axz.core.ui.web.HezUA;
import com.fendezo.axz.core.ui.web.HezWD;
import com.fendezo.axz.core.ui.web.WebDetailViewModel;
import com.fendezo.axz.core.widget.TagView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zenreren.libcommon.utils.JkClipboardUtils;
import com.zenreren.libcommon.utils.JkSharedPreUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.share.ShareHelper;
import app.share.base.common.util.AccountUtils;
import app.share.dialog.ShareDownloadDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, the relay tab's channels and lists, channel management, article detail, sharing and
 * search, driven through the screens against the server stand-in.
 */
public class ArticleJobsTest extends AppTest {
    /**
     * Filled by the proxy set up in signIn, in the order requests are sent; tests wait for its
     * size and then inspect each request by index.
     */
    private final List<BaseReq> wxSent = new ArrayList<>();
    /**
     * Undo steps for changes to shared server data or static flags, each queued by the code that
     * made the change.
     */
    private final List<Runnable> restore = new ArrayList<>();
    /**
     * Set by openMain; main is the same activity instance, so route and the tab helpers act on the
     * one screen.
     */
    private ActivityController<HezMain> mainPage;
    private HezMain main;
    /**
     * Kept from openChannelManager so closeChannelManager can hand the manager's result back as
     * the answer to this exact intent.
     */
    private Intent channelManager;

    @Before
    public void signIn() {
        // sendReq returns the result of ArrayList.add, which is true, so callers see every send as
        // accepted; any other IWXAPI method gets null.
        signInWithWeChat();
        // WeChat's API as the share tasks call it
        ReflectionHelpers.setStaticField(MyApplication.class, "wxApi", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (p, m, a) -> "sendReq".equals(m.getName()) ? wxSent.add((BaseReq) a[0]) : null));
    }

    @After
    public void restoreData() {
        // Runs the undo steps in the order they were queued; forEach stops at the first one that
        // throws, leaving the later ones undone.
        restore.forEach(Runnable::run);
    }

    // ---- helpers ----

    /** Runs the main looper, letting its clock move on, until the condition holds. */
    static void until(BooleanSupplier condition) {
        waitFor(() -> {
            // The 50 ms step comes before each check, so work posted with a delay gets its turn
            // even when the condition is checked only once.
            advance(50);
            return condition.getAsBoolean();
        });
    }

    static void tap(View view) {
        // performClick runs the listener at once; idling then runs what it posted without moving
        // the clock, so delayed posts stay pending.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen, once its first channel shows its articles. */
    void openMain() {
        // setup takes the activity through create, start and resume; the wait then lasts until
        // channel type 1 has a page with rows.
        mainPage = Robolectric.buildActivity(HezMain.class).setup();
        main = mainPage.get();
        until(() -> channel(1) != null && !channel(1).mListData.isEmpty());
    }

    void route(String tabName) {
        // onNewIntent gets the extra on the same HezMain instance, so fields read earlier through
        // main stay valid after routing.
        mainPage.newIntent(new Intent().putExtra("tabName", tabName));
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean shown(Class<? extends Fragment> tab) {
        // Tabs are looked up by their class name as tag; isVisible is false for a tab that is
        // hidden or not yet added.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab.getName());
        return f != null && f.isVisible();
    }

    /** The latest dialog of a kind shown. */
    static Dialog dialog(Class<? extends Dialog> kind) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from the newest back, so when one kind has been shown several
        // times the latest wins; null when none matches.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (kind.isInstance(dialogs.get(i))) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    ZFFragment zf() {
        // Null until the relay tab fragment has been added under its class name.
        return (ZFFragment) main.getSupportFragmentManager().findFragmentByTag(ZFFragment.class.getName());
    }

    /** The relay tab's page of a channel, once made. */
    ArticleFragmentContent channel(int typeId) {
        // Channel pages are child fragments of the relay tab matched by artType, so a page not yet
        // created gives null, as channel(801) does before its title is tapped.
        for (Fragment f : zf().getChildFragmentManager().getFragments()) {
            if (f instanceof ArticleFragmentContent && ((ArticleFragmentContent) f).artType == typeId) {
                return (ArticleFragmentContent) f;
            }
        }
        return null;
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Each child of the title row is read as a TextView, from left to right; the resulting
        // list is the channel order as shown.
        for (int i = 0; i < zf().titleRow.getChildCount(); i++) {
            titles.add(((TextView) zf().titleRow.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    static List<String> ids(List<?> articles) {
        // Every item must be an ArticleModel, or the cast throws; the ids keep list order.
        return articles.stream().map(a -> ((ArticleModel) a).getArtId()).collect(Collectors.toList());
    }

    /** A view of a list's row, scrolled into sight. */
    static View row(RecyclerView list, int position, int id) {
        // Rows off screen have no view holder, so after the scroll the loop waits for layout to
        // bind the row before picking the view by id.
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The articles of the relay tab's user list (page 2, 3 or 4) once loaded. */
    List<String> userList() {
        // The adapter is only set once the user list has loaded, so the wait keeps getData from
        // being read too early.
        until(() -> zf().userList.getAdapter() != null);
        return ids(((BaseQuickAdapter<?, ?>) zf().userList.getAdapter()).getData());
    }

    /** The detail page of a row of the first channel, as its tap opens it. */
    HezWD openDetail(int position) {
        // Robolectric records started activities without launching them, so the intent is taken,
        // its target checked, and HezWD built from it by hand.
        tap(row(channel(1).mRecyclerView, position, R.id.layout));
        Intent detail = nextStarted();
        assertEquals(HezWD.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(HezWD.class, detail).setup().get();
    }

    /** The collect button of a detail page, once the detail is loaded. */
    static ImageView collectButton(HezWD page) {
        ImageView button = page.findViewById(R.id.image_tool_bar_menu2);
        // The button stays hidden until the detail has loaded, so waiting for it also waits for
        // the load.
        until(() -> button.getVisibility() == View.VISIBLE);
        return button;
    }

    static boolean collected(ImageView button) {
        // Decided only by the resource the current drawable was created from; any other icon reads
        // as not collected.
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.p_module_basic_task_collect_nor_icon;
    }

    QxzCM openChannelManager() {
        // Same pattern as openDetail: tap, take the started intent, build the manager from it.
        tap(zf().getView().findViewById(R.id.zf_channel_manage));
        channelManager = nextStarted();
        return Robolectric.buildActivity(QxzCM.class, channelManager).setup().get();
    }

    /** A finger drags a channel of the manager left by whole cells: press, hold (QxzCM starts the drag), slide, lift. */
    static void dragLeft(RecyclerView list, int position, int cells) {
        // The cell is the text view's parent, and the touch points are its centre in list
        // coordinates.
        View text = row(list, position, R.id.item_modify_channel_text), cell = (View) text.getParent();
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        // The down event has to reach the list before the long click, so the drag that QxzCM
        // starts has a pointer to follow.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.performLongClick();
        for (int i = 0; i <= cells; i++) {  // a cell and a quarter a step, so the dragged one passes each neighbour
            // With cells = 1 the finger goes to x at step 0 and to x minus 1.25 cell widths at
            // step 1, each move followed by 50 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - i * 1.25f * cell.getWidth(), y, 0));
            advance(50);
        }
        // The lift is at the last move's point; the second after it lets the drop animation and
        // any list update finish.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - cells * 1.25f * cell.getWidth(), y, 0));
        advance(1000);
    }

    void closeChannelManager(QxzCM page) {
        tap(page, R.id.channel_manager_close);
        // Robolectric does not return results between activities, so the manager's code and data
        // are passed to main's result handling here, and idling lets the titles update.
        shadowOf(main).receiveResult(channelManager, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds articles to a channel of the stand-in's data for this test. */
    void addArticles(int typeId, int count) {
        JsonArray articles = server.data.getAsJsonArray("articles");
        // Ids run t1 to tN in the given channel; with 10 added, channel 1 pages as 10, 10 and 2 in
        // channelListMoreRefreshAndSource.
        for (int i = 1; i <= count; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", "t" + i);
            a.addProperty("type", typeId);
            a.addProperty("title", "测试文章" + i);
            articles.add(a);
            // Each object is removed by identity after the test, so articles of the same id added
            // by other code are not touched.
            restore.add(() -> articles.remove(a));
        }
    }

    // ---- one test a job ----

    @Test
    public void mainTabsRouteAndPopups() {
        // The key comes from the server data under "aes".
        AccountUtils.setAesKey(server.data.get("aes").getAsString());  // as the start page keeps it
        // Giving the package an application icon makes the package manager report it as installed,
        // which localSharePkg checks.
        shadowOf(app().getPackageManager()).setApplicationIcon("com.tencent.mm", new ColorDrawable());
        openMain();
        assertEquals("com.tencent.mm", AccountUtils.localSharePkg());  // of WeChat and QQ, only WeChat is here
        tap(main, R.id.main_ll_tab4);
        assertTrue(shown(SearchFragment.class));
        // The selected tab's label takes this colour; the check reads the label after the tap.
        assertEquals(Color.parseColor("#333333"), ((TextView) main.findViewById(R.id.main_text_tab4)).getCurrentTextColor());
        route("main/tabs/mine");
        assertTrue(shown(MineJavaFragment.class) && !shown(SearchFragment.class));
        route("main/zf");
        assertTrue(shown(ZFFragment.class));
        // Routing to "main/zf" opens the relay tab on its page 3; "main/sc" gives the collected
        // list and page 2 holds uploads.
        assertEquals(3, zf().page);
        // the popups of /personalCenter/pops, one after another
        for (String title : new String[]{"新手任务", "邀请好友"}) {
            // The popups come one at a time under the same tag, so each round waits for the tag
            // again before reading the title.
            until(() -> main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog") != null);
            DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog");
            assertEquals(title, ((TextView) popup.requireView().findViewById(R.id.dialog_title)).getText().toString());
            popup.dismiss();
            // dismiss commits its removal later; idling runs that commit, so the next lookup
            // cannot find the popup just closed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After both popups no third one is left under the tag.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog"));
    }

    @Test
    public void channelListMoreRefreshAndSource() {
        addArticles(1, 10);  // the first channel: pages of 10, 10 and 2
        openMain();
        assertEquals(Arrays.asList("推荐", "本地", "科技", "娱乐"), titles());
        ArticleFragmentContent first = channel(1);
        // Before any paging, the list starts with the server's first article of channel 1.
        assertEquals("1001", ids(first.mListData).get(0));
        // scrolling to the last row loads the next page below, pulling down the next one on top
        first.mRecyclerView.scrollToPosition(9);
        // Scrolling to the tenth row of a 10-row first page asks for page 2, so rows 9 and 10 are
        // the last of page 1 and the first of page 2.
        until(() -> first.mListData.size() == 20);
        assertEquals(Arrays.asList("1010", "1011"), ids(first.mListData).subList(9, 11));
        first.mSpringView.callFreshDelay(0);
        // A pull-down puts the remaining 2 articles, t9 and t10, above the existing 20, giving 22
        // with 1001 now third.
        until(() -> first.mListData.size() == 22);
        assertEquals(Arrays.asList("t9", "t10", "1001"), ids(first.mListData).subList(0, 3));
        // the next source of the channel
        tap(first.mDataBinding.articleContentChangeArtSourceView);
        // The source switch replaces the list rather than appending: 4 rows, led by 1101, and the
        // first title becomes the new source's name.
        assertEquals("已切换到热榜", toast());
        until(() -> first.mListData.size() == 4);
        assertEquals("1101", ids(first.mListData).get(0));
        assertEquals("热榜", titles().get(0));
    }

    @Test
    public void channelManagerResultAndJump() {
        openMain();
        QxzCM manager = openChannelManager();
        // The channel at index 2 moves one cell left, ahead of the one at index 1.
        dragLeft(manager.myListView, 2, 1);  // 科技 before 本地
        tap(manager, R.id.channel_manager_edit);
        // In edit mode, row 3 of the own list gets a delete button; this removes the fourth
        // channel.
        tap(row(manager.myListView, 3, R.id.item_modify_channel_delete));
        closeChannelManager(manager);
        assertEquals(Arrays.asList("推荐", "科技", "本地"), titles());
        // the removed channel waits among the others; adding it puts it last
        manager = openChannelManager();
        // Row 0 of the add list is the channel removed above; the manager appends it to the end of
        // the own list.
        tap(row(manager.addListView, 0, R.id.item_modify_channel_add_text));
        closeChannelManager(manager);
        assertEquals(Arrays.asList("推荐", "科技", "本地", "娱乐"), titles());
        // dragged past 科技 and onto the pinned 推荐, 本地 stops second; a tap on it then jumps to its page
        manager = openChannelManager();
        // Two cells left from index 2 would reach index 0, but the first channel stays put, so the
        // dragged one stops at index 1.
        dragLeft(manager.myListView, 2, 2);
        assertEquals(Arrays.asList("推荐", "本地", "科技", "娱乐"),
                manager.channelList.stream().map(c -> c.getTypeBean().getTypename()).collect(Collectors.toList()));
        // Outside edit mode a tap on a channel finishes the manager and the relay tab's pager
        // moves to position 2.
        tap(row(manager.myListView, 1, R.id.item_modify_channel_text));
        assertTrue(manager.isFinishing());
        assertEquals(2, zf().viewPager.getCurrentItem());
    }

    @Test
    public void detailAndCollect() {
        openMain();
        HezWD detail = openDetail(0);
        WebView web = detail.findViewById(R.id.web_detail_content);
        // The URL is loaded after the detail arrives, so the wait comes before reading it.
        until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/article/page/1001"));
        // rotated, the page's kept view model answers to the new page
        ActivityController<HezWD> turned = Robolectric.buildActivity(HezWD.class, detail.getIntent()).setup().recreate();
        // After recreate the kept view model is handed the new activity, so its field points at
        // the rebuilt page, not the destroyed one.
        assertSame(turned.get(), new ViewModelProvider(turned.get()).get(WebDetailViewModel.class).activity);
        // without an article id the page just closes
        ActivityController<HezWD> none = Robolectric.buildActivity(HezWD.class).setup();
        // Built without an intent extra, the page finishes during setup; destroying it keeps it
        // from lingering into the later steps.
        assertTrue(none.get().isFinishing());
        none.destroy();
        ImageView collect = collectButton(detail);
        // The freshly loaded article starts uncollected; the tap flips the icon once the server
        // answers.
        assertFalse(collected(collect));
        tap(collect);
        until(() -> collected(collect));
        // the server keeps it: a new detail page shows it collected, and a tap takes it back
        ImageView again = collectButton(openDetail(0));
        // A second detail page of the same row reads the state from the server, so it starts
        // collected and a tap undoes it.
        assertTrue(collected(again));
        tap(again);
        until(() -> !collected(again));
    }

    @Test
    public void posterSharedToWeChat() throws Exception {
        // Turns on copying the article title to the clipboard when sharing, which the last check
        // relies on.
        MyApplication.shareCopyTitleFuncEnable = 1;
        openMain();
        LinearLayout shares = openDetail(0).findViewById(R.id.web_detail_share_layout);
        // The share entries come in after the detail loads; four of them show here.
        until(() -> shares.getChildCount() == 4);
        tap(shares.getChildAt(2));  // poster to WeChat friends
        Intent share = nextStarted();
        // The poster goes out as an ACTION_SEND to an explicit component, not through a chooser.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), share.getComponent());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri poster = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The poster is read back through the content resolver from the Uri in EXTRA_STREAM and
        // decoded, and it is 64 pixels wide.
        assertEquals(64, BitmapFactory.decodeStream(app().getContentResolver().openInputStream(poster)).getWidth());
        assertEquals("春天里最适合踏青的十个地方", JkClipboardUtils.get().getClipboardContent());
    }

    @Test
    public void sharedCollectedAndUploadedLists() {
        openMain();
        // The row's share button sends straight through the proxy, which makes 1001 the shared
        // article.
        tap(row(channel(1).mRecyclerView, 0, R.id.btn_layout));
        until(() -> wxSent.size() == 1);
        ImageView collect = collectButton(openDetail(1));
        tap(collect);
        // Collecting 1002 must finish on the server before the collected list is loaded.
        until(() -> collected(collect));  // stored before the list asks for it
        route("main/zf");
        // The shared list holds only 1001 and the collected list only 1002, keeping the two apart.
        assertEquals(Arrays.asList("1001"), userList());
        route("main/sc");
        assertEquals(Arrays.asList("1002"), userList());
        // Sharing from the collected list is the second request.
        tap(row(zf().userList, 0, R.id.item_share_layout));
        until(() -> wxSent.size() == 2);
        // an empty channel's upload tips: pick a WeChat article, it shows among the uploads, under review
        tap(zf().pageViews[1]);
        // The fourth title is the channel with type id 4, which has no articles, so its upload
        // tips show.
        tap(zf().titleRow.getChildAt(3));
        until(() -> channel(4) != null && channel(4).mUploadTipsLayout.getVisibility() == View.VISIBLE);
        tap(channel(4).mUploadTipsBtn);
        // The tips button starts HezUA; the page confirms the loaded article and the relay tab
        // moves to its upload list.
        HezUA pick = Robolectric.buildActivity(HezUA.class, nextStarted()).setup().get();
        assertNotNull(shadowOf(pick.webView).getWebViewClient());  // the pages open here, not in a browser
        pick.webView.loadUrl("https://mp.weixin.qq.com/s/axz-test");
        tap(pick.confirmButton);
        until(() -> zf().page == 2 && userList().size() == 1);
        // The new upload is the only row and carries the review status text.
        assertEquals("审核中", ((TextView) row(zf().userList, 0, R.id.item_checked_tv)).getText().toString());
    }

    @Test
    public void searchWithHistory() {
        openMain();
        tap(main, R.id.main_ll_tab4);
        SearchFragment search = (SearchFragment) main.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
        TextView input = search.getView().findViewById(R.id.et_search);
        for (String keyword : new String[]{"健康", "红烧肉", "健康"}) {
            // Each search sets a new adapter, so a change of adapter instance marks that search as
            // finished.
            RecyclerView.Adapter<?> before = search.resultList.getAdapter();
            input.setText(keyword);
            tap(search.getView().findViewById(R.id.btn_search));
            until(() -> search.resultList.getAdapter() != before);
        }
        assertEquals(1, search.resultList.getAdapter().getItemCount());
        // Repeating a keyword moves it to the front instead of adding it again: searching 健康, 红烧肉,
        // 健康 stores "健康,红烧肉".
        assertEquals("健康,红烧肉", JkSharedPreUtils.getPreferenceString("SP_USER_SEARCH", ""));
        input.setText("");
        // With the input empty the history shows; child 0 is not a tag, so two keywords make three
        // children.
        until(() -> search.tagView.getChildCount() == 3);
        assertEquals("健康", ((TextView) search.tagView.getChildAt(1)).getText().toString());
        tap(search.clearHistoryButton);
        // Clearing needs the confirm dialog's OK; afterwards only child 0 is left and the stored
        // history is empty.
        tap(search.confirmDialog.findViewById(R.id.dialog_ok));
        assertEquals("", JkSharedPreUtils.getPreferenceString("SP_USER_SEARCH", ""));
        assertEquals(1, search.tagView.getChildCount());
    }

    // ---- rules ----

    @Test
    public void backPressWindowAndTabReTap() {
        openMain();
        main.onBackPressed();
        // The first press shows the toast instead of leaving.
        assertEquals("再按一次退出程序", toast());
        // a second press more than two seconds later warns again (within them it ends the process)
        ReflectionHelpers.setField(main, "lastBackPressTime", System.currentTimeMillis() - 2500);
        // With the last press set 2.5 s back, outside the 2 s window, this press warns again and
        // records the current time.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        long pressed = ReflectionHelpers.getField(main, "lastBackPressTime");
        assertTrue(System.currentTimeMillis() - pressed < 1000);
        // tapping the shown tab again refreshes its page: the next page goes on top
        until(() -> channel(1).page == 2);
        // Page 2 has loaded by itself; the extra second lets pending work settle before the tab is
        // tapped again.
        advance(1000);
        tap(main, R.id.main_ll_tab2);
        // The refresh puts the next page on top: 12 rows, headed by 1011.
        until(() -> channel(1).mListData.size() == 12);
        assertEquals("1011", ids(channel(1).mListData).get(0));
    }

    @Test
    public void shareTargetChoice() {
        openMain();
        // the row's target "wx": the article link to a WeChat chat
        tap(row(channel(1).mRecyclerView, 0, R.id.btn_layout));
        until(() -> wxSent.size() == 1);
        // Target "wx" sends to a single chat with the article's title and its page link in the
        // music object's low-band URL.
        SendMessageToWX.Req chat = (SendMessageToWX.Req) wxSent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("春天里最适合踏青的十个地方", chat.message.title);
        assertTrue(((WXMusicObject) chat.message.mediaObject).musicLowBandUrl.endsWith("/article/page/1001"));
        // another target: Moments
        ArticleModel toMoments = new Gson().fromJson("{artId:'1002',ctxData:'ctx-1002',shareTarget:'pyq'}", ArticleModel.class);
        // Gson's fromJson reads single quotes and unquoted names leniently; shareTarget "pyq"
        // sends to the timeline instead.
        channel(1).openArticle(toMoments);
        until(() -> wxSent.size() == 2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) wxSent.get(1)).scene);
        // so does a collected article with that target
        new ArtListStoreAdapter(main, R.layout.item_art_list_store, new ArrayList<>()).shareArticle(toMoments);
        // The store adapter is built with an empty list only to call shareArticle, which follows
        // the same target rule.
        until(() -> wxSent.size() == 3);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) wxSent.get(2)).scene);
        // a target the helper does not know: the user picks
        ShareHelper.INSTANCE.share(main, ShareHelper.INSTANCE.articleLink(), "qq", null, "ctx-1003", "1003");
        // The helper has no direct route for "qq", so it shows the picker dialog; choosing WeChat
        // there sends article 1003.
        until(() -> dialog(ShareDialogWithCallback.class) != null);
        tap(dialog(ShareDialogWithCallback.class).findViewById(R.id.share_wechat));
        until(() -> wxSent.size() == 4);
        assertEquals("家常红烧肉的三个小窍门", ((SendMessageToWX.Req) wxSent.get(3)).message.title);
    }

    @Test
    public void downloadDialogRoutingAndTodayHint() {
        // With the package gone, sharing first shows the install dialog.
        shadowOf(app().getPackageManager()).deletePackage("com.tencent.mm");
        openMain();
        View share = row(channel(1).mRecyclerView, 0, R.id.btn_layout);
        tap(share);
        assertEquals("分享需要安装微信", ((TextView) dialog(ShareDownloadDialog.class).findViewById(R.id.share_download_title_view)).getText());
        // The download option opens HezEWA with the download page's URL instead of installing.
        tap(dialog(ShareDownloadDialog.class).findViewById(R.id.share_download_2_view));  // 下载微信: its page
        Intent page = nextStarted();
        assertEquals(HezEWA.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/download/weixin.apk"));
        tap(share);
        // Continuing shares anyway, so the request still goes out.
        tap(dialog(ShareDownloadDialog.class).findViewById(R.id.share_download_1_view));  // 继续分享
        until(() -> wxSent.size() == 1);
        // the collected list asks once a day: with "not today" ticked the next share goes straight through
        ImageView collect = collectButton(openDetail(1));
        tap(collect);
        until(() -> collected(collect));
        route("main/sc");
        View again = row(zf().userList, 0, R.id.item_share_layout);
        tap(again);
        Dialog asked = dialog(ShareDownloadDialog.class);
        // Ticking the bottom option before continuing stores the choice, so the next tap sends
        // without a new dialog.
        tap(asked.findViewById(R.id.share_download_bottom_layout));
        tap(asked.findViewById(R.id.share_download_1_view));
        tap(again);
        until(() -> wxSent.size() == 3);
        // The latest dialog is still the one asked before, proving no second one was shown.
        assertSame(asked, dialog(ShareDownloadDialog.class));
        // on another day it asks again, and its download button hands the app to the installer
        AccountUtils.setShareDownloadTipDate("20200101");
        // A stored day other than today makes the list ask again; now its download button starts
        // an intent with the package-archive type.
        tap(again);
        tap(dialog(ShareDownloadDialog.class).findViewById(R.id.share_download_2_view));
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
    }

    @Test
    public void dailyGuideAndLoadMorePastSixRows() {
        openMain();
        ArticleFragmentContent first = channel(1);
        assertTrue(first.guideDialog.isShowing());
        // the next channel shown the same day has no guide
        tap(zf().titleRow.getChildAt(1));
        // Waits for the second channel's loading bar to go away, so an absent guide means none was
        // made, not that it is still coming.
        until(() -> channel(801) != null && channel(801).getProgressBar().getVisibility() == View.GONE);
        assertNull(channel(801).guideDialog);
        // Setting the stored day to another one makes the next check true and records today, so
        // the one after it is false.
        JkSharedPreUtils.setPreferenceString("LTK_SHOW_CASH_GUIDE_TODAY", "20200101");
        assertTrue(first.shouldShowGuide());
        assertFalse(first.shouldShowGuide());
        // binding the last row asks for more only past six rows
        int[] asked = {0};
        // With 6 rows, binding the last one at position 5 does not ask for more; with 7, binding
        // position 6 asks once.
        List<Object> rows = new ArrayList<>(first.mListData.subList(0, 6));
        ArtListAdapter adapter = new ArtListAdapter(main, rows);
        // A one-element array lets the lambda change the count.
        adapter.setLoadMoreListener(() -> asked[0]++);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(main), adapter.getItemViewType(5)), 5);
        assertEquals(0, asked[0]);
        rows.add(first.mListData.get(6));
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(main), adapter.getItemViewType(6)), 6);
        assertEquals(1, asked[0]);
        // an article without images binds in both lists
        ArticleModel bare = new Gson().fromJson("{artId:'1001',imageUrl:[]}", ArticleModel.class);
        // An empty imageUrl list must bind without throwing in both adapters; the test passes as
        // long as neither bind fails.
        ArtListAdapter mixed = new ArtListAdapter(main, new ArrayList<>(Arrays.asList(bare)));
        mixed.onBindViewHolder(mixed.onCreateViewHolder(new FrameLayout(main), mixed.getItemViewType(0)), 0);
        ArtListAdapter2 second = new ArtListAdapter2(main, new ArrayList<>(Arrays.asList(bare)));
        second.onBindViewHolder(second.onCreateViewHolder(new FrameLayout(main), second.getItemViewType(0)), 0);
    }

    @Test
    public void channelViewRebuiltAddsEachPageOnce() {
        addArticles(1, 10);
        openMain();
        ArticleFragmentContent first = channel(1);
        FragmentManager pages = zf().getChildFragmentManager();
        // Detaching and attaching rebuilds the channel's view; the page then reloads and must not
        // add any page twice.
        pages.beginTransaction().detach(first).commitNow();
        pages.beginTransaction().attach(first).commitNow();
        until(() -> !first.mListData.isEmpty());
        int shown = first.mListData.size();
        first.onLoadmore();
        until(() -> first.mListData.size() > shown);
        advance(1000);
        List<String> ids = ids(first.mListData);
        // Equal sizes of set and list mean no article id shows twice after the reload and one load
        // more.
        assertEquals(new HashSet<>(ids).size(), ids.size());
    }

    @Test
    public void tagViewWrapsToNewRow() {
        // Eight keywords give nine children, the first not being a tag.
        JkSharedPreUtils.setPreferenceString("SP_USER_SEARCH", "春天踏青,红烧肉,喝水,手机应用,散步,个税,雨季出行,阳台种菜");
        openMain();
        tap(main, R.id.main_ll_tab4);
        TagView tags = ((SearchFragment) main.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName())).tagView;
        // The wait also covers the pending layout, so positions are final before they are read.
        until(() -> tags.getChildCount() == 9 && !tags.isLayoutRequested());
        for (int i = 1; i < 9; i++) {
            assertTrue(tags.getChildAt(i).getRight() <= tags.getWidth());
        }
        // The first two tags share a row while the last starts below the first row's bottom, so
        // the tags wrap.
        assertEquals(tags.getChildAt(1).getTop(), tags.getChildAt(2).getTop());
        assertTrue(tags.getChildAt(8).getTop() > tags.getChildAt(1).getBottom());
    }

    @Test
    public void tagViewFillsRowsFromItsOwnEdgeAndTakesChangesWhilePlacing() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(page);
        // Half the screen width as left padding places the view's left edge mid-screen, so rows
        // must be measured from the view's own edge.
        host.setPadding(page.getResources().getDisplayMetrics().widthPixels / 2, 0, 0, 0);  // the view starts mid-screen
        TagView tags = new TagView(page);
        host.addView(tags, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        page.setContentView(host);
        // changed before the first tags were placed: the latest tags show, each once
        tags.setTags(new String[]{"旧一", "旧二"});
        // Tags set, cleared, set and added before the first layout must show only the final four,
        // each once, after child 0.
        tags.clearAllViews();
        tags.setTags(new String[]{"甲", "乙"});
        tags.addTags(Arrays.asList("丙", "丁"));
        until(() -> tags.getChildCount() == 5 && !tags.isLayoutRequested());
        advance(1000);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("甲", "乙", "丙", "丁"), texts);
        // The first two tags still share a row.
        assertEquals(tags.getChildAt(1).getTop(), tags.getChildAt(2).getTop());
    }

    @Test
    public void relayTabGuideAndLocalChannel() {
        MyApplication.showArticleListGuide = 1;
        // The undo resets the static flag after the test, so other tests keep the guide off.
        restore.add(() -> MyApplication.showArticleListGuide = 0);
        openMain();
        View guide = zf().guideView;
        assertEquals(View.VISIBLE, guide.getVisibility());
        // the guide belongs to the relay tab only, until it is tapped away
        tap(main, R.id.main_ll_tab4);
        // Switching to another tab hides the guide; coming back shows it again until it is tapped.
        assertEquals(View.GONE, guide.getVisibility());
        tap(main, R.id.main_ll_tab2);
        assertEquals(View.VISIBLE, guide.getVisibility());
        tap(guide);
        assertEquals(View.GONE, guide.getVisibility());
        // Tapping the guide also clears the static flag, so it stays gone.
        assertEquals(0, MyApplication.showArticleListGuide);
        // a new place (HezMain's location upload) renames the local channel, also in the saved list
        EventBus.getDefault().post(new EventChangeBenDiArtType("杭州"));
        // The event renames the second title, the local channel, and the saved channel JSON holds
        // the new name.
        assertEquals("杭州", titles().get(1));
        assertTrue(AccountUtils.getLocalTypeJson().contains("杭州"));
    }
}
