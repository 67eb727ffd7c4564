// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): SDK init; keeps the "appid=..." string.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }

    @Override
    public String toString() {
        return mParams;
    }
}
