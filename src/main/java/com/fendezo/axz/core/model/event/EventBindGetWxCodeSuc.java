/*
 * An event carrying a header image and a nickname, both fixed at construction and read through
 * their getters.
 */
package com.fendezo.axz.core.model.event;

public class EventBindGetWxCodeSuc {
    private final String bindHeaderImg;
    private final String bindUserNick;

    public EventBindGetWxCodeSuc(String bindHeaderImg, String bindUserNick) {
        this.bindHeaderImg = bindHeaderImg;
        this.bindUserNick = bindUserNick;
    }

    public String getBindHeaderImg() {
        return bindHeaderImg;
    }

    public String getBindUserNick() {
        return bindUserNick;
    }
}
