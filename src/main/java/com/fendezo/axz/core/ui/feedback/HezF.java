/*
 * Shows the user's feedback list in a pull-to-refresh RecyclerView and opens a feedback item's
 * detail page when it is tapped. The list is requested again on each onResume and on each
 * pull-down refresh. The request posts a JSON body, together with a signature header, to
 * /feedback/list. A successful, non-empty reply replaces the items in listData, the list the
 * adapter was built with. An empty reply sends the user to the new-feedback page and closes this
 * screen. Any other result code is handed to NetActionHelper. On success or failure, the refresh
 * indicator is stopped.
 */
package com.fendezo.axz.core.ui.feedback;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.core.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.databinding.ActivityFeedBackBinding;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.BaseRequestData;
import com.fendezo.axz.core.net.response.FeedbackListResponse;
import com.fendezo.axz.core.ui.feedback.adapter.FeedBackListAdapter;
import com.liaoinstan.springview.widget.SpringView;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.convert.impl.JsonConvertImpl;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.common.ui.list.listener.OnItemClickListener;
import support.app.common.base.log.LogUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.ArticleRouter;
import app.widget.refresh.view.DefaultFooterView;
import app.widget.refresh.view.DefaultHeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 意见反馈首页
 */
public final class HezF extends BaseActivity implements SpringView.OnFreshListener,OnItemClickListener {

    public LinearLayout navBackView; //返回按钮
    public TextView navTitleView; //标题
    public TextView navRightMenu; //右侧按钮

    public ActivityFeedBackBinding binding; //布局绑定

    public SpringView springView; //刷新

    public RecyclerView recyclerView; //列表

    /**
     * Created in onCreateAfter before the adapter and filled in place by requestFeedbackList, so
     * the adapter keeps working on this same instance.
     */
    public List<FeedbackListResponse.FeedbackBean> listData; //意见列表

    public FeedBackListAdapter adapter; //适配器

    @Override
    public int onLayoutView() {
        // The content view is installed through data binding in onCreateAfter, not through this
        // resource id.
        return -1;
    }

    @Override
    public void onLoadmore() {
    }

    @Override
    public void onRefresh() {
        this.requestFeedbackList();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
        // The bounds check skips a position that no longer exists after the list was cleared and
        // refilled.
        if (listData.size() > position) {
            FeedbackListResponse.FeedbackBean bean = listData.get(position);
            ArticleRouter.getInstance().openFeedbackDetail(HezF.this, bean.getPid());
        }

    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position) {

    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        this.listData = new ArrayList<>();
        // The layout is installed here, and the binding holds the SpringView and RecyclerView used
        // below.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_feed_back);
        navBackView = binding.getRoot().findViewById(R.id.ll_backLayout);
        navTitleView = binding.getRoot().findViewById(R.id.tv_tool_bar_title);
        navRightMenu = binding.getRoot().findViewById(R.id.text_tool_bar_menu2);
        navRightMenu.setVisibility(View.VISIBLE);
        navTitleView.setText("意见反馈");
        navRightMenu.setText("新建问题");
        navBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HezF.this.finish();
            }
        });
        navRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // 跳转到新建页面
                ArticleRouter.getInstance().openNewFeedback(HezF.this, "-1");
            }
        });
        springView = binding.feedBackSpringView;
        recyclerView = binding.feedBackListView;
        springView.setFooter(new DefaultFooterView(HezF.this));
        springView.setHeader(new DefaultHeaderView(HezF.this));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.TOP);
        // Only pull-down refresh is active; with the footer off, onLoadmore has nothing to do.
        springView.setEnableFooter(false);
        // Pull-down refresh calls onRefresh, which runs the same request as onResume.
        springView.setListener(HezF.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // VERTICAL, matching the vertical LinearLayoutManager.
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = this.getResources().getDrawable(R.drawable.item_divider_height_1_color_base_horizontal);
        decoration.setDrawable(divider);
        recyclerView.addItemDecoration(decoration);
        // Receives the listData reference, so the notifyDataSetChanged call after the list is
        // refilled updates the rows.
        adapter = new FeedBackListAdapter(this, listData);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the request on each return to the screen, so new feedback created on another page
        // appears without a manual refresh.
        this.requestFeedbackList();
    }

    public final void requestFeedbackList() {

        BaseRequestData requestData = new BaseRequestData();
        // An empty BaseRequestData is serialized to make the body, and the same object is signed
        // on the next line.
        String json = new JsonConvertImpl<BaseRequestData>().toJson(requestData);

        // The signature travels in the "sppid" header beside the JSON body.
        String sign = RequestSigner.sign(requestData);

        Map<String, String> head = new WeakHashMap<>();
        head.put("sppid", sign);

        Map<String, String> body = new WeakHashMap<>();
        body.put("", json);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/feedback/list", head ,body, new JkHttpCallback<FeedbackListResponse>() {
            @Override
            public void onReqSuc(FeedbackListResponse response) {
                if (response != null) {
                    // "1" is the only result code treated as success; any other code goes to
                    // NetActionHelper.
                    if ("1".equals(response.getRet_code())) {
                        if (response.getList() != null && response.getList().size() > 0) {
                            // Cleared and refilled rather than replaced, so the adapter's list
                            // reference stays valid.
                            listData.clear();
                            listData.addAll(response.getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            // 跳转到新建页面
                            ArticleRouter.getInstance().openNewFeedback(HezF.this, "-1");
                            // Closes the list after routing to the new-feedback page, so the user
                            // is not left on an empty list.
                            HezF.this.finish();
                        }
                    } else {
                        // Passes the whole response on for a result code other than "1".
                        NetActionHelper.getInstance().action(HezF.this, response);
                    }
                }
                // Also reached when the response is null or the screen is closing, so the refresh
                // indicator never keeps spinning.
                springView.onFinishFreshAndLoad();

            }

            @Override
            public void onReqFail(String errorMsg) {
                LogUtils.d(HezF.this, "TAG", "意见列表返回失败:"+errorMsg);
                // A failed request leaves listData unchanged and only stops the refresh indicator.
                springView.onFinishFreshAndLoad();
            }
        });

    }
}
