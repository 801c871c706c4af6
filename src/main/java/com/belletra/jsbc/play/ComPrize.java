package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;

/**
 * The gold the player car has collected in this race.
 */
public class ComPrize extends Component {
    public long prize;

    @Override
    public ComponentType getType() {
        return ComponentType.PRIZE;
    }
}
