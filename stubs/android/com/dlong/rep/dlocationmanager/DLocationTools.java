// Part of a small replacement for the DLocationManager library (com.dlong.rep.dlocationmanager),
// written for this project on Android's own Geocoder; it is not the library's code.
package com.dlong.rep.dlocationmanager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Place names for a coordinate through Geocoder. Both methods return "" rather than null when
 * nothing is known or the Geocoder fails, since callers use the result directly.
 */
public class DLocationTools {
    private static final String TAG = "DLocationTools";

    private DLocationTools() {
    }

    /** The city (Address.getLocality()), or "". */
    public static String getLocality(Context context, double latitude, double longitude) {
        Address address = getAddress(context, latitude, longitude);
        return address == null ? "" : orEmpty(address.getLocality());
    }

    /** The street (Address.getThoroughfare(), else getSubLocality()), or "". */
    public static String getStreet(Context context, double latitude, double longitude) {
        Address address = getAddress(context, latitude, longitude);
        if (address == null) {
            return "";
        }
        String street = address.getThoroughfare();
        return orEmpty(street != null ? street : address.getSubLocality());
    }

    private static Address getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "geocoding failed", e);
        }
        return null;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
