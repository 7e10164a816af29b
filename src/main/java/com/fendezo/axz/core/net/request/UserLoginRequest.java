/*
 * Holds device and network details as write-only fields that are set one by one. PhoneLoginRequest
 * and BindWXRequest extend it, so each login or bind body carries these fields along with the
 * common ones, and any field whose setter is never called stays null.
 */
package com.fendezo.axz.core.net.request;

/**
 * Token login (/login/token); its device fields are shared by the other login and bind requests.
 */
public class UserLoginRequest extends BaseRequestData {
    /**
     * Each is a plain string; no format or length is checked here.
     */
    private String sysver;
    private String imei;
    private String mac;
    private String androidid;
    private String networktype;
    private String operator;
    private String mobilemode;
    private String mobilebrand;
    private String sim;

    public void setSysver(String sysver) {
        this.sysver = sysver;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setMobilemode(String mobilemode) {
        this.mobilemode = mobilemode;
    }

    public void setMobilebrand(String mobilebrand) {
        this.mobilebrand = mobilebrand;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }
}
