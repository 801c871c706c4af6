/*
 * Stand-in for the analytics SDK (small working replacement): one row of the app id table.
 */
package com.transsion.athena.data;

public class AppIdData {

    public long appId;
    public int updateTime;

    public AppIdData(long appId) {
        this.appId = appId;
    }
}
