/*
 * Defines Room migrations from schema version 1 up to 4, plus a one-shot observer list that lets
 * outside code act when a migration runs. Each migration first runs its own SQL, then takes and
 * clears the registered observers, calling each with the step's start and end versions and the
 * database. Because popObservers empties the list, an observer is called only by the first
 * migration step that runs after it was added. For example, in an upgrade from 1 to 3 that runs
 * both steps, an observer added beforehand receives (1, 2, db) only.
 */
package com.transsion.game.datastore;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据迁移统一类
 */
public class DbUpgrade {

    public static final boolean DEBUG = false;
    public static final String TAG = "DbUpgrade";

    /**
     * Only the write lock is used, so every add and pop is fully exclusive.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

    /**
     * Stays null until the first add and after each pop.
     */
    private volatile List<DbMigration> observers;

    private DbUpgrade() {
    }

    public static DbUpgrade get() {
        return Singleton.INSTANCE;
    }

    /**
     * 线程安全
     */
    public boolean addObserver(DbMigration dbMigration) {
        if (dbMigration == null) {
            return false;
        }
        boolean added = false;
        writeLock.lock();
        if (observers == null) {
            observers = new ArrayList<>(1);
        }
        // contains uses equals, so the same observer added twice is kept once and the second call
        // returns false.
        if (!observers.contains(dbMigration)) {
            observers.add(dbMigration);
            added = true;
        }
        writeLock.unlock();
        return added;
    }

    private List<DbMigration> popObservers() {
        List<DbMigration> list;
        writeLock.lock();
        list = observers;
        // Clearing the field hands the whole list to one migration step, so observers are not
        // called again by a later step.
        observers = null;
        writeLock.unlock();
        return list;
    }

    public interface DbMigration {
        void migrate(int from, int to, @NonNull SupportSQLiteDatabase db);
    }

    private static class Singleton {
        private static final DbUpgrade INSTANCE = new DbUpgrade();
    }

    static class Migration_1_2 extends MigrationWrapper {
        public Migration_1_2() {
            super(1, 2);
        }

        @Override
        public void onMigrate(@NonNull SupportSQLiteDatabase db) {
            // The new column is nullable TEXT, so existing rows get NULL.
            db.execSQL("ALTER TABLE `GameConfig` ADD `onlineAmount` TEXT");
        }
    }

    static class Migration_2_3 extends MigrationWrapper {
        public Migration_2_3() {
            super(2, 3);
        }

        @Override
        public void onMigrate(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE `GameConfig` ADD `cpProductId` TEXT");
            db.execSQL("ALTER TABLE `GameConfig` ADD `productDesc` TEXT");
        }
    }

    static class Migration_3_4 extends MigrationWrapper {
        public Migration_3_4() {
            super(3, 4);
        }

        @Override
        public void onMigrate(@NonNull SupportSQLiteDatabase db) {
            // IF NOT EXISTS lets this step run without error if the table is already present.
            db.execSQL("CREATE TABLE IF NOT EXISTS `order_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `encrypted_pay_params` TEXT NOT NULL, `encrypted_info` TEXT NOT NULL, `encrypted_extra` TEXT, `sp_key` TEXT NOT NULL)");
        }
    }

    abstract static class MigrationWrapper extends Migration {

        public MigrationWrapper(int startVersion, int endVersion) {
            super(startVersion, endVersion);
        }

        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase db) {
            onMigrate(db);
            // Observers are popped after the schema SQL runs, so they see the upgraded tables.
            List<DbMigration> list = get().popObservers();
            int size = list == null ? 0 : list.size();
            for (int i = 0; i < size; i++) {
                DbMigration observer = list.get(i);
                observer.migrate(startVersion, endVersion, db);
            }
        }

        public abstract void onMigrate(@NonNull SupportSQLiteDatabase db);
    }
}
