/*
 * Stand-in for the analytics SDK (small working replacement): one event name's config as JSON text.
 */
package com.transsion.athena.config.data.model;

public class TidConfigBean {

    public String tid;
    public long appId;
    public String config;

    public TidConfigBean(String tid, long appId, String config) {
        this.tid = tid;
        this.appId = appId;
        this.config = config;
    }
}
