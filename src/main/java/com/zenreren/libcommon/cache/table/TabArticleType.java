/*
 * Room entity for tab_art_type, holding an auto id, a key and an opaque blob; the DAO keeps one
 * row per save and reads back the newest.
 */
package com.zenreren.libcommon.cache.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** The saved article channels: data under key. */
@Entity(tableName = "tab_art_type")
public class TabArticleType {
    /**
     * Stays 0 until the row is read back; the DAO stores 0 as NULL so that SQLite picks the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String key;
    private byte[] data;

    public TabArticleType(String key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }
}
