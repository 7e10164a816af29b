/*
 * Channel management screen built from two 3-column grids. "My channels" comes from the view
 * model's local type list, and "other columns" comes from its cached list. Tapping an item's
 * delete icon moves it from my channels to other columns, and tapping an other-columns item moves
 * it back. My channels can be reordered by dragging. The edit button toggles the delete icons.
 * Closing or pressing back runs submitResult, which compares my channels with the snapshot taken
 * at load and returns the edited type lists as intent extras before finishing. Tapping a channel
 * name instead posts EventClickChannelJump and finishes without setting a result.
 */
package com.fendezo.axz.core.ui.relay.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.callback.ItemTouchCallBack;
import com.fendezo.axz.core.model.ChannelBean;
import com.fendezo.axz.core.model.event.EventClickChannelJump;
import com.fendezo.axz.core.net.response.ArticleTypeResponse;
import com.fendezo.axz.core.ui.relay.ZhuanFaViewModel;
import com.fendezo.axz.core.ui.relay.channel.adapter.MyChannelAddAdapter;
import com.fendezo.axz.core.ui.relay.channel.adapter.MyChannelListAdapter;
import com.zenreren.libcommon.utils.JkEventBus;

import app.common.ui.list.listener.OnItemClickListener;
import support.app.common.base.log.LogUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理
 */
