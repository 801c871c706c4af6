/*
 * Mutable holder for a user's session values (uid, token and other ids) and for device details
 * such as build, hardware and ABI fields; clone copies it and toString formats it for logs.
 */
package com.transsion.gamecore.bean;

import java.util.Arrays;

/**
 * 用户信息
 */
public class AccountInfo implements Cloneable {

    public String uid;
    public String token;
    public String gAID;
    public String subId;
    public String appKey;
    /**
     * 厂商名
     */
    public String brand;
    /**
     * 机型描述
     */
    public String model;
    /**
     * 硬件名
     */
    public String hardware;
    /**
     * 构建指纹
     */
    public String fingerprint;
    /**
     * 构建主机
     */
    public String host;
    public String product;
    public int sdkInt;
    public String androidId;
    public String uuid;
    public long time;
    public String user;
    public String wlan0;
    public String p2p0;
    public String[] supportedAbis;

    /**
     * A shallow copy, so the supportedAbis array is shared with the original and changing its
     * elements affects both. The class implements Cloneable, so the null branch is not reached.
     */
    @Override
    public AccountInfo clone() {
        try {
            return (AccountInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists every field except appKey.
     */
    @Override
    public String toString() {
        return "AccountInfo{" +
                "uid='" + uid + '\'' +
                ", gAID='" + gAID + '\'' +
                ", subId='" + subId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", wlan0='" + wlan0 + '\'' +
                ", p2p0='" + p2p0 + '\'' +
                ", uuid='" + uuid + '\'' +
                ", token='" + token + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", hardware='" + hardware + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", host='" + host + '\'' +
                ", product='" + product + '\'' +
                ", sdkInt=" + sdkInt +
                ", supportedAbis=" + Arrays.toString(supportedAbis) +
                ", user='" + user + '\'' +
                ", time=" + time +
                 '}';
    }
}
