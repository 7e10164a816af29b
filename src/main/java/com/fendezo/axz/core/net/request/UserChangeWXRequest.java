/*
 * Carries staticKey and wxcode, both final and fixed by the constructor, on top of the common
 * fields.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /userinfo/changeWx.
 */
public class UserChangeWXRequest extends BaseRequestData {
    private final String staticKey;
    private final String wxcode;

    public UserChangeWXRequest(String staticKey, String wxcode) {
        this.staticKey = staticKey;
        this.wxcode = wxcode;
    }
}
