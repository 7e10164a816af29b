/*
 * An event carrying an int type; ZFFragment acts only on type 6.
 */
package com.fendezo.axz.core.model.event;

public class EventChooseZfTab {
    private final int type;

    public EventChooseZfTab(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
