// Stand-in for the map vendor's location options (no positioning device here): the values are kept only.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean gpsFirst;
    private long interval = 2000;
    private boolean onceLocation;

    /**
     * Of these, only needAddress is ever read back; unlike the AMap SDK, the mode, interval and
     * once-location settings change nothing.
     */
    public void setLocationMode(AMapLocationMode mode) { locationMode = mode; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; }
    public void setInterval(long interval) { this.interval = interval; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public boolean isNeedAddress() { return needAddress; }
}
