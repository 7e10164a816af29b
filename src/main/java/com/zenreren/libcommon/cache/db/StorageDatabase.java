/*
 * Room database over the three Tab tables, stored in the file jk_storage.db. getInstance builds it
 * lazily and returns the shared instance, whose getStorageDao supplies the DAO.
 */
package com.zenreren.libcommon.cache.db;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.cache.dao.IStorageDbDao;
import com.zenreren.libcommon.cache.table.TabArticleType;
import com.zenreren.libcommon.cache.table.TabNoAddArtType;
import com.zenreren.libcommon.cache.table.TabUser;

/** The app's local store (implemented by StorageDatabase_Impl), one instance per running Application. */
@Database(entities = {TabUser.class, TabArticleType.class, TabNoAddArtType.class}, version = 1, exportSchema = false)
public abstract class StorageDatabase extends RoomDatabase {
    private static StorageDatabase sInstance;
    // Kept so that getInstance can tell when AppGlobals holds a different Application object; a
    // new database is then built for it.
    private static Application sApplication;

    public abstract IStorageDbDao getStorageDao();

    // synchronized so that two threads calling at once build only one instance.
    // AppGlobals.application must be set first, or its lateinit read throws.
    public static synchronized StorageDatabase getInstance() {
        Application application = AppGlobals.Companion.getApplication();
        if (sInstance == null || sApplication != application) {
            sApplication = application;
            // allowMainThreadQueries lets the DAO's blocking calls run on the UI thread without
            // Room's check throwing.
            sInstance = Room.databaseBuilder(application, StorageDatabase.class, "jk_storage.db")
                    .allowMainThreadQueries().build();
        }
        return sInstance;
    }
}
