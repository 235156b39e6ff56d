package com.zalrenex.publicFile.utils;

public class Str {

    /**
     * True for null, for text that is blank after trimming, and for the text "null" (what a
     * missing value becomes once joined into a string).
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }
}
