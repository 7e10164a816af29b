/*
 * Runs an article search screen made of an input, a search button, a tag view of past keywords,
 * and a result area that replaces the history area once a search starts. Past keywords are kept in
 * shared preferences under SP_USER_SEARCH as one comma-joined string, newest first. That string is
 * read to fill the tags on create and whenever the input is emptied, rewritten by every search,
 * and blanked by the clear dialog. performSearch posts a signed JSON request, and on success
 * showSearchResults builds a fresh adapter. Its item clicks either open the article detail or,
 * after an optional download dialog, hand the article to ShareHelper through forwardOpenArticle.
 */
package com.fendezo.axz.core.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseFragment;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.model.ArticleModel;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.request.ArtSearchRequest;
import com.fendezo.axz.core.net.response.ArtListResponse;
import com.fendezo.axz.core.ui.content.adapter.ArtListAdapter2;
import com.fendezo.axz.core.widget.TagView;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkPackageUtils;
import com.zenreren.libcommon.utils.JkSharedPreUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.common.ui.list.listener.OnItemClickListener;
import app.share.dialog.ConfirmDialog;
import app.share.dialog.ShareDownloadDialog;
import app.share.ShareHelper;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.AccountUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.WeakHashMap;

public class SearchFragment extends BaseFragment {

