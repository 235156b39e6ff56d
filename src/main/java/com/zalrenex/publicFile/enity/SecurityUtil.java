/*
 * Produces a text digest by taking the MD5 of the input as lowercase hex and then Base64-encoding
 * that hex text.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class SecurityUtil implements Serializable{
    private static final long serialVersionUID = -3063318512161179435L;

    public SecurityUtil() {
    }

    // MD5 十六进制摘要再做 Base64 编码
    public static String getDigest(String srcString) {
        // md5Hex encodes the input as UTF-8 and always yields 32 hex characters. Those 32 bytes
        // Base64-encode to 44 characters ending in one '=', since 32 = 3×10 + 2.
        return Base64.encodeBase64String(DigestUtils.md5Hex(srcString).getBytes());
    }
}
