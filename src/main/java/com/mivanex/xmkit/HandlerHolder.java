package com.mivanex.xmkit;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class HandlerHolder {
    private HandlerThread thread;
    private Handler handler;
    public HandlerHolder() {
        this.thread = new HandlerThread("xm_server", Process.THREAD_PRIORITY_DEFAULT);
        this.thread.start();
    }

    // Created lazily on first use, bound to the worker thread's looper
    public Handler getHandler() {
        if (handler == null) {
            // getLooper() blocks until the started thread has prepared its looper.
            this.handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
