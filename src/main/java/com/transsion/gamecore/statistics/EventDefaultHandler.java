package com.transsion.gamecore.statistics;

/**
 * Adds default fields to every event before it is sent.
 */
public interface EventDefaultHandler {

    void inject(AthenaHelper.DataBuild build);
}
