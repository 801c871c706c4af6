/*
 * Derives a car's top speed, acceleration and turning from its levels in Init.ALL_CAR, using
 * ExtConfig's linear formulas. A process-wide set of strengthened car indexes adds bonus levels.
 */
package com.belletra.jsbc.car;

import java.util.HashSet;
import java.util.Set;

import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.view2d.init2d.Car;
import com.belletra.jsbc.view2d.init2d.Init;

/**
 * A car's driving figures from its levels in Init.ALL_CAR; a strengthened car gains
 * ENCHANCE_LEVELS on each.
 */
public class CarData {
    private static final Set<Integer> sEnchanced = new HashSet<Integer>();

    public static void setEnchanced(int carIdx) {
        sEnchanced.add(carIdx);
    }

    public static boolean isEnchanced(int carIdx) {
        return sEnchanced.contains(carIdx);
    }

    /** Units per second. */
    public static float getMaxSpeed(int carId) {
        // Example: max-speed level 3 gives 600 + 40·3 = 720. If the car is strengthened, level 5
        // gives 800.
        return ExtConfig.CAR_BASE_MAX_SPEED
                + ExtConfig.CAR_MAX_SPEED_PER_LEVEL * level(carId, getCar(carId).getMax_speed());
    }

    /** Units per second squared. */
    public static float getAcceleration(int carId) {
        // There is no base term, so a level of 0 gives zero acceleration.
        return ExtConfig.CAR_ACCELERATION_PER_LEVEL * level(carId, getCar(carId).getAcceleration());
    }

    /** Radians per second. */
    public static float getRotationSpeed(int carId) {
        return ExtConfig.CAR_BASE_ROTATION_SPEED
                + ExtConfig.CAR_ROTATION_SPEED_PER_LEVEL * level(carId, getCar(carId).getControl());
    }

    private static Car getCar(int carId) {
        return Init.ALL_CAR.get(carId);
    }

    private static int level(int carId, int level) {
        // Example: level 4 on a strengthened car counts as 6.
        return isEnchanced(carId) ? level + ExtConfig.ENCHANCE_LEVELS : level;
    }
}
