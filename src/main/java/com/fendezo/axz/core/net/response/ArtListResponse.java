package com.fendezo.axz.core.net.response;

import com.fendezo.axz.core.model.ArticleModel;
import java.util.List;

/**
 * Reply of /article/search.
 */
public class ArtListResponse extends BaseResponseData {
    private List<ArticleModel> artlist;

    public List<ArticleModel> getArtlist() {
        return artlist;
    }
}
