/*
 * Implemented by parts that need the screen's size and density.
 */
package com.belletra.f3d.platform;

public interface PlatformDepended {
    PlatformInfo getPlatformInfo();
}
