/*
 * Applies item effects from race messages and offers a random free item on a timer. handleMessage
 * turns the speed-buff, missile and mine codes into changes to the player's ComMove, or into
 * NpcSystem.slowDown on one NPC picked by mileage. update counts the buff down and restores the
 * top speed, and while the race is in START it offers a random item name through Handler2D. reset
 * clears both timers, restores the top speed and clears the offered item.
 */
package com.belletra.jsbc.play;

import java.util.Random;

import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.util.Handler2D;

/**
 * The items of a normal race: speed-up for the player, missile and mine against the nearest NPC
 * ahead or behind, and a free random item offered every RANDOM_ITEM_INTERVAL_MS.
 */
public class ItemSystem extends GameSystem {
    private static final String[] RANDOM_ITEMS = {"SpeedUp", "Missile", "Mine"};

    private final Race mRace;
    private final NpcSystem mNpcSystem;
    private final ComMove mPlayerMove;
    private final float mBaseMaxSpeed;
    private final Random mRandom = new Random();
    private long mSpeedBuffLeft;
    private long mSinceRandomItem;

    public ItemSystem(Race race, NpcSystem npcSystem) {
        super(race.getGameContext());
        mRace = race;
        mNpcSystem = npcSystem;
        mPlayerMove = (ComMove) race.getPlayerCar().getComponent(Component.ComponentType.MOVE);
        // The top speed at construction is the base that every buff multiplies and every expiry
        // restores, so buffs never compound.
        mBaseMaxSpeed = mPlayerMove.maxSpeed;
    }

    public boolean handleMessage(int msgCode, Object[] data) {
        switch (msgCode) {
            case Race.MSG_SPEED_BUFF:
                mPlayerMove.maxSpeed = mBaseMaxSpeed * ExtConfig.SPEED_BUFF_MULTI;
                // Speed jumps to the new top speed at once; a second buff before expiry only
                // restarts the timer.
                mPlayerMove.currentSpeed = mPlayerMove.maxSpeed;
                mSpeedBuffLeft = ExtConfig.SPEED_BUFF_MS;
                return true;
            case Race.MSG_FIRE_MISSILE:
                slowNearest(true);
                return true;
            case Race.MSG_FIRE_MINE:
                slowNearest(false);
                return true;
            default:
                return false;
        }
    }

    /** Slows the NPC with the smallest lead ahead of the player, or the nearest one behind. */
    private void slowNearest(boolean ahead) {
        int target = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < mNpcSystem.getNpcNum(); i++) {
            // With the player at 500 and NPCs at 520, 480 and 600, a missile picks 520 (lead 20)
            // and a mine picks 480 (distance 20); an NPC level with the player is never picked.
            float lead = mNpcSystem.getMove(i).mileage - mPlayerMove.mileage;
            float distance = ahead ? lead : -lead;
            if (distance > 0 && distance < best) {
                best = distance;
                target = i;
            }
        }
        if (target >= 0) {
            mNpcSystem.slowDown(target);
        }
    }

    @Override
    public void update(long deltaTime) {
        if (mSpeedBuffLeft > 0) {
            mSpeedBuffLeft -= deltaTime;
            if (mSpeedBuffLeft <= 0) {
                mPlayerMove.maxSpeed = mBaseMaxSpeed;
            }
        }
        if (mRace.getCurrentState() == Race.State.START) {
            mSinceRandomItem += deltaTime;
            if (mSinceRandomItem >= ExtConfig.RANDOM_ITEM_INTERVAL_MS) {
                mSinceRandomItem = 0;
                Handler2D.initRandomItem(RANDOM_ITEMS[mRandom.nextInt(RANDOM_ITEMS.length)]);
            }
        }
    }

    @Override
    public void reset() {
        mSpeedBuffLeft = 0;
        mSinceRandomItem = 0;
        mPlayerMove.maxSpeed = mBaseMaxSpeed;
        Handler2D.clearRandomItem();
    }
}
