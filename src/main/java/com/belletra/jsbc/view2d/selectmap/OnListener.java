package com.belletra.jsbc.view2d.selectmap;

/**
 * Told by CoverFlow whether a finger is on the strip: 2 while touching, 1 once released.
 */
public interface OnListener {
    void setOnMonitor(int state);
}
