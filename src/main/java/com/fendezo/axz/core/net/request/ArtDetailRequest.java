/*
 * A request body whose five fields match the identifying fields of ArticleModel, filled one by one
 * through setters; requestId has a setter but no getter, so it is only sent and never read back
 * here.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /article/detail.
 */
public class ArtDetailRequest extends BaseRequestData {
    /**
     * Set through setters, so a body can be filled from an ArticleModel field by field.
     */
    private String artId;
    private int artTypeId;
    private int artClassify;
    private String requestId;
    private String ctxData;

    public String getArtId() {
        return artId;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public int getArtTypeId() {
        return artTypeId;
    }

    public void setArtTypeId(int artTypeId) {
        this.artTypeId = artTypeId;
    }

    public int getArtClassify() {
        return artClassify;
    }

    public void setArtClassify(int artClassify) {
        this.artClassify = artClassify;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getCtxData() {
        return ctxData;
    }

    public void setCtxData(String ctxData) {
        this.ctxData = ctxData;
    }
}
