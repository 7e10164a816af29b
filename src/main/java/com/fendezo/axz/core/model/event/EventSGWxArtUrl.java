/*
 * An event carrying one url; ZFFragment uploads it to /article/upload.
 */
package com.fendezo.axz.core.model.event;

public class EventSGWxArtUrl {
    private final String url;

    public EventSGWxArtUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
