/*
 * Stand-in for the analytics SDK (small working replacement): one app's events and the id to go
 * on from.
 */
package com.transsion.athena.data;

import java.util.List;

public class EventBatch {

    public final long appId;
    public final List<EventRecord> events;
    public final int lastId;

    public EventBatch(long appId, List<EventRecord> events, int lastId) {
        this.appId = appId;
        this.events = events;
        this.lastId = lastId;
    }
}
