package com.fendezo.axz.core.net.response;

/**
 * Reply of /userinfo/gpsinfo; change_bendi 1: the local region changed to bendi_name.
 */
public class LocationUploadResponse extends BaseResponseData {
    private int change_bendi;
    private String bendi_name;

    public int getChange_bendi() {
        return change_bendi;
    }

    public String getBendi_name() {
        return bendi_name;
    }
}
