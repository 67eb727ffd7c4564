/*
 * Turns little-endian 16-bit PCM bytes into samples through one shared instance.
 */
package com.iflytek.aipsdk.common;

/** 16-bit little-endian PCM bytes to samples. */
public class BytesTransUtil {
    private static final BytesTransUtil INSTANCE = new BytesTransUtil();

    public static BytesTransUtil getInstance() {
        return INSTANCE;
    }

    public short[] Bytes2Shorts(byte[] buf) {
        short[] s = new short[buf.length / 2];
        for (int i = 0; i < s.length; i++) {
            // The low byte is masked and the high byte sign-extended, so 0xFF,0xFF gives -1; an
            // odd last byte is dropped.
            s[i] = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
        }
        return s;
    }
}
