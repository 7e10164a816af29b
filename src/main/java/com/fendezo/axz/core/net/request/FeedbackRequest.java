package com.fendezo.axz.core.net.request;

/**
 * Body of /feedback/detail (pid) and /feedback/add (pid "-1" for a new feedback, content).
 */
public class FeedbackRequest extends BaseRequestData {
    private final String pid;
    private final String content;

    public FeedbackRequest(String pid, String content) {
        this.pid = pid;
        this.content = content;
    }
}
