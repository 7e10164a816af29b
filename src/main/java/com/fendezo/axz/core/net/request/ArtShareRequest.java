package com.fendezo.axz.core.net.request;

/**
 * /article/share: the share content of an article for a share type and target.
 */
public class ArtShareRequest extends BaseRequestData {
    private String artId;
    private String ctxData;
    private String requestId;
    private String shareType;
    private String shareTarget;

    public ArtShareRequest(String artId, String ctxData, String requestId, String shareType, String shareTarget) {
        this.artId = artId;
        this.ctxData = ctxData;
        this.requestId = requestId;
        this.shareType = shareType;
        this.shareTarget = shareTarget;
    }
}
