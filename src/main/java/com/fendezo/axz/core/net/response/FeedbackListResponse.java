/*
 * Holds the user's feedback entries as a list of FeedbackBean, a type that FeedbackDetailResponse
 * also reuses for a single entry.
 */
package com.fendezo.axz.core.net.response;

import java.util.List;

/**
 * Reply of /feedback/list.
 */
public class FeedbackListResponse extends BaseResponseData {
    private List<FeedbackBean> list;

    public List<FeedbackBean> getList() {
        return list;
    }

    /**
     * All four fields are strings shown as received; HezFD sets time and content directly and
     * replaces an empty reply with a placeholder.
     */
    public static class FeedbackBean {
        private String pid;
        private String content;
        private String reply;
        private String time;

        public String getPid() {
            return pid;
        }

        public String getContent() {
            return content;
        }

        public String getReply() {
            return reply;
        }

        public String getTime() {
            return time;
        }
    }
}
