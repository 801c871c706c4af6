package com.belletra.jsbc.thridparty.report;

public class Pay {
    private static long sSeq;

    public static synchronized String createOrderId(String payId) {
        // The synchronized counter keeps IDs distinct even within one millisecond.
        return payId + "_" + System.currentTimeMillis() + "_" + (++sSeq);
    }
}
