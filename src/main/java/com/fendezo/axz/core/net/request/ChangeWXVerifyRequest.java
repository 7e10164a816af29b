/*
 * Carries smscode and mobile, fixed at construction because both fields are final and have no
 * setters.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /mobile/changeWx.
 */
public class ChangeWXVerifyRequest extends BaseRequestData {
    private final String smscode;
    private final String mobile;

    public ChangeWXVerifyRequest(String smscode, String mobile) {
        this.smscode = smscode;
        this.mobile = mobile;
    }
}
