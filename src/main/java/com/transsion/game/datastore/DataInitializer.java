/*
 * Keeps one process-wide registry holding the Application and a map from data class to its DbInit,
 * built through Builder. The first init call installs its built instance as the singleton. Later
 * calls merge their entries into that singleton and discard their own Application. The static
 * accessors throw NullPointerException until init has run at least once.
 */
package com.transsion.game.datastore;

import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.transsion.game.datastore.cache.DbInit;

public class DataInitializer {

    private static volatile DataInitializer sDataInitializer = null;

    private final Application application;
    private final ArrayMap<Class<?>, DbInit<?, ?>> dbInitMap;

    /**
     * Double-checked locking on the volatile field, so only the first init call that sees no
     * instance under the lock installs its own.
     */
    public static void init(Builder builder) {
        DataInitializer instance = builder.build();
        DataInitializer initializer = sDataInitializer;
        if (initializer == null) {
            synchronized (DataInitializer.class) {
                initializer = sDataInitializer;
                if (initializer == null) {
                    sDataInitializer = instance;
                    return;
                }
            }
        }
        // Reached when an instance already exists. Entries from this builder are copied in,
        // replacing any with the same class key, and this builder's Application is not used.
        int size = instance.dbInitMap.size();
        if (size > 0) {
            initializer.add(instance.dbInitMap);
        }
    }

    @NonNull
    private static DataInitializer get() {
        DataInitializer initializer = sDataInitializer;
        if (initializer == null) {
            synchronized (DataInitializer.class) {
                initializer = sDataInitializer;
                if (initializer == null) {
                    // Calling any accessor before init fails here rather than returning null.
                    throw new NullPointerException();
                }
            }
        }
        return initializer;
    }

    public static Context getContext() {
        Application application = get().application;
        if (application == null) {
            throw new NullPointerException();
        }
        return application;
    }

    /**
     * Returns null when no DbInit was registered for clazz.
     */
    public static <T> DbInit<?, T> getDbInit(Class<T> clazz) {
        return get().getDbInitInternal(clazz);
    }

    private DataInitializer(Builder builder) {
        application = builder.application;
        // The map is the builder's own map, not a copy.
        dbInitMap = builder.dbInitMap;
    }

    /**
     * Both this method and getDbInitInternal synchronize on the instance, because ArrayMap does no
     * locking of its own and init may merge while readers look up entries.
     */
    private synchronized void add(ArrayMap<Class<?>, DbInit<?, ?>> map) {
        for (int i = 0, n = map.size(); i < n; i++) {
            dbInitMap.put(map.keyAt(i), map.valueAt(i));
        }
    }

    private synchronized <T> DbInit<?, T> getDbInitInternal(Class<T> clazz) {
        //noinspection unchecked
        return (DbInit<?, T>) dbInitMap.get(clazz);
    }

    public static class Builder {
        private final Application application;
        private final ArrayMap<Class<?>, DbInit<?, ?>> dbInitMap;

        public Builder(Application application) {
            this.application = application;
            dbInitMap = new ArrayMap<>();
        }

        public <T> Builder addDbInit(Class<T> clazz, DbInit<?, T> dbInit) {
            dbInitMap.put(clazz, dbInit);
            return this;
        }

        private DataInitializer build() {
            return new DataInitializer(this);
        }
    }
}
