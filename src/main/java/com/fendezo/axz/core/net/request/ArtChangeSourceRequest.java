package com.fendezo.axz.core.net.request;

/**
 * Body of /article/changeSource: the channel and its current source.
 */
public class ArtChangeSourceRequest extends BaseRequestData {
    private int artType;
    private String artSource;

    public ArtChangeSourceRequest(int artType, String artSource) {
        this.artType = artType;
        this.artSource = artSource;
    }
}
