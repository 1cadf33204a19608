// Stand-in for Google Analytics' Tracker: records each hit in a list and logs it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    final List<Map<String, String>> mHits = new ArrayList<>();
    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * No advertising id exists here, so hits never carry one.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /**
     * The hit is recorded with the tracker's id and its current screen name.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("trackingId", mTrackingId);
        if (mScreenName != null) {
            hit.put("screenName", mScreenName);
        }
        mHits.add(hit);
        Log.d("Tracker", hit.toString());
    }
}
