// Stand-in for a repackaged commons-codec DigestUtils: hands on to the real org.apache.commons.codec.
package org.apaches.commons.codec.digest;

public class DigestUtils {
    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
