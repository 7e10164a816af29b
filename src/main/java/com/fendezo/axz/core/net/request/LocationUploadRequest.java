/*
 * Adds one settable and readable string, gps_info, to the common request fields.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /userinfo/gpsinfo.
 */
public class LocationUploadRequest extends BaseRequestData {
    private String gps_info;

    public String getGps_info() {
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }
}
