/*
 * Keeps the app's locally stored analytics data in two places: a database holding events and
 * per-app and per-tid configuration, and event files under an event directory inside the app's
 * files dir. Nearly every database method passes a fixed table to the database, and on a
 * DbException it reports it and returns a fallback (null, 0, -1 or false) instead of throwing.
 * handleFiles turns pending event files into upload tasks for a caller's callback. cleanupEvents
 * and clearAllData remove files and rows, and both wipe the cache directory. All file paths are
 * built from filesDir, which the constructor sets.
 */
package com.transsion.athena.data.storage;

import athena.lib.core.config.AppConfigCache;
import athena.lib.core.file.FileUploadTask;
import athena.lib.core.file.FileUtil;
import athena.lib.core.file.UploadTask;
import athena.lib.core.log.LogUtil;

import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.transsion.athena.config.data.model.AppConfig2;
import com.transsion.athena.config.data.model.ConfigPaths;
import com.transsion.athena.config.data.model.TidConfigBean;
import com.transsion.athena.data.AppIdData;
import com.transsion.athena.data.AthenaDatabase;
import com.transsion.athena.data.DataCallback;
import com.transsion.athena.data.EventBatch;
import com.transsion.athena.data.EventRecord;
import com.transsion.athena.data.QueryResult;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;
import com.transsion.ga.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Facade for local data operations.
 * Handles: EVENTS / APPID_CONFIG / TID_CONFIG tables + event file storage.
 */
public class EventDataStore {

    /**
     * Owned by this store and created once in the constructor; every table operation below goes
     * through it.
     */
    private final AthenaDatabase database;
    private final String filesDir;

    /**
     * Logging is initialised before the database is opened. filesDir is captured once here and is
     * the base for both the event directory and the cache directory.
     */
    public EventDataStore() {
        AppUtil.getVersionName();
        LogUtil.init();
        database = new AthenaDatabase(CoreUtil.getContext(), "athena.db");
        this.filesDir = CoreUtil.getContext().getFilesDir().getPath();
    }

