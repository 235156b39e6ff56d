// Stand-in for xUtils' LogUtils: info logging through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("xUtils", msg);
    }
}
