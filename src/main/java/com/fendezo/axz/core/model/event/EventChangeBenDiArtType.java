/*
 * An event carrying one name; ZFFragment gives it to the local channel's title.
 */
package com.fendezo.axz.core.model.event;

public class EventChangeBenDiArtType {
    private final String bendiName;

    public EventChangeBenDiArtType(String bendiName) {
        this.bendiName = bendiName;
    }

    public String getBendiName() {
        return bendiName;
    }
}