    /**
     * Hands event files that are ready for upload to the callback and clears the cache directory.
     */
    public void handleFiles(long appId, FileCallback callback) {
        {
            // Only files belonging to appId are listed here, unlike cleanupEvents, which scans the
            // whole directory.
            String eventDir = filesDir + File.separator + ConfigPaths.EVENT_DIR;
            File dir = new File(eventDir);
            if (dir.exists()) {
                List<File> list = FileUtil.listAppFiles(eventDir, appId);
                for (File file : list) {
                    File upFile = null;
                    // A name that already contains "upload" was marked on an earlier pass. It is
                    // handed over again as-is, without a second rename.
                    if (file.getName().contains("upload")) {
                        upFile = file;
                    } else {
                        // Mark the file as being uploaded by renaming it
                        if (file.getName().startsWith("f_") || file.getName().startsWith("r_")) {
                            // Appending "upload" plus the current millisecond count marks the file
                            // as claimed, so "f_7-a" becomes "f_7-aupload" followed by that count.
                            // If the rename fails, the file gets no task on this pass. Names with
                            // neither prefix nor marker are skipped.
                            File renamed = new File(file.getPath() + "upload" + System.currentTimeMillis());
                            if (file.renameTo(renamed)) {
                                upFile = renamed;
                            }
                        }
                    }
                    if (upFile != null) {
                        // Each task carries the app's large-data upload condition as read from the
                        // config cache at this moment.
                        UploadTask task = new FileUploadTask(appId, upFile, AppConfigCache.getInstance().getLargeDataUploadCond(appId));
                        callback.onFileReady(task);
                    }
                }
            }
        }
        {
            // The cache directory is removed whether or not any file was handed over. A delete
            // failure is only logged, so the callbacks already made stand.
            String cacheDir = filesDir + File.separator + ConfigPaths.CACHE_DIR;
            File dir = new File(cacheDir);
            if (dir.exists()) {
                try {
                    FileUtil.deleteDirectory(cacheDir);
                } catch (Exception e) {
                    LogUtil.LOG.e(Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Called once per file handed over by handleFiles, and only for files that exist under their
     * upload-marked name.
     */
    public interface FileCallback {
        void onFileReady(UploadTask task);
    }

    /**
     * Data clearing
     */
    public void clearDatabase() {
        database.clear(true);
    }

    /**
     * Config / app ID operations on database
     */
    public List<AppIdData> getAppIdConfigs() {
        try {
            // A null return means the query failed, which callers must tell apart from an empty
            // list.
            return this.database.queryAppIds(AthenaDatabase.Table.APPID_CONFIG);
        } catch (DbException e) {
            DbException.report(e);
            return null;
        }
    }

    public void loadConfigs(DataCallback<SparseArray<AppConfig2>> callback) {
        try {
            this.database.loadConfigs(callback);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    public void saveAppConfig(AppConfig2 config, boolean isSave) {
        try {
            this.database.saveAppConfig(AthenaDatabase.Table.APPID_CONFIG, config, isSave);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    public void saveTidConfig(TidConfigBean config) {
        try {
            this.database.saveTidConfig(AthenaDatabase.Table.TID_CONFIG, config);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    public void saveAppId(AppIdData item) {
        try {
            this.database.saveAppId(AthenaDatabase.Table.APPID_CONFIG, item);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    public void saveAppIds(List<AppIdData> items) {
        try {
            this.database.saveAppIds(AthenaDatabase.Table.APPID_CONFIG, items);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    /**
     * Event database operations
     */
    public int insertEvent(EventRecord event) {
        // Types 1 and 2 are stored with the user-properties flag set to 1, and every other type
        // gets 0. The same flag value can later be passed to queryEvents.
        int isUserProps = event.getType() == 1 || event.getType() == 2 ? 1 : 0;
        try {
            return this.database.insertEvent(AthenaDatabase.Table.EVENTS, event, isUserProps);
        } catch (DbException e) {
            DbException.report(e);
            // On failure this returns 0, so callers cannot tell a failed insert from one that
            // reported zero.
            return 0;
        }
    }

    public int insertEvents(ArrayList<EventRecord> list, DataCallback<LongSparseArray<Integer>> callback) {
        try {
            return this.database.insertEvents(AthenaDatabase.Table.EVENTS, list, callback);
        } catch (DbException e) {
            DbException.report(e);
            return 0;
        }
    }

    public int countEvents(long appId, long limit, String excludeTid) {
        try {
            return this.database.countEvents(AthenaDatabase.Table.EVENTS, appId, limit, excludeTid);
        } catch (DbException e) {
            DbException.report(e);
            return 0;
        }
    }

    public QueryResult queryEvents(long appId, long limit, String excludeTid, int startId, int isUserProps) {
        try {
            return this.database.queryEvents(AthenaDatabase.Table.EVENTS, appId, limit, excludeTid, startId, isUserProps);
        } catch (DbException e) {
            DbException.report(e);
            // Null means the query failed. The database's own result for "nothing found" is not
            // changed here.
            return null;
        }
    }

    public void cleanupEvents(List<Long> expiredApps, boolean clearCache, DataCallback<String> callback) {
        if (clearCache) {
            {
                String eventDir = filesDir + File.separator + ConfigPaths.EVENT_DIR;
                File dir = new File(eventDir);
                if (dir.exists()) {
                    // Every file in the event directory is scanned, whatever app it belongs to.
                    // Names without the f_ or r_ prefix, including anything else placed there, are
                    // always deleted.
                    List<File> list = FileUtil.listFiles(eventDir);
                    for (File file : list) {
                        String name = file.getName();
                        boolean shouldDelete = false;
                        if (name.startsWith("f_") || name.startsWith("r_")) {
                            int appIdEnd = name.indexOf('-');
                            // The app id is the text between the two-character prefix and the
                            // first '-'. For "r_42-abc", indexOf('-') is 4, so substring(2, 4)
                            // gives "42". The parsed value is boxed to Long, so contains compares
                            // it by value against expiredApps.
                            long appId = Long.parseLong(name.substring(2, appIdEnd));
                            if (expiredApps.contains(appId)) {
                                shouldDelete = true;
                            }
                        } else {
                            shouldDelete = true;
                        }
                        if (shouldDelete) {
                            boolean result = FileUtil.deleteFile(file);
                            LogUtil.LOG.d("cleanupEvents deleteFile " + name + " " + result);
                        }
                    }
                }
            }
            {
                // With clearCache, the cache directory goes too. A failure to delete it is logged
                // and does not stop the database cleanup below.
                String cacheDir = filesDir + File.separator + ConfigPaths.CACHE_DIR;
                File dir = new File(cacheDir);
                if (dir.exists()) {
                    try {
                        FileUtil.deleteDirectory(cacheDir);
                    } catch (Exception e) {
                        LogUtil.LOG.e(Log.getStackTraceString(e));
                    }
                }
            }
        }
        try {
            // The database cleanup runs whether clearCache is true or false, so rows for
            // expiredApps are always targeted.
            this.database.cleanupEvents(AthenaDatabase.Table.EVENTS, expiredApps, callback);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    public int queryEventIds(int sortType, DataCallback<String> callback) {
        try {
            return this.database.queryEventIds(AthenaDatabase.Table.EVENTS, sortType, callback);
        } catch (DbException e) {
            DbException.report(e);
            // -1 marks a failure, which keeps it apart from any non-negative result the database
            // may return.
            return -1;
        }
    }

    /**
     * Returns true only when the database call completed without a DbException.
     */
    public boolean removeEvents(int id) {
        try {
            this.database.removeEvents(AthenaDatabase.Table.EVENTS, id);
            return true;
        } catch (DbException e) {
            DbException.report(e);
            return false;
        }
    }

    public void updateAppIds(List<AppIdData> apps, int updateTime) {
        try {
            this.database.updateAppIds(AthenaDatabase.Table.APPID_CONFIG, apps, updateTime);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    public void updateEvents(List<AppIdData> groups, String roleId) {
        try {
            this.database.updateEvents(AthenaDatabase.Table.EVENTS, groups, roleId);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    public void queryEventsFor(List<AppIdData> groups, long startFrom, String startKey, DataCallback<SparseArray<EventBatch>> callback) {
        try {
            this.database.queryEventsFor(AthenaDatabase.Table.EVENTS, groups, startFrom, startKey, callback);
        } catch (DbException e) {
            DbException.report(e);
        }
    }

    /**
     * Cleans all data in the database and files
     */
    public void clearAllData() {
        // The database is reset before the files are removed. Errors from the directory deletions
        // are logged, not thrown.
        this.database.reset();
        try {
            FileUtil.deleteDirectory(filesDir + File.separator + ConfigPaths.EVENT_DIR);
            FileUtil.deleteDirectory(filesDir + File.separator + ConfigPaths.CACHE_DIR);
        } catch (Exception e) {
            LogUtil.LOG.e(Log.getStackTraceString(e));
        }
    }
}
