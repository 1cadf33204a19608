package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;

/**
 * Location filter of a conversation: a centre point, a range around it and whether it is on.
 * Stored under the conversation's "location_setting".
 */
public class LocationSetting implements Serializable {

    @PropertyName("lat")
    public double lat;

    @PropertyName("lng")
    public double lng;

    /**
     * Range in kilometres: the settings screen's 300 m button gives 0.3.
     */
    @PropertyName("range")
    public double range;

    @PropertyName("enable")
    public boolean enable;

    public LocationSetting(double lat, double lng, double range, boolean enable) {
        this.lat = lat;
        this.lng = lng;
        this.range = range;
        this.enable = enable;
    }

    public LocationSetting() {
    }

    public void setRange(double range) {
        this.range = range;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
