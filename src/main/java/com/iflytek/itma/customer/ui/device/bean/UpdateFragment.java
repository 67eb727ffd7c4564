/*
 * Pairs a fragment ID with a Bundle of arguments, the same shape as SetFragment.
 */
package com.iflytek.itma.customer.ui.device.bean;

import android.os.Bundle;

public class UpdateFragment {
    public UpdateFragment(int fragmentID, Bundle bundle) {
        this.fragmentID = fragmentID;
        this.bundle = bundle;
    }

    public int fragmentID;
    public Bundle bundle;
}
