/*
 * Room DAO for three tables that each hold a key and a byte blob. Each table has an insert that
 * replaces on a primary-key clash, a newest-row query and a delete of every row with the key. An
 * insert with id 0 gets a fresh id, so saving one key twice adds a second row instead of
 * overwriting. The ORDER BY id DESC in the queries is what makes the latest save win.
 */
package com.zenreren.libcommon.cache.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zenreren.libcommon.cache.table.TabArticleType;
import com.zenreren.libcommon.cache.table.TabNoAddArtType;
import com.zenreren.libcommon.cache.table.TabUser;

/** Each query returns the newest row of its key, or null. (Implemented by hand in IStorageDbDao_Impl.) */
@Dao
public interface IStorageDbDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(TabUser user);

    @Query("SELECT * FROM tab_user WHERE mKey = :mKey ORDER BY id DESC LIMIT 1")
    TabUser queryUser(String mKey);

    /**
     * Removes every row of the key, including older saves that the query never returns.
     */
    @Query("DELETE FROM tab_user WHERE mKey = :mKey")
    void deleteUser(String mKey);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertArtType(TabArticleType artType);

    /**
     * key is backquoted because it is an SQLite keyword.
     */
    @Query("SELECT * FROM tab_art_type WHERE `key` = :key ORDER BY id DESC LIMIT 1")
    TabArticleType queryArtType(String key);

    @Query("DELETE FROM tab_art_type WHERE `key` = :key")
    void deleteArtType(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNoAddArtType(TabNoAddArtType artType);

    @Query("SELECT * FROM tab_no_add_art_type WHERE `key` = :key ORDER BY id DESC LIMIT 1")
    TabNoAddArtType queryNoAddArtType(String key);

    @Query("DELETE FROM tab_no_add_art_type WHERE `key` = :key")
    void deleteNoAddArtType(String key);
}
