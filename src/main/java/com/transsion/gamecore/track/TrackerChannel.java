package com.transsion.gamecore.track;

/**
 * Channel sync steps.
 */
public interface TrackerChannel {

    void channelSyncStart(String callUUID);

    void channelSyncResult(boolean success, int channelId);
}
