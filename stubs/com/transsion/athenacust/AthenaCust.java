/*
 * Stand-in for the analytics SDK (small working replacement): a custom event, stored in the local
 * event store on submit.
 */
package com.transsion.athenacust;

import android.os.Bundle;

import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class AthenaCust {

    private final String event;
    private final int appId;
    private JSONObject data = new JSONObject();

    /**
     * An event under app id 0.
     */
    public AthenaCust(String event) {
        this(event, 0);
    }

    public AthenaCust(String event, int appId) {
        this.event = event;
        this.appId = appId;
    }

    /**
     * Takes the params' fields, with extra's fields merged in when extra is not null.
     */
    public AthenaCust trackCommon(Bundle params, Bundle extra) {
        data = TrackData.toJson(params);
        if (extra != null) {
            JSONObject more = TrackData.toJson(extra);
            for (Iterator<String> it = more.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    data.put(key, more.get(key));
                } catch (JSONException ignored) {
                    // the key came from the object itself
                }
            }
        }
        return this;
    }

    public void submit() {
        AthenaAnalytics.record(appId, event, data.toString());
    }
}
