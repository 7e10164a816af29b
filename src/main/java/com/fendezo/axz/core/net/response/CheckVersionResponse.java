/*
 * Read-only version check reply; besides the update fields it carries aes and the privacy,
 * agreement and about-us page urls. isupdate and isforce are ints and read 0 when absent, which
 * the getters report the same way as an explicit 0.
 */
package com.fendezo.axz.core.net.response;

/**
 * Reply of /app/upver. isupdate 1: a newer version (upver, updesc, downurl); isforce 1: the update cannot be skipped.
 */
public class CheckVersionResponse extends BaseResponseData {
    private int isupdate;
    private String aes;
    private String privacyurl;
    private String agreementurl;
    private String aboutUsUrl;
    private String upver;
    private String updesc;
    private String downurl;
    private int isforce;

    public int getIsupdate() {
        return isupdate;
    }

    public String getAes() {
        return aes;
    }

    public String getPrivacyurl() {
        return privacyurl;
    }

    public String getAgreementurl() {
        return agreementurl;
    }

    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public String getUpver() {
        return upver;
    }

    public String getUpdesc() {
        return updesc;
    }

    public String getDownurl() {
        return downurl;
    }

    public int getIsforce() {
        return isforce;
    }
}
