// Stand-in for the AMap location SDK's listener (com.amap.api.location.AMapLocationListener, old
// API that extends android.location.LocationListener).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
