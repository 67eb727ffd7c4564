/*
 * Produces the Base64 strings a request carries: an MD5 digest of a body, and an HmacSHA256
 * signature keyed by the secret; any failure in algorithm lookup or encoding surfaces as
 * SdkClientException, which needs no throws clause.
 */
package com.iflytek.fsp.shield.android.sdk.util;

import android.util.Base64;

import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request signing: HmacSHA256 with the app secret over the signed header values and the path, in Base64. */
public class SignUtil {

    public static String md5ThenBase64(byte[] data) {
        try {
            // NO_WRAP keeps the result on one line, with no trailing newline.
            return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SdkClientException(e);
        }
    }

    public static String sign(String secret, String pathWithQuery, String randomKey, String nonce, String timestamp,
                              String appId, String contentMd5) {
        // The fields are joined with a newline in a fixed order (appId, nonce, timestamp,
        // contentMd5, randomKey, path). A null contentMd5 or randomKey becomes an empty field, so
        // the text always has six fields.
        String text = appId + "\n" + nonce + "\n" + timestamp + "\n" + (contentMd5 == null ? "" : contentMd5) + "\n"
                + (randomKey == null ? "" : randomKey) + "\n" + pathWithQuery;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The secret and the text are both taken as UTF-8 bytes.
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SdkClientException(e);
        }
    }
}
