/*
 * Builds a 16-character string by drawing each character uniformly from 62 digits and ASCII
 * letters, using one SecureRandom shared by all calls.
 */
package com.iflytek.fsp.shield.android.sdk.util;

import java.security.SecureRandom;

public class RandomUtils {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A fresh 16-character AES key for one request. */
    public static String generateKeyRadom() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // nextInt(62) is uniform over the indexes, so every character is equally likely.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
