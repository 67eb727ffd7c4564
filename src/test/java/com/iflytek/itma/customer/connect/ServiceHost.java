package com.iflytek.itma.customer.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's part for the services the app starts, which Robolectric only records: serve() creates each service
 * started since (onCreate, onStartCommand) through its service controller and hands its onBind binder to later
 * bindService calls; stopAll() destroys them. Used by the tests and the start command while they wait.
 */
public final class ServiceHost {
    private static final List<ServiceController<? extends Service>> running = new ArrayList<>();

    private ServiceHost() {
    }

    public static synchronized void serve() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type;
            try {
                type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            ServiceController<? extends Service> c = find(type);
            if (c != null) {
                c.withIntent(i).startCommand(0, 1);
                continue;
            }
            c = Robolectric.buildService(type, i).create().startCommand(0, 1);
            running.add(c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), i.getComponent(), c.get().onBind(i));
        }
    }

    public static synchronized void stopAll() {
        for (ServiceController<? extends Service> c : running) c.destroy();
        running.clear();
    }

    private static ServiceController<? extends Service> find(Class<? extends Service> type) {
        for (ServiceController<? extends Service> c : running) if (c.get().getClass() == type) return c;
        return null;
    }
}
