// Stand-in for the map vendor's location client (no positioning device here): each
// startLocation() delivers one fix built from the system properties zalrenex.latitude,
// zalrenex.longitude, zalrenex.province, zalrenex.city, zalrenex.district, zalrenex.street and
// zalrenex.number, posted to the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentFix(option.isNeedAddress()));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        mainHandler.post(deliver);
    }

    /** Drops a fix that has not been delivered yet. */
    public void stopLocation() {
        mainHandler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentFix(boolean withAddress) {
        AMapLocation loc = new AMapLocation("network");
        loc.setLatitude(Double.parseDouble(System.getProperty("zalrenex.latitude", "23.1350")));
        loc.setLongitude(Double.parseDouble(System.getProperty("zalrenex.longitude", "113.3300")));
        loc.setTime(System.currentTimeMillis());
        if (withAddress) {
            loc.setProvince(System.getProperty("zalrenex.province", "广东省"));
            loc.setCity(System.getProperty("zalrenex.city", "广州市"));
            loc.setDistrict(System.getProperty("zalrenex.district", "天河区"));
            loc.setStreet(System.getProperty("zalrenex.street", "天河路"));
            loc.setStreetNum(System.getProperty("zalrenex.number", "385号"));
            loc.setAddress(loc.getProvince() + loc.getCity() + loc.getDistrict() + loc.getStreet() + loc.getStreetNum());
        }
        return loc;
    }
}
