// Stand-in for Baidu location (not served by any registry): a plain device stand-in that reports a fixed position; only the members this app calls.
package com.baidu.location;

/** Settings for a LocationClient. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        locationMode = other.locationMode;
        coorType = other.coorType;
        scanSpan = other.scanSpan;
        openGps = other.openGps;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    /** "gcj02", "bd09" or "bd09ll"; this device reports the same point under every name. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    /** Interval between repeated fixes in ms; below 1000 means a single fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    // Accepted for a conventional setup; they change nothing on this device (fixes always carry
    // the address).
    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setWifiCacheTimeOut(int timeout) {
    }
}
