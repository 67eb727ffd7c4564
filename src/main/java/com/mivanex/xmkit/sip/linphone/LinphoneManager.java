/*
 * Keeps one LinphoneCore for the process behind static methods. create builds the manager, writes
 * the config file only when it is absent, and creates the core from that file's path; destroy
 * tears the core down and clears the instance so that create can run again. The instance methods
 * pass outgoing and accepted calls, speaker routing and network reachability to the core, and
 * newOutgoingCall and connectivityChanged do nothing while the core is null. A static flag set
 * through setGsmIdle decides whether outgoing calls may start.
 */
package com.mivanex.xmkit.sip.linphone;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mivanex.xmkit.config.LinphoneConfigs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListenerBase;

/**
 * Holds the one LinphoneCore of the process. The core config is files/.linphonerc, written from
 * LinphoneConfigs on first use.
 */
public class LinphoneManager {
    private static final String TAG = "LinphoneManager";
    private static LinphoneManager instance;
    /**
     * Static, so it is not reset by destroy; it starts true, so calls are allowed until
     * setGsmIdle(false) is called.
     */
    private static boolean gsmIdle = true;

    private final Context context;
    private LinphoneCore core;

    private LinphoneManager(Context context) {
        this.context = context;
    }

    public static synchronized void create(Context context) {
        // A second create is a no-op even with a different context, and the config file is not
        // touched again.
        if (instance != null) {
            return;
        }
        instance = new LinphoneManager(context);
        File rc = new File(context.getFilesDir(), ".linphonerc");
        // An existing file is kept as it is, so a later change to LinphoneConfigs does not reach a
        // file that was already written.
        if (!rc.exists()) {
            try (FileWriter writer = new FileWriter(rc)) {
                writer.write(LinphoneConfigs.buildMainConfig());
            } catch (IOException e) {
                // A failed write is only logged, and the core is still created from this path.
                Log.e(TAG, "cannot write " + rc + ": " + e.getMessage());
            }
        }
        try {
            instance.core = LinphoneCoreFactory.instance()
                    .createLinphoneCore(new LinphoneCoreListenerBase(), rc.getAbsolutePath(), context);
        } catch (LinphoneCoreException e) {
            // The instance is already set at this point, so after a failure it stays with a null
            // core: getCore returns null and isInstanceCreated returns true.
            Log.e(TAG, "cannot create LinphoneCore: " + e.getMessage());
        }
    }

    public static synchronized void destroy() {
        if (instance != null && instance.core != null) {
            instance.core.destroy();
        }
        // Cleared even when no core was made, so a later create starts over.
        instance = null;
    }

    public static LinphoneCore getCore() {
        return instance == null ? null : instance.core;
    }

    public static LinphoneManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("LinphoneManager not created");
        }
        return instance;
    }

    public static LinphoneManager peekInstance() {
        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public static void setGsmIdle(boolean idle) {
        gsmIdle = idle;
    }

    /**
     * No SIP call is placed while a GSM call is ringing or going on.
     */
    public void newOutgoingCall(String to, boolean video) {
        // Returns without a sign to the caller, for example while setGsmIdle(false) is in effect.
        if (core == null || !gsmIdle) {
            return;
        }
        LinphoneCallParams params = core.createCallParams(null);
        params.setVideoEnabled(video);
        try {
            // The target is trimmed and a leading "sip:" is dropped first, so " sip:bob@host" is
            // invited as "bob@host".
            core.invite(LinphoneUtils.normalize(to), params);
        } catch (LinphoneCoreException e) {
            Log.e(TAG, "cannot call " + to + ": " + e.getMessage());
        }
    }

    public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
        try {
            core.acceptCallWithParams(call, params);
            return true;
        } catch (LinphoneCoreException e) {
            Log.e(TAG, "cannot accept call: " + e.getMessage());
            return false;
        }
    }

    public void routeAudioToSpeaker() {
        routeAudio(true);
    }

    public void routeAudioToReceiver() {
        routeAudio(false);
    }

    private void routeAudio(boolean speaker) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(speaker);
        if (core != null) {
            core.enableSpeaker(speaker);
        }
    }

    public void connectivityChanged(ConnectivityManager cm, boolean noConnectivity) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (core != null) {
            // Reachable only when the caller reports connectivity and an active network is
            // connected; noConnectivity false with no active network gives false.
            core.setNetworkReachable(!noConnectivity && info != null && info.isConnected());
        }
    }
}
