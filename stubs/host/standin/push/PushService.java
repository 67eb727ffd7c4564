// Stand-in for the iFlytek push service (not served by any registry): gives the app a push device id, written where
// the push SDK writes it (Settings.System "com.iflytek.pushclient.did"), and delivers what the backend stand-in
// pushes to that id as the SDK's broadcasts, on the app's main thread. For tests and the start command.
package standin.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.backend.BackendServer;

/**
 * Broadcasts: RECEIVE {method bind|unbind, did, nickAcc, status 0} when the app is bound or unbound, MESSAGE {ac, msg
 * (UTF-8 bytes)} per push.
 */
public class PushService implements BackendServer.PushListener {
    public static final String DID = "com.iflytek.pushclient.did";
    public static final String ACTION = "com.iflytek.pushclient.action.";
    private final BackendServer backend;
    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String did;

    private PushService(BackendServer backend, Context app) {
        this.backend = backend;
        this.app = app;
        String known = Settings.System.getString(app.getContentResolver(), DID);
        did = known != null ? known : UUID.randomUUID().toString().replace("-", "");
        Settings.System.putString(app.getContentResolver(), DID, did);
    }

    /** Binds the app (its did stays the one it already has, else a new one) and starts delivering the backend's pushes. */
    public static PushService start(BackendServer backend, Context app) {
        PushService s = new PushService(backend, app);
        backend.addPushListener(s);
        s.broadcast(new Intent(ACTION + "RECEIVE").putExtra("method", "bind").putExtra("did", s.did).putExtra("status", 0));
        return s;
    }

    public void stop() {
        backend.removePushListener(this);
        broadcast(new Intent(ACTION + "RECEIVE").putExtra("method", "unbind").putExtra("did", did).putExtra("status", 0));
    }

    public String did() {
        return did;
    }

    @Override
    public void push(String to, String message) {
        if (did.equals(to)) send(message);
    }

    /** A push message to this app. */
    public void send(String message) {
        broadcast(new Intent(ACTION + "MESSAGE").putExtra("ac", app.getPackageName()).putExtra("msg", message.getBytes(StandardCharsets.UTF_8)));
    }

    private void broadcast(final Intent intent) {
        intent.setPackage(app.getPackageName());
        main.post(() -> app.sendBroadcast(intent));
    }
}
