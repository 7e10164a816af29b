/*
 * Read-only view of an article detail reply, except sppId, which is the one field with a setter;
 * the share models arrive as a list of ShareModel entries.
 */
package com.fendezo.axz.core.net.response;

import java.util.List;

/**
 * Reply of /article/detail. sppId is not sent by the server: the app keeps the request's signature in it.
 */
public class ArtDetailResponse extends BaseResponseData {
    private String openUrl;
    private String ctxData;
    /**
     * allowStore and store are ints, so each reads 0 when the reply leaves it out.
     */
    private int allowStore;
    private int store;
    /**
     * Null when the reply has no share models; the getter returns the list as it is held.
     */
    private List<ShareModel> shareModels;
    private String sppId;

    public String getOpenUrl() {
        return openUrl;
    }

    public String getCtxData() {
        return ctxData;
    }

    public int getAllowStore() {
        return allowStore;
    }

    public int getStore() {
        return store;
    }

    public List<ShareModel> getShareModels() {
        return shareModels;
    }

    public String getSppId() {
        return sppId;
    }

    public void setSppId(String sppId) {
        this.sppId = sppId;
    }

    /**
     * Static, so instances are built without an enclosing ArtDetailResponse; its three fields have
     * getters only.
     */
    public static class ShareModel {
        private String modelImg;
        private String shareType;
        private String shareTarget;

        public String getModelImg() {
            return modelImg;
        }

        public String getShareType() {
            return shareType;
        }

        public String getShareTarget() {
            return shareTarget;
        }
    }
}
