/*
 * Stand-in for the analytics SDK (small working replacement): the local event store on SQLite.
 * Each table's name is its Table constant in lower case. An SQLException becomes a DbException.
 */
package com.transsion.athena.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.transsion.athena.config.data.model.AppConfig2;
import com.transsion.athena.config.data.model.TidConfigBean;
import com.transsion.ga.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import athena.lib.core.log.LogUtil;

public class AthenaDatabase extends SQLiteOpenHelper {

    public enum Table { EVENTS, APPID_CONFIG, TID_CONFIG }

    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id INTEGER NOT NULL, tid TEXT NOT NULL, type INTEGER NOT NULL DEFAULT 0, is_user_props INTEGER NOT NULL DEFAULT 0, data TEXT, time INTEGER NOT NULL, role_id TEXT)",
            "CREATE TABLE IF NOT EXISTS appid_config (app_id INTEGER PRIMARY KEY, config TEXT, update_time INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS tid_config (tid TEXT PRIMARY KEY, app_id INTEGER NOT NULL, config TEXT)"
    };

    private interface Work<T> {
        T run(SQLiteDatabase db);
    }

    public AthenaDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String name(Table table) {
        return table.name().toLowerCase(Locale.ROOT);
    }

    private <T> T call(Work<T> work) throws DbException {
        try {
            return work.run(getWritableDatabase());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Runs work in one transaction.
     */
    private <T> T inTransaction(Work<T> work) throws DbException {
        return call(db -> {
            db.beginTransaction();
            try {
                T result = work.run(db);
                db.setTransactionSuccessful();
                return result;
            } finally {
                db.endTransaction();
            }
        });
    }

    /**
     * Deletes all events, and with all also the app and event-name configs.
     */
    public void clear(boolean all) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(name(Table.EVENTS), null, null);
            if (all) {
                db.delete(name(Table.APPID_CONFIG), null, null);
                db.delete(name(Table.TID_CONFIG), null, null);
            }
        } catch (SQLException e) {
            LogUtil.LOG.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Drops and recreates every table.
     */
    public void reset() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (Table table : Table.values()) {
                db.execSQL("DROP TABLE IF EXISTS " + name(table));
            }
            onCreate(db);
        } catch (SQLException e) {
            LogUtil.LOG.e(Log.getStackTraceString(e));
        }
    }

    public List<AppIdData> queryAppIds(Table table) throws DbException {
        return call(db -> {
            List<AppIdData> list = new ArrayList<>();
            try (Cursor c = db.query(name(table), new String[]{"app_id", "update_time"}, null, null, null, null, "app_id")) {
                while (c.moveToNext()) {
                    AppIdData item = new AppIdData(c.getLong(0));
                    item.updateTime = c.getInt(1);
                    list.add(item);
                }
            }
            return list;
        });
    }

    public void loadConfigs(DataCallback<SparseArray<AppConfig2>> callback) throws DbException {
        SparseArray<AppConfig2> configs = call(db -> {
            SparseArray<AppConfig2> array = new SparseArray<>();
            try (Cursor c = db.query(name(Table.APPID_CONFIG), new String[]{"app_id", "config"}, null, null, null, null, "app_id")) {
                while (c.moveToNext()) {
                    array.put((int) c.getLong(0), new AppConfig2(c.getLong(0), c.getString(1)));
                }
            }
            return array;
        });
        deliver(callback, configs);
    }

    /**
     * isSave stores the app's config and keeps its update time; otherwise the app's row goes.
     */
    public void saveAppConfig(Table table, AppConfig2 config, boolean isSave) throws DbException {
        String[] args = {String.valueOf(config.appId)};
        call(db -> {
            if (isSave) {
                ContentValues values = new ContentValues();
                values.put("app_id", config.appId);
                db.insertWithOnConflict(name(table), null, values, SQLiteDatabase.CONFLICT_IGNORE);
                values.clear();
                values.put("config", config.config);
                db.update(name(table), values, "app_id=?", args);
            } else {
                db.delete(name(table), "app_id=?", args);
            }
            return null;
        });
    }

    public void saveTidConfig(Table table, TidConfigBean config) throws DbException {
        ContentValues values = new ContentValues();
        values.put("tid", config.tid);
        values.put("app_id", config.appId);
        values.put("config", config.config);
        call(db -> db.insertWithOnConflict(name(table), null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    public void saveAppId(Table table, AppIdData item) throws DbException {
        saveAppIds(table, Collections.singletonList(item));
    }

    /**
     * Adds the apps not yet known and sets each one's update time; the config stays.
     */
    public void saveAppIds(Table table, List<AppIdData> items) throws DbException {
        inTransaction(db -> {
            for (AppIdData item : items) {
                ContentValues values = new ContentValues();
                values.put("app_id", item.appId);
                db.insertWithOnConflict(name(table), null, values, SQLiteDatabase.CONFLICT_IGNORE);
                values.clear();
                values.put("update_time", item.updateTime);
                db.update(name(table), values, "app_id=?", new String[]{String.valueOf(item.appId)});
            }
            return null;
        });
    }

    /**
     * Returns the new row id, which is also set on rec.
     */
    public int insertEvent(Table table, EventRecord rec, int isUserProps) throws DbException {
        rec.id = (int) (long) call(db -> db.insertOrThrow(name(table), null, values(rec, isUserProps)));
        return rec.id;
    }

    /**
     * Inserts all in one transaction; the callback gets the count inserted per app.
     */
    public int insertEvents(Table table, ArrayList<EventRecord> list, DataCallback<LongSparseArray<Integer>> callback) throws DbException {
        LongSparseArray<Integer> counts = new LongSparseArray<>();
        int inserted = inTransaction(db -> {
            for (EventRecord rec : list) {
                int type = rec.getType();
                rec.id = (int) db.insertOrThrow(name(table), null, values(rec, type == 1 || type == 2 ? 1 : 0));
                counts.put(rec.appId, counts.get(rec.appId, 0) + 1);
            }
            return list.size();
        });
        deliver(callback, counts);
        return inserted;
    }

    /**
     * The app's event count, at most limit when limit is above 0.
     */
    public int countEvents(Table table, long appId, long limit, String excludeTid) throws DbException {
        String where = "app_id=?";
        List<String> args = new ArrayList<>(Collections.singletonList(String.valueOf(appId)));
        if (excludeTid != null) {
            where += " AND tid<>?";
            args.add(excludeTid);
        }
        String selection = where;
        long count = call(db -> DatabaseUtils.queryNumEntries(db, name(table), selection, args.toArray(new String[0])));
        return (int) (limit > 0 ? Math.min(count, limit) : count);
    }

    public QueryResult queryEvents(Table table, long appId, long limit, String excludeTid, int startId, int isUserProps) throws DbException {
        String where = "app_id=? AND _id>? AND is_user_props=?";
        List<String> args = new ArrayList<>();
        Collections.addAll(args, String.valueOf(appId), String.valueOf(startId), String.valueOf(isUserProps));
        if (excludeTid != null) {
            where += " AND tid<>?";
            args.add(excludeTid);
        }
        List<EventRecord> events = queryRows(table, where, args, limit > 0 ? String.valueOf(limit) : null);
        return new QueryResult(events, events.isEmpty() ? startId : events.get(events.size() - 1).id);
    }

    /**
     * Deletes the events of the expired apps; the callback gets the count deleted.
     */
    public void cleanupEvents(Table table, List<Long> expiredApps, DataCallback<String> callback) throws DbException {
        int deleted = inTransaction(db -> {
            int n = 0;
            for (Long appId : expiredApps) {
                n += db.delete(name(table), "app_id=?", new String[]{String.valueOf(appId)});
            }
            return n;
        });
        deliver(callback, String.valueOf(deleted));
    }

    /**
     * All event ids, ascending for sortType 0 and descending otherwise; the callback gets them
     * comma-joined. Returns their count.
     */
    public int queryEventIds(Table table, int sortType, DataCallback<String> callback) throws DbException {
        List<String> ids = call(db -> {
            List<String> list = new ArrayList<>();
            try (Cursor c = db.query(name(table), new String[]{"_id"}, null, null, null, null, sortType == 0 ? "_id ASC" : "_id DESC")) {
                while (c.moveToNext()) {
                    list.add(c.getString(0));
                }
            }
            return list;
        });
        deliver(callback, TextUtils.join(",", ids));
        return ids.size();
    }

    /**
     * Deletes the events up to and including id.
     */
    public void removeEvents(Table table, int id) throws DbException {
        call(db -> db.delete(name(table), "_id<=?", new String[]{String.valueOf(id)}));
    }

    public void updateAppIds(Table table, List<AppIdData> apps, int updateTime) throws DbException {
        for (AppIdData app : apps) {
            app.updateTime = updateTime;
        }
        saveAppIds(table, apps);
    }

    /**
     * Gives all events of those apps the role id.
     */
    public void updateEvents(Table table, List<AppIdData> groups, String roleId) throws DbException {
        inTransaction(db -> {
            ContentValues values = new ContentValues();
            values.put("role_id", roleId);
            for (AppIdData group : groups) {
                db.update(name(table), values, "app_id=?", new String[]{String.valueOf(group.appId)});
            }
            return null;
        });
    }

    /**
     * Per app: the events after startFrom, only those named startKey when it is not null.
     */
    public void queryEventsFor(Table table, List<AppIdData> groups, long startFrom, String startKey, DataCallback<SparseArray<EventBatch>> callback) throws DbException {
        SparseArray<EventBatch> batches = new SparseArray<>();
        for (AppIdData group : groups) {
            String where = "app_id=? AND _id>?";
            List<String> args = new ArrayList<>();
            Collections.addAll(args, String.valueOf(group.appId), String.valueOf(startFrom));
            if (startKey != null) {
                where += " AND tid=?";
                args.add(startKey);
            }
            List<EventRecord> events = queryRows(table, where, args, null);
            int lastId = events.isEmpty() ? (int) startFrom : events.get(events.size() - 1).id;
            batches.put((int) group.appId, new EventBatch(group.appId, events, lastId));
        }
        deliver(callback, batches);
    }

    private List<EventRecord> queryRows(Table table, String where, List<String> args, String limit) throws DbException {
        return call(db -> {
            List<EventRecord> list = new ArrayList<>();
            try (Cursor c = db.query(name(table), new String[]{"_id", "app_id", "tid", "type", "data", "time", "role_id"},
                    where, args.toArray(new String[0]), null, null, "_id", limit)) {
                while (c.moveToNext()) {
                    EventRecord rec = new EventRecord(c.getLong(1), c.getString(2), c.getInt(3), c.getString(4), c.getLong(5));
                    rec.id = c.getInt(0);
                    rec.roleId = c.getString(6);
                    list.add(rec);
                }
            }
            return list;
        });
    }

    private static ContentValues values(EventRecord rec, int isUserProps) {
        ContentValues values = new ContentValues();
        values.put("app_id", rec.appId);
        values.put("tid", rec.tid);
        values.put("type", rec.type);
        values.put("is_user_props", isUserProps);
        values.put("data", rec.data);
        values.put("time", rec.time);
        values.put("role_id", rec.roleId);
        return values;
    }

    private static <T> void deliver(DataCallback<T> callback, T data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }
}
