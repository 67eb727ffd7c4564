// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): a recognition result (JSON text).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
