/*
 * Wraps the AMap location SDK in one process-wide helper that asks for a network-based fix and
 * hands a successful result to the registered callback. getInstance creates the helper and the
 * shared LocationManagerProxy. startLocating registers this object for updates. onLocationChanged
 * keeps a fix whose error code is 0, calls the callback, and then calls stopLocating, which
 * removes the updates, destroys the proxy and sets it to null. startLocating recreates the proxy
 * when it is null, so locating can be started again after each fix.
 */
package com.rm.bus100.utils;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.rm.bus100.app.BusApplication;

public class AmapLocationHelper implements AMapLocationListener {

    private static AmapLocationHelper instance;
    private AMapLocation lastLocation = null;

    /**
     * Lets startLocating return early while a request is pending, so this listener is not
     * registered twice.
     */
    private boolean locating = false;

    private static LocationManagerProxy locationManager;

    private LocationCallback listener;

    public interface LocationCallback {

        public void onLocated(AMapLocation location);

    }

    public static AmapLocationHelper getInstance() {
        if (instance == null) {
            instance = new AmapLocationHelper();

        }

        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(BusApplication.instance2);
        }
        return instance;
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    public void startLocating() {

        if (locating) {
            return;
        }

        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(BusApplication.instance2);
        }

        // GPS is turned off and the "lbs" provider is asked for updates every 2000 ms (2*1000)
        // with a minimum distance of 0.05 (50/1000f is float division; plain 50/1000 would give
        // 0).
        locationManager.setGpsEnable(false);

        locationManager.requestLocationData(
                "lbs", 2*1000, 50/1000f, this);
        locating = true;
    }

    public void stopLocating() {
        locating = false;

        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }

        locationManager = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        locating = false;

        if (amapLocation != null) {
            int status = amapLocation.getAMapException()
                    .getErrorCode();

            // 0 表示定位成功
            if (status == 0) {
                lastLocation = amapLocation;
                if (listener != null) {
                    listener.onLocated(lastLocation);
                }
                stopLocating();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
