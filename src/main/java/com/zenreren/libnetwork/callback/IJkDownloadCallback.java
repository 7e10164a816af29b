package com.zenreren.libnetwork.callback;

import java.io.File;

/** Stages of a download, called on the main thread. */
public interface IJkDownloadCallback {
    void downloadSuccess(File file);

    void downloadError(String msg);

    void downloadWait();

    void downloadStart();

    void downloadLoading(long total, long current, boolean isDownloading);
}
