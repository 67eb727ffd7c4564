package com.iflytek.fsp.shield.android.sdk.exception;

/** A request could not be built, encrypted or decrypted on the client side. */
public class SdkClientException extends RuntimeException {
    public SdkClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkClientException(Throwable cause) {
        super(cause);
    }
}
