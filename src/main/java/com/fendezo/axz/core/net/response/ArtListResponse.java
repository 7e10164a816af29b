/*
 * Carries one page of articles plus list-level flags. ArticleContentViewModel reads all four
 * getters, replaces a null artlist with an empty list and posts uploadTips only when present.
 */
package com.fendezo.axz.core.net.response;

import com.fendezo.axz.core.model.ArticleModel;
import java.util.List;

/**
 * Reply of /article/search, /article/userList and /article/list (the last also with artId, showChangeSource and
 * uploadTips).
 */
public class ArtListResponse extends BaseResponseData {
    private List<ArticleModel> artlist;
    private String artId;
    /**
     * Read as an int, so it is 0 when absent; the view model posts it unchanged.
     */
    private int showChangeSource;
    private UploadTips uploadTips;

    public List<ArticleModel> getArtlist() {
        return artlist;
    }

    public String getArtId() {
        return artId;
    }

    public int getShowChangeSource() {
        return showChangeSource;
    }

    public UploadTips getUploadTips() {
        return uploadTips;
    }

    public static class UploadTips {
        private int show;
        private String showDesc;

        public int getShow() {
            return show;
        }

        public String getShowDesc() {
            return showDesc;
        }
    }
}
