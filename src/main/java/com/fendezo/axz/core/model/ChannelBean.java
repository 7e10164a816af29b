package com.fendezo.axz.core.model;

import com.fendezo.axz.core.net.response.ArticleTypeResponse;

/**
 * A channel in the channel manager, with whether its close icon shows.
 */
public class ChannelBean {
    private ArticleTypeResponse.TypesBean typeBean;
    private boolean showClose;

    public ArticleTypeResponse.TypesBean getTypeBean() {
        return typeBean;
    }

    public void setTypeBean(ArticleTypeResponse.TypesBean typeBean) {
        this.typeBean = typeBean;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }
}
