// Stand-in for Google Play services' FusedLocationProviderClient: hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager mLocationManager;
    private final Map<LocationCallback, Updates> mUpdates = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Listens to every enabled provider (only the network and passive ones unless high accuracy
     * is asked for), and first hands on the newest fix they already know. A null looper means the
     * calling thread's. The task fails with the SecurityException when permission is missing.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback,
                                             Looper looper) {
        Task<Void> task = new Task<>();
        removeUpdates(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        Updates updates = new Updates(callback, new Handler(looper));
        try {
            Location newest = null;
            for (String provider : mLocationManager.getProviders(true)) {
                if (LocationManager.GPS_PROVIDER.equals(provider)
                        && request.mPriority != LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    continue;
                }
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                mLocationManager.requestLocationUpdates(provider, request.mInterval, 0f, updates, looper);
            }
            mUpdates.put(callback, updates);
            if (newest != null) {
                updates.deliver(newest);
            }
            task.setResult(null);
        } catch (SecurityException e) {
            mLocationManager.removeUpdates(updates);
            task.setException(e);
        }
        return task;
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeUpdates(callback);
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    private void removeUpdates(LocationCallback callback) {
        Updates updates = mUpdates.remove(callback);
        if (updates != null) {
            updates.mRemoved = true;
            mLocationManager.removeUpdates(updates);
        }
    }

    private static class Updates implements LocationListener {

        final LocationCallback mCallback;
        final Handler mHandler;
        boolean mRemoved;

        Updates(LocationCallback callback, Handler handler) {
            mCallback = callback;
            mHandler = handler;
        }

        void deliver(final Location location) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(location);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!mRemoved) {
                List<Location> locations = Collections.singletonList(location);
                mCallback.onLocationResult(new LocationResult(locations));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
