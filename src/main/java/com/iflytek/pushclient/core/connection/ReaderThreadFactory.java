/*
 * Names each thread after the reader's connection and marks it as a daemon.
 */
package com.iflytek.pushclient.core.connection;

import java.util.concurrent.ThreadFactory;

/** Makes the daemon thread that delivers a reader's messages. */
final class ReaderThreadFactory implements ThreadFactory {
    private final PacketReader reader;

    ReaderThreadFactory(PacketReader reader) {
        this.reader = reader;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The connection's hash code tells apart the threads of different connections.
        Thread t = new Thread(r, "PushConnection_Notifier_" + reader.connection.hashCode());
        // A daemon thread does not keep the JVM alive.
        t.setDaemon(true);
        return t;
    }
}
