/*
 * Adds oldPwd and newPwd to the common fields; each is set separately and stays null until its
 * setter runs.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /mobile/changePwd.
 */
public class ChangePwdRequest extends BaseRequestData {
    private String oldPwd;
    private String newPwd;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
