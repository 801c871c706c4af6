package com.transsion.game.datastore;

final public class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "publlishRelease";

    public static final String LIBRARY_PACKAGE_NAME = "com.transsion.game.datastore";

}
