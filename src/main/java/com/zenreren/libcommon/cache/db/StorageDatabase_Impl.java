/*
 * Opens and maintains the StorageDatabase SQLite file, which holds three tables that each have an
 * autoincrement id, a text key and a blob payload. The callback returned by createOpenHelper
 * creates the schema on first open. It also checks the live schema against the expected layout
 * after a migration. When the file opens, it records the database and starts invalidation tracking
 * before any user callbacks run. clearAllTables wipes all three tables in one transaction and then
 * compacts the file. getStorageDao lazily builds one shared DAO bound to this database.
 */
package com.zenreren.libcommon.cache.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zenreren.libcommon.cache.dao.IStorageDbDao;
import com.zenreren.libcommon.cache.dao.IStorageDbDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class StorageDatabase_Impl extends StorageDatabase {

    /**
     * Volatile so the unlocked read in getStorageDao sees a fully constructed DAO published by
     * another thread.
     */
    private volatile IStorageDbDao _iStorageDbDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. The first hash string passed after the delegate
        // must equal the value written into room_master_table in createAllTables. If one is
        // changed without the other, RoomOpenHelper treats the existing file as a different
        // schema.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This table names its key column mKey, while the other two use key.
                // validateMigration expects exactly these names, types and nullabilities.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mKey` TEXT, `data` BLOB)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_art_type` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `data` BLOB)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_no_add_art_type` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `data` BLOB)");
                // The single row with id 42 stores the identity hash that RoomOpenHelper reads
                // back on later opens to confirm the schema matches.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"db303758a0908ca333380a129db3f6d4\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the three entity tables are dropped. room_master_table stays, and
                // createAllTables overwrites its row with INSERT OR REPLACE.
                _db.execSQL("DROP TABLE IF EXISTS `tab_user`");
                _db.execSQL("DROP TABLE IF EXISTS `tab_art_type`");
                _db.execSQL("DROP TABLE IF EXISTS `tab_no_add_art_type`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were added to the database builder, so the
                // loop is skipped.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before internalInitInvalidationTracker and the user onOpen
                // callbacks, because both may run queries through this database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column is built as name, type, notNull and primary-key position. Only id is
                // NOT NULL and is key column 1. The other columns are nullable with position 0.
                final HashMap<String, TableInfo.Column> _columnsTabUser = new HashMap<String, TableInfo.Column>(3);
                _columnsTabUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTabUser.put("mKey", new TableInfo.Column("mKey", "TEXT", false, 0));
                _columnsTabUser.put("data", new TableInfo.Column("data", "BLOB", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTabUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTabUser = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTabUser = new TableInfo("tab_user", _columnsTabUser, _foreignKeysTabUser, _indicesTabUser);
                // TableInfo.read gets the real layout from the opened file. Any difference in
                // columns, types, nullability, keys, foreign keys or indices throws, which stops
                // the database from opening.
                final TableInfo _existingTabUser = TableInfo.read(_db, "tab_user");
                if (!_infoTabUser.equals(_existingTabUser)) {
                    throw new IllegalStateException("Migration didn't properly handle tab_user(com.zenreren.libcommon.cache.table.TabUser).\n"
                            + " Expected:\n" + _infoTabUser + "\n"
                            + " Found:\n" + _existingTabUser);
                }
                // Same check for tab_art_type, whose text column is key rather than mKey.
                final HashMap<String, TableInfo.Column> _columnsTabArtType = new HashMap<String, TableInfo.Column>(3);
                _columnsTabArtType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTabArtType.put("key", new TableInfo.Column("key", "TEXT", false, 0));
                _columnsTabArtType.put("data", new TableInfo.Column("data", "BLOB", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTabArtType = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTabArtType = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTabArtType = new TableInfo("tab_art_type", _columnsTabArtType, _foreignKeysTabArtType, _indicesTabArtType);
                final TableInfo _existingTabArtType = TableInfo.read(_db, "tab_art_type");
                if (!_infoTabArtType.equals(_existingTabArtType)) {
                    throw new IllegalStateException("Migration didn't properly handle tab_art_type(com.zenreren.libcommon.cache.table.TabArticleType).\n"
                            + " Expected:\n" + _infoTabArtType + "\n"
                            + " Found:\n" + _existingTabArtType);
                }
                // Same check for tab_no_add_art_type, which has the same layout as tab_art_type.
                final HashMap<String, TableInfo.Column> _columnsTabNoAddArtType = new HashMap<String, TableInfo.Column>(3);
                _columnsTabNoAddArtType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTabNoAddArtType.put("key", new TableInfo.Column("key", "TEXT", false, 0));
                _columnsTabNoAddArtType.put("data", new TableInfo.Column("data", "BLOB", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTabNoAddArtType = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTabNoAddArtType = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTabNoAddArtType = new TableInfo("tab_no_add_art_type", _columnsTabNoAddArtType, _foreignKeysTabNoAddArtType, _indicesTabNoAddArtType);
                final TableInfo _existingTabNoAddArtType = TableInfo.read(_db, "tab_no_add_art_type");
                if (!_infoTabNoAddArtType.equals(_existingTabNoAddArtType)) {
                    throw new IllegalStateException("Migration didn't properly handle tab_no_add_art_type(com.zenreren.libcommon.cache.table.TabNoAddArtType).\n"
                            + " Expected:\n" + _infoTabNoAddArtType + "\n"
                            + " Found:\n" + _existingTabNoAddArtType);
                }
            }
        }, "db303758a0908ca333380a129db3f6d4", "e219aeb464478d04b7421541d8fb1ce5");
        // The file name comes from the builder configuration. SupportSQLiteOpenHelper treats a
        // null name as an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only these three tables are observed, so change notifications reach observers of these
        // tables only.
        return new InvalidationTracker(this, "tab_user","tab_art_type","tab_no_add_art_type");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so a failure in any of them leaves every
            // table unchanged.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tab_user`");
            _db.execSQL("DELETE FROM `tab_art_type`");
            _db.execSQL("DELETE FROM `tab_no_add_art_type`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, even after a failed delete. The FULL checkpoint moves
            // write-ahead-log pages into the main file, so the VACUUM that follows can reclaim
            // their space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public IStorageDbDao getStorageDao() {
        // Fast path: once the DAO exists, it is returned without taking the lock.
        if (_iStorageDbDao != null) {
            return _iStorageDbDao;
        } else {
            synchronized(this) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one DAO.
                if(_iStorageDbDao == null) {
                    _iStorageDbDao = new IStorageDbDao_Impl(this);
                }
                return _iStorageDbDao;
            }
        }
    }
}