    public View resultContainer;
    public TextView clearHistoryButton;
    public ConfirmDialog confirmDialog;
    public TagView tagView;
    public ImageView emptyImage;
    public RecyclerView resultList;
    public View historyContainer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_search, container, false);

        // 搜索按钮
        View searchButton = root.findViewById(R.id.btn_search);
        // 搜索输入框
        EditText searchInput = root.findViewById(R.id.et_search);
        resultContainer = root.findViewById(R.id.view_result);
        tagView = root.findViewById(R.id.tag_view);
        // 清除搜索记录
        clearHistoryButton = root.findViewById(R.id.tv_clean);
        // An empty string means there is no history. The length check matters because splitting an
        // empty string would produce one empty tag.
        String string = JkSharedPreUtils.getPreferenceString("SP_USER_SEARCH", "");

        if (string.length() > 0) {
            String[] strings = string.split(",");
            tagView.setTags(strings);
        }
        // Tapping a history tag puts its text in the input and searches that exact text, without
        // the trim and empty check the search button applies. Because the text set here is not
        // empty, the watcher below leaves the layout alone.
        tagView.setClick(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                searchInput.setText(s);
                performSearch(s);
                return null;
            }
        });

        // The watcher reads fields that are only assigned further down. This works because it runs
        // on later user input, and by then onCreateView has returned.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied field changes the layout: results are hidden, history is shown,
                // and the tags are reloaded from preferences so that searches made since creation
                // appear. Edits to non-empty text change nothing until a search runs.
                if (s.length() == 0) {
                    resultContainer.setVisibility(View.GONE);
                    historyContainer.setVisibility(View.VISIBLE);
                    String currentSearch = JkSharedPreUtils.getPreferenceString("SP_USER_SEARCH", "");
                    if (currentSearch.length() > 0) {
                        String[] strings = currentSearch.split(",");
                        tagView.setTags(strings);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emptyImage = root.findViewById(R.id.img_empty);
        resultList = root.findViewById(R.id.rv_result_list);
        historyContainer = root.findViewById(R.id.view_history);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is stored in the field so that its callbacks, which run after the
                // user chooses, can dismiss that same instance.
                confirmDialog = new ConfirmDialog(getActivity(), "是否确定要清除所有搜索记录?", "确定", "取消", new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        // Clearing stores an empty string, which every reader in this class treats
                        // as having no history.
                        JkSharedPreUtils.setPreferenceString("SP_USER_SEARCH", "");
                        JkToastUtils.showToast("清除成功");
                        tagView.clearAllViews();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed so that blank-only input counts as empty, and the trimmed
                // keyword is what gets stored and sent.
                String keyword = searchInput.getText().toString().trim();
                if (keyword.isEmpty()) {
                    JkToastUtils.showCenterToast("搜索框为空");
                    return;
                }
                performSearch(keyword);
            }
        });

        return root;
    }


    /**
     * Switches the screen to results, moves the keyword to the front of the stored history and
     * posts the search. The list is filled only when the callback arrives.
     */
    public final void performSearch(String keyword) {
        resultContainer.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.GONE);
        String currentSearch = JkSharedPreUtils.getPreferenceString("SP_USER_SEARCH", "");
        // Example: with "b,a,c" stored and the keyword "a", the buffer starts as "a,", then "b,"
        // and "c," are appended while the old "a" is skipped, giving "a,b,c," before the trailing
        // comma is cut. No limit is put on how many keywords are kept, and a keyword containing a
        // comma becomes several tags on the next read.
        if (currentSearch.length() == 0) {
            JkSharedPreUtils.setPreferenceString("SP_USER_SEARCH", keyword);
        } else {
            String[] strings = currentSearch.split(",");
            StringBuffer stringBuffer = new StringBuffer(keyword).append(",");
            for (String string : strings) {
                if (!string.equals(keyword)) {//话题无重复
                    stringBuffer.append(string)
                            .append(",");
                }
            }
            // The seed and every appended entry end with a comma, so exactly one trailing comma is
            // always present to remove.
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            JkSharedPreUtils.setPreferenceString("SP_USER_SEARCH", stringBuffer.toString());
        }
        ArtSearchRequest artSearchRequest = new ArtSearchRequest();
        artSearchRequest.setText(keyword);
        String gsonData = new Gson().toJson(artSearchRequest);
        // The signature is computed from the request object itself and is sent as the sppid header
        // alongside the JSON.
        String sappidSign = RequestSigner.sign(artSearchRequest);
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", sappidSign);
        WeakHashMap<String, String> params = new WeakHashMap<>();
        // The JSON text is the only parameter and sits under an empty-string key. JkHttpProcessor
        // turns this map into the posted request.
        params.put("", gsonData);
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/article/search", headers, params, new JkHttpCallback<ArtListResponse>() {
            @Override
            public void onReqSuc(ArtListResponse response) {
                if (response != null) {
                    // A ret_code of "1" counts as success; any other code shows the server's
                    // msg_desc as a toast. On success, an empty article list shows the empty image
                    // in place of the list.
                    if ("1".equals(response.getRet_code())) {
                        if (response.getArtlist().size() == 0) {
                            emptyImage.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.GONE);
                        } else {
                            historyContainer.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                            showSearchResults(response.getArtlist());
                        }
                    } else {
                        JkToastUtils.showCenterToast(response.getMsg_desc());
                    }
                } else {
                    JkToastUtils.showCenterToast("搜索文章失败,请稍后重试!");
                }
            }

            @Override
            public void onReqFail(String msg) {
                // A failed request gets the same message as a null response. The result area stays
                // visible, and the list keeps the adapter from the previous search, if there was
                // one.
                JkToastUtils.showCenterToast("搜索文章失败,请稍后重试!");

            }
        });
    }


    /**
     * Builds a new adapter for every search and sets it on the list, replacing the previous one.
     * The click handler captures this call's articles list, so the positions it receives index
     * into that list.
     */
    public final void showSearchResults(List<ArticleModel> articles) {

        final ArtListAdapter2 articleAdapter = new ArtListAdapter2(getContext(), articles);
        articleAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                // Clicks are told apart by view id: R.id.layout opens the article detail page and
                // R.id.btn_layout takes the path below; any other id is ignored.
                switch (view.getId()) {
                    case R.id.layout:
                        ArticleModel articleModel = null;
                        // A position past the end of the captured list only logs, so the click
                        // opens nothing.
                        if (articles.size() > position) {
                            articleModel = articles.get(position);
                            ArticleRouter.getInstance().openArticleDetail(getActivity(),
                                    articleModel.getArtId(), articleModel.getArtTypeId(),
                                    articleModel.getArtClassify(),
                                    articleModel.getRequestId(),
                                    articleModel.getCtxData()
                            );
                        } else {
                            JkLogUtils.d("TAG", "未知类型");
                        }
                        break;
                    case R.id.btn_layout:
                        if (articles.size() > position) {
                            ArticleModel model = articles.get(position);
                            // The download dialog appears only when the shared dialog bean exists,
                            // the bean's is_constraint is 1 or AccountUtils.isLoggedIn() is true,
                            // and checkWlAppValid returns false. Every other path goes straight to
                            // forwardOpenArticle, as does any exception while showing the dialog.
                            if (MyApplication.mShareDownloadDialogBean != null) {
                                if (1 == MyApplication.mShareDownloadDialogBean.getIs_constraint() || AccountUtils.isLoggedIn()) {
                                    if (!JkPackageUtils.checkWlAppValid(MyApplication.mShareDownloadDialogBean.getApp_package_name(), MyApplication.mShareDownloadDialogBean.getApp_versioncode())) {
                                        try {
                                            new ShareDownloadDialog(requireContext(), new ShareDownloadDialog.DialogActionListener() {
                                                @Override
                                                public void onPrimaryAction(int type, @NonNull String target) {
                                                    // Type 1, or an empty target, goes to
                                                    // forwardOpenArticle. Any other type with a
                                                    // non-empty target opens that target as a web page
                                                    // instead, so the article is not passed on.
                                                    if (1 == type) {
                                                        forwardOpenArticle(model);
                                                    } else {
                                                        if ("".equals(target))
                                                            forwardOpenArticle(model);
                                                        else
                                                            ArticleRouter.getInstance().openWebPage(requireActivity(), target);
                                                    }
                                                }

                                                @Override
                                                public void onSecondaryAction(int type, @NonNull String target) {
                                                    // The secondary action routes exactly like the
                                                    // primary one, and cancelling always goes to
                                                    // forwardOpenArticle.
                                                    if (1 == type) {
                                                        forwardOpenArticle(model);
                                                    } else {
                                                        if ("".equals(target))
                                                            forwardOpenArticle(model);
                                                        else
                                                            ArticleRouter.getInstance().openWebPage(requireActivity(), target);
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                    forwardOpenArticle(model);
                                                }
                                            }).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            forwardOpenArticle(model);
                                        }
                                    } else {
                                        forwardOpenArticle(model);
                                    }
                                } else {
                                    forwardOpenArticle(model);
                                }
                            } else {
                                forwardOpenArticle(model);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position) {

            }
        });
        // A new layout manager is set on each search along with the new adapter.
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider));
        // The list keeps its divider from an earlier search; only the first search adds it.
        if (resultList.getItemDecorationCount() == 0) {
            resultList.addItemDecoration(divider);
        }
        resultList.setAdapter(articleAdapter);
    }

    /**
     * Does nothing once the host activity is gone or finishing, because the dialog callbacks that
     * call it can run after the user has left the screen. All three branches pass the same share
     * source, a null fourth argument, and the article's ctx data and id.
     */
    public final void forwardOpenArticle(ArticleModel model) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            String shareTarget = model.getShareTarget();

            // A null or empty shareTarget, or one equal to the primary target, shares to the
            // primary target; any other value shares to the secondary target.
            if(shareTarget==null || "".equals(shareTarget)) {
                ShareHelper.INSTANCE.shareArticle(getActivity(),
                		ShareHelper.INSTANCE.getShareSource(),
                    	ShareHelper.INSTANCE.getPrimaryTarget(), null,
                        model.getCtxData(),
                        model.getArtId()
                );
            } else if (ShareHelper.INSTANCE.getPrimaryTarget().equals(shareTarget)) {
                ShareHelper.INSTANCE.shareArticle(getActivity(),
                		ShareHelper.INSTANCE.getShareSource(),
                        ShareHelper.INSTANCE.getPrimaryTarget(), null,
                        model.getCtxData(),
                        model.getArtId()
                );
            } else {
                ShareHelper.INSTANCE.shareArticle(getActivity(),
                		ShareHelper.INSTANCE.getShareSource(),
                		ShareHelper.INSTANCE.getSecondaryTarget(), null,
                        model.getCtxData(),
                        model.getArtId()
                );
            }
        }
    }

}
