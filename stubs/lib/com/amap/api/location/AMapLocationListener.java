// Stand-in for the map vendor's location callback (no positioning device here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
