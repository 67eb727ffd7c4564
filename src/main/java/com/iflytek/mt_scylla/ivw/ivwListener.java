package com.iflytek.mt_scylla.ivw;

/** Called back by the native wake-up engine (mt_scylla.wIvwStart) when a wake word is heard. */
public interface ivwListener {
    void onMVWWakeup(String data, int reslen);
}
