/*
 * Tracks cellular call state from telephony broadcasts. When a cellular call rings or goes
 * off-hook, it marks GSM as busy and, if the SIP core exists, pauses every SIP call. When the
 * state returns to idle it marks GSM idle again but resumes nothing. A missing or other state
 * changes nothing.
 */
package com.mivanex.xmkit.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivanex.xmkit.sip.linphone.LinphoneManager;

public class PhoneStateChangedReceiver extends BroadcastReceiver {
    private String logTag = getClass().getSimpleName();
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(logTag,"onReceive");
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            LinphoneManager.setGsmIdle(false);
            if (LinphoneManager.isInstanceCreated()) {
                LinphoneManager.getCore().pauseAllCalls();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            LinphoneManager.setGsmIdle(true);
        }
    }
}
