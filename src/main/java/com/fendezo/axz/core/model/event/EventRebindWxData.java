package com.fendezo.axz.core.model.event;

/**
 * Sticky: the next WeChat authorization rebinds the official account wxId.
 */
public class EventRebindWxData {
    private final String wxId;

    public EventRebindWxData(String wxId) {
        this.wxId = wxId;
    }

    public String getWxId() {
        return wxId;
    }
}
