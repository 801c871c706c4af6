package com.transsion.gamecore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.transsion.athena.data.EventRecord;
import com.transsion.athena.data.storage.EventDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Waits for work on the SDK's executor and OkHttp threads while running the main looper's posts.
 */
public final class SdkWait {

    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The data JSON of each stored event named tid under appId. */
    public static List<String> events(long appId, String tid) {
        List<String> data = new ArrayList<>();
        for (EventRecord record : new EventDataStore().queryEvents(appId, 100, null, 0, 0).events) {
            if (tid.equals(record.tid)) {
                data.add(record.data);
            }
        }
        return data;
    }
}
