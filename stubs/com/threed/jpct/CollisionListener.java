/*
 * Stand-in for the jPCT renderer's CollisionListener.
 */
package com.threed.jpct;

public interface CollisionListener extends java.io.Serializable {
    void collision(CollisionEvent e);

    boolean requiresPolygonIDs();
}
