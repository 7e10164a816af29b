package com.fendezo.axz.core.net.request;

/**
 * Body of /article/store: the article as in ArtDetailRequest, and its current store state.
 */
public class CollectArtRequest extends ArtDetailRequest {
    private int store;

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }
}
