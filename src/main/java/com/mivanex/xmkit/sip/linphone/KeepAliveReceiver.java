/*
 * Each broadcast does its work and then books the next one. A single first alarm therefore keeps
 * the cycle going for as long as LinphoneManager has an instance.
 */
package com.mivanex.xmkit.sip.linphone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mivanex.xmkit.sip.linphone.compat.AlarmScheduler;

/**
 * Woken by the alarm SipManager sets: refreshes the SIP registrations and sets the next alarm
 * ten minutes on.
 */
public class KeepAliveReceiver extends BroadcastReceiver {
    /**
     * 10 × 60 × 1000 = 600,000 ms.
     */
    private static final long INTERVAL = 10 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a LinphoneManager instance, nothing is refreshed and no next alarm is set, so
        // the chain of alarms stops here.
        if (!LinphoneManager.isInstanceCreated()) {
            return;
        }
        if (LinphoneManager.getCore() != null) {
            LinphoneManager.getCore().refreshRegisters();
        }
        // An explicit broadcast to this receiver, usable only once, for the next wake-up.
        PendingIntent next = PendingIntent.getBroadcast(context, 0, new Intent(context, KeepAliveReceiver.class),
                PendingIntent.FLAG_ONE_SHOT);
        // ELAPSED_REALTIME_WAKEUP counts time from boot, including time asleep, and wakes the
        // device when the alarm is due.
        AlarmScheduler.scheduleAlarm((AlarmManager) context.getSystemService(Context.ALARM_SERVICE),
                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL, next);
    }
}
