/*
 * Static helpers that convert between ints, byte arrays and hexadecimal text, and that reverse or
 * join byte arrays. Each method stands alone and keeps no state.
 */
package com.iflytek.itma.customer.connect.bluetoothlowenergy;

import java.nio.ByteOrder;
import java.util.Locale;

public class ByteUtils {
    /**
     * 翻转字节数组
     */
    public static byte[] invertArray(byte[] bs){
        // Reverses in place and returns the same array, so {1,2,3} becomes {3,2,1}. An array of
        // length 0 or 1 is left unchanged.
        int len = bs.length;
        for (int i = 0;i < len/2;i++){
            byte b = bs[i];
            bs[i] = bs[len-1-i];
            bs[len-1-i] = b;
        }
        return bs;
    }

    /**
     * 合并两个byte数组
     */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2){
        // Copies the first array, then the second right after it: {1,2} and {3} give {1,2,3}.
        byte[] byte_3 = new byte[byte_1.length+byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Int 转为byte数组
     */
    public static byte[] intToByteArray(int i, int arrayLen, ByteOrder byteOrder) {
        byte[] b = new byte[arrayLen];

        // Little-endian fills up to four bytes, lowest first: 0x01020304 with length 2 gives
        // {0x04,0x03}. Positions beyond the fourth stay 0.
        if (ByteOrder.LITTLE_ENDIAN == byteOrder) {
            for(int k = 0 ; k < 4 && k < arrayLen ; k++){
                b[k] = (byte)(i>>(k*8) & 0xFF);
            }
        } else {
            // Big-endian writes the low min(arrayLen,4) bytes, most significant first, starting at
            // index 0. 0x01020304 with length 2 gives {0x03,0x04}; with length 6 it gives
            // {1,2,3,4,0,0}.
            int len = arrayLen > 4 ? 4 : arrayLen;
            for(int k = 0 ; k < len ; k++){
                b[k] = (byte)(i>>((len - k - 1)*8) & 0xFF);
            }
        }

        return b;
    }

    public static void main(String[] args) {
        // 200 becomes the single byte 0xC8, which prints as -56 because Java bytes are signed.
        byte[] a = intToByteArray(200, 1, ByteOrder.BIG_ENDIAN);

        System.out.print(a[0]);

    }

    /**
     * byte数组转为int
     */
    public static int bytesToInt(byte[] abyte0, ByteOrder byteOrder) {
        int i = 0;
        if (ByteOrder.LITTLE_ENDIAN == byteOrder) {
            for (int j = 0; j < abyte0.length; j++) {
                // Each byte is masked to 0..255 before shifting, so {0x01,0x02} gives 513 here and
                // 258 in the big-endian branch.
                i += (abyte0[j] & 0xFF) << (8 * j);
            }
        } else {
            int n = abyte0.length;
            for (int j = 0; j < n; j++) {
                i += (abyte0[j] & 0xFF) << (8 * (n - j - 1));
            }
        }
        return i;
    }

    private static final String HEXES = "0123456789ABCDEF";
    /**
     * byte数组转Hex String
     */
    public static String bytesToHexStr(byte [] raw) {
        if ( raw == null ) {
            return "";
        }
        final StringBuilder hex = new StringBuilder();
        for( int i = 0; i < raw.length; i++ )
        {
            // Every byte becomes two upper-case hex digits followed by a space, and trim drops the
            // last space: {0x0A,(byte)0xFF} gives "0A FF".
            hex.append(HEXES.charAt((raw[i] & 0xF0) >> 4))
                    .append(HEXES.charAt((raw[i] & 0x0F))).append(' ');
        }
        return hex.toString().trim().toUpperCase(Locale.US);
    }

    /**
     * byte数组转Hex String
     */
    public static String bytes2HexStr(byte[] bs) {
      if (null == bs) {
            return "";
        } else {
        return bytes2HexStr(bs, bs.length);
        }
    }

    /**
     * byte数组前len个字节转Hex String
     */
    public static String bytes2HexStr(byte[] bs, int len) {
        if (bs == null) {
            return "";
        } else {
            final StringBuilder sb = new StringBuilder();
            // No separator is added here, so {0x0A,(byte)0xFF} gives "0AFF". len must not exceed
            // bs.length.
            for (int i = 0; i < len; i++) {
                sb.append(HEXES.charAt((bs[i] & 0xF0) >> 4)).append(
                        HEXES.charAt((bs[i] & 0x0F)));
            }
            return sb.toString().trim().toUpperCase(Locale.US);
        }
    }




    /**
     * Hex String 转 byte数组
     */
    public static byte[] hexStrToByteArray(String hex) {
        // Null or empty input returns null rather than an empty array.
        if (hex == null || hex.equals(""))
            return null;
        hex = hex.toUpperCase();
        // Characters are read in pairs, so an odd trailing character is ignored: "0aff" gives
        // {0x0A,(byte)0xFF}.
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        int i = 0;
        while (true) {
            if (i >= len)
                return result;
            int j = i * 2;
            result[i] = (byte) (HEXES.indexOf(achar[j]) << 4 | HEXES
                    .indexOf(achar[(j + 1)]));
            i++;
        }
    }

    public static int getIntFromByte(byte b) {
        // Masking with 0xFF reads the byte as unsigned: (byte)0xC8 gives 200.
        Integer size = Integer.valueOf(b & 0xFF);
        return size.intValue();
    }

}
