/*
 * An event carrying one failure message, fixed at construction and read through getMsg.
 */
package com.fendezo.axz.core.model.event;

public class EventUserChangeWxFail {
    private final String msg;

    public EventUserChangeWxFail(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
