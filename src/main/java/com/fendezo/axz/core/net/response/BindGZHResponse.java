/*
 * Adds the bound account's avatar url and nickname, both read-only, to the common ret_code and
 * msg_desc.
 */
package com.fendezo.axz.core.net.response;

/**
 * Reply of /userinfo/bindGzh and /userinfo/changeWx.
 */
public class BindGZHResponse extends BaseResponseData {
    private String bindHeaderImg;
    private String bindUserNick;

    public String getBindHeaderImg() {
        return bindHeaderImg;
    }

    public String getBindUserNick() {
        return bindUserNick;
    }
}
