/*
 * Read-only share payload: title, desc, share url, thumbnail and image urls, plus miniProgramId
 * and miniPath; every field is a String and reads null when never filled.
 */
package com.fendezo.axz.core.net.response;

/**
 * /article/share: what to share for an article.
 */
public class ShareContentResponse extends BaseResponseData {
    private String title;
    private String desc;
    private String shareUrl;
    private String thumbUrl;
    private String imgUrl;
    /**
     * Pairs with miniPath; each is returned as received.
     */
    private String miniProgramId;
    private String miniPath;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniPath() {
        return miniPath;
    }
}
