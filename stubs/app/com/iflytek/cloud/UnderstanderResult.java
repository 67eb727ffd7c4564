// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): a text understanding result (JSON).
package com.iflytek.cloud;

public class UnderstanderResult {
    private final String mJson;

    public UnderstanderResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