public final class QxzCM extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained through the factory with this activity as owner, so the first lookup also starts
     * the type-list network request.
     */
    public ZhuanFaViewModel viewModel;
    public TextView closeView;
    public TextView editView;
    public RecyclerView myListView;
    public RecyclerView addListView;

    /**
     * Shared with channelAdapter as its backing list. Edits here plus notifyDataSetChanged are
     * what refresh the grid.
     */
    public List<ChannelBean> channelList;
    public MyChannelListAdapter channelAdapter;

    /**
     * Backing list of addAdapter. It starts from the cached types and grows when channels are
     * deleted from my list.
     */
    public List<ChannelBean> addList;
    public MyChannelAddAdapter addAdapter;

    /**
     * Snapshot of channelList taken once after loading. It holds the same ChannelBean objects, so
     * it records their order, not copies of them.
     */
    public List<ChannelBean> originalList;
    /**
     * Set to true by submitResult when the list size or any position's type differs from the
     * snapshot.
     */
    public boolean changed;

    /**
     * Non-null only when local data was found; it gates all adapter and click-listener setup
     * below.
     */
    public ArticleTypeResponse initialResponse;

    @Override
    public int onLayoutView() {
        return R.layout.activity_channel_manager;
    }

    @Override
    public void onCreateAfter(Bundle saveInstanceState) {
        initStatusBar(android.R.color.transparent);

        channelList = new ArrayList<>();
        addList = new ArrayList<>();
        originalList = new ArrayList<>();

        viewModel = new ViewModelProvider(this, new ZhuanFaViewModel.ZhuanFaViewModelFactory(this)).get(ZhuanFaViewModel.class);

        //加载 缓存渠道数据
        ArticleTypeResponse cacheResponse = viewModel.loadCachedData();
        // Cached types fill the other-columns list. No check is made against the types placed in
        // my channels.
        if (cacheResponse != null) {
            for (ArticleTypeResponse.TypesBean bean : cacheResponse.getTypes()) {
                ChannelBean channel = new ChannelBean();
                channel.setTypeBean(bean);
                addList.add(channel);
            }
        }

        //加载 本地渠道数据
        ArticleTypeResponse localResponse = viewModel.loadLocalData();
        if (localResponse != null) {
            initialResponse = localResponse;
            for (ArticleTypeResponse.TypesBean bean : localResponse.getTypes()) {
                ChannelBean channel = new ChannelBean();
                channel.setTypeBean(bean);
                // Delete icons stay hidden until the edit button switches to edit mode.
                channel.setShowClose(false);
                channelList.add(channel);
            }
        }
        LogUtils.logInfo(this, "TAG", "查询本地：my = " + channelList.size() + " , noAdd = " + addList.size());

        closeView = findViewById(R.id.channel_manager_close);
        editView = findViewById(R.id.channel_manager_edit);
        myListView = findViewById(R.id.channel_manager_my_list);
        addListView = findViewById(R.id.channel_manager_add_list);

        //定义两个 GridLayoutManager，一个我的频道，一个栏目列表
        GridLayoutManager myListManager = new GridLayoutManager(this, 3);
        GridLayoutManager addListManager = new GridLayoutManager(this, 3);
        myListView.setLayoutManager(myListManager);
        addListView.setLayoutManager(addListManager);
        // Without local data, no adapters or listeners are attached, so both grids stay empty and
        // the edit and close buttons do nothing.
        if (initialResponse != null) {
            originalList.addAll(channelList);

            //设置 我的频道 适配
            channelAdapter = new MyChannelListAdapter(this, channelList);
            //item 拖动
            ItemTouchCallBack callback = new ItemTouchCallBack();
            callback.setAdapter(channelAdapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(myListView);

            channelAdapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position) {
                    // Dragging starts only by calling startDrag on long press, and position 0 is
                    // excluded, so the first channel cannot be picked up this way.
                    if (position != 0) {
                        //非首个item，长按拖动
                        helper.startDrag(holder);
                    } else {
                        //首个item， 长按不处理
                    }
                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, View view,  int position) {
                    // Dispatches on the view's id: the delete icon moves the item, the text jumps
                    // to that channel, and any other view is ignored.
                    if (view == null || view.getId() != R.id.item_modify_channel_delete) {
                        if (view == null || view.getId() != R.id.item_modify_channel_text) {
                            return;
                        }

                        //点击某一项，跳转至该项频道
                        int channelIdClick = channelList.get(position).getTypeBean().getTypeid();
                        String channelNameClick = channelList.get(position).getTypeBean().getTypename();
                        JkEventBus.get().postEvent(new EventClickChannelJump(channelIdClick, channelNameClick));//发送事件跳转至该项频道
                        finish();
                        return;
                    }
                    //点击关闭图标，将我的频道该项删除添至其他栏目，更新adapter
                    addList.add(channelList.get(position));
                    addAdapter.notifyDataSetChanged();
                    channelList.remove(position);
                    channelAdapter.notifyDataSetChanged();
                }
            });
            myListView.setAdapter(channelAdapter);

            //设置 其他栏目 适配
            addAdapter = new MyChannelAddAdapter(this, addList);
            addAdapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                    //添加至我的频道
                    ChannelBean channel = addList.get(position);
                    channel.setShowClose(false);
                    channelList.add(channel);
                    channelAdapter.notifyDataSetChanged();

                    //其他栏目移除该项
                    addList.remove(channel);
                    addAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position) {
                    // 长按不处理
                }
            });
            addListView.setAdapter(addAdapter);

            editView.setOnClickListener(this);
            closeView.setOnClickListener(this);
        } else {
            LogUtils.logDebug(this, "TAG", "mTabConfig = null");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null || view.getId() != R.id.channel_manager_edit) {
            if (view == null || view.getId() != R.id.channel_manager_close) {
                return;
            }
            //点击关闭，提交我的频道数据结果
            submitResult();
            return;
        }
        //点击编辑进入和完成
        if (Intrinsics.areEqual("删除", editView.getText())) {
            editView.setText("完成");
            for (ChannelBean bean : channelList) {
                bean.setShowClose(true);
            }
            channelAdapter.notifyDataSetChanged();
            return;
        }
        editView.setText("删除");
        for (ChannelBean bean : channelList) {
            bean.setShowClose(false);
        }
        channelAdapter.notifyDataSetChanged();
    }

    //提交我的频道数据并关闭页面
    public final void submitResult() {
        // Positions are compared with Intrinsics.areEqual on each TypeBean. Example: the snapshot
        // is [A,B,C] and now [A,C,B] → index 1 differs, so changed is set. If now [A,B], the sizes
        // differ, so changed is set without a loop.
        if (channelList.size() == originalList.size()) {
            int size = channelList.size();
            for (int index = 0; index < size; index++) {
                if (!Intrinsics.areEqual(channelList.get(index).getTypeBean(), originalList.get(index).getTypeBean())) {
                    changed = true;
                    break;
                }
            }
        } else {
            changed = true;
        }

        ArrayList<ArticleTypeResponse.TypesBean> noAddType = new ArrayList<>(addList.size());
        ArrayList<ArticleTypeResponse.TypesBean> resultTypes = new ArrayList<>(channelList.size());
        // When nothing changed, both lists go out empty and "edit" is false.
        if (changed) {
            for (ChannelBean bean : channelList) {
                resultTypes.add(bean.getTypeBean());
            }
            if (addList.size() != 0) {
                for (ChannelBean remainBean : addList) {
                    noAddType.add(remainBean.getTypeBean());
                }
            }
        } else {
            LogUtils.logDebug(this, "TAG", "没编辑");
        }
        // "result" carries my channels in their final order and "add" carries the remaining types.
        // Both go in as Serializable ArrayLists, so TypesBean must be serializable for the intent
        // to be delivered.
        Intent intent = new Intent();
        intent.putExtra("edit", changed);
        intent.putExtra("result", resultTypes);
        intent.putExtra("add", noAddType);
        // The activity then closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back is replaced by submitResult, so leaving this way always returns RESULT_OK with the
     * extras rather than a cancelled result.
     */
    @Override
    public void onBackPressed() {
        submitResult();
    }
}
