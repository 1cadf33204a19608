// Stand-in for Google Play services' LocationRequest: how often and how precisely to locate.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int mPriority;
    long mInterval;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    /**
     * LocationManager takes a single interval, so the one of setInterval is used.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
