/*
 * Wraps RSA and AES ciphers with hex and Base64 text encodings. rsa rebuilds the public key from
 * hex on each call and aes creates a fresh cipher each time, so no state is shared between calls.
 */
package com.iflytek.fsp.shield.android.sdk.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request encryption: the body with AES (key = a random 16-character string), the AES key with the gateway's
 * RSA public key (hex of its X.509 encoding). RSA texts travel as hex, AES texts as Base64.
 */
public class CryptoUtils {

    public static String rsaEncode(String pubKeyHex, String text) throws Exception {
        // Uses the text's UTF-8 bytes with PKCS#1 padding and returns uppercase hex.
        return toHex(rsa(Cipher.ENCRYPT_MODE, pubKeyHex, text.getBytes("UTF-8")));
    }

    /** Opens what the gateway encrypted with its private key. */
    public static String rsaPubDecode(String pubKeyHex, String hex) throws Exception {
        // Decrypt mode with the public key, the counterpart of encrypting with the private key.
        return new String(rsa(Cipher.DECRYPT_MODE, pubKeyHex, fromHex(hex)), "UTF-8");
    }

    public static String aesEncode(String key, byte[] data) throws Exception {
        // NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(data), Base64.NO_WRAP);
    }

    public static byte[] aesDecode(String key, byte[] base64) throws Exception {
        return aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(base64, Base64.DEFAULT));
    }

    private static byte[] rsa(int mode, String pubKeyHex, byte[] data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(fromHex(pubKeyHex)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes, or init throws; a 16-character ASCII key gives
        // AES-128.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    private static byte[] fromHex(String hex) {
        // The "10" prefix keeps leading zero bytes: "00FF" becomes 0x1000FF, whose bytes are 10 00
        // FF, and the last two, 00 FF, are kept.
        byte[] b = new BigInteger("10" + hex, 16).toByteArray();
        byte[] out = new byte[hex.length() / 2];
        System.arraycopy(b, b.length - out.length, out, 0, out.length);
        return out;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte x : data) {
            // The mask stops sign extension, so byte -1 prints as FF rather than a negative value.
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
