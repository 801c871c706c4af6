/*
 * Callbacks for the start of a channel sync and its outcome with the attempt count.
 */
package com.transsion.gamecore.track;

/**
 * Channel sync steps.
 */
public interface TrackerChannel {

    void channelSyncStart(String defaultChannel);

    void channelSyncResult(boolean success, int attempts);
}
