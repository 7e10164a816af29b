/*
 * Writes rows to each table through StorageDatabase's shared DAO and reads them back. It then
 * opens a second Room instance on the same jk_storage.db file to show the rows persist across
 * instances. The application is placed in AppGlobals before getInstance is first called.
 */
package com.zenreren.libcommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import com.zenreren.libcommon.cache.dao.IStorageDbDao;
import com.zenreren.libcommon.cache.db.StorageDatabase;
import com.zenreren.libcommon.cache.table.TabArticleType;
import com.zenreren.libcommon.cache.table.TabNoAddArtType;
import com.zenreren.libcommon.cache.table.TabUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageDatabaseTest {

    @Test
    public void rowsAreSavedReadBackAndKeptOnFile() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.Companion.setApplication(app);
        IStorageDbDao dao = StorageDatabase.getInstance().getStorageDao();
        // Two inserts use key u. The second gets id 2, and queryUser returns it with data {2}.
        dao.insertUser(new TabUser("u", new byte[]{1}));
        dao.insertUser(new TabUser("u", new byte[]{2}));
        dao.insertArtType(new TabArticleType("t", new byte[]{3}));
        dao.insertNoAddArtType(new TabNoAddArtType("n", new byte[]{4}));
        // A row with null data is inserted and then deleted by key, so its query returns null
        // afterwards.
        dao.insertNoAddArtType(new TabNoAddArtType("gone", null));
        dao.deleteNoAddArtType("gone");

        TabUser user = dao.queryUser("u");
        assertEquals("u", user.getMKey());
        assertArrayEquals(new byte[]{2}, user.getData()); // the newest row of the key
        assertEquals(2, user.getId());
        assertNull(dao.queryUser("other"));
        assertNull(dao.queryNoAddArtType("gone"));

        // a new database instance on the same file (as after a restart) sees the rows; the
        // process-wide instance stays open for other tests
        StorageDatabase again = Room.databaseBuilder(app, StorageDatabase.class, "jk_storage.db").allowMainThreadQueries().build();
        assertArrayEquals(new byte[]{3}, again.getStorageDao().queryArtType("t").getData());
        assertEquals("n", again.getStorageDao().queryNoAddArtType("n").getKey());
        // A delete through the second instance is seen by that instance's own query; closing it
        // leaves the shared instance untouched.
        again.getStorageDao().deleteUser("u");
        assertNull(again.getStorageDao().queryUser("u"));
        again.close();
    }
}
