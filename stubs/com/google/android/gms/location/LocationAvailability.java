// Stand-in for Google Play services' LocationAvailability: the stand-in client never reports it.
package com.google.android.gms.location;

public final class LocationAvailability {

    private LocationAvailability() {
    }
}
