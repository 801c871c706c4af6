/*
 * The three environment hosts that HostEnv chooses between, and the endpoint paths built on one
 * API prefix.
 */
package com.transsion.gamecore.httprequest;

/**
 * 网络地址
 */
public interface CoreUrls {

    /**
     * 测试地址
     */
    String TEST_HOST = "https://tpay-api.service.example";
    /**
     * 预发布地址
     */
    String PRE_HOST = "https://spay-api.service.example";
    /**
     * 线上正式环境地址
     */
    String RELEASE_HOST = "https://pay-api.service.example";

    /**
     * LOGIN and CHANNEL both extend this prefix.
     */
    String API = "/game-sdk/api";
    /**
     * 登录
     */
    String LOGIN = API + "/login";
    /**
     * 同步渠道
     */
    String CHANNEL = API + "/v2/user/game-platform";
}
