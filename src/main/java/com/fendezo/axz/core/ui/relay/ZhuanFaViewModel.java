/*
 * Fetches the article type list and publishes it through typeLiveData. The constructor starts a
 * signed POST to /type/list. A response with ret_code "1" is checked by version against the
 * locally saved JSON: the server copy is saved and posted when the versions differ or nothing is
 * saved, otherwise the saved copy is posted. A null response or a failed request falls back to the
 * saved JSON, if there is any. A second, separate JSON store is read by loadCachedData and written
 * by saveToCache.
 */
package com.fendezo.axz.core.ui.relay;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.BaseRequestData;
import com.fendezo.axz.core.net.response.ArticleTypeResponse;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.convert.impl.JsonConvertImpl;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import support.app.common.base.log.LogUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.AccountUtils;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ZhuanFaViewModel extends ViewModel {
    /** Held weakly: the view model outlives a rotated Activity. */
    public final WeakReference<Activity> activity;

    /**
     * Written only through postValue, so the network callbacks can publish from any thread.
     */
    public MutableLiveData<ArticleTypeResponse> typeLiveData;

    /**
     * Static bridge used by the anonymous callback; it only forwards to updateWithResponse.
     */
    public static final void handleResponse( ZhuanFaViewModel zhuanFaViewModel, ArticleTypeResponse response) {
        zhuanFaViewModel.updateWithResponse( response);
    }

    /**
     * Returns null when nothing usable is stored (null or zero length); otherwise parses the JSON.
     * The result serves both as the offline fallback and as the version baseline in
     * updateWithResponse.
     */
    public final ArticleTypeResponse loadLocalData() {
        String localSaveData = AccountUtils.getLocalTypeJson();
        JkLogUtils.d("localSaveData:", localSaveData);

        return (localSaveData != null && localSaveData.length() > 0) ?
                (ArticleTypeResponse) new JsonConvertImpl().convert(localSaveData, ArticleTypeResponse.class) : null;
    }

    /**
     * Unlike loadLocalData, only an empty stored string yields null here; any other value goes
     * straight to the converter.
     */
    public final ArticleTypeResponse loadCachedData() {
        String cacheData = AccountUtils.getCachedTypeJson();
        if (Intrinsics.areEqual("", cacheData)) {
            return null;
        }
        return (ArticleTypeResponse) new JsonConvertImpl().convert(cacheData, ArticleTypeResponse.class);
    }

    /**
     * Building an instance always fires one network request. Through ViewModelProvider, that means
     * once per owner scope.
     */
    public ZhuanFaViewModel( Activity activity) {
        super();
        this.activity = new WeakReference<>(activity);
        LogUtils.logWarn(this,"TAG", "ZhuanFaViewModel..构造");
        this.typeLiveData = new MutableLiveData();
        requestTypeList(activity);
    }

    public final MutableLiveData<ArticleTypeResponse> getTypeLiveData() {
        return this.typeLiveData;
    }

    /**
     * The body is a default BaseRequestData serialized to JSON. Its RequestSigner signature
     * travels as the "sppid" entry of the first map. The activity argument is used only to hand
     * non-success responses to NetActionHelper.
     */
    public final void requestTypeList(Activity activity) {
        BaseRequestData baseRequestData = new BaseRequestData();
        String json = new JsonConvertImpl().toJson(baseRequestData);
        String sppid = RequestSigner.sign(baseRequestData);
        WeakHashMap<String, String> sppidMap = new WeakHashMap<>();
        sppidMap.put("sppid", sppid);
        WeakHashMap<String, String> request = new WeakHashMap<>();
        request.put("", json);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/type/list", sppidMap, request, new JkHttpCallback<ArticleTypeResponse>() {
            @Override
            public void onReqSuc( ArticleTypeResponse response) {
                // Three outcomes: ret_code "1" goes to the version check, any other code goes to
                // NetActionHelper without posting data, and a null body falls back to the local
                // copy.
                if (response != null) {
                    if (Intrinsics.areEqual(response.getRet_code(), "1")) {
                        ZhuanFaViewModel.handleResponse(ZhuanFaViewModel.this, response);
                    } else {
                        NetActionHelper.getInstance().action(activity, response);
                    }
                } else {
                    ArticleTypeResponse responseData = loadLocalData();
                    if (responseData != null) {
                        ZhuanFaViewModel.this.getTypeLiveData().postValue(responseData);
                    }
                }
            }

            @Override
            public void onReqFail( String error) {
                // If no local copy exists, the LiveData keeps whatever value it already had.
                LogUtils.logWarn(ZhuanFaViewModel.this,"TAG", "获取文章分类失败:" + error);
                ArticleTypeResponse data = loadLocalData();
                if (data != null) {
                    ZhuanFaViewModel.this.getTypeLiveData().postValue(data);
                }
            }
        });
    }

    /**
     * Needed because the view model has no no-argument constructor. create ignores cls and always
     * builds a ZhuanFaViewModel.
     */
    public static final class ZhuanFaViewModelFactory implements ViewModelProvider.Factory {
        public final Activity activity;

        @Override
        public <T extends ViewModel> T create(Class<T> cls) {
            return (T) new ZhuanFaViewModel(this.activity);
        }

        public ZhuanFaViewModelFactory( Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            this.activity = activity;
        }
    }

    /**
     * Example: the local version is "3" and the server sends "4", so the server data overwrites
     * the local JSON and is posted. If both are "4", the local copy is posted and left unchanged,
     * including any differences in its type list.
     */
    public final void updateWithResponse(ArticleTypeResponse data) {
        final ArticleTypeResponse localData = loadLocalData();
        if (localData == null) {
            saveToLocal(data);
            getTypeLiveData().postValue(data);
        } else {
            JkLogUtils.d("localData.version", localData.getVersion());
            JkLogUtils.d("data.version", data.getVersion());
            if (!Intrinsics.areEqual(localData.getVersion(), data.getVersion())) {
                saveToLocal(data);
                getTypeLiveData().postValue(data);
            } else {
                getTypeLiveData().postValue(localData);
            }
        }
    }


    /**
     * Overwrites the store that loadLocalData reads, so it becomes the next version baseline.
     */
    public final void saveToLocal( final ArticleTypeResponse data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        AccountUtils.saveLocalTypeJson(new JsonConvertImpl().toJson(data));
    }

    /**
     * Writes the store that loadCachedData reads, which is separate from the local store.
     */
    public final void saveToCache( final ArticleTypeResponse data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        AccountUtils.saveCachedTypeJson(new JsonConvertImpl().toJson(data));
    }

    /**
     * Publishes without saving, so the data is not seen by later loadLocalData calls.
     */
    public final void publishData( final ArticleTypeResponse data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.typeLiveData.postValue(data);
    }
}
