/*
 * Adds wxcode, clipBoardInfo and comment to the device fields of UserLoginRequest, so it carries
 * those plus the common user, version and channel fields.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /login/wx.
 */
public class BindWXRequest extends UserLoginRequest {
    private String wxcode;
    private String clipBoardInfo;
    private String comment;

    public void setWxcode(String wxcode) {
        this.wxcode = wxcode;
    }

    public void setClipBoardInfo(String clipBoardInfo) {
        this.clipBoardInfo = clipBoardInfo;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
