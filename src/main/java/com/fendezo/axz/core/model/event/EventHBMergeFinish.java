/*
 * An event carrying one int type, fixed at construction and read through getType.
 */
package com.fendezo.axz.core.model.event;

public class EventHBMergeFinish {
    private final int type;

    public EventHBMergeFinish(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
