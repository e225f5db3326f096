// Part of a small replacement for the DLocationManager library (com.dlong.rep.dlocationmanager),
// written for this project on Android's own LocationManager; it is not the library's code.
package com.dlong.rep.dlocationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Location updates for one listener at a time. init keeps the (application) context; register picks
 * the best enabled provider (GPS, then network, then passive), hands the last known location to the
 * listener, and asks for updates on the main looper. Without the location permission
 * (SecurityException) or without an enabled provider, register does nothing more than log.
 */
public class DLocationUtils {
    private static final String TAG = "DLocationUtils";
    private static final long MIN_TIME_MS = 2000;
    private static final float MIN_DISTANCE_M = 10f;

    private static volatile DLocationUtils instance;
    private static Context context;

    private LocationManager locationManager;
    private LocationListener locationListener;

    private DLocationUtils() {
    }

    /** Keeps the context's application context (or the context itself when it has none). */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static DLocationUtils getInstance() {
        if (instance == null) {
            synchronized (DLocationUtils.class) {
                if (instance == null) {
                    instance = new DLocationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier registration. Needs init first; without a context it returns at once.
     */
    public synchronized void register(final OnLocationChangeListener listener) {
        if (context == null || listener == null) {
            return;
        }
        unregister();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        String provider = bestProvider(manager);
        if (provider == null) {
            Log.w(TAG, "register: no location provider enabled");
            return;
        }
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        try {
            listener.getLastKnownLocation(manager.getLastKnownLocation(provider));
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, forward, Looper.getMainLooper());
            locationManager = manager;
            locationListener = forward;
        } catch (SecurityException e) {
            Log.w(TAG, "register: location permission missing", e);
        }
    }

    /** Stops the updates asked for by register; does nothing when nothing is registered. */
    public synchronized void unregister() {
        if (locationManager != null && locationListener != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (SecurityException e) {
                Log.w(TAG, "unregister", e);
            }
        }
        locationManager = null;
        locationListener = null;
    }

    private static String bestProvider(LocationManager manager) {
        String[] order = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : order) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    return provider;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Not usable: try the next one.
            }
        }
        return null;
    }
}
