package com.fendezo.axz.core.net.response;

/**
 * Reply of /article/changeSource: the channel's next source and its name.
 */
public class ArtChangeSourceResponse extends BaseResponseData {
    private int artTypeId;
    private String artTypeName;
    private String artSource;

    public int getArtTypeId() {
        return artTypeId;
    }

    public String getArtTypeName() {
        return artTypeName;
    }

    public String getArtSource() {
        return artSource;
    }
}
