package com.fendezo.axz.core.net.response;

/**
 * Reply of /article/store; store 1: collected.
 */
public class CollectArtResponse extends BaseResponseData {
    private int store;

    public int getStore() {
        return store;
    }
}
