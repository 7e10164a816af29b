package com.fendezo.axz.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fendezo.axz.core.R;
import com.fendezo.axz.core.adapter.ArtListHotAdapter;
import com.fendezo.axz.core.adapter.ArtListShareAdapter;
import com.fendezo.axz.core.adapter.ArtListStoreAdapter;
import com.fendezo.axz.core.adapter.TabFragmentPageAdapter;
import com.fendezo.axz.core.base.BaseFragment;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.model.ArticleModel;
import com.fendezo.axz.core.model.event.EventCancelGuideShow;
import com.fendezo.axz.core.model.event.EventChangeBenDiArtType;
import com.fendezo.axz.core.model.event.EventChooseZfTab;
import com.fendezo.axz.core.model.event.EventClickChannelJump;
import com.fendezo.axz.core.model.event.EventGuideShow;
import com.fendezo.axz.core.model.event.EventRefreshBottomBar;
import com.fendezo.axz.core.model.event.EventSGWxArtUrl;
import com.fendezo.axz.core.model.event.EventUpdateArtSourceTitle;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.ArtUploadRequest;
import com.fendezo.axz.core.net.request.ArtUserListRequest;
import com.fendezo.axz.core.net.response.ArtListResponse;
import com.fendezo.axz.core.net.response.ArticleTypeResponse;
import com.fendezo.axz.core.net.response.BaseResponseData;
import com.fendezo.axz.core.ui.content.ArticleFragmentContent;
import com.fendezo.axz.core.ui.relay.ZhuanFaViewModel;
import com.fendezo.axz.core.ui.relay.channel.QxzCM;
import com.fendezo.axz.core.ui.web.HezUA;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libcommon.widget.JkImageView;
import com.zenreren.libcommon.widget.ScaleTransitionPagerTitleView;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.convert.impl.JsonConvertImpl;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.share.base.common.util.RequestSigner;
import support.app.common.base.log.LogUtils;

import java.util.List;
import java.util.WeakHashMap;

/**
 * The relay tab (HezMain index 0). Page 1: the channels of ZhuanFaViewModel, one ArticleFragmentContent each, with
 * their titles and the channel manager QxzCM; pages 2, 3, 4: the user's uploaded ("hot"), shared ("zf") and
 * collected ("sc") articles.
 */
public class ZFFragment extends BaseFragment {
    private static final int REQUEST_CHANNELS = 1;
    /** /article/userList type of each page (page 1 is the channels). */
    private static final String[] LIST_TYPES = {"", "", "hot", "zf", "sc"};
    private static final int[] PAGE_IDS = {0, R.id.zf_page_channels, R.id.zf_page_hot, R.id.zf_page_share, R.id.zf_page_store};

