package com.fendezo.axz.core.net.request;

/**
 * Body of /article/upload: a WeChat official-account article url.
 */
public class ArtUploadRequest extends BaseRequestData {
    private String url;

    public ArtUploadRequest(String url) {
        this.url = url;
    }
}
