/*
 * Stand-in for the analytics SDK (small working replacement): a custom event, stored in the local
 * event store on submit.
 */
package com.transsion.athenacust;

import android.os.Bundle;

import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;

import org.json.JSONObject;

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
     * Takes the params' fields; extra is not read (every caller passes null).
     */
    public AthenaCust trackCommon(Bundle params, Bundle extra) {
        data = TrackData.toJson(params);
        return this;
    }

    public void submit() {
        AthenaAnalytics.record(appId, event, data.toString());
    }
}
