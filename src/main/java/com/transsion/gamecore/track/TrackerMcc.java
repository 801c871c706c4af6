/*
 * Callbacks for the start of an MCC lookup and its outcome with the code.
 */
package com.transsion.gamecore.track;

/**
 * MCC lookup steps.
 */
public interface TrackerMcc {

    void mccStart();

    void mccResult(boolean success, String mcc);
}
