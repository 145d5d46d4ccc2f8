// Stand-in for the AMap location SDK's manager (com.amap.api.location.LocationManagerProxy).
// It reports the place given by the system property standin.location, as
// "lat,lon,province,city,adCode", once per request on the main thread. Without the property
// there is no fix, and no listener is called.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener l) {
        listener = l;
        String setting = System.getProperty("standin.location");
        if (setting == null || setting.trim().length() == 0) {
            return;
        }
        String[] parts = setting.split(",", -1);
        final AMapLocation location = new AMapLocation(Double.parseDouble(parts[0].trim()),
                Double.parseDouble(parts[1].trim()), parts.length > 2 ? parts[2].trim() : "",
                parts.length > 3 ? parts[3].trim() : "", parts.length > 4 ? parts[4].trim() : "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
