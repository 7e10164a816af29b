/*
 * Adds mobile and pwd to the device fields; BindPhoneRequest and BindPhoneNoVerifyRequest extend
 * it and inherit both.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /login/mobile; pwd is CryptoUtils.encrypt(password).
 */
public class PhoneLoginRequest extends UserLoginRequest {
    private String mobile;
    private String pwd;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
