package com.transsion.gamecore.track;

/**
 * Every gamecore step, so that one observer receives the account, channel and MCC calls.
 */
public interface GameCoreTracker extends TrackerAccount, TrackerChannel, TrackerMcc {

    void requestPermissionStart(String permissionName);

    void permissionResult(String permissionName, boolean allow);
}
