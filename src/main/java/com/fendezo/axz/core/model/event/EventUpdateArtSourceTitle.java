/*
 * An event carrying a channel's type id, a name and a source; ZFFragment finds the channel by the
 * id and shows the name as its title, leaving artSource unread.
 */
package com.fendezo.axz.core.model.event;

public class EventUpdateArtSourceTitle {
    private final int artTypeId;
    private final String artTypeName;
    private final String artSource;

    public EventUpdateArtSourceTitle(int artTypeId, String artTypeName, String artSource) {
        this.artTypeId = artTypeId;
        this.artTypeName = artTypeName;
        this.artSource = artSource;
    }

    public int getArtTypeId() {
        return artTypeId;
    }

    public String getArtTypeName() {
        return artTypeName;
    }

    public String getArtSource() {
        return artSource;
    }
}
