package com.fendezo.axz.core.net.request;

/**
 * Body of /app/upver; position 0 from the splash, 1 from the settings.
 */
public class CheckVersionRequest extends BaseRequestData {
    private long position;

    public void setPosition(long position) {
        this.position = position;
    }
}
