/*
 * Holds the profile shown on the mine tab and a list of ActiveBean entries, all read-only.
 */
package com.fendezo.axz.core.net.response;

import java.util.List;

/**
 * Reply of /personalCenter/info (the mine tab); ActiveBean is one activity (also the task popups).
 */
public class MineInfoResponse extends BaseResponseData {
    private String nickname;
    private String headimgurl;
    private String usercode;
    private String mobile;
    /** "1" when the user may bind or change their master. */
    private String changeTeacher;
    /**
     * Null when the reply has no activities; the getter returns the list as it is held.
     */
    private List<ActiveBean> active;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getChangeTeacher() {
        return changeTeacher;
    }

    public List<ActiveBean> getActive() {
        return active;
    }

    /**
     * Static and reused by TaskUserPopResponse, so adding or renaming a field here changes how
     * both replies are read; every field is a String, openType included.
     */
    public static class ActiveBean {
        private String activeName;
        private String activeDes;
        private String openType;
        private String url;

        public String getActiveName() {
            return activeName;
        }

        public String getActiveDes() {
            return activeDes;
        }

        public String getOpenType() {
            return openType;
        }

        public String getUrl() {
            return url;
        }
    }
}
