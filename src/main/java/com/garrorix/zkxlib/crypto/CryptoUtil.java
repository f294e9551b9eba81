/*
 * Turns bytes into Base64 text with NO_WRAP, so the output never contains line breaks.
 */
package com.garrorix.zkxlib.crypto;

import android.util.Base64;

public final class CryptoUtil {

    /**
     * 登录凭据编码 (Base64).
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
