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

    public static class FeedbackBean {
        private String pid;

        public String getPid() {
            return pid;
        }
    }
}
