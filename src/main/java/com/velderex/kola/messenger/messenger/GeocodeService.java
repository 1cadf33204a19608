/*
 * Background service that turns a latitude and longitude from its start intent into one address
 * using the platform Geocoder, then sends it to the caller's ResultReceiver. The reply echoes the
 * request id and coordinates so the caller can match it to its request, and is sent with result
 * code 0. If no address is found or the lookup throws IOException, nothing is sent, so the caller
 * gets no reply at all.
 */
package com.velderex.kola.messenger.messenger;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeService extends IntentService {

    public static final String EXTRA_RECEIVER = "receiver";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_LOCATION_LAT = "location_lat";
    public static final String EXTRA_LOCATION_LONG = "location_long";
    public static final String EXTRA_ADDRESS = "address";

    protected ResultReceiver resultReceiver;

    public GeocodeService(){
        super("GeocodeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        resultReceiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        // Missing extras fall back to id -1 and coordinates 0,0, which are still looked up.
        int id = intent.getIntExtra(EXTRA_ID, -1);
        double latitude = intent.getDoubleExtra(EXTRA_LOCATION_LAT, 0);
        double longitude = intent.getDoubleExtra(EXTRA_LOCATION_LONG, 0);

        List<Address> addresses = null;

        try {
            // The lookup blocks, which IntentService allows because onHandleIntent runs on a
            // worker thread; the last argument asks for at most one result.
            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    1
            );

            // No address known for this location
            if (addresses == null || addresses.isEmpty()) {
                return;
            }

            Address address = addresses.get(0);

            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_ID, id);
            bundle.putParcelable(EXTRA_ADDRESS, address);
            bundle.putDouble(EXTRA_LOCATION_LAT, latitude);
            bundle.putDouble(EXTRA_LOCATION_LONG, longitude);
            resultReceiver.send(0, bundle);

        } catch (IOException ioException) {
            Log.e("GeocodeService", ioException.getMessage());
        }

    }
}
