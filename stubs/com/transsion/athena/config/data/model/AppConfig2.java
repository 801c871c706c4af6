/*
 * Stand-in for the analytics SDK (small working replacement): one app's config as JSON text.
 */
package com.transsion.athena.config.data.model;

public class AppConfig2 {

    public long appId;
    public String config;

    public AppConfig2(long appId, String config) {
        this.appId = appId;
        this.config = config;
    }
}
