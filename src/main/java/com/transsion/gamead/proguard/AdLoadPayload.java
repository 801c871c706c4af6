package com.transsion.gamead.proguard;

/**
 * What a float list request brought: whether the switch was on, and how many items came.
 */
public class AdLoadPayload {
    public final boolean switchEnabled;
    public final int size;

    public AdLoadPayload(boolean switchEnabled, int size) {
        this.switchEnabled = switchEnabled;
        this.size = size;
    }
}
