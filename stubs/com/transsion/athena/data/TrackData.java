/*
 * Stand-in for the analytics SDK (small working replacement): an event's fields, kept as JSON.
 */
package com.transsion.athena.data;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import athena.lib.core.log.LogUtil;

public class TrackData {

    private final JSONObject json = new JSONObject();

    public TrackData add(String key, int value) {
        return put(key, value);
    }

    public TrackData add(String key, long value) {
        return put(key, value);
    }

    public TrackData add(String key, double value) {
        return put(key, value);
    }

    public TrackData add(String key, boolean value) {
        return put(key, value);
    }

    public TrackData add(String key, String value) {
        return put(key, value);
    }

    public TrackData add(String key, Number value) {
        return put(key, value);
    }

    public TrackData add(String key, Bundle value) {
        return put(key, toJson(value));
    }

    public TrackData add(String key, List<Bundle> value) {
        JSONArray array = new JSONArray();
        for (Bundle bundle : value) {
            array.put(toJson(bundle));
        }
        return put(key, array);
    }

    public boolean containsKey(String key) {
        return json.has(key);
    }

    /**
     * The fields as JSON text.
     */
    public String a() {
        return json.toString();
    }

    /**
     * A Bundle's keys and values as a JSON object; a null value becomes JSON null.
     */
    public static JSONObject toJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle == null) {
            return object;
        }
        for (String key : bundle.keySet()) {
            try {
                object.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                LogUtil.LOG.e("TrackData " + key + ": " + e.getMessage());
            }
        }
        return object;
    }

    private TrackData put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil.LOG.e("TrackData " + key + ": " + e.getMessage());
        }
        return this;
    }
}
