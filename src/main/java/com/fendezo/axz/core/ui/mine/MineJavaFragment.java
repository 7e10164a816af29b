/*
 * Shows the stored nickname, avatar and invite code at once, then posts a signed
 * /personalCenter/info request. On ret_code "1" it replaces them with the server's values, stores
 * changeTeacher on MyApplication and fills the activity list. loadData is the only refresh path:
 * onCreateView and both EventBus subscribers call it. Row taps go through onClick, where feedback
 * is opened via ArticleRouter and the other rows start an activity.
 */
package com.fendezo.axz.core.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.activity.HezA;
import com.fendezo.axz.core.activity.HezM;
import com.fendezo.axz.core.activity.HezQ;
import com.fendezo.axz.core.activity.HezS;
import com.fendezo.axz.core.adapter.MineRecyclerAdapter;
import com.fendezo.axz.core.base.BaseFragment;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.model.event.EventRefreshBottomBar;
import com.fendezo.axz.core.model.event.EventRefreshTxBind;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.BaseRequestData;
import com.fendezo.axz.core.net.response.MineInfoResponse;
import com.google.gson.Gson;
import com.zenreren.libcommon.image.JkImageLoader;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.WeakHashMap;

import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.UserInfoManager;

/**
 * Mine tab: the signed-in user (stored, then as /personalCenter/info tells), rows to the account
 * pages and the server's activity list. Reloads on a re-tap of its tab and after a phone bind.
 */
public final class MineJavaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These views are assigned in onCreateView; showUser writes to them, so it must not run before
     * the view exists.
     */
    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView userCodeText;
    /**
     * Created in onCreateView; the item click lambda and each successful load both read this
     * field.
     */
    public MineRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered in onCreate and removed in onDestroy, so the subscription spans the
        // fragment's whole life rather than its view's.
        JkEventBus.get().registerEvent(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        avatarImage = view.findViewById(R.id.mine_avatar);
        nicknameText = view.findViewById(R.id.mine_nickname);
        userCodeText = view.findViewById(R.id.mine_usercode);
        // Every row goes to this fragment's onClick. Its final else treats any id other than info,
        // invite, feedback and setting as about, so a new row here needs its own branch there.
        for (int id : new int[]{R.id.mine_rl_info, R.id.mine_rl_invite, R.id.mine_rl_feedback, R.id.mine_rl_setting, R.id.mine_rl_about}) {
            view.findViewById(id).setOnClickListener(this);
        }
        adapter = new MineRecyclerAdapter(R.layout.item_mine_active);
        // An activity with an open type and a url opens it, as the task popups do.
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            MineInfoResponse.ActiveBean bean = adapter.getItem(position);
            // Both fields must be non-empty. The open type's value is not otherwise checked, so
            // any non-empty type opens the url.
            if (!TextUtils.isEmpty(bean.getOpenType()) && !TextUtils.isEmpty(bean.getUrl())) {
                ArticleRouter.getInstance().openUrl(getActivity(), bean.getUrl());
            }
        });
        RecyclerView activeList = view.findViewById(R.id.mine_active_list);
        activeList.setLayoutManager(new LinearLayoutManager(getContext()));
        activeList.setAdapter(adapter);
        // Runs on every view creation, so returning to this tab with a new view fetches again.
        loadData();
        return view;
    }

    public final void loadData() {
        UserInfoManager user = UserInfoManager.getInstance();
        // Stored values are shown right away so the header is not blank while the request is in
        // flight.
        showUser(user.getNickname(), user.getAvatarUrl(), user.getUserCode());
        BaseRequestData requestData = new BaseRequestData();
        Map<String, String> head = new WeakHashMap<>();
        head.put("sppid", RequestSigner.sign(requestData));
        Map<String, String> body = new WeakHashMap<>();
        body.put("", new Gson().toJson(requestData));
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/personalCenter/info", head, body, new JkHttpCallback<MineInfoResponse>() {
            @Override
            public void onReqSuc(MineInfoResponse response) {
                // isAdded drops a reply that arrives after the fragment was removed, when
                // getActivity would be null.
                if (response == null || !isAdded()) {
                    return;
                }
                if ("1".equals(response.getRet_code())) {
                    showUser(response.getNickname(), response.getHeadimgurl(), response.getUsercode());
                    // Stored in a static on MyApplication, so it outlives this fragment; it
                    // changes only on a successful reply.
                    MyApplication.changeTeacher = response.getChangeTeacher();
                    // Replaces the adapter's whole list with the server's activities.
                    adapter.setList(response.getActive());
                } else {
                    NetActionHelper.getInstance().action(getActivity(), response);
                }
            }

            @Override
            public void onReqFail(String msg) {
            }
        });
    }

    public final void showUser(String nickname, String avatarUrl, String userCode) {
        nicknameText.setText(nickname);
        // A null userCode is concatenated as the text "null" after the label.
        userCodeText.setText("邀请码：" + userCode);
        JkImageLoader.getInstance().loadCircleImageNet(avatarImage, avatarUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void eventRefresh(EventRefreshBottomBar event) {
        // The type is compared with this class's fully qualified name, so moving or renaming the
        // class changes the type that senders must use.
        if (MineJavaFragment.class.getName().equals(event.getType())) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void eventTxBind(EventRefreshTxBind event) {
        // Every bind event reloads, with no type check.
        loadData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mine_rl_feedback) {
            ArticleRouter.getInstance().openFeedback(getActivity());
        } else {
            // Chained ternaries map the row id to a page class; any unmatched id falls through to
            // HezA.
            Class<?> page = id == R.id.mine_rl_info ? HezM.class : id == R.id.mine_rl_invite ? HezQ.class
                    : id == R.id.mine_rl_setting ? HezS.class : HezA.class;
            startActivity(new Intent(getActivity(), page));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JkEventBus.get().unRegisterEvent(this);
    }
}
