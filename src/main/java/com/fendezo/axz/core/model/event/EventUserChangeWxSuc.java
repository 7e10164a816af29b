/*
 * An event carrying a header image and a nickname, both fixed at construction and read through
 * their getters.
 */
package com.fendezo.axz.core.model.event;

public class EventUserChangeWxSuc {
    private final String changeHeaderImg;
    private final String changeUserNick;

    public EventUserChangeWxSuc(String changeHeaderImg, String changeUserNick) {
        this.changeHeaderImg = changeHeaderImg;
        this.changeUserNick = changeUserNick;
    }

    public String getChangeHeaderImg() {
        return changeHeaderImg;
    }

    public String getChangeUserNick() {
        return changeUserNick;
    }
}
