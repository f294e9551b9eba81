/*
 * Computes the MD5 digest of a byte array and returns it as lowercase hex.
 */
package com.garrorix.zkxlib.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignUtil {

    /**
     * MD5签名.
     * @return 小写十六进制摘要
     */
    public static String sign(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always gives two digits:
                // -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
