/*
 * Stand-in for the jPCT renderer's Interact2D: with no projection, every screen point looks
 * straight ahead.
 */
package com.threed.jpct;

public class Interact2D {
    public static SimpleVector reproject2D3DWS(Camera camera, FrameBuffer fb, int x, int y) {
        return new SimpleVector(0, 0, 1);
    }
}
