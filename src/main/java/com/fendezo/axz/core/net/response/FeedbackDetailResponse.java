/*
 * Wraps a single FeedbackBean, the same type that each feedback list entry uses.
 */
package com.fendezo.axz.core.net.response;

/**
 * Reply of /feedback/detail.
 */
public class FeedbackDetailResponse extends BaseResponseData {
    private FeedbackListResponse.FeedbackBean feedback;

    public FeedbackListResponse.FeedbackBean getFeedback() {
        return feedback;
    }
}
