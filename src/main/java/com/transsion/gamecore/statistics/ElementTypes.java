/*
 * Shared string values for the element_type field of tracked events, such as ACCOUNT for account
 * events.
 */
package com.transsion.gamecore.statistics;

public interface ElementTypes {

    String CHANNEL = "channel";
    String GAME_CONFIG = "gameConfig";
    String BASE_CONFIG = "baseConfig";

    String ACCOUNT = "account";
    String PAY_SDK = "paySdk";
    String PRODUCT = "product";
    String ORDER = "order";

    String FLOAT_AD = "floatAd";

    String ARIES = "aries";
}
