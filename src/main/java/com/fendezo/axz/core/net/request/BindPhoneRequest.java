package com.fendezo.axz.core.net.request;

/**
 * Body of /mobile/bind and /mobile/resetPwd.
 */
public class BindPhoneRequest extends PhoneLoginRequest {
    private String smscode;

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }
}
