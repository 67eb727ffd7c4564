/*
 * Wraps the push socket with a closed flag. disconnect sets the flag and then closes the socket,
 * logging any error from the close.
 */
package com.iflytek.pushclient.core.connection;

import com.iflytek.pushclient.log.Logger;

import java.net.Socket;

/** The socket to the push server; its PacketReader reads the frames and hands them on. */
public class Connection {
    /**
     * Package-private, so classes in this package such as PacketNotifier can reach the socket and
     * listener directly.
     */
    Socket socket;
    ConnectionListener2 listener;
    /**
     * Volatile, so a disconnect on one thread is seen by other threads.
     */
    private volatile boolean closed;

    public Connection(Socket socket, ConnectionListener2 listener) {
        this.socket = socket;
        this.listener = listener;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isSocketClosed() {
        return socket == null || socket.isClosed();
    }

    public void disconnect() {
        closed = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            Logger.error("Connection", "disconnect", e);
        }
    }
}
