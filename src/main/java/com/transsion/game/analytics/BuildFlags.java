/*
 * Compile-time constants giving build type and package name, with debug and test mode both off.
 */
package com.transsion.game.analytics;

final public class BuildFlags {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "publishRelease";
    public static final boolean TEST_MODE = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.transsion.game.analytics";
}
