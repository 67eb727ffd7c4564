package com.iflytek.aipsdk.common;

import android.content.Context;

import com.iflytek.mt_scylla.mt_scylla;

/**
 * The process-wide engine handle: createUtility keeps the context and the init parameters; the native engine
 * (mt_scylla) is loaded and initialised on first use by get_mt_scylla and released by destroy.
 */
public class SpeechUtility {
    private static SpeechUtility sUtility;
    private static mt_scylla sScylla;

    private final Context mContext;
    private final String mParams;

    private SpeechUtility(Context context, String params) {
        mContext = context;
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility(context.getApplicationContext(), params);
        }
        return sUtility;
    }

    public static SpeechUtility getUtility() {
        return sUtility;
    }

    public static synchronized mt_scylla get_mt_scylla() {
        if (sScylla == null) {
            sScylla = new mt_scylla();
            sScylla.SCYMTInitialize(null, sUtility == null || sUtility.mParams == null ? "" : sUtility.mParams, 0);
        }
        return sScylla;
    }

    public boolean destroy() {
        synchronized (SpeechUtility.class) {
            if (sScylla != null) {
                sScylla.SCYMTUninitialize();
                sScylla = null;
            }
            sUtility = null;
            return true;
        }
    }
}
