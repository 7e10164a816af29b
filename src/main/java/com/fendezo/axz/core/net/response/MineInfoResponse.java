package com.fendezo.axz.core.net.response;

/**
 * The mine page's reply; ActiveBean is one activity (also the task popups).
 */
public class MineInfoResponse extends BaseResponseData {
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
