/*
 * Extends the phone login body (mobile, pwd, device fields and common fields) with repeatMobile
 * and codetype, both null unless set.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /mobile/bindNotVerifyCode.
 */
public class BindPhoneNoVerifyRequest extends PhoneLoginRequest {
    private String repeatMobile;
    private String codetype;

    public void setRepeatMobile(String repeatMobile) {
        this.repeatMobile = repeatMobile;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }
}
