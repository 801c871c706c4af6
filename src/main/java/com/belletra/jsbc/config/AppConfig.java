/*
 * Compile-time switches that choose the payment and reporting backends, turn fees on and keep the
 * debug window off.
 */
package com.belletra.jsbc.config;

import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.report.Report;

/** Build switches of the game. */
public class AppConfig {
    public static final Fee.PaySdkType FEE_SDK = Fee.PaySdkType.GAME_BASE;
    public static final boolean ENABLE_FEE = true;
    public static final boolean ENABLE_DEBUG_WINDOW = false;
    public static final Report.ReportSdkType REPORT_SDK = Report.ReportSdkType.LOG;
}
