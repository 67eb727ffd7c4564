/*
 * Parses the code as an integer, subtracts 1000 and uses the remainder as a one-based index into
 * TIPS. The text is looked up through GlobalConfig's application context, so that context must be
 * set first.
 */
package com.iflytek.itma.android.utils;

import com.iflytek.itma.android.common.R;

/**
 * The text for a failed server code: code 1000 + N has the text tip_service_N (N = 1..30);
 * other codes have none ("").
 */
public class NetTipTextUtils {
    private static final NetTipTextUtils INSTANCE = new NetTipTextUtils();
    /**
     * The order must follow the numbering, because entry N - 1 holds the text for code 1000 + N.
     */
    private static final int[] TIPS = {R.string.tip_service_1, R.string.tip_service_2, R.string.tip_service_3,
            R.string.tip_service_4, R.string.tip_service_5, R.string.tip_service_6, R.string.tip_service_7,
            R.string.tip_service_8, R.string.tip_service_9, R.string.tip_service_10, R.string.tip_service_11,
            R.string.tip_service_12, R.string.tip_service_13, R.string.tip_service_14, R.string.tip_service_15,
            R.string.tip_service_16, R.string.tip_service_17, R.string.tip_service_18, R.string.tip_service_19,
            R.string.tip_service_20, R.string.tip_service_21, R.string.tip_service_22, R.string.tip_service_23,
            R.string.tip_service_24, R.string.tip_service_25, R.string.tip_service_26, R.string.tip_service_27,
            R.string.tip_service_28, R.string.tip_service_29, R.string.tip_service_30};

    public static NetTipTextUtils getInstance() {
        return INSTANCE;
    }

    public String showServiceToast(String code) {
        int n;
        try {
            // For example, "1005" gives n = 5 and the text of tip_service_5; "abc" fails to parse
            // and gives "".
            n = Integer.parseInt(code) - 1000;
        } catch (NumberFormatException e) {
            return "";
        }
        // "1000" gives n = 0 and "1031" gives n = 31; both fall outside 1..30 and return "".
        return n >= 1 && n <= TIPS.length ? GlobalConfig.getAppContext().getString(TIPS[n - 1]) : "";
    }
}
