/*
 * Shows one paged, pull-to-refresh list of articles for a given article type, classify type and
 * article source. onCreate reads the arguments that Companion.newInstance stores, and onCreateView
 * builds the fragment-scoped ArticleContentViewModel from them. onViewCreated wires the adapter,
 * SpringView and buttons, and onLazyLoadData registers the observers that turn view-model results
 * into list changes. Refresh and load-more both call loadArticleList with the shared page,
 * direction, artSource and artId fields. Row taps open the article detail, while share-button taps
 * go through openArticle, sometimes behind a download dialog. A guide dialog is shown at most once
 * per calendar day, tracked in shared preferences.
 */
package com.fendezo.axz.core.ui.content;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.core.R;
import com.fendezo.axz.core.base.BaseFragment;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.databinding.FragmentArticleContentBinding;
import com.fendezo.axz.core.model.ArticleModel;
import com.fendezo.axz.core.model.event.EventChooseZfTab;
import com.fendezo.axz.core.model.event.EventUpdateArtSourceTitle;
import com.fendezo.axz.core.ui.content.adapter.ArtListAdapter;
import com.liaoinstan.springview.widget.SpringView;
import com.zenreren.libcommon.image.JkImageLoader;
import com.zenreren.libcommon.permission.JkCheckPermissionUtil;
import com.zenreren.libcommon.permission.callback.IJkPermissionCallback;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkPackageUtils;
import com.zenreren.libcommon.utils.JkSharedPreUtils;
import com.zenreren.libcommon.utils.JkToastUtils;

import app.share.dialog.LoadingDialog;
import app.share.dialog.ShareDownloadDialog;
import app.common.ui.list.listener.OnItemClickListener;
import app.common.ui.list.listener.OnLoadMoreListener;
import support.app.common.base.log.LogUtils;
import app.share.ShareHelper;
import app.share.base.common.util.AccountUtils;
import app.share.base.common.util.ArticleRouter;
import app.widget.refresh.view.DefaultFooterView;
import app.widget.refresh.view.DefaultHeaderView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文章列表Fragment
 */
