/*
 * Pairs an encrypted request envelope with the plain key and IV needed to decrypt its reply.
 * ChannelHelper hands both arrays to EncryptCB, which zeroes them after parsing a non-blank
 * result.
 */
package com.transsion.gamecore.bean;

import java.util.Arrays;

public class GcmEncryptResult {

    public final RequestFormat requestFormat;
    /**
     * 密钥
     */
    public final byte[] clearKey;
    /**
     * 初始向量
     */
    public final byte[] clearIv;

    public GcmEncryptResult(RequestFormat requestFormat, byte[] clearKey, byte[] clearIv) {
        this.requestFormat = requestFormat;
        this.clearKey = clearKey;
        this.clearIv = clearIv;
    }

    @Override
    public String toString() {
        return "GcmEncryptResult{" +
                "requestFormat=" + requestFormat +
                ", clearKey=" + Arrays.toString(clearKey) +
                ", clearIv=" + Arrays.toString(clearIv) +
                '}';
    }
}
