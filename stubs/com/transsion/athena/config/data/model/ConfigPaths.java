/*
 * Stand-in for the analytics SDK (small working replacement): event file folders under files/.
 */
package com.transsion.athena.config.data.model;

public final class ConfigPaths {

    public static final String EVENT_DIR = "athena_event";
    public static final String CACHE_DIR = "athena_cache";

    private ConfigPaths() {
    }
}
