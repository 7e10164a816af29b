package com.fendezo.axz.core.net.request;

/**
 * Body of /mobile/smscode; codetype 1 login/bind, 2 reset password, 4 change WeChat.
 */
public class PhoneCodeRequest extends BaseRequestData {
    private String codetype;
    private String mobile;

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
