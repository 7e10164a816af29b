/*
 * A request body fixed by one constructor, with six fields and no getters, so its values are read
 * only by serializing the fields; artType and classifyType are both ints, so their order must not
 * be swapped.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /article/list: one page of a channel's articles from one source.
 */
public class ArtListRequest extends BaseRequestData {
    private int artType;
    private int classifyType;
    private String artSource;
    private String artId;
    private int page;
    private String direction;

    public ArtListRequest(int artType, int classifyType, String artSource, String artId, int page, String direction) {
        this.artType = artType;
        this.classifyType = classifyType;
        this.artSource = artSource;
        this.artId = artId;
        this.page = page;
        this.direction = direction;
    }
}
