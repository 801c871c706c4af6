package com.transsion.gamecore.bean;

/**
 * An RSA-wrapped AES key and IV, each Base64. The field names are the JSON names on the wire.
 */
public class Key {

    public String key;
    public String iv;

    public Key(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }
}