    /** The page shown; switchPage may come before the view exists, which then opens on it. */
    public int page = 1;
    public ZhuanFaViewModel viewModel;
    public ArticleTypeResponse typeResponse;
    public TextView[] pageViews = new TextView[PAGE_IDS.length];
    public View channelPage;
    public LinearLayout titleRow;
    public ViewPager viewPager;
    public RecyclerView userList;
    public View guideView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_zf, container, false);
        JkEventBus.get().registerEvent(this);
        for (int i = 1; i < PAGE_IDS.length; i++) {
            int target = i;
            pageViews[i] = root.findViewById(PAGE_IDS[i]);
            pageViews[i].setOnClickListener(v -> switchPage(target));
        }
        channelPage = root.findViewById(R.id.zf_channel_page);
        titleRow = root.findViewById(R.id.zf_channel_titles);
        viewPager = root.findViewById(R.id.zf_view_pager);
        userList = root.findViewById(R.id.zf_user_list);
        userList.setLayoutManager(new LinearLayoutManager(getContext()));
        guideView = root.findViewById(R.id.zf_guide);
        guideView.setOnClickListener(v -> {
            MyApplication.showArticleListGuide = 0;
            showGuide(false);
        });
        root.findViewById(R.id.zf_channel_manage).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), QxzCM.class), REQUEST_CHANNELS));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
        viewModel = new ViewModelProvider(this, new ZhuanFaViewModel.ZhuanFaViewModelFactory(requireActivity())).get(ZhuanFaViewModel.class);
        viewModel.getTypeLiveData().observe(getViewLifecycleOwner(), this::showChannels);
        showGuide(1 == MyApplication.showArticleListGuide);
        switchPage(page);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JkEventBus.get().unRegisterEvent(this);
    }

    /** 1 the channels, 2 uploaded, 3 shared, 4 collected articles. */
    public void switchPage(int page) {
        this.page = page;
        if (userList == null) {
            return;
        }
        for (int i = 1; i < PAGE_IDS.length; i++) {
            pageViews[i].setTextColor(ContextCompat.getColor(requireContext(), i == page ? R.color.main_red : R.color.text_main));
        }
        channelPage.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        userList.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
        if (page == 1) {
            return;
        }
        ArtUserListRequest request = new ArtUserListRequest(LIST_TYPES[page]);
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", RequestSigner.sign(request));
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", new JsonConvertImpl().toJson(request));
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/article/userList", headers, params, new JkHttpCallback<ArtListResponse>() {
            @Override
            public void onReqSuc(ArtListResponse response) {
                FragmentActivity activity = getActivity();
                if (response == null || activity == null || page != ZFFragment.this.page) {
                    return;
                }
                if (!"1".equals(response.getRet_code())) {
                    NetActionHelper.getInstance().action(activity, response);
                    return;
                }
                List<ArticleModel> list = response.getArtlist();
                userList.setAdapter(page == 2 ? new ArtListHotAdapter(activity, R.layout.item_art_list_hot, list)
                        : page == 3 ? new ArtListShareAdapter(activity, R.layout.item_art_list_share, list)
                        : new ArtListStoreAdapter(activity, R.layout.item_art_list_store, list));
            }

            @Override
            public void onReqFail(String msg) {
                LogUtils.logWarn(ZFFragment.this, "TAG", "文章列表获取失败:" + msg);
            }
        });
    }

    /** One page and one title a channel. */
    public void showChannels(ArticleTypeResponse response) {
        typeResponse = response;
        List<ArticleTypeResponse.TypesBean> types = response.getTypes();
        viewPager.setAdapter(new TabFragmentPageAdapter(getChildFragmentManager(), types));
        titleRow.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < types.size(); i++) {
            ScaleTransitionPagerTitleView title = new ScaleTransitionPagerTitleView(getContext());
            title.setText(types.get(i).getTypename());
            title.setTextSize(17);
            title.setPadding(padding, 0, padding, 0);
            title.setNormalColor(ContextCompat.getColor(requireContext(), R.color.text_main));
            title.setSelectedColor(ContextCompat.getColor(requireContext(), R.color.main_red));
            int index = i;
            title.setOnClickListener(v -> viewPager.setCurrentItem(index));
            titleRow.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectTitle(viewPager.getCurrentItem());
    }

    public void selectTitle(int position) {
        int count = titleRow.getChildCount();
        for (int i = 0; i < count; i++) {
            ScaleTransitionPagerTitleView title = (ScaleTransitionPagerTitleView) titleRow.getChildAt(i);
            if (i == position) {
                title.onEnter(i, count, 1f, true);
            } else {
                title.onLeave(i, count, 1f, true);
            }
        }
    }

    /** The page of the channel with this type id, or -1. */
    public int channelIndex(int typeId) {
        List<ArticleTypeResponse.TypesBean> types = typeResponse == null ? null : typeResponse.getTypes();
        for (int i = 0; types != null && i < types.size(); i++) {
            if (types.get(i).getTypeid() == typeId) {
                return i;
            }
        }
        return -1;
    }

    public void showGuide(boolean show) {
        guideView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((JkImageView) guideView.findViewById(R.id.zf_guide_top)).setImageUrl(MyApplication.showArticleListGuideMaskTopPic);
            ((JkImageView) guideView.findViewById(R.id.zf_guide_bottom)).setImageUrl(MyApplication.showArticleListGuideMaskBottomPic);
        }
    }

    /** The channel manager's result: the edited channel list and the channels left out. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANNELS && data != null && data.getBooleanExtra("edit", false)) {
            ArticleTypeResponse local = viewModel.loadLocalData();
            local.setTypes((List<ArticleTypeResponse.TypesBean>) data.getSerializableExtra("result"));
            viewModel.saveToLocal(local);
            ArticleTypeResponse notAdded = new ArticleTypeResponse();
            notAdded.setTypes((List<ArticleTypeResponse.TypesBean>) data.getSerializableExtra("add"));
            viewModel.saveToCache(notAdded);
            viewModel.publishData(local);
        }
    }

    /** The upload tips' button: pick a WeChat article to upload. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseZfTab(EventChooseZfTab event) {
        if (6 == event.getType()) {
            startActivity(new Intent(getActivity(), HezUA.class));
        }
    }

    /** The article HezUA picked: upload it, then show the uploads. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxArtUrl(EventSGWxArtUrl event) {
        ArtUploadRequest request = new ArtUploadRequest(event.getUrl());
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", RequestSigner.sign(request));
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", new JsonConvertImpl().toJson(request));
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/article/upload", headers, params, new JkHttpCallback<BaseResponseData>() {
            @Override
            public void onReqSuc(BaseResponseData response) {
                if (response == null || getActivity() == null) {
                    return;
                }
                if ("1".equals(response.getRet_code())) {
                    JkToastUtils.showCenterToast("上传成功");
                    switchPage(2);
                } else {
                    NetActionHelper.getInstance().action(getActivity(), response);
                }
            }

            @Override
            public void onReqFail(String msg) {
                JkToastUtils.showCenterToast("上传失败");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelJump(EventClickChannelJump event) {
        switchPage(1);
        int index = channelIndex(event.getChannelId());
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    /** The tab tapped again: refresh the page shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBottomBar(EventRefreshBottomBar event) {
        if (!ZFFragment.class.getName().equals(event.getType())) {
            return;
        }
        if (page != 1) {
            switchPage(page);
        } else if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            ((ArticleFragmentContent) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).mSpringView.callFreshDelay(50);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideShow(EventGuideShow event) {
        showGuide(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideCancel(EventCancelGuideShow event) {
        showGuide(false);
    }

    /** The user's place changed: the local channel takes its name. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBenDiArtType(EventChangeBenDiArtType event) {
        int index = channelIndex(MyApplication.mCityTypeId);
        if (index >= 0) {
            typeResponse.getTypes().get(index).setTypename(event.getBendiName());
            viewModel.saveToLocal(typeResponse);
            ((TextView) titleRow.getChildAt(index)).setText(event.getBendiName());
        }
    }

    /** A channel switched its source: its title shows the source's name. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArtSourceTitle(EventUpdateArtSourceTitle event) {
        int index = channelIndex(event.getArtTypeId());
        if (index >= 0) {
            ((TextView) titleRow.getChildAt(index)).setText(event.getArtTypeName());
        }
    }
}
