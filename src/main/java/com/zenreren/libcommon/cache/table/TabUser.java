/*
 * Room entity for tab_user; its key column is named mKey, which the DAO's SQL and queryNewest call
 * must spell the same way.
 */
package com.zenreren.libcommon.cache.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A stored user record: data under the key mKey. */
@Entity(tableName = "tab_user")
public class TabUser {
    /**
     * Stays 0 until the row is read back; the DAO stores 0 as NULL so that SQLite picks the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String mKey;
    private byte[] data;

    public TabUser(String mKey, byte[] data) {
        this.mKey = mKey;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMKey() {
        return mKey;
    }

    public byte[] getData() {
        return data;
    }
}
