package com.iflytek.itma.android.log.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * The time as MMddHHmm, e.g. 03141530, used as the suffix of a backed-up log file.
     */
    public static String getDataMMDDHHMM(long time) {
        return new SimpleDateFormat("MMddHHmm", Locale.US).format(new Date(time));
    }
}
