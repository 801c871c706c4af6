/*
 * Tests the Athena event store in the app's files dir. Event rows are inserted, counted, queried
 * in pages and removed up to an id. The tests also cover per-app ids with their configs, and the
 * upload files under athena_event and athena_cache. setUp builds a new store and points eventDir
 * and cacheDir at those folders, so tests can plant files and check which ones survive.
 */
package com.transsion.athena.data.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.transsion.athena.config.data.model.AppConfig2;
import com.transsion.athena.data.AppIdData;
import com.transsion.athena.data.EventBatch;
import com.transsion.athena.data.EventRecord;
import com.transsion.athena.data.QueryResult;
import com.transsion.ga.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import athena.lib.core.file.FileUploadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventDataStoreTest {

    private EventDataStore store;
    private File eventDir;
    private File cacheDir;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        store = new EventDataStore();
        eventDir = new File(context.getFilesDir(), "athena_event");
        cacheDir = new File(context.getFilesDir(), "athena_cache");
    }

    /**
     * Every row gets the same JSON body and timestamp 1000; only the app id, event name and type
     * vary. It returns the new row id.
     */
    private int insert(long appId, String tid, int type) {
        return store.insertEvent(new EventRecord(appId, tid, type, "{\"k\":1}", 1000L));
    }

    /**
     * Creates an empty file and fails the test if the file already exists.
     */
    private static File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void insertedEventsAreCountedQueriedAndRemovedUpToAnId() {
        int first = insert(3622, "login", 0);
        int second = insert(3622, "float_ad", 0);
        int profile = insert(3622, "profile", 1);
        insert(7, "login", 0);
        // Row ids start at 1. A failed insert returns 0 and logs the DbException at error level
        // under the tag "Athena".
        assertTrue(first >= 1);
        // a missing event name breaks the NOT NULL rule: 0, nothing stored
        assertEquals(0, store.insertEvent(new EventRecord(3622, null, 0, "{}", 1L)));
        assertTrue(ShadowLog.getLogsForTag("Athena").stream()
                .anyMatch(line -> line.type == Log.ERROR && line.msg.startsWith(DbException.class.getName())));

        // Type 0 counts all three of app 3622's rows, including the type-1 profile row. Passing
        // "profile" as the third argument gives 2. Type 1 counts only the profile row.
        assertEquals(3, store.countEvents(3622, 0, null));
        assertEquals(2, store.countEvents(3622, 0, "profile"));
        assertEquals(1, store.countEvents(3622, 1, null));

        // A type-0 query returns the two type-0 rows in insertion order. lastId is the id of the
        // last row returned.
        QueryResult normal = store.queryEvents(3622, 100, null, 0, 0);
        assertEquals(2, normal.events.size());
        assertEquals("float_ad", normal.events.get(1).tid);
        assertEquals(second, normal.lastId);
        QueryResult props = store.queryEvents(3622, 100, null, 0, 1);
        assertEquals(profile, props.lastId);
        // Starting after first, with limit 1 and "login" passed, returns second. Starting from
        // second finds nothing newer, so lastId stays at the start id.
        QueryResult after = store.queryEvents(3622, 1, "login", first, 0);
        assertEquals(1, after.events.size());
        assertEquals(second, after.events.get(0).id);
        assertEquals(second, store.queryEvents(3622, 100, null, second, 0).lastId);

        // The ids arrive as one comma-joined string, newest first: app 7's row (inserted last, so
        // profile + 1), then profile, then second. The int sum profile + 1 is computed before the
        // concatenation because + binds left to right. The call returns 4, the number of rows.
        String[] joined = new String[1];
        assertEquals(4, store.queryEventIds(1, data -> joined[0] = data));
        assertTrue(joined[0].startsWith(profile + 1 + "," + profile + "," + second + ","));

        // Rows with ids up to second go. Profile and app 7's row have larger ids and stay.
        assertTrue(store.removeEvents(second));
        assertEquals(1, store.countEvents(3622, 0, null));
        assertEquals(1, store.countEvents(7, 0, null));
    }

    @Test
    public void appIdsKeepTheirConfigAndEventsGetTheRoleAndAreReadPerApp() {
        store.saveAppConfig(new AppConfig2(3622, "{\"on\":true}"), true);
        AppIdData app = new AppIdData(3622);
        app.updateTime = 5;
        store.saveAppIds(Arrays.asList(app, new AppIdData(7)));
        // Adds app 9 with update time 42. App 3622 was saved both with a config and as an id, yet
        // it ends up as one entry: three apps, not four.
        store.updateAppIds(Collections.singletonList(new AppIdData(9)), 42);

        List<AppIdData> apps = store.getAppIdConfigs();
        assertEquals(3, apps.size());
        // ordered by app id: 7, 9, 3622
        assertEquals(42, apps.get(1).updateTime);
        assertEquals(5, apps.get(2).updateTime);
        List<SparseArray<AppConfig2>> configs = new ArrayList<>();
        // loadConfigs hands over one SparseArray keyed by app id.
        store.loadConfigs(configs::add);
        assertEquals("{\"on\":true}", configs.get(0).get(3622).config);
        // Saving app 7 with a null config and false removes it from the app list.
        store.saveAppConfig(new AppConfig2(7, null), false);
        assertEquals(2, store.getAppIdConfigs().size());

        int first = insert(3622, "login", 0);
        int second = insert(3622, "pay", 0);
        insert(7, "login", 0);
        // The role id is written only onto rows of the given apps, so app 7's row keeps a null
        // role.
        store.updateEvents(Collections.singletonList(app), "aha");
        List<SparseArray<EventBatch>> batches = new ArrayList<>();
        // One SparseArray holds a batch per app. App 9 has no rows after the start id, so it keeps
        // that id as its lastId.
        store.queryEventsFor(Arrays.asList(app, new AppIdData(9)), first - 1, null, batches::add);
        EventBatch batch = batches.get(0).get(3622);
        assertEquals(2, batch.events.size());
        assertEquals("aha", batch.events.get(1).roleId);
        assertEquals(second, batch.lastId);
        assertEquals(first - 1, batches.get(0).get(9).lastId);
        // Each call adds its own SparseArray. Called from 0 with "pay", the first event in the
        // batch is second.
        store.queryEventsFor(Collections.singletonList(app), 0, "pay", batches::add);
        assertEquals(second, batches.get(1).get(3622).events.get(0).id);
        assertNull(store.queryEvents(7, 0, null, 0, 0).events.get(0).roleId);
    }

    @Test
    public void handleFilesRenamesAppFilesOnceAndDropsTheCache() throws Exception {
        File fresh = touch(eventDir, "f_3622-1");
        File claimed = touch(eventDir, "r_3622-2upload123");
        File other = touch(eventDir, "f_7-3");
        touch(cacheDir, "part");
        List<FileUploadTask> tasks = new ArrayList<>();

        // Each task is cast to FileUploadTask. The test expects the renamed fresh file first and
        // then the claimed one.
        store.handleFiles(3622, task -> tasks.add((FileUploadTask) task));

        assertEquals(2, tasks.size());
        assertFalse(fresh.exists());
        // An f_ file of the app is renamed to a name starting with its old name plus "upload". An
        // r_ file that already carries "upload" is passed as it is. Files of app 7 are not
        // touched, and the cache folder is deleted.
        assertTrue(tasks.get(0).file.getName().startsWith("f_3622-1upload"));
        assertTrue(tasks.get(0).file.exists());
        assertEquals(claimed, tasks.get(1).file);
        assertEquals(3622, tasks.get(1).appId);
        assertTrue(other.exists());
        assertFalse(cacheDir.exists());
    }

    @Test
    public void cleanupDropsExpiredAppsAndStrayFilesAndClearAllEmptiesEverything() throws Exception {
        File expired = touch(eventDir, "f_3622-1upload9");
        File kept = touch(eventDir, "r_7-2");
        File stray = touch(eventDir, "junk");
        touch(cacheDir, "part");
        insert(3622, "login", 0);
        insert(3622, "pay", 0);
        insert(7, "login", 0);
        String[] deleted = new String[1];

        // The deleted row count arrives as the string "2". App 3622's files and the stray name are
        // removed. App 7's file and row stay, and the cache folder goes.
        store.cleanupEvents(Collections.singletonList(3622L), true, data -> deleted[0] = data);

        assertEquals("2", deleted[0]);
        assertFalse(expired.exists());
        assertFalse(stray.exists());
        assertTrue(kept.exists());
        assertFalse(cacheDir.exists());
        assertEquals(0, store.countEvents(3622, 0, null));
        assertEquals(1, store.countEvents(7, 0, null));

        // clearAllData empties the rows and the app ids and removes the event folder.
        store.saveAppId(new AppIdData(7));
        store.clearAllData();
        assertEquals(0, store.countEvents(7, 0, null));
        assertTrue(store.getAppIdConfigs().isEmpty());
        assertFalse(eventDir.exists());
    }
}
