/*
 * Handles the download dialog's actions for a store-list tap, choosing between sharing the tapped
 * article and downloading an app. The adapter, model and activity all come from the
 * StoreItemClickListener that created it.
 */
package com.fendezo.axz.core.adapter;

import android.text.TextUtils;

import app.share.dialog.ShareDownloadDialog;
import app.lib.common.core.utils.AppDownloader;

public class StoreDownloadCallback implements ShareDownloadDialog.DialogActionListener {
    public final StoreItemClickListener clickListener;

    public StoreDownloadCallback(final StoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPrimaryAction(final int type, final String appUrl) {
        // Type 1 shares at once. Any other type downloads from appUrl, falling back to a share
        // when the URL is null or empty.
        if (1 == type) {
            clickListener.adapter.shareArticle(clickListener.model);
        } else {
            if (TextUtils.isEmpty(appUrl)) {
                clickListener.adapter.shareArticle(clickListener.model);
            } else {
                AppDownloader.getInstance().download(clickListener.adapter.activity, appUrl);
            }
        }
    }

    @Override
    public void onSecondaryAction(final int type, final String appUrl) {
        // The secondary action follows the same rule as the primary one.
        if (1 == type) {
            clickListener.adapter.shareArticle(clickListener.model);
        } else {
            if (TextUtils.isEmpty(appUrl)) {
                clickListener.adapter.shareArticle(clickListener.model);
            } else {
                AppDownloader.getInstance().download(clickListener.adapter.activity, appUrl);
            }
        }
    }

    /**
     * Cancelling still shares, so every exit from the dialog that doesn't start a download ends in
     * a share.
     */
    @Override
    public void onCancel() {
        clickListener.adapter.shareArticle(clickListener.model);
    }
}
