/*
 * Forwards connectivity-change broadcasts to the running LinphoneManager, passing the system
 * ConnectivityManager and the no-connectivity extra, which counts as false when absent.
 */
package com.mivanex.xmkit.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.mivanex.xmkit.sip.linphone.LinphoneManager;

public class NetworkManager extends BroadcastReceiver {
    private String logTag = getClass().getSimpleName();
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(logTag,"onReceive");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // The broadcast is only logged until LinphoneManager.create has run, as it does in the
        // SipManager constructor, so early changes are dropped.
        if (LinphoneManager.isInstanceCreated()) {
            LinphoneManager.getInstance().connectivityChanged(connectivityManager, noConnectivity);
        }
    }
}