public final class ArticleFragmentContent extends BaseFragment implements OnItemClickListener,
        SpringView.OnFreshListener {

    /**
     * Single static holder for newInstance; it is built through the marker constructor with null.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Stays -1 when the arguments bundle is missing or has no KEY_ART_TYPE; the value 801 also
     * triggers a location permission request in onViewCreated.
     */
    public int artType = -1;
    public int classifyType = -1;
    /**
     * Current source sent with every load; replaced when changeArtSourceData emits, and kept
     * across view recreation.
     */
    public String artSource = "";
    /**
     * Latest id from artIdData, sent with every load and reset to "" in onDestroyView so a new
     * view starts without the old id.
     */
    public String artId = "";
    /**
     * Starts at 1 and is reset to 1 on a source change. It grows by one only when loadFinishData
     * emits true, and both refresh and load-more send its current value.
     */
    public int page = 1;
    /**
     * Either "up" (set by onRefresh) or "down" (set by onLoadmore and the adapter's load-more
     * listener). The list observer reads it when results arrive to choose between prepending and
     * appending.
     */
    public String direction = "up";
    public ArtListAdapter mAdapter;
    public FragmentArticleContentBinding mDataBinding;
    /**
     * Created in onViewCreated and handed to the adapter as the same instance, so every change
     * here must be followed by an adapter notify.
     */
    public List<Object> mListData;
    public RecyclerView mRecyclerView;
    public SpringView mSpringView;
    public LinearLayout mUploadTipsLayout;
    public TextView mUploadTipsText;
    public TextView mUploadTipsBtn;
    public ImageView mGoTopView;
    /**
     * Resolves the progress bar from the binding on the first getValue, so it needs mDataBinding
     * from onCreateView first or getBinding throws.
     */
    public final Lazy progressBarLazy = LazyKt.lazy(new ProgressBarProvider());
    public LoadingDialog guideDialog;
    /**
     * When true, shouldShowGuide returns false at once, without reading or writing the stored
     * date.
     */
    public boolean guideShown;

    /**
     * 文章列表 对应type 的VM
     */
    public ArticleContentViewModel mArticleContentViewModel;

    public ArticleFragmentContent() {
    }

    /**
     * Stateless listener shared through one static instance; it is set on the upload-tips button
     * and posts EventChooseZfTab(6) on the event bus.
     */
    static final class ChooseZfTabClickListener implements View.OnClickListener {

        public static final ArticleFragmentContent.ChooseZfTabClickListener instance = new ArticleFragmentContent.ChooseZfTabClickListener();

        ChooseZfTabClickListener() {
        }

        @Override
        public final void onClick(View it) {
            JkEventBus.get().postEvent(new EventChooseZfTab(6));
        }
    }

    public final ProgressBar getProgressBar() {
        return (ProgressBar) this.progressBarLazy.getValue();
    }

    /**
     * Registers all view-model observers and then maybe shows the daily guide. It runs after
     * onCreateView and onViewCreated, which set the view model, list, adapter and views that the
     * observers use. The observers live as long as this view, so a new view does not add a second
     * set.
     */
    @Override
    public void onLazyLoadData() {
        super.onLazyLoadData();
        // Paired with onDestroyView, which sets this back to false.
        this.setFirstLoadData(true);
        if (null != this.getProgressBar()) {
            // Hides the bar that onViewCreated made visible.
            this.getProgressBar().setVisibility(View.GONE);
        }

        ArticleContentViewModel viewModel = this.mArticleContentViewModel;
        if (viewModel != null) {
            viewModel.getUploadTipsData().observe(getViewLifecycleOwner(), (object) -> {
                // A show value of exactly 1 reveals the tips layout with its description; any
                // other value hides it.
                if (1 == object.getShow()) {
                    mUploadTipsLayout.setVisibility(View.VISIBLE);
                    mUploadTipsText.setText(object.getShowDesc());
                } else {
                    mUploadTipsLayout.setVisibility(View.GONE);
                }
            });
            viewModel = this.mArticleContentViewModel;
            if (viewModel != null) {
                viewModel.getChangeSourceButtonData().observe(getViewLifecycleOwner(), (object) -> {
                    // Only a non-null value of 1 shows the change-source button; null or anything
                    // else hides it. The visibility check skips redundant sets.
                    if (null != object && 1 == object) {
                        if (mDataBinding.articleContentChangeArtSourceView.getVisibility() != View.VISIBLE) {
                            mDataBinding.articleContentChangeArtSourceView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mDataBinding.articleContentChangeArtSourceView.getVisibility() != View.GONE) {
                            mDataBinding.articleContentChangeArtSourceView.setVisibility(View.GONE);
                        }
                    }
                });
                viewModel = this.mArticleContentViewModel;
                if (viewModel != null) {
                    viewModel.getArtIdData().observe(getViewLifecycleOwner(), (object) -> {
                        Intrinsics.checkNotNullExpressionValue(object, "it");
                        this.artId = object;
                    });
                    viewModel = this.mArticleContentViewModel;
                    if (viewModel != null) {
                        // Handles a completed source switch in a fixed order. It toasts the new
                        // name, and after 2000 ms re-enables the button and restores the idle icon
                        // that the click handler swapped for the busy one. It then empties the
                        // list, stores the new source and resets page to 1. Finally it starts a
                        // refresh and posts the new title.
                        viewModel.getChangeArtSourceData().observe(getViewLifecycleOwner(), (object) -> {
                            Intrinsics.checkNotNullExpressionValue(object, "it");
                            JkToastUtils.showCenterToast("已切换到" + object.getArtTypeName());

                            try {
                                // The try wraps postDelayed, so an exception from scheduling is
                                // printed and the list reset below still runs.
                                mDataBinding.articleContentChangeArtSourceView.postDelayed(() -> {
                                    mDataBinding.articleContentChangeArtSourceView.setEnabled(true);
                                    JkImageLoader.getInstance().loadImageRes(mDataBinding.articleContentChangeArtSourceView,
                                            R.mipmap.icon_change_source);
                                }, 2000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!mListData.isEmpty()) {
                                mListData.clear();
                            }
                            // RecyclerView throws IllegalStateException if the adapter is notified
                            // while it computes layout, so in that case the notify is posted to
                            // run after the current pass.
                            if (mRecyclerView.isComputingLayout()) {
                                mRecyclerView.post(() ->
                                        mAdapter.notifyDataSetChanged()
                                );
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            String target = object.getArtSource();
                            Intrinsics.checkNotNullExpressionValue(target, "it.artSource");
                            artSource = target;
                            page = 1;
                            // The delayed fresh goes through SpringView to onRefresh, which loads
                            // page 1 with direction "up" from the new source into the now-empty
                            // list.
                            mSpringView.callFreshDelay(50);

                            JkEventBus.get().postEvent(new EventUpdateArtSourceTitle(object.getArtTypeId(),
                                    object.getArtTypeName(), object.getArtSource()));
                        });
                        viewModel = this.mArticleContentViewModel;
                        if (viewModel != null) {
                            viewModel.getArticleListData().observe(getViewLifecycleOwner(), (object) -> {
                                Intrinsics.checkNotNullExpressionValue(object, "it");
                                LogUtils.e(this, "TAG",
                                        "加载文章列表 观察: " + object.size());
                                // Refresh results go to the top and load-more results to the
                                // bottom. For example, with [A, B] shown, an "up" result [X, Y]
                                // gives [X, Y, A, B], and a later "down" result [C] gives [X, Y,
                                // A, B, C].
                                if (Intrinsics.areEqual("up", direction)) {
                                    mListData.addAll(0, object);
                                } else {
                                    mListData.addAll(object);
                                }

                                mAdapter.notifyDataSetChanged();
                            });
                            viewModel = this.mArticleContentViewModel;
                            if (viewModel != null) {
                                // Stops both the refresh and load-more animations for every
                                // result, and only a true value advances page. For example, page 1
                                // becomes 2 after a true, so the next refresh or load-more asks
                                // for page 2; after a false it asks for page 1 again.
                                viewModel.getLoadFinishData().observe(getViewLifecycleOwner(), (object) -> {
                                    mSpringView.onFinishFreshAndLoad();
                                    Intrinsics.checkNotNullExpressionValue(object, "it");
                                    if (object) {
                                        LogUtils.e(this, "TAG", "it = true");
                                        page = page + 1;
                                    } else {
                                        LogUtils.e(this, "TAG", "it = false");
                                    }
                                });
                            } else {
                                // Each else branch throws Kotlin's
                                // UninitializedPropertyAccessException naming the field, so a null
                                // view model fails instead of silently skipping the remaining
                                // observers.
                                Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
        }
        // Runs only after every observer is registered; the check itself already records today as
        // shown.
        if (shouldShowGuide()) {
            showGuideDialog();
        }
    }

    /**
     * Compares the stored day string with today's. An empty or missing value, or one from another
     * day, is overwritten with today and returns true; a match returns false. Because the write
     * happens here, before the dialog is built, a failure in showGuideDialog still uses up the
     * day.
     */
    public final boolean shouldShowGuide() {
        if (guideShown) {
            JkLogUtils.d("showGuide0", false);
            return false;
        } else {
            String oldTime = JkSharedPreUtils.getPreferenceString("LTK_SHOW_CASH_GUIDE_TODAY", "");
            // The yyyyMMdd pattern gives one fixed-length string per calendar day in the device's
            // default time zone, so plain string equality compares days.
            String todayTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
            JkLogUtils.d("show today:label", oldTime, todayTime);
            if (oldTime == null || oldTime.length() == 0) {
                JkSharedPreUtils.setPreferenceString("LTK_SHOW_CASH_GUIDE_TODAY", todayTime);
                JkLogUtils.d("showGuide1", true);
                return true;
            } else if (!todayTime.equals(oldTime)) {
                JkSharedPreUtils.setPreferenceString("LTK_SHOW_CASH_GUIDE_TODAY", todayTime);
                JkLogUtils.d("showGuide2", true);
                return true;
            } else {
                JkLogUtils.d("showGuide3", false);
                return false;
            }
        }
    }

    /**
     * Builds and shows a LoadingDialog in DialogTheme and keeps it in guideDialog. Any Throwable,
     * such as the IllegalStateException from requireContext when the fragment is detached, is only
     * printed, so lazy loading goes on.
     */
    public final void showGuideDialog() {
        try {
            guideDialog = (new LoadingDialog(this.requireContext(), R.style.DialogTheme));
            guideDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Both outcomes are ignored, so the list loads the same whether location access is granted or
     * denied.
     */
    public static final class PermissionCallback implements IJkPermissionCallback {

        @Override
        public void onReqDenied() {
        }

        @Override
        public void onReqGranted() {
        }
    }

    /**
     * Reads the three values that newInstance stores; without a bundle the defaults -1, -1 and ""
     * stay.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.artType = bundle.getInt("KEY_ART_TYPE", -1);
            this.classifyType = bundle.getInt("KEY_CLASSIFY_TYPE", -1);
            String source = bundle.getString("KEY_ART_SOURCE_TYPE", "");
            Intrinsics.checkNotNullExpressionValue(source, "it.getString(KEY_ART_SOURCE_TYPE, \"\")");
            this.artSource = source;
        }

        LogUtils.e(this, "TAG", "onCreate==> artSource = " + artSource);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Registered once per created view and unregistered in onDestroy.
        JkEventBus.get().registerEvent(this);
        LogUtils.e(ArticleFragmentContent.this, "TAG", "onCreateView==> type = " + artType);
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }
        // The factory gets the host activity plus the three argument values. Because the provider
        // is scoped to this fragment, the same view model and its data outlive view recreation.
        ArticleContentViewModel.ArticleContentViewModelFactory factory = new ArticleContentViewModel.ArticleContentViewModelFactory(activity, classifyType,
                artType, artSource);
        this.mArticleContentViewModel = new ViewModelProvider(this, factory).get(ArticleContentViewModel.class);
        // The binding is inflated without a parent; the returned root is attached by the fragment
        // framework.
        FragmentArticleContentBinding binding = FragmentArticleContentBinding.inflate(inflater);
        this.mDataBinding = binding;
        if (null == binding) {
            Intrinsics.throwUninitializedPropertyAccessException("mDataBinding");
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        LogUtils.e(ArticleFragmentContent.this, "TAG", "onViewCreated==> type = " + artType);

        try {
            // For artType 801 only, the location permissions are requested when not yet granted.
            // Any exception from checking or requesting is swallowed so view setup continues.
            if (801 == artType) {
                if (!JkCheckPermissionUtil.checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                    JkCheckPermissionUtil.requestPermissions(this.requireActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            new ArticleFragmentContent.PermissionCallback());
                }
            }
        } catch (Exception e) {
        }

        this.mListData = new ArrayList<>();


        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        mAdapter = new ArtListAdapter(context, this.mListData);
        // Mirrors onLoadmore: it switches direction to "down" and loads with the current page,
        // source and id.
        this.mAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                direction = "down";
                mArticleContentViewModel.loadArticleList(page, direction, artSource, artId);
            }
        });
        mAdapter.setItemClickListener(this);
        mRecyclerView = mDataBinding.articleContentListView;
        mSpringView = mDataBinding.springRefreshView;
        mUploadTipsLayout = mDataBinding.articleContentUploadTipsLayout;
        mUploadTipsText = mDataBinding.articleContentUploadTipsDescText;
        mUploadTipsBtn = mDataBinding.articleContentUploadTipsButton;
        mGoTopView = mDataBinding.articleContentGoTop;
        if (null == mGoTopView) {
            Intrinsics.throwUninitializedPropertyAccessException("mGoTopView");
        }

        mGoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Jumps to the first row without smooth scrolling.
                mRecyclerView.scrollToPosition(0);
            }
        });
        if (null == mUploadTipsBtn) {
            Intrinsics.throwUninitializedPropertyAccessException("mUploadTipsBtn");
        }

        mUploadTipsBtn.setOnClickListener(ChooseZfTabClickListener.instance);
        // Stays visible until onLazyLoadData hides it.
        getProgressBar().setVisibility(View.VISIBLE);

        // 手动切换文章来源
        mDataBinding.articleContentChangeArtSourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Disables the button and shows the busy icon while a switch is pending; the
                // changeArtSourceData observer restores both 2000 ms after the switch arrives.
                mDataBinding.articleContentChangeArtSourceView.setEnabled(false);
                JkImageLoader.getInstance().loadImageRes(mDataBinding.articleContentChangeArtSourceView, R.mipmap.icon_change_source_busy);
                mArticleContentViewModel.changeArtSource(artType, artSource);
            }
        });
        SpringView springView = this.mSpringView;
        if (null == this.mSpringView) {
            Intrinsics.throwUninitializedPropertyAccessException("mSpringView");
        }

        springView.setFooter(new DefaultFooterView(springView.getContext()));
        springView.setHeader(new DefaultHeaderView(springView.getContext()));
        // FOLLOW with Give.BOTH enables both pull-down refresh and pull-up load, which reach
        // onRefresh and onLoadmore through the listener set below.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        springView.setListener(this);
        if (null == this.mRecyclerView) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }

        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        DividerItemDecoration decoration = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's list_divider for the vertical list.
        decoration.setDrawable(this.getResources().getDrawable(R.drawable.list_divider));
        if (null == this.mRecyclerView) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }

        this.mRecyclerView.addItemDecoration(decoration);
        if (null == this.mRecyclerView) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        });
    }

    /**
     * Does not reset page; it reloads the current page with direction "up", so results are
     * prepended. Only a source switch resets page to 1 before refreshing.
     */
    @Override
    public void onRefresh() {
        this.direction = "up";
        ArticleContentViewModel viewModel = this.mArticleContentViewModel;
        if (null == this.mArticleContentViewModel) {
            Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
        }

        viewModel.loadArticleList(this.page, this.direction, this.artSource, this.artId);
    }

    /**
     * Loads the current page with direction "down", so results are appended by the list observer.
     */
    @Override
    public void onLoadmore() {
        this.direction = "down";
        ArticleContentViewModel viewModel = this.mArticleContentViewModel;
        if (null == this.mArticleContentViewModel) {
            Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
        }

        viewModel.loadArticleList(this.page, this.direction, this.artSource, this.artId);
    }

    /**
     * Dispatches on the tapped view's id. btn_layout runs the share flow below, layout opens the
     * article detail through ArticleRouter, and any other id or a null view does nothing.
     * Positions at or past the list size are only logged, as are non-ArticleModel items in the
     * detail branch.
     */
    @Override
    public void onItemChildClick(@NonNull RecyclerView.ViewHolder holder, View view, int position) {
        LogUtils.e(ArticleFragmentContent.this, "TAG",
                "onItemClick:pos = " + position + ", id = "
                        + (view == null ? null : view.getId()));
        Integer viewId = view != null ? view.getId() : null;
        if (viewId == null || viewId != R.id.btn_layout) {
            if (viewId != null) {
                if (viewId == R.id.layout) {
                    if (this.mListData.size() > position) {
                        Object item = this.mListData.get(position);
                        if (item instanceof ArticleModel) {
                            FragmentActivity activity = this.getActivity();
                            if (activity == null) {
                                Intrinsics.throwNpe();
                            }
                            // Passes the model's id, type id, classify, request id and context
                            // data to the router, then returns so the unknown-type log is skipped.
                            ArticleRouter.getInstance().openArticleDetail(activity,
                                    ((ArticleModel) item).getArtId(), ((ArticleModel) item).getArtTypeId(), ((ArticleModel) item).getArtClassify(),
                                    ((ArticleModel) item).getRequestId(), ((ArticleModel) item).getCtxData());
                            return;
                        }

                        LogUtils.e(ArticleFragmentContent.this, "TAG", "未知类型");
                    } else {
                        LogUtils.e(ArticleFragmentContent.this, "TAG", "安全点击 不正确");
                    }
                }
            }
        } else {
            if (this.mListData.size() > position) {
                Object item = this.mListData.get(position);
                if (item instanceof ArticleModel) {
                    // Without the shared dialog bean the article opens directly. With it, a user
                    // who is not logged in and whose is_constraint is null or not 1 also opens
                    // directly. Any logged-in user, or is_constraint 1, goes on to the
                    // installed-app check. For example, is_constraint 0 while logged in still
                    // reaches the check.
                    if (MyApplication.mShareDownloadDialogBean != null) {
                        Intrinsics.checkNotNullExpressionValue(MyApplication.mShareDownloadDialogBean,
                                "MyApplication.mShareDownloadDialogBean");
                        Integer isConstraint = MyApplication.mShareDownloadDialogBean.getIs_constraint();
                        if ((isConstraint == null || 1 != isConstraint) && !AccountUtils.isLoggedIn()) {
                            this.openArticle((ArticleModel) item);
                        } else {
                            Intrinsics.checkNotNullExpressionValue(MyApplication.mShareDownloadDialogBean, "MyApplication.mShareDown" +
                                    "loadDialogBean");
                            String packageName = MyApplication.mShareDownloadDialogBean.getApp_package_name();
                            Intrinsics.checkNotNullExpressionValue(MyApplication.mShareDownloadDialogBean, "MyApplication.mShareDown" +
                                    "loadDialogBean");
                            // Checks the package name and version code from the bean; when the
                            // check passes the article opens with no dialog.
                            boolean appValid = JkPackageUtils.checkWlAppValid(packageName, MyApplication.mShareDownloadDialogBean.getApp_versioncode());
                            if (appValid) {
                                this.openArticle((ArticleModel) item);
                            } else {
                                try {
                                    Context context = this.requireContext();
                                    // Every dialog outcome leads somewhere. Cancel opens the
                                    // article, and either button with type 1 or an empty URL also
                                    // opens it. Any other type with a non-empty URL opens that URL
                                    // instead.
                                    ShareDownloadDialog dialog = new ShareDownloadDialog(context, new ShareDownloadDialog.DialogActionListener() {
                                        @Override
                                        public void onCancel() {
                                            ArticleFragmentContent.this.openArticle((ArticleModel) item);
                                        }

                                        @Override
                                        public void onPrimaryAction(int type, @NotNull String btnUrl) {
                                            Intrinsics.checkNotNullParameter(btnUrl, "btnUrl");
                                            if (1 == type) {
                                                ArticleFragmentContent.this.openArticle((ArticleModel) item);
                                            } else if (Intrinsics.areEqual("", btnUrl)) {
                                                ArticleFragmentContent.this.openArticle((ArticleModel) item);
                                            } else {
                                                ArticleRouter.getInstance().openUrl(ArticleFragmentContent.this.requireActivity(), btnUrl);
                                            }

                                        }

                                        @Override
                                        public void onSecondaryAction(int type, @NotNull String btnUrl) {
                                            Intrinsics.checkNotNullParameter(btnUrl, "btnUrl");
                                            if (1 == type) {
                                                ArticleFragmentContent.this.openArticle((ArticleModel) item);
                                            } else if (Intrinsics.areEqual("", btnUrl)) {
                                                ArticleFragmentContent.this.openArticle((ArticleModel) item);
                                            } else {
                                                ArticleRouter.getInstance().openUrl(ArticleFragmentContent.this.requireActivity(), btnUrl);
                                            }

                                        }
                                    });
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    this.openArticle((ArticleModel) item);
                                }

                            }
                        }
                    } else {
                        this.openArticle((ArticleModel) item);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the fragment is attached to an activity that is not finishing. The share
     * target is chosen from the model. A null or empty shareTarget, or one equal to the helper's
     * primary target, shares to the primary target. Any other non-empty value shares to the
     * secondary target. Every case passes the helper's channel, a null argument, the model's
     * context data and its article id.
     */
    public final void openArticle(ArticleModel model) {
        if (this.getActivity() != null) {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }
            if (!activity.isFinishing()) {
                String shareTarget = model.getShareTarget();
                if (shareTarget != null && !Intrinsics.areEqual("", model.getShareTarget())) {
                    ShareHelper helper = ShareHelper.INSTANCE;
                    if (Intrinsics.areEqual(helper.getPrimaryTarget(), model.getShareTarget())) {
                        FragmentActivity shareActivity = this.getActivity();
                        if (shareActivity == null) {
                            Intrinsics.throwNpe();
                        }
                        helper.share(shareActivity, helper.getChannel(), helper.getPrimaryTarget(),
                                null, model.getCtxData(), model.getArtId());
                    } else {
                        FragmentActivity shareActivity = this.getActivity();
                        if (shareActivity == null) {
                            Intrinsics.throwNpe();
                        }
                        helper.share(shareActivity, helper.getChannel(), helper.getSecondaryTarget(),
                                null, model.getCtxData(), model.getArtId());
                    }
                } else {
                    ShareHelper helper = ShareHelper.INSTANCE;
                    activity = this.getActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                    }
                    helper.share(activity, helper.getChannel(), helper.getPrimaryTarget(),
                            null, model.getCtxData(), model.getArtId());
                }

            }
        }
    }

    /**
     * Static entry point that only forwards to openArticle on the given instance.
     */
    public static final void reopenArticle(ArticleFragmentContent content, ArticleModel model) {
        content.openArticle(model);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e(ArticleFragmentContent.this, "TAG", "onHiddenChanged---> " + hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView.
        JkEventBus.get().unRegisterEvent(this);
        LogUtils.e(ArticleFragmentContent.this, "TAG", "onDestroy==> type = " + artType);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.e(ArticleFragmentContent.this, "TAG", "onDetach==> type = " + artType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only artId and this flag are reset; page, direction and artSource keep their values,
        // while the list is rebuilt empty by the next onViewCreated.
        this.setFirstLoadData(false);
        artId = "";
        LogUtils.e(ArticleFragmentContent.this, "TAG", "onDestroyView==> type = " + artType);
    }

    public static final class Companion {

        /**
         * Stores the three values under the same keys that onCreate reads, so fragments built here
         * start with these values instead of the -1 and "" defaults.
         */
        @NotNull
        public final ArticleFragmentContent newInstance(int artType, int classifyType, @NotNull String artSource) {
            Intrinsics.checkNotNullParameter(artSource, "artSource");
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ART_TYPE", artType);
            bundle.putInt("KEY_CLASSIFY_TYPE", classifyType);
            bundle.putString("KEY_ART_SOURCE_TYPE", artSource);
            ArticleFragmentContent fragment = new ArticleFragmentContent();
            fragment.setArguments(bundle);
            return fragment;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Zero-argument function handed to LazyKt.lazy; it runs on the first getProgressBar call and
     * reads the bar through getBinding.
     */
    private final class ProgressBarProvider extends Lambda<ProgressBar> implements Function0<ProgressBar> {

        @Override
        public final ProgressBar invoke() {
            return ArticleFragmentContent.getBinding(ArticleFragmentContent.this).articleContentProgressBar;
        }

        ProgressBarProvider() {
            super(0);
        }
    }

    /**
     * The row holders report taps on their share button and on the row itself here; both are
     * handled by onItemChildClick.
     */
    @Override
    public void onItemClick(@NotNull RecyclerView.ViewHolder viewHolder, @NotNull View view, int index) {
        onItemChildClick(viewHolder, view, index);
    }


    /**
     * Static accessors follow one rule. Those for view model, adapter, binding, recycler view,
     * list, SpringView and the upload-tips views throw UninitializedPropertyAccessException naming
     * the field when it is null. Those for strings and ints return the field as is.
     */
    public static final ArticleContentViewModel getViewModel(ArticleFragmentContent content) {
        ArticleContentViewModel viewModel = content.mArticleContentViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mArticleContentViewModel");
        }
        return viewModel;
    }

    public static final String getDirection(ArticleFragmentContent content) {
        return content.direction;
    }

    public static final int getPage(ArticleFragmentContent content) {
        return content.page;
    }

    public static final ArtListAdapter getAdapter(ArticleFragmentContent content) {
        ArtListAdapter adapter = content.mAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        return adapter;
    }

    public static final FragmentArticleContentBinding getBinding(ArticleFragmentContent content) {
        FragmentArticleContentBinding dataBinding = content.mDataBinding;
        if (dataBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDataBinding");
        }

        return dataBinding;
    }

    public static final String getArtId(ArticleFragmentContent content) {
        return content.artId;
    }

    public static final RecyclerView getRecyclerView(ArticleFragmentContent content) {
        RecyclerView recyclerView = content.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        return recyclerView;
    }

    public static final String getArtSource(ArticleFragmentContent content) {
        return content.artSource;
    }

    public static final int getArtType(ArticleFragmentContent content) {
        return content.artType;
    }

    /**
     * These setters write the shared fields directly, so a changed page, direction, source or id
     * is used by the next loadArticleList call from refresh or load-more.
     */
    public static final void setPage(ArticleFragmentContent content, int page) {
        content.page = page;
    }

    public static final void setDirection(ArticleFragmentContent content, String direction) {
        content.direction = direction;
    }


    public static final void setArtSource(ArticleFragmentContent content, String artSource) {
        content.artSource = artSource;
    }

    public static final void setArtId(ArticleFragmentContent content, String artId) {
        content.artId = artId;
    }

    /**
     * Returns the same list the adapter renders, so a caller that changes it must also notify the
     * adapter.
     */
    public static final List getListData(ArticleFragmentContent content) {
        List<Object> listData = content.mListData;
        if (listData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListData");
        }
        return listData;
    }

    /**
     * The returned view is the one wired to this fragment as its refresh listener in
     * onViewCreated.
     */
    public static final SpringView getSpringView(ArticleFragmentContent content) {
        SpringView springView = content.mSpringView;
        if (springView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSpringView");
        }
        return springView;
    }

    public static final LinearLayout getUploadTipsLayout(ArticleFragmentContent content) {
        LinearLayout uploadTipsLayout = content.mUploadTipsLayout;
        if (uploadTipsLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUploadTipsLayout");
        }
        return uploadTipsLayout;
    }

    public static final TextView getUploadTipsText(ArticleFragmentContent content) {
        TextView uploadTipsText = content.mUploadTipsText;
        if (uploadTipsText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUploadTipsText");
        }
        return uploadTipsText;
    }

}
