package com.ixberen.pvmbg.magmaindonesia.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the device's last-known fix (GPS first, then network) once, at construction. Both getters
 * describe that one fix and return 0.0 when none is known or location permission is missing. Must
 * be built on a thread with a Looper (the UI thread).
 */
public class DeviceLocation {

    /**
     * Shared by every instance, so stopSearchGPSLocation from any screen stops the search started
     * by any other. Updates only keep the providers' last-known fix fresh for the next screen.
     */
    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    LocationManager locationManager;
    Location location;

    public DeviceLocation(Context context) {
        // The application's manager, so every instance registers and removes on the same one.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 10000, 0, listener);
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public double getDeviceLocationLat() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getDeviceLocationLon() {
        return location != null ? location.getLongitude() : 0.0;
    }

    public void stopSearchGPSLocation() {
        locationManager.removeUpdates(listener);
    }
}
