/*
 * A request body holding only the search text, set through setText.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /article/search.
 */
public class ArtSearchRequest extends BaseRequestData {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
