// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): an error with the SDK's codes.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public static final int NO_SPEECH = 10118;
    public static final int RECORD_FAILED = 20006;
    public static final int PLAY_FAILED = 20011;
    private final int mCode;

    public SpeechError(int code) {
        super(code == NO_SPEECH ? "No speech was heard" : code == RECORD_FAILED ? "The microphone could not record"
                : code == PLAY_FAILED ? "The speaker could not play" : "Speech error");
        mCode = code;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (error code " + mCode + ")" : getMessage();
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
