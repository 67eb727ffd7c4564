/*
 * Pairs a fragment ID with a Bundle of arguments; both fields are public and mutable.
 */
package com.iflytek.itma.customer.ui.device.bean;

import android.os.Bundle;

public class SetFragment {
    public SetFragment(int fragmentID, Bundle bundle) {
        this.fragmentID = fragmentID;
        this.bundle = bundle;
    }

    public int fragmentID;
    public Bundle bundle;
}
