// Stand-in for the AndBase log helper: writes to android.util.Log.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

    /** Logs the message at debug level, tagged with the context's class, when enabled is true. */
    public static void d(Context context, String message, boolean enabled) {
        if (enabled) {
            Log.d(context.getClass().getSimpleName(), message);
        }
    }
}
