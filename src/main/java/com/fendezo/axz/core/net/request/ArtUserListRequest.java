package com.fendezo.axz.core.net.request;

/**
 * Body of /article/userList; type "zf" shared, "sc" collected, "hot" uploaded.
 */
public class ArtUserListRequest extends BaseRequestData {
    private String type;

    public ArtUserListRequest(String type) {
        this.type = type;
    }
}
