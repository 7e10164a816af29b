/*
 * An event carrying an int type; ZFFragment shows its guide without reading it.
 */
package com.fendezo.axz.core.model.event;

public class EventGuideShow {
    private final int type;

    public EventGuideShow(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
