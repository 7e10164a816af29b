/*
 * A read-only article row: every field has a getter and none has a setter or a constructor, so the
 * values must be written by reflection, as a JSON converter does when it fills a list reply;
 * ZFFragment hands lists of these to its list adapters.
 */
package com.fendezo.axz.core.model;

import java.util.List;

/**
 * One article of a list reply.
 */
public class ArticleModel {
    /**
     * artId, requestId and ctxData also make up ArtShareRequest, and together with artTypeId and
     * artClassify they make up ArtDetailRequest.
     */
    private String artId;
    private int artTypeId;
    private int artClassify;
    private String requestId;
    private String ctxData;
    private String artTitle;
    private List<String> imageUrl;
    private String shareImage;
    private String shareText;
    private String shareProfit;
    private String shareTarget;
    private int artstatus;
    private boolean showShareDate;
    private String shareDate;
    private String profitNum;
    private String profit;
    private String canClick;

    public String getArtId() {
        return artId;
    }

    public int getArtTypeId() {
        return artTypeId;
    }

    public int getArtClassify() {
        return artClassify;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCtxData() {
        return ctxData;
    }

    public String getArtTitle() {
        return artTitle;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareProfit() {
        return shareProfit;
    }

    public String getShareTarget() {
        return shareTarget;
    }

    public int getArtstatus() {
        return artstatus;
    }

    public boolean isShowShareDate() {
        return showShareDate;
    }

    public String getShareDate() {
        return shareDate;
    }

    public String getProfitNum() {
        return profitNum;
    }

    public String getProfit() {
        return profit;
    }

    public String getCanClick() {
        return canClick;
    }
}
