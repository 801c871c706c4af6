package com.transsion.gamecore.bean;

/**
 * 渠道同步信息
 *   ChannelSyncInfo = {
 *     game_id：game-id
 *     user_id：userId
 *     game_platform：default渠道
 * }
 */
public class ChannelSyncInfo {
    /**
     * ChannelHelper fills these with the app key, the current account uid and the configured
     * default channel.
     */
    public String game_id;
    public String user_id;
    /**
     * 默认渠道
     */
    public String game_platform;
}
