// Part of a small replacement for the DLocationManager library (com.dlong.rep.dlocationmanager),
// written for this project on Android's own LocationManager; it is not the library's code.
package com.dlong.rep.dlocationmanager;

import android.location.Location;
import android.os.Bundle;

/**
 * What DLocationUtils.register reports to: the last known location once, then updates.
 */
public interface OnLocationChangeListener {
    /** Called once from register with the provider's last known location, which may be null. */
    void getLastKnownLocation(Location location);

    /** Called on the main looper for each location update. */
    void onLocationChanged(Location location);

    /** Forwarded from LocationListener.onStatusChanged. */
    void onStatusChanged(String provider, int status, Bundle extras);
}
