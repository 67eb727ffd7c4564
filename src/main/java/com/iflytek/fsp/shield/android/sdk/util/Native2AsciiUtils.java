package com.iflytek.fsp.shield.android.sdk.util;

/** Writes every non-ASCII character as a \\uXXXX escape, so the text can go in an HTTP header. */
public class Native2AsciiUtils {

    public static String native2Ascii(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
