/*
 * Exception that carries an engine error code with a short English description.
 */
package com.iflytek.aipsdk.util;

/** An error of a speech session, by its engine error code. */
public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode) {
        // The message reads like "error 20002".
        super("error " + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        switch (mErrorCode) {
            case 10111: return "engine not initialised";
            case 10118: return "no speech heard";
            case 20001: return "no network";
            case 20002: return "timed out";
            case 20006: return "recording failed";
            case 20009: return "empty text";
            case 20017: return "cancelled";
            // Any code not listed, including 20999 from MscHandler, reads "engine error".
            default: return "engine error";
        }
    }

    /**
     * For example, 20002 with withCode true gives "timed out (20002)".
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getErrorDescription() + " (" + mErrorCode + ")" : getErrorDescription();
    }
}
