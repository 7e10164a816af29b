/*
 * Loads pages of articles for one channel and switches its source, posting each outcome to
 * LiveData fields that a screen observes. Both calls sign the request object into the sppid
 * header, send its JSON as the body through JkHttpProcessor, and route non-success replies to
 * NetActionHelper with the stored activity. postValue is used because it may be called from any
 * thread. The constructor requests page 1 itself, so building the model already starts a network
 * call.
 */
package com.fendezo.axz.core.ui.content;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.axz.core.model.ArticleModel;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.ArtChangeSourceRequest;
import com.fendezo.axz.core.net.request.ArtListRequest;
import com.fendezo.axz.core.net.response.ArtChangeSourceResponse;
import com.fendezo.axz.core.net.response.ArtListResponse;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.convert.impl.JsonConvertImpl;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.base.common.util.RequestSigner;
import support.app.common.base.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * One channel's article list (/article/list) and its source switch (/article/changeSource). The first page is
 * requested as soon as the view model is built.
 */
public final class ArticleContentViewModel extends ViewModel {
    /**
     * Passed to NetActionHelper.action whenever a reply's ret_code is not "1".
     */
    public final Activity activity;
    /**
     * classifyType and artType are fixed for each model and go into every list request;
     * changeArtSource takes its own artType instead.
     */
    public final int classifyType;
    public final int artType;
    public final MutableLiveData<ArtListResponse.UploadTips> uploadTipsData = new MutableLiveData<>();
    public final MutableLiveData<Integer> changeSourceButtonData = new MutableLiveData<>();
    public final MutableLiveData<String> artIdData = new MutableLiveData<>();
    public final MutableLiveData<ArtChangeSourceResponse> changeArtSourceData = new MutableLiveData<>();
    public final MutableLiveData<List<ArticleModel>> articleListData = new MutableLiveData<>();
    /** true when a page of articles came back, false when none did. */
    public final MutableLiveData<Boolean> loadFinishData = new MutableLiveData<>();

    public ArticleContentViewModel(Activity activity, int classifyType, int artType, String artSource) {
        this.activity = activity;
        this.classifyType = classifyType;
        this.artType = artType;
        // The first page starts from the source passed to the factory; loadArticleList can be
        // called again later with another page, direction and artId.
        loadArticleList(1, "up", artSource, "");
    }

    public MutableLiveData<ArtListResponse.UploadTips> getUploadTipsData() {
        return uploadTipsData;
    }

    public MutableLiveData<Integer> getChangeSourceButtonData() {
        return changeSourceButtonData;
    }

    public MutableLiveData<String> getArtIdData() {
        return artIdData;
    }

    public MutableLiveData<ArtChangeSourceResponse> getChangeArtSourceData() {
        return changeArtSourceData;
    }

    public MutableLiveData<List<ArticleModel>> getArticleListData() {
        return articleListData;
    }

    public MutableLiveData<Boolean> getLoadFinishData() {
        return loadFinishData;
    }

    /**
     * Results arrive only through the LiveData fields: on a success with ten articles, artIdData,
     * changeSourceButtonData and articleListData get new values and loadFinishData gets true; with
     * a null or empty artlist, the list posted is empty and loadFinishData gets false.
     */
    public final void loadArticleList(int page, String direction, String artSource, String artId) {
        ArtListRequest request = new ArtListRequest(artType, classifyType, artSource, artId, page, direction);
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        // Signs the same request object that is serialized into the body on the next lines.
        headers.put("sppid", RequestSigner.sign(request));
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", new JsonConvertImpl().toJson(request));
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/article/list", headers, params, new JkHttpCallback<ArtListResponse>() {
            @Override
            public void onReqSuc(ArtListResponse response) {
                if (response != null && "1".equals(response.getRet_code())) {
                    // Substituting an empty list means observers never receive null from
                    // articleListData on success.
                    List<ArticleModel> list = response.getArtlist() != null ? response.getArtlist() : new ArrayList<>();
                    artIdData.postValue(response.getArtId());
                    // Posted only when present, so observers keep the previous tips when a later
                    // page omits them.
                    if (response.getUploadTips() != null) {
                        uploadTipsData.postValue(response.getUploadTips());
                    }
                    // Comes from an int getter, so an omitted flag posts 0.
                    changeSourceButtonData.postValue(response.getShowChangeSource());
                    articleListData.postValue(list);
                    // Posted last; false covers both an empty page and, in the branches below, any
                    // failure.
                    loadFinishData.postValue(!list.isEmpty());
                } else {
                    if (response != null) {
                        NetActionHelper.getInstance().action(activity, response);
                    }
                    loadFinishData.postValue(false);
                }
            }

            @Override
            public void onReqFail(String msg) {
                LogUtils.logWarn(ArticleContentViewModel.this, "TAG", "文章列表获取失败:" + msg);
                // Transport failures are logged and reported like a failed reply, so
                // loadFinishData observers get false for every kind of failure.
                loadFinishData.postValue(false);
            }
        });
    }

    /**
     * Uses the artType argument, not the field; the new source reaches observers only on success,
     * and failures post nothing to any LiveData.
     */
    public final void changeArtSource(int artType, String artSource) {
        ArtChangeSourceRequest request = new ArtChangeSourceRequest(artType, artSource);
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", RequestSigner.sign(request));
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", new JsonConvertImpl().toJson(request));
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/article/changeSource", headers, params, new JkHttpCallback<ArtChangeSourceResponse>() {
            @Override
            public void onReqSuc(ArtChangeSourceResponse response) {
                if (response != null && "1".equals(response.getRet_code())) {
                    changeArtSourceData.postValue(response);
                } else if (response != null) {
                    NetActionHelper.getInstance().action(activity, response);
                }
            }

            @Override
            public void onReqFail(String msg) {
                LogUtils.logWarn(ArticleContentViewModel.this, "TAG", "切换来源失败:" + msg);
            }
        });
    }

    /**
     * Keeps the constructor arguments because ViewModelProvider builds the model through create;
     * when the model is obtained that way, the same model, and its first request, survive a
     * configuration change instead of being rebuilt.
     */
    public static final class ArticleContentViewModelFactory implements ViewModelProvider.Factory {
        public final Activity activity;
        public final int classifyType;
        public final int artType;
        public final String artSource;

        public ArticleContentViewModelFactory(Activity activity, int classifyType, int artType, String artSource) {
            this.activity = activity;
            this.classifyType = classifyType;
            this.artType = artType;
            this.artSource = artSource;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> cls) {
            // Returns an ArticleContentViewModel whatever cls asks for, so the provider should
            // only be asked for that class.
            return (T) new ArticleContentViewModel(activity, classifyType, artType, artSource);
        }
    }
}
