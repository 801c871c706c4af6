/*
 * Codes and messages reported to show listeners: 0 means no recorded error, negatives describe
 * setup problems, and 2 a lost network.
 */
package com.transsion.gamead;

public interface GameAdCodes {

    int CODE_SWITCH_DISABLED = -4;
    String MSG_SWITCH_DISABLED = "switch disabled";

    int CODE_NOT_READY = -3;
    String MSG_NOT_READY = "not ready";

    int CODE_NO_PLACE_ID = -2;
    String MSG_NO_PLACE_ID = "no place id.";

    int CODE_ACTIVITY_NULL = -1;
    String MSG_ACTIVITY_NULL = "activity is null or destroyed";

    int CODE_NONE = 0;
    int CODE_ONE = 1;

    int CODE_NETWORK_ERROR = 2;
    String MSG_NETWORK_ERROR = "network error";
    int CODE_THREE = 3;
}
