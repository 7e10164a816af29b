/*
 * Implements IStorageDbDao over a RoomDatabase. The constructor prepares one insertion adapter and
 * one shared delete statement per table, and each interface method forwards to one of three
 * private helpers: insert, delete or queryNewest. Writes run in a transaction that is ended in a
 * finally block; reads bind the key, run the SQL through DBUtil and build the row through a
 * RowFactory lambda. Each helper first asserts that it is not inside a suspending transaction.
 * Adding a table needs a new adapter, a delete statement and three forwarding methods.
 */
package com.zenreren.libcommon.cache.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenreren.libcommon.cache.table.TabArticleType;
import com.zenreren.libcommon.cache.table.TabNoAddArtType;
import com.zenreren.libcommon.cache.table.TabUser;

/**
 * What room-compiler 2.6.1 generates for IStorageDbDao, written by hand (the three tables share
 * the (id, key, data) shape, so binding, deleting and reading go through one helper each).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IStorageDbDao_Impl implements IStorageDbDao {
    // Shared by every helper; it owns the transactions and the pooled statements.
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<TabUser> __insertionAdapterOfTabUser;
    private final EntityInsertionAdapter<TabArticleType> __insertionAdapterOfTabArticleType;
    private final EntityInsertionAdapter<TabNoAddArtType> __insertionAdapterOfTabNoAddArtType;
    // Each shared statement reuses one compiled statement across calls. acquire and release must
    // pair, and delete does this in a finally block.
    private final SharedSQLiteStatement __preparedStmtOfDeleteUser;
    private final SharedSQLiteStatement __preparedStmtOfDeleteArtType;
    private final SharedSQLiteStatement __preparedStmtOfDeleteNoAddArtType;

    /** Builds a TabXxx from one row. */
    private interface RowFactory<T> {
        T create(int id, String key, byte[] data);
    }

    public IStorageDbDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTabUser = new EntityInsertionAdapter<TabUser>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) turns an unset id of 0 into NULL, so SQLite assigns a fresh rowid,
                // while a non-zero id replaces that row. For example, new TabUser(k, d) has id 0
                // and is appended, but a row read back by queryUser keeps its id and overwrites
                // itself.
                return "INSERT OR REPLACE INTO `tab_user` (`id`,`mKey`,`data`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final TabUser entity) {
                // The bind order must match the placeholders: 1 is id, 2 is the key column, 3 is
                // data.
                bindRow(statement, entity.getId(), entity.getMKey(), entity.getData());
            }
        };
        this.__insertionAdapterOfTabArticleType = new EntityInsertionAdapter<TabArticleType>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `tab_art_type` (`id`,`key`,`data`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final TabArticleType entity) {
                bindRow(statement, entity.getId(), entity.getKey(), entity.getData());
            }
        };
        this.__insertionAdapterOfTabNoAddArtType = new EntityInsertionAdapter<TabNoAddArtType>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `tab_no_add_art_type` (`id`,`key`,`data`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final TabNoAddArtType entity) {
                bindRow(statement, entity.getId(), entity.getKey(), entity.getData());
            }
        };
        this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM tab_user WHERE mKey = ?";
            }
        };
        this.__preparedStmtOfDeleteArtType = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM tab_art_type WHERE `key` = ?";
            }
        };
        this.__preparedStmtOfDeleteNoAddArtType = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM tab_no_add_art_type WHERE `key` = ?";
            }
        };
    }

    @Override
    public void insertUser(final TabUser user) {
        insert(__insertionAdapterOfTabUser, user);
    }

    @Override
    public TabUser queryUser(final String mKey) {
        // The key column is "mKey" in this table but "key" in the other two, so the column name is
        // passed to the helper.
        return queryNewest("SELECT * FROM tab_user WHERE mKey = ? ORDER BY id DESC LIMIT 1", mKey, "mKey",
                (id, key, data) -> {
                    // The constructor takes only key and data, so the id read from the row is set
                    // afterwards.
                    TabUser row = new TabUser(key, data);
                    row.setId(id);
                    return row;
                });
    }

    @Override
    public void deleteUser(final String mKey) {
        delete(__preparedStmtOfDeleteUser, mKey);
    }

    @Override
    public void insertArtType(final TabArticleType artType) {
        insert(__insertionAdapterOfTabArticleType, artType);
    }

    @Override
    public TabArticleType queryArtType(final String key) {
        return queryNewest("SELECT * FROM tab_art_type WHERE `key` = ? ORDER BY id DESC LIMIT 1", key, "key",
                (id, k, data) -> {
                    TabArticleType row = new TabArticleType(k, data);
                    row.setId(id);
                    return row;
                });
    }

    @Override
    public void deleteArtType(final String key) {
        delete(__preparedStmtOfDeleteArtType, key);
    }

    @Override
    public void insertNoAddArtType(final TabNoAddArtType artType) {
        insert(__insertionAdapterOfTabNoAddArtType, artType);
    }

    @Override
    public TabNoAddArtType queryNoAddArtType(final String key) {
        return queryNewest("SELECT * FROM tab_no_add_art_type WHERE `key` = ? ORDER BY id DESC LIMIT 1", key, "key",
                (id, k, data) -> {
                    TabNoAddArtType row = new TabNoAddArtType(k, data);
                    row.setId(id);
                    return row;
                });
    }

    @Override
    public void deleteNoAddArtType(final String key) {
        delete(__preparedStmtOfDeleteNoAddArtType, key);
    }

    // A null key or null data is bound as SQL NULL through bindNull instead of being passed to
    // bindString or bindBlob.
    private static void bindRow(SupportSQLiteStatement statement, int id, String key, byte[] data) {
        // The int id widens to long; 0 means unset, as the nullif in each insert query shows.
        statement.bindLong(1, id);
        if (key == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, key);
        }
        if (data == null) {
            statement.bindNull(3);
        } else {
            statement.bindBlob(3, data);
        }
    }

    private <T> void insert(EntityInsertionAdapter<T> adapter, T entity) {
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // throws if it is.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            adapter.insert(entity);
            // Without this mark, endTransaction rolls back. The mark is skipped when
            // adapter.insert throws, so a failed insert leaves no change.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private void delete(SharedSQLiteStatement statement, String key) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        if (key == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, key);
        }
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // Returns the statement to its pool so the next delete on the same table can reuse it.
            statement.release(_stmt);
        }
    }

    private <T> T queryNewest(String sql, String key, String keyColumn, RowFactory<T> factory) {
        // 1 is the number of bind arguments: the single key placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        __db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor into memory; with LIMIT 1, at most one row is
        // read anyway.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The columns are looked up before moveToFirst, so a missing column throws even when
            // no row matches.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, keyColumn);
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            // No row for the key, and this also covers a null key: it is bound as NULL, and "=
            // NULL" matches nothing in SQL.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            // The isNull checks keep SQL NULL values as Java null instead of reading them through
            // getString or getBlob.
            return factory.create(_cursor.getInt(_cursorIndexOfId),
                    _cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey),
                    _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getBlob(_cursorIndexOfData));
        } finally {
            // Closing and releasing in finally returns the pooled query on every path, including
            // the early null return.
            _cursor.close();
            _statement.release();
        }
    }
}
