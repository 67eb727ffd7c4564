package com.iflytek.itma.android.net;

import com.iflytek.itma.android.msc.imsc.Constants;

/**
 * Backend addresses. setRealUrl picks the servers in China or the ones abroad; the system
 * property "itma.backend" (e.g. "http://127.0.0.1:18080/") replaces both backends.
 */
public class NetConfig {
    public static String BASE_URL;
    public static String API_BASE_URL;
    public static String RECOGNIZE_URL1;

    static {
        setRealUrl(true);
    }

    public static void setRealUrl(boolean inChina) {
        String backend = System.getProperty("itma.backend");
        if (backend != null && backend.length() > 0) {
            BASE_URL = backend.replaceAll("/+$", "");
        } else {
            BASE_URL = inChina ? "http://api.example" : "http://api-global.example";
        }
        API_BASE_URL = BASE_URL;
        RECOGNIZE_URL1 = inChina ? Constants.CHINA_URL1 : "http://speech-global.example/msp.do";
    }
}
