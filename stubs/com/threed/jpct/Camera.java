/*
 * Stand-in for the jPCT renderer's Camera: a position only.
 */
package com.threed.jpct;

public class Camera {
    private final SimpleVector position = new SimpleVector();

    public SimpleVector getPosition() {
        return new SimpleVector(position);
    }
}
