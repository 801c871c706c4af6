/*
 * Builds a version-1 gamepay.db by hand, starts the data layer over it, and checks that the rows
 * survive the migration, that a registered observer sees exactly one step from 1 to 2, and that
 * the BaseConfig DAO refuses the main thread but works on another. Every DAO call goes through
 * off, which runs it on a single worker thread and rethrows the real cause so that catch blocks
 * see a SQLiteConstraintException directly. The observer is registered before DataInitializer.init
 * so that it is in place when the migration runs.
 */
package com.transsion.game.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.transsion.game.datastore.dao.BaseConfigDao;
import com.transsion.game.datastore.table.BaseConfigTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AppDb and DataInitializer keep the first database for the JVM, so this class runs in a JVM of
 * its own and has one test.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperOwnJvmTest {

    /**
     * One thread for all DAO calls, because Room throws IllegalStateException when the database is
     * touched on the main thread, which in Robolectric is the test thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Blocks on the worker's result; Future.get wraps anything the call throws in
     * ExecutionException, so the cause is unwrapped and rethrown to keep the caller's catch
     * clauses on the real exception type.
     */
    private <T> T off(Callable<T> call) throws Exception {
        try {
            return worker.submit(call).get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /**
     * Builds a row with only id, level and mcc set; a null id is allowed here so that an insert
     * can be made to fail.
     */
    private static BaseConfigTable row(String id, String level, String mcc) {
        BaseConfigTable table = new BaseConfigTable(id);
        table.level = level;
        table.mcc = mcc;
        return table;
    }

    /**
     * Runs a raw query on the calling thread through Room's open helper rather than a DAO, so it
     * works from the test thread; the cursor is closed by try-with-resources after counting.
     */
    private static int rows(String sql) {
        try (Cursor c = AppDb.get().getOpenHelper().getReadableDatabase().query(sql)) {
            return c.getCount();
        }
    }

    @Test
    public void v1FileMigratesToV4KeepingRowsAndTheDaosWorkOffTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the databases folder so the file can be written before the data layer has ever
        // opened it.
        app.getDatabasePath("gamepay.db").getParentFile().mkdirs();
        // Writes the tables as they stood at version 1, with one row each in BaseConfig and
        // GameConfig, and closes the file so the data layer opens it fresh.
        try (SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("gamepay.db"), null)) {
            v1.execSQL("CREATE TABLE `Order` (`id` TEXT NOT NULL, `encryptInfo` TEXT, `key` TEXT, `iv` TEXT, `retryCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            v1.execSQL("CREATE TABLE `BaseConfig` (`configId` TEXT NOT NULL, `mcc` TEXT, `level` TEXT, `amount` TEXT, `mccMnc` TEXT, PRIMARY KEY(`configId`))");
            v1.execSQL("CREATE TABLE `GameConfig` (`appKey` TEXT NOT NULL, `productId` TEXT NOT NULL, `productName` TEXT, `level` TEXT, PRIMARY KEY(`appKey`, `productId`))");
            v1.execSQL("INSERT INTO `BaseConfig` (configId, mcc, level, amount) VALUES ('c1', '460', 'L1', '6')");
            v1.execSQL("INSERT INTO `GameConfig` (appKey, productId) VALUES ('k', 'p')");
            // The stored user_version is the version the upgrade starts from.
            v1.setVersion(1);
        }
        List<int[]> steps = new ArrayList<>();
        // Selecting onlineAmount throws if that column is absent, so a recorded pair also proves
        // the schema had changed when the observer ran.
        DbUpgrade.DbMigration observer = (from, to, db) -> {
            // the step's own change is already made
            db.query("SELECT onlineAmount FROM GameConfig").close();
            steps.add(new int[]{from, to});
        };
        assertTrue(DbUpgrade.get().addObserver(observer));
        DataInitializer.init(new DataInitializer.Builder(app));

        BaseConfigDao dao = DbHelper.baseConfigDao();
        try {
            // Called on the test thread, so the count must throw before touching the database.
            dao.count();
            fail("Room must refuse the main thread");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Cannot access database on the main thread"));
        }
        // The v1 row c1 (level L1, mcc 460, amount 6) must come through the migration unchanged.
        BaseConfigTable kept = off(() -> dao.getConfig("L1", "460"));
        assertEquals("6", kept.amount);
        assertEquals(1, steps.size());
        assertEquals(Arrays.toString(new int[]{1, 2}), Arrays.toString(steps.get(0)));
        // The query fails if cpProductId or productDesc were not added, and the one GameConfig row
        // must still be there.
        assertEquals(1, rows("SELECT cpProductId, productDesc FROM GameConfig"));
        // order_cache exists after the upgrade and starts empty.
        assertEquals(0, rows("SELECT * FROM order_cache"));

        off(() -> {
            // c1 already exists, so inserting it with level L2 replaces the old row instead of
            // failing, which leaves two rows: c1 (L2, 460) and c2 (L1, no mcc).
            dao.insertBaseConfig(Arrays.asList(row("c1", "L2", "460"), row("c2", "L1", null)));
            return null;
        });
        assertEquals(2, off(dao::count).intValue());
        assertEquals("c1", off(() -> dao.getConfig("L2", "460")).configId);
        // c2 has a null mcc, yet a lookup with a null mcc returns null, so getConfig does not
        // match on null.
        assertNull(off(() -> dao.getConfig("L1", null)));

        off(() -> {
            // A null list and an empty list both leave the table as it was, as the count of 2
            // below shows.
            dao.clearAndInsertWithoutNull(null);
            dao.clearAndInsertWithoutNull(Collections.emptyList());
            return null;
        });
        assertEquals(2, off(dao::count).intValue());
        try {
            // a row without an id fails, and the clear before it is rolled back with it
            off(() -> {
                dao.clearAndInsertWithoutNull(Arrays.asList(row("c3", "L3", "1"), row(null, "L4", "1")));
                return null;
            });
            fail();
        } catch (SQLiteConstraintException expected) {
        }
        // Still 2: the failed call neither removed the old rows nor kept c3.
        assertEquals(2, off(dao::count).intValue());
        off(() -> {
            // With a valid list the clear goes through, so the two rows are replaced by c3 alone.
            dao.clearAndInsertWithoutNull(Collections.singletonList(row("c3", "L3", "1")));
            return null;
        });
        assertEquals(1, off(dao::count).intValue());
        off(() -> {
            // clearTable empties the table, taking the count from 1 to 0.
            dao.clearTable();
            return null;
        });
        assertEquals(0, off(dao::count).intValue());
    }
}
