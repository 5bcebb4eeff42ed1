/*
 * Plain stand-in for Baidu location's options (see LocationClient): kept, not used, since the
 * stand-in reports only the fixes a test gives it.
 */
package com.baidu.location;

public class LocationClientOption {
    private LocationMode locationMode;
    private boolean needAddress;
    private boolean openGps;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
