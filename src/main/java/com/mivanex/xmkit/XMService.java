/*
 * Keeps an Android service running that owns the shared connection and call components and exposes
 * them through static getters. onCreate starts a worker thread and posts the building of the
 * ConnectionManager, plus a SipManager when calls are enabled, onto it. onDestroy tears them down
 * under the same lock. Binding hands out a binder that only posts work to that thread.
 */
package com.mivanex.xmkit;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.mivanex.xmkit.connection.ConnectionManager;
import com.mivanex.xmkit.sip.SipManager;
import com.mivanex.xmkit.util.XMLogger;

public class XMService extends Service {
    private String tag = getClass().getSimpleName();
    /**
     * Set last inside the creation task, so it stays null until both components exist.
     */
    private static XMService instance;
    private HandlerHolder handlerHolder;
    private static ConnectionManager channel;
    private static SipManager sipManager;
    /**
     * Guarded by the service monitor, so a creation task that runs after onDestroy returns without
     * building anything.
     */
    private boolean destroyed;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        XMLogger.debug(tag, "onBind");
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        XMLogger.debug(tag, "onUnbind");
        // Stops the service when a client unbinds; returning true asks the system to call onRebind
        // if a client binds again.
        stopSelf();
        return true;
    }

    @Override
    public void onCreate() {
        XMLogger.debug(tag, "onCreate channelKey = " + XMEngineImpl.getChannelKey());
        super.onCreate();

        handlerHolder = new HandlerHolder();
        // Components are created on the service's worker thread
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (XMService.this) {
                    if (destroyed) {
                        return;
                    }
                    channel = new ConnectionManager(XMEngineImpl.getChannelKey());
                    if (XMEngineImpl.isCallEnabled()) {
                        sipManager = new SipManager(XMService.this);
                    }
                    instance = XMService.this;
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XMLogger.debug(tag, "onStartCommand " + toString());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        XMLogger.debug(tag, "onDestroy");
        // Sharing the lock with the creation task means each component is either never built or is
        // released here.
        synchronized (this) {
            destroyed = true;
            if (channel != null) {
                channel.disconnectIfConnected();
            }
            if (sipManager != null) {
                sipManager.destroy();
            }

            channel = null;
            sipManager = null;
            instance = null;
        }
        super.onDestroy();
    }

    public static boolean isRunning() {
        return instance != null;
    }

    public static XMService getInstance() {
        return instance;
    }

    /**
     * Null when calls are disabled, before the worker task has run, or after destroy.
     */
    public static SipManager getSipManager() {
        return sipManager;
    }

    public static ConnectionManager getChannel() {
        return channel;
    }

    public Handler getHandler() {
        return handlerHolder.getHandler();
    }

    class LocalBinder extends Binder {
        public void post(Runnable runnable) {
            XMService.this.getHandler().post(runnable);
        }
    }
}
