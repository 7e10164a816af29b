package com.fendezo.axz.core.net.response;

/**
 * Fields of every reply: ret_code "1" success, "2" login invalid, "3" black-listed, else msg_desc tells.
 */
public class BaseResponseData {
    private String ret_code;
    private String msg_desc;

    public String getRet_code() {
        return ret_code;
    }

    public String getMsg_desc() {
        return msg_desc;
    }
}
