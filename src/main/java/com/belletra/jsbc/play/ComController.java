package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;

/**
 * How the player steers: 0 by tilt (PlayerInfo.OPERATION_MODE_SENSOR), 1 by touch; and the last
 * device pitch in radians.
 */
public class ComController extends Component {
    public int controlType;
    public float devicePitch;

    public ComController(int controlType) {
        this.controlType = controlType;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CONTROLLER;
    }
}
