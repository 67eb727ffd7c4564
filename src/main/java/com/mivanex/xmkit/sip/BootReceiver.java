/*
 * Handles system broadcasts for the SIP stack. On device shutdown it destroys the shared Linphone
 * core so the account unregisters. Any other action it receives is treated as a start-up trigger:
 * it reads the auto_start flag from the app section of the .linphonerc file in the app's files
 * directory and starts XMService only when that flag is true.
 */
package com.mivanex.xmkit.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivanex.xmkit.XMService;
import com.mivanex.xmkit.sip.linphone.LinphoneManager;

import org.linphone.core.LinphoneCoreFactory;

public class BootReceiver extends BroadcastReceiver {
    private String logTag = getClass().getSimpleName();
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(logTag,"onReceive");
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SHUTDOWN)) {
            Log.w(logTag, "Device is shutting down, destroying LinphoneCore to unregister");
            LinphoneManager.destroy();
        } else {
            String linphoneRC = context.getFilesDir().getAbsolutePath() + "/.linphonerc";
            // The flag defaults to false, so a config file without the key leaves the service
            // stopped.
            boolean isAutoBootEnabled = LinphoneCoreFactory.instance().createLpConfig(linphoneRC).getBool("app", "auto_start", false);
            if (isAutoBootEnabled) {
                Intent intentAutoStart = new Intent(Intent.ACTION_MAIN);
                intentAutoStart.setClass(context, XMService.class);
                context.startService(intentAutoStart);
            }
        }
    }
}
