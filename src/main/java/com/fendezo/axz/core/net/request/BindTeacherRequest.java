/*
 * Adds one field, upUsercode, to the common fields; it is null until set.
 */
package com.fendezo.axz.core.net.request;

/**
 * Body of /userinfo/bindTeacher.
 */
public class BindTeacherRequest extends BaseRequestData {
    private String upUsercode;

    public void setUpUsercode(String upUsercode) {
        this.upUsercode = upUsercode;
    }
}
