/*
 * A global debug switch; Debug assertions throw only while it is true.
 */
package com.belletra.f3d.config;

/** Engine switches. */
public class Config3D {
    public static boolean debug = false;
}
