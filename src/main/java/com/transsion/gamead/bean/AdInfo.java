/*
 * Ad record deserialized by Gson, with JSON keys matching the field names; toString lists every
 * field except pkg.
 */
package com.transsion.gamead.bean;

import com.google.gson.annotations.SerializedName;

public class AdInfo {
    public String imageUrl;
    public String id;
    public String downUrl;
    public String ahaDownUrl;
    /**
     * The JSON key "package" is a Java keyword, so it maps onto pkg.
     */
    @SerializedName("package")
    public String pkg;
    public long createAt;
    public long expireAt;

    @Override
    public String toString() {
        return "AdInfo{" +
                "id='" + id + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", ahaDownUrl='" + ahaDownUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", createAt=" + createAt +
                ", expireAt=" + expireAt +
                '}';
    }
}
