package com.zenreren.libcommon.cache.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.cache.dao.IStorageDbDao;
import com.zenreren.libcommon.cache.table.TabArticleType;
import com.zenreren.libcommon.cache.table.TabNoAddArtType;
import com.zenreren.libcommon.cache.table.TabUser;

/** The app's local store (implemented by StorageDatabase_Impl), one instance per process. */
@Database(entities = {TabUser.class, TabArticleType.class, TabNoAddArtType.class}, version = 1, exportSchema = false)
public abstract class StorageDatabase extends RoomDatabase {
    private static volatile StorageDatabase sInstance;

    public abstract IStorageDbDao getStorageDao();

    public static StorageDatabase getInstance() {
        if (sInstance == null) {
            synchronized (StorageDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(AppGlobals.Companion.getApplication(), StorageDatabase.class, "jk_storage.db")
                            .allowMainThreadQueries().build();
                }
            }
        }
        return sInstance;
    }
}
