/*
 * Compile-time build constants; TEST_MODE and DEBUG are both false here.
 */
package com.transsion.gamead;

public final class BuildInfo {

    public static final boolean TEST_MODE = false;
    //应用包名  com.transsion.gamead
    public static final String APPLICATION_ID = "com.transsion.gamead";
    public static final String BUILD_TYPE = "publishRelease";
    public static final boolean DEBUG = false;
}
