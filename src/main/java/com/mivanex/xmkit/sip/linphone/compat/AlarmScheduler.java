/*
 * Schedules an exact alarm: from API 23 it uses setExactAndAllowWhileIdle so the alarm may fire
 * while the device is idle, and below that it uses setExact.
 */
package com.mivanex.xmkit.sip.linphone.compat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public class AlarmScheduler {

    public static void scheduleAlarm(AlarmManager alarmManager, int type, long triggerAt, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAt, operation);
        } else {
            alarmManager.setExact(type, triggerAt, operation);
        }
    }
}
