/*
 * Holds the target package and version code, the hint texts and a list of dialog buttons. It and
 * DialogButtonBean are Serializable, so they can travel inside the Serializable UserLoginResponse.
 */
package com.fendezo.axz.core.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of the "download the share app first" dialog, part of the login reply.
 */
public class GuideDownloadAppPropBean implements Serializable {
    private String app_package_name;
    private int app_versioncode;
    private String prop_hint;
    private String today_hint;
    /**
     * A boxed Integer, unlike app_versioncode, so it reads null when never filled and must be
     * null-checked before it is unboxed to an int.
     */
    private Integer is_today_hint_show;
    private Integer is_constraint;
    private List<DialogButtonBean> buttons;

    public String getApp_package_name() {
        return app_package_name;
    }

    public int getApp_versioncode() {
        return app_versioncode;
    }

    public String getProp_hint() {
        return prop_hint;
    }

    public String getToday_hint() {
        return today_hint;
    }

    public Integer getIs_today_hint_show() {
        return is_today_hint_show;
    }

    public Integer getIs_constraint() {
        return is_constraint;
    }

    public List<DialogButtonBean> getButtons() {
        return buttons;
    }

    /**
     * Each button has a text, an int type, a url and a boxed default_check that can be null.
     */
    public static class DialogButtonBean implements Serializable {
        private String btn_text;
        private int btn_type;
        private String btn_url;
        private Integer default_check;

        public String getBtn_text() {
            return btn_text;
        }

        public int getBtn_type() {
            return btn_type;
        }

        public String getBtn_url() {
            return btn_url;
        }

        public Integer getDefault_check() {
            return default_check;
        }
    }
}
