/*
 * Holds the player car's collision state: an ellipsoid size fixed at construction, plus hit flags
 * and a contact normal that collision code fills in. GoldCollisionSystem sets collisionWithGold
 * when a gold is collected, and clearCollisionInfo resets the hit flags before the next check.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

/**
 * The player car's collision sphere and what it hit in the last check.
 */
public class ComCollision extends Component {
    public boolean collisionOnLeft;
    public boolean hasCollision;
    public boolean collisionWithBar;
    public boolean collisionWithAccTrigger;
    public boolean collisionWithGold;
    public boolean collisionWithNpc;
    /**
     * Final, so this one vector is updated in place rather than replaced.
     */
    public final SimpleVector normal = new SimpleVector();
    public final SimpleVector ellipsoid;

    public ComCollision(SimpleVector ellipsoid) {
        this.ellipsoid = ellipsoid;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.COLLISION;
    }

    public void clearCollisionInfo() {
        hasCollision = false;
        collisionWithBar = false;
        collisionWithAccTrigger = false;
        collisionWithGold = false;
        collisionWithNpc = false;
    }
}
