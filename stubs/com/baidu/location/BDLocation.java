/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one location fix with its coordinates
 * and, when asked for, its address. LocationClient builds it from an Android Location.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    /** The address line, or null when none was asked for or none was found. */
    public String getAddrStr() {
        return addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
