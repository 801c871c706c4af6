package com.transsion.gamead;

import androidx.annotation.NonNull;

/**
 * The reward of a watched rewarded ad.
 */
public interface GameRewardItem {

    int getAmount();

    @NonNull
    String getType();
}
