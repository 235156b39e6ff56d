// Stand-in for the AndBase Base64 helper: standard Base64 through android.util.Base64.
package com.ab.util;

public class Base64 {

    /** Standard Base64 text of the bytes, without line breaks. */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
