/*
 * Static helpers that convert between ints, byte arrays and uppercase hex text; the int
 * conversions take an explicit ByteOrder and use at most four bytes.
 */
package com.iflytek.itma.android.connect.bluetooth.bean;

import java.nio.ByteOrder;
import java.util.Locale;

public class ByteUtils {
    private static final String HEXES = "0123456789ABCDEF";

    /**
     * 反转byte数组
     *
     * @param arr
     * @return
     */
    public static byte[] invertArray(byte[] arr) {
        // Swaps ends toward the middle, changing the caller's array in place and returning that
        // same array.
        int len = arr.length;
        for (int i = 0; i < len / 2; i++) {
            byte temp = arr[i];
            arr[i] = arr[len - 1 - i];
            arr[len - 1 - i] = temp;
        }
        return arr;
    }

    /**
     * Returns a new array holding byte_1 followed by byte_2.
     */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * 把int转为byte数组
     *
     * @param value:要转换的int值
     * @param length:要是目标数组的长度
     * @return
     */
    public static byte[] intToByteArray(int value, int length, ByteOrder order) {
        byte[] bt = new byte[length];
        // Little-endian puts the lowest byte first; with a length above 4, the extra trailing
        // bytes stay zero.
        if (ByteOrder.LITTLE_ENDIAN == order) {
            for (int i = 0; i < 4 && i < length; i++) {
                bt[i] = (byte) ((value >> (i * 8)) & 0xFF);
            }
        } else {
            // Big-endian writes the low 'bytes' bytes of value, most significant first: 0x1234
            // with length 2 gives {0x12, 0x34}, and 200 with length 1 gives 0xC8, which main
            // prints as -56.
            int bytes = length <= 4 ? length : 4;
            for (int i = 0; i < bytes; i++) {
                bt[i] = (byte) ((value >> ((bytes - i - 1) * 8)) & 0xFF);
            }
        }
        return bt;
    }

    public static void main(String[] agrs) {
        byte[] aa = intToByteArray(200, 1, ByteOrder.BIG_ENDIAN);
        System.out.print(aa[0]);
    }

    public static int bytesToInt(byte[] bytes, ByteOrder order) {
        int addr = 0;
        if (ByteOrder.LITTLE_ENDIAN == order) {//低位在前
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF keeps each byte unsigned before shifting, so little-endian
                // {0x34, 0x12} yields 0x1234.
                addr = addr + ((bytes[i] & 0xFF) << (8 * i));
            }
        } else {//高位在前
            int len = bytes.length;
            for (int i = 0; i < len; i++) {
                addr = addr + ((bytes[i] & 0xFF) << (8 * (len - i - 1)));
            }
        }
        return addr;
    }

    public static String bytesToHexStr(byte[] data) {
        if (data != null) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                // Emits the high nibble, then the low nibble, then a space: {0x0A, (byte)0xFF}
                // becomes "0A FF", and null gives "".
                sb.append(HEXES.charAt((data[i] & 0xF0) >> 4));
                sb.append(HEXES.charAt((data[i] & 0x0F)));
                sb.append(' ');
            }
            return sb.toString().trim().toUpperCase(Locale.US);
        }
        return "";
    }


    public static String bytes2HexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        return bytes2HexStr(data, data.length);
    }

    public static String bytes2HexStr(byte[] data, int maxLen) {
        if (data != null) {
            final StringBuilder sb = new StringBuilder();
            // Same digits without separators, for the first maxLen bytes only, so {0x0A,
            // (byte)0xFF} gives "0AFF".
            for (int i = 0; i < maxLen; i++) {
                sb.append(HEXES.charAt((data[i] & 0xF0) >> 4));
                sb.append(HEXES.charAt((data[i] & 0x0F)));
            }
            return sb.toString().trim().toUpperCase(Locale.US);
        }
        return "";
    }


    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexStrToByteArray(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Consumes characters in pairs, so a trailing odd character is ignored: "0aff" becomes
        // {0x0A, (byte)0xFF}.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) ((HEXES.indexOf(hexChars[pos]) << 4) | HEXES.indexOf(hexChars[pos + 1]));
        }
        return d;
    }

    public static int getIntFromByte(byte bite) {
        // Reads the byte as unsigned, 0 to 255, so (byte)0xFF gives 255.
        return Integer.valueOf(bite & 0xff);
    }
}
