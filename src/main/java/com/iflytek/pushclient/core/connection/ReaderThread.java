/*
 * Runs PacketReader.readPackets for one reader on a thread of its own.
 */
package com.iflytek.pushclient.core.connection;

final class ReaderThread extends Thread {
    private final PacketReader reader;

    ReaderThread(PacketReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        PacketReader.readPackets(reader);
    }
}
