// Stand-in for a repackaged commons-codec Base64: hands on to the real org.apache.commons.codec.
package org.apaches.commons.codec.binary;

public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
    }
}
