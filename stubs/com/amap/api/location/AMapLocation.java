// Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation): a Location with
// the place names and area code, and an error code of 0 for a good fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String province;
    private final String city;
    private final String adCode;

    public AMapLocation(double latitude, double longitude, String province, String city, String adCode) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.province = province;
        this.city = city;
        this.adCode = adCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public AMapException getAMapException() {
        return new AMapException();
    }

    /** The error state of a fix; the stand-in only reports good fixes. */
    public static class AMapException {

        public int getErrorCode() {
            return 0;
        }
    }
}
