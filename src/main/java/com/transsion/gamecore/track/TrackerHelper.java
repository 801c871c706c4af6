/*
 * Static entry point over one process-wide TrackerDispatcher for getting tracker proxies and
 * adding or removing observers.
 */
package com.transsion.gamecore.track;

public final class TrackerHelper {

    private static final TrackerDispatcher dispatcher = new TrackerDispatcher();

    public static <T> T getTracker(Class<T> clz) {
        return dispatcher.getObserver(clz);
    }

    public static void addObserver(Object o) {
        dispatcher.register(o);
    }

    public static void removeObserver(Object o) {
        dispatcher.unregister(o);
    }
}
