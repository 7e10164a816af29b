/*
 * An event naming a channel by id and by name; ZFFragment jumps to the channel using only the id.
 */
package com.fendezo.axz.core.model.event;

public class EventClickChannelJump {
    private final int channelId;
    private final String channelName;

    public EventClickChannelJump(int channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
