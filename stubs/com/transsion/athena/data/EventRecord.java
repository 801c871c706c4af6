/*
 * Stand-in for the analytics SDK (small working replacement): one stored event. tid is the event
 * name, data its JSON text; type 1 and 2 are user-property events.
 */
package com.transsion.athena.data;

public class EventRecord {

    public int id;
    public long appId;
    public String tid;
    public int type;
    public String data;
    public long time;
    public String roleId;

    public EventRecord(long appId, String tid, int type, String data, long time) {
        this.appId = appId;
        this.tid = tid;
        this.type = type;
        this.data = data;
        this.time = time;
    }

    public int getType() {
        return type;
    }
}
