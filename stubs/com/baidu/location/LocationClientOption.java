/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options of a LocationClient.
 * LocationClient uses the scan span and the address switch. The other settings are accepted and
 * change nothing here.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    /** Interval between fixes in milliseconds. 0 means a single fix. */
    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
