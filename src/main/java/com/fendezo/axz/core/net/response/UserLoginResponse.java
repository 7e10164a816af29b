/*
 * Holds the user session: token and userid, profile fields, flags such as jump that steer what
 * happens after login, and three nested settings beans. Only mobile, nickname and headimgurl have
 * setters, so only those three can change after the object is filled. It and every nested bean
 * type are Serializable, as Java serialization needs for the whole object graph.
 */
package com.fendezo.axz.core.net.response;

import java.io.Serializable;

/**
 * Reply of every login and bind (/login/token, /login/wx, /login/mobile, /mobile/bind, ...), also kept as
 * the stored user by UserInfoManager. jump 1: open jumpurl; 2: show the notice for countDown seconds.
 */
public class UserLoginResponse extends BaseResponseData implements Serializable {
    /**
     * ret_code and msg_desc live in BaseResponseData, which is not Serializable, so Java
     * serialization skips them and a deserialized copy has both fields null.
     */
    private String token;
    private String userid;
    private String mobile;
    private String nickname;
    private String headimgurl;
    private String usercode;
    private String teacherid;
    private String shoutuUrl;
    private String packageName;
    private String shareSolution;
    private String feedback_desc;
    /**
     * bindMobileType, isNeedBindPhone and jump are ints and read 0 when the reply omits them, so 0
     * cannot be told apart from an absent value.
     */
    private int bindMobileType;
    private int isNeedBindPhone;
    private int jump;
    private String jumpurl;
    private String noticeTitle;
    private String noticeSecondTitle;
    private String noticeContent;
    /**
     * Read as a long; it is 0 when absent, the same as an explicit zero.
     */
    private long countDown;
    private ShareGuideItemBean shareGuideItem;
    /**
     * Declared in its own file; GuideDownloadAppPropBean being Serializable is what lets this
     * field be serialized with the rest.
     */
    private GuideDownloadAppPropBean guideDownloadAppProp;
    private UserupTypeinfoBean userupTypeinfo;

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public String getShoutuUrl() {
        return shoutuUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShareSolution() {
        return shareSolution;
    }

    public String getFeedback_desc() {
        return feedback_desc;
    }

    public int getBindMobileType() {
        return bindMobileType;
    }

    public int getIsNeedBindPhone() {
        return isNeedBindPhone;
    }

    public int getJump() {
        return jump;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeSecondTitle() {
        return noticeSecondTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public long getCountDown() {
        return countDown;
    }

    public ShareGuideItemBean getShareGuideItem() {
        return shareGuideItem;
    }

    public GuideDownloadAppPropBean getGuideDownloadAppProp() {
        return guideDownloadAppProp;
    }

    public UserupTypeinfoBean getUserupTypeinfo() {
        return userupTypeinfo;
    }

    /**
     * Static nested, so it needs no enclosing instance; isShowGuide is an int and reads 0 when
     * absent.
     */
    public static class ShareGuideItemBean implements Serializable {
        private int isShowGuide;
        private String maskTopPic;
        private String maskBottomPic;
        private String userCenterPop;

        public int getIsShowGuide() {
            return isShowGuide;
        }

        public String getMaskTopPic() {
            return maskTopPic;
        }

        public String getMaskBottomPic() {
            return maskBottomPic;
        }

        public String getUserCenterPop() {
            return userCenterPop;
        }
    }

    /**
     * Holds one channel id and name; typeid reads 0 when absent.
     */
    public static class UserupTypeinfoBean implements Serializable {
        private int typeid;
        private String typename;

        public int getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }
    }
}
