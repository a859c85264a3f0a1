// Stand-in for the map/location SDK (a renderer, a device and map servers, which can't run here).
// Reports the location that Android's LocationManager gives (the device's last known fix, then its
// updates when the scan span asks for them), named from the place list in mapserver.Places.
// Coordinates stay as the device gives them (no conversion to the SDK's coordinate types).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mapserver.Places;

public class LocationClient {

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports the device's last known location at once (a failed fix, locType 62, when it has none
     * or location is not permitted); with a scan span of 1000 ms or more, then every device update.
     */
    public void start() {
        started = true;
        Location last = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (option.scanSpan >= 1000) {
                for (String provider : locationManager.getProviders(true)) {
                    locationManager.requestLocationUpdates(provider, option.scanSpan, 0, deviceListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            last = null;
        }
        final Location first = last;
        handler.post(() -> report(first));
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(deviceListener);
    }

    private void report(Location location) {
        if (!started) {
            return;
        }
        BDLocation bdLocation = new BDLocation();
        if (location != null) {
            bdLocation.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            bdLocation.latitude = location.getLatitude();
            bdLocation.longitude = location.getLongitude();
            bdLocation.radius = location.getAccuracy();
            if (option.isNeedAddress) {
                Places.Place place = Places.nearest(location.getLatitude(), location.getLongitude());
                bdLocation.province = place.province;
                bdLocation.city = place.city;
                bdLocation.addrStr = place.address;
            }
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
