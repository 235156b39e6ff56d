package com.zalrenex.publicFile.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.UUID;

public class IMEIUtil {
	/**
	 * Returns the first usable identifier in the order IMEI, serial number, MAC address. A value
	 * is skipped when it is null, empty or one repeated character (e.g. "000000000000000"). Only
	 * the random fallback differs between calls. Each getter is queried again for every check and
	 * for the return.
	 */
	public static String getUniqueAddress(Context context) {
		if (getIMeiNum(context)!= null&&getIMeiNum(context).length()>0&&!isTheSameNumber(getIMeiNum(context))) {
            return getIMeiNum(context);
        } else if (getSerialNum(context)!= null&&getSerialNum(context).length()>0&&!isTheSameNumber(getSerialNum(context))) {
            return getSerialNum(context);
        } else if(getMacAddress(context)!= null&&getMacAddress(context).length()>0&&!isTheSameNumber(getMacAddress(context))){
        	return getMacAddress(context);
        }else{
        	return getDynamicUserId();
        }
	}
	
	public static String getIMeiNum(Context context) {
		String strIMei = "";
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without READ_PHONE_STATE granted at runtime getDeviceId throws a SecurityException.
			if (tm != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
					PackageManager.PERMISSION_GRANTED) {
				strIMei = tm.getDeviceId();
			}
		}
		return strIMei;
	}
	
	/**
	 * Empty and one-character strings also count as "same" and return true, so getUniqueAddress
	 * rejects them. A null argument throws NullPointerException. Example: "1111" gives true,
	 * "1121" gives false.
	 */
	public static boolean isTheSameNumber(String str) {// 判断任意位数字是否相同
		boolean Temp = true;
		for (int i = 0; i < str.length() - 1; i++) {
			char temp1 = str.charAt(i);
			char temp2 = str.charAt(i + 1);
			if (temp1 == temp2) {
				Temp = true;
			} else {
				Temp = false;
				return Temp;
			}
		}
		return Temp;
	}
	
	/**
	 * 
	* @Title: getSerialNum 
	* @Description: 序列号
	* @param @param context
	* @param @return    设定文件 
	* @return String    返回类型 
	* @throws
	 */
	public static String getSerialNum(Context context) {

		// Starts empty so that a reflection failure returns "" and getUniqueAddress moves on to
		// the MAC address.
		String strSerialno = "";
		if (context != null) {
			if (strSerialno == null || strSerialno.equals("")) {
				try {
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class, String.class);
					// SystemProperties is not public API, so it is reached by reflection.
					// An unset property gives "", so getUniqueAddress moves on to the MAC address.
					strSerialno = (String) (get.invoke(c, "ro.serialno", ""));
				} catch (Exception ignored) {
				}
			}
		}
		return strSerialno;
	}

	/**
	 * 通过WiFiManager获得网卡硬件地址; 即MAC地址
	 * 需要权限 android.Manifest.permission.ACCESS_WIFI_STATE
	 */
	public static String getMacAddress(Context context) {
	    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
	    // Colons are removed, e.g. "a1:b2:c3:d4:e5:f6" becomes "a1b2c3d4e5f6".
	    return null != wifiInfo ? wifiInfo.getMacAddress().replace(":", "") : "";
	}
		
	public static String getPhone(Context context) {
		// 返回本机号码
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number() == null ? "" : tm.getLine1Number();
	}
	
	/**
	 * 
	* @Title: getDynamicUserId 
	* @Description: 获取动态的
	* @param @return    设定文件 
	* @return String    返回类型 
	* @throws
	 */
	public static String getDynamicUserId(){
		// Result is "BN" + 36-character UUID + "EN", 40 characters in all.
		StringBuffer strUserId = new StringBuffer();
		strUserId.append("BN"); //begin name
		strUserId.append(UUID.randomUUID());
		strUserId.append("EN"); //end name
		return strUserId.toString();
	}
}
