/*
 * An event carrying one failure message, fixed at construction and read through getMsg.
 */
package com.fendezo.axz.core.model.event;

public class EventBindGetWxCodeFail {
    private final String msg;

    public EventBindGetWxCodeFail(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
