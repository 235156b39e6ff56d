package com.zalrenex.publicFile.utils;

import com.amap.api.location.AMapLocation;

public class Utils {

    /**
     * A readable text of a location fix: coordinates and address. Null when there is no fix.
     */
    public static String getLocationStr(AMapLocation location) {
        if (location == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("经度: ").append(location.getLongitude()).append("\n");
        sb.append("纬度: ").append(location.getLatitude()).append("\n");
        sb.append("省: ").append(location.getProvince()).append("\n");
        sb.append("市: ").append(location.getCity()).append("\n");
        sb.append("区: ").append(location.getDistrict()).append("\n");
        sb.append("地址: ").append(location.getAddress());
        return sb.toString();
    }
}
