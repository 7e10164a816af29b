/*
 * Adds wxappid and wxcode to the common request fields; both stay null until their setters are
 * called.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /userinfo/bindGzh.
 */
public class BindGZHRequest extends BaseRequestData {
    private String wxappid;
    private String wxcode;

    public void setWxappid(String wxappid) {
        this.wxappid = wxappid;
    }

    public void setWxcode(String wxcode) {
        this.wxcode = wxcode;
    }
}
