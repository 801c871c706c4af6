/*
 * Stand-in for the analytics SDK (small working replacement): events read from the store and the
 * id to go on from.
 */
package com.transsion.athena.data;

import java.util.List;

public class QueryResult {

    public final List<EventRecord> events;
    public final int lastId;

    public QueryResult(List<EventRecord> events, int lastId) {
        this.events = events;
        this.lastId = lastId;
    }
}
