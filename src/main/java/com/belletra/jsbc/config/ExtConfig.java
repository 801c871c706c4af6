package com.belletra.jsbc.config;

import android.content.Context;

/** Race tuning. The fields hold their values from class init, so a race works without init(). */
public class ExtConfig {
    /** Tilt steering: the steering is degrees of tilt / maxRotateDegree · (this + 1). */
    public static float rotateMulti = 0.5f;
    /** Tilt below this many degrees is ignored. */
    public static float startRotateDegree = 6f;
    /** Tilt of this many degrees gives full steering; tilt beyond it is not clamped and steers more. */
    public static float maxRotateDegree = 40f;
    /** Weight of the previous step in each new step (step = new · (1 − this) + previous · this), 0..1. */
    public static float moveDamping = 0.2f;

    // Race constants (units are world units, ms and radians).
    /** Car max speed (units/s) = CAR_BASE_MAX_SPEED + CAR_MAX_SPEED_PER_LEVEL · level. */
    public static final float CAR_BASE_MAX_SPEED = 600;
    public static final float CAR_MAX_SPEED_PER_LEVEL = 40;
    /** Car acceleration (units/s²) = CAR_ACCELERATION_PER_LEVEL · level. */
    public static final float CAR_ACCELERATION_PER_LEVEL = 60;
    /** Car turning (rad/s) = CAR_BASE_ROTATION_SPEED + CAR_ROTATION_SPEED_PER_LEVEL · level. */
    public static final float CAR_BASE_ROTATION_SPEED = 0.6f;
    public static final float CAR_ROTATION_SPEED_PER_LEVEL = 0.1f;
    /** Levels a strengthened car gains on each figure. */
    public static final int ENCHANCE_LEVELS = 2;
    /** Radius of the car's collision sphere. */
    public static final float CAR_ELLIPSOID_RADIUS = 25;
    /** Laps of a normal race, and units per lap. */
    public static final int LAPS = 3;
    public static final float TRACK_LENGTH = 12000;
    public static final int NPC_NUM = 3;
    public static final float[] NPC_MAX_SPEEDS = {700, 780, 860};
    public static final float NPC_ACCELERATION = 250;
    public static final float[] NPC_START_X = {-60, 60, -120};
    /** Time between crossing the line and the result. */
    public static final long FINISH_DELAY_MS = 1500;
    /** HUD refresh of the clock, speed and gold time. */
    public static final long HUD_UPDATE_MS = 100;
    public static final float SPEED_BUFF_MULTI = 1.3f;
    public static final long SPEED_BUFF_MS = 3000;
    /** A missile or mine holds the NPC hit to this share of its top speed. */
    public static final float SLOW_MULTI = 0.3f;
    public static final long SLOW_MS = 2000;
    public static final long RANDOM_ITEM_INTERVAL_MS = 15000;
    public static final long GOLD_RACE_TIME_MS = 60000;
    public static final long GOLD_ADD_TIME_MS = 10000;
    public static final int GOLD_REGION_NUM = 3;
    public static final int GOLD_REGION_WIDTH = 400;
    public static final int GOLD_REGION_LEN = 1000;
    public static final int GOLD_REGION_START_Z = 300;
    /** Chance in percent of a big gold per region, only when GoldRace.GIVE_BIG_GOLD is set. */
    public static final int BIG_GOLD_CHANCE = 30;
    public static final int BIG_GOLD_VALUE = 100000;
    public static final long AUTO_EAT_MS = 8000;
    public static final float AUTO_EAT_RADIUS = 150;
    public static final float ADD_SPEED_MULTI = 1.5f;
    public static final long ADD_SPEED_MS = 5000;

    public static void init(Context context) {
        rotateMulti = 0.5f;
        startRotateDegree = 6f;
        maxRotateDegree = 40f;
        moveDamping = 0.2f;
    }
}
