package com.fendezo.axz.core.model.event;

/**
 * The bottom tab was tapped again; type is the shown fragment's class name.
 */
public class EventRefreshBottomBar {
    private final String type;

    public EventRefreshBottomBar(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
