/*
 * Runs on a tap of a hot-list share area and decides whether to share the row's article at once or
 * first show a download dialog. It reads the app-wide dialog settings held in MyApplication. The
 * dialog appears only when those settings exist, a check is required, and the configured app fails
 * the package check.
 */
package com.fendezo.axz.core.adapter;

import android.view.View;

import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.model.ArticleModel;
import com.fendezo.axz.core.net.response.GuideDownloadAppPropBean;
import com.zenreren.libcommon.utils.JkPackageUtils;

import app.share.dialog.ShareDownloadDialog;
import app.lib.common.core.utils.AppCheckUtils;

public class HotItemClickListener implements View.OnClickListener {
    /**
     * Adapter and model are public so that HotDownloadCallback can share this same article and
     * reach the activity.
     */
    public final ArtListHotAdapter adapter;
    public final ArticleModel model;

    public HotItemClickListener(final ArtListHotAdapter adapter, final ArticleModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(final View v) {
        final GuideDownloadAppPropBean dialogInfo = MyApplication.mShareDownloadDialogBean;
        if (dialogInfo != null) {
            // A constraint value of 1, or AppCheckUtils requiring a check, turns on the package
            // check. Otherwise, as when there are no settings at all, the tap shares directly.
            if (1 == dialogInfo.getIs_constraint() || AppCheckUtils.isCheckRequired()) {
                if (JkPackageUtils.checkWlAppValid(MyApplication.mShareDownloadDialogBean.getApp_package_name(),
                        MyApplication.mShareDownloadDialogBean.getApp_versioncode())) {
                    adapter.shareArticle(model);
                } else {
                    // If the dialog can't be built or shown, the exception is printed and the
                    // article is shared anyway, so the tap still has an effect.
                    try {
                        new ShareDownloadDialog(adapter.activity, new HotDownloadCallback(this)).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.shareArticle(model);
                    }
                }
            } else {
                adapter.shareArticle(model);
            }
        } else {
            adapter.shareArticle(model);
        }
    }
}
