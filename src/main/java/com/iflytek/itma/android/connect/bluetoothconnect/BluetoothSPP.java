/*
 * Keeps at most one RFCOMM link, guarded by the object's monitor. mState, mPendingSocket and
 * mSocket decide which of the competing threads may install or tear down a socket: the accept
 * thread, a connect thread or the read thread. A dialled or accepted socket reaches connected(),
 * which closes the server socket, starts a reader and announces the link. When the link ends or
 * fails while the service runs, listen() opens a new server socket. setState posts
 * onDeviceDisconnected each time the state leaves connected.
 */
package com.iflytek.itma.android.connect.bluetoothconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Classic Bluetooth serial link (RFCOMM) to the device: while the service runs it accepts an
 * incoming link on the service UUID, connect() opens one to a device. Text goes out as UTF-8
 * (with CR LF when asked); received bytes are cut into messages at each CR, LF is skipped.
 * Listener calls run on the main thread.
 */
public class BluetoothSPP {

    /**
     * mState is written only by setState and read under the lock.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final UUID UUID_ANDROID_DEVICE = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");
    private static final UUID UUID_OTHER_DEVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDataReceivedListener mDataReceivedListener;
    private BluetoothConnectionListener mConnectionListener;
    private boolean mServiceSetup;
    private boolean mServiceRunning;
    /**
     * Used for both listening and dialling; only startService changes it, so connect uses whatever
     * the last startService chose.
     */
    private UUID mUuid = UUID_ANDROID_DEVICE;
    private int mState = STATE_NONE;
    /**
     * Non-null while listening; the accept thread holds its own reference to the same socket.
     */
    private BluetoothServerSocket mServerSocket;
    /**
     * The outgoing attempt in flight. Comparing against it lets the late result of a cancelled or
     * replaced attempt be recognised and discarded.
     */
    private BluetoothSocket mPendingSocket;
    private BluetoothSocket mSocket;
    /**
     * Set together with mSocket in connected() and cleared in closeClient; send reads it under the
     * lock.
     */
    private OutputStream mOutputStream;

    public BluetoothSPP(Context context) {
    }

    public boolean isBluetoothAvailable() {
        return mAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean isServiceAvailable() {
        return mServiceSetup;
    }

    public synchronized int getServiceState() {
        return mState;
    }

    public void setupService() {
        mServiceSetup = true;
    }

    /** @param isAndroid true: the device's own UUID; false: the standard serial port UUID */
    public synchronized void startService(boolean isAndroid) {
        mUuid = isAndroid ? UUID_ANDROID_DEVICE : UUID_OTHER_DEVICE;
        mServiceRunning = true;
        // Acts only from the none state; an existing link or listen is left alone, so a new UUID
        // takes effect at the next listen.
        if (mState == STATE_NONE) {
            listen();
        }
    }

    public synchronized void stopService() {
        mServiceRunning = false;
        // Closing the server socket makes the pending accept throw, which ends the accept thread
        // with a log line.
        closeAll();
        setState(STATE_NONE);
    }

    /** Drops the link; a running service goes back to listening. */
    public synchronized void disconnect() {
        closeAll();
        setState(STATE_NONE);
        if (mServiceRunning) {
            listen();
        }
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mDataReceivedListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        mConnectionListener = listener;
    }

    /** @param address "00:11:22:AA:BB:CC" */
    public synchronized void connect(String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address, before any
        // state changes.
        final BluetoothDevice device = mAdapter.getRemoteDevice(address);
        // Any earlier attempt or link is closed, but a listening server socket stays open, so an
        // incoming link can still arrive first.
        closeClient();
        setState(STATE_CONNECTING);
        new Thread("SPP connect") {
            @Override
            public void run() {
                // A running discovery slows down an RFCOMM connect, so it is cancelled first.
                mAdapter.cancelDiscovery();
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(mUuid);
                    // The socket is published under the lock before the blocking connect, so
                    // closeClient can close it to abort the attempt, and later results can be
                    // matched against it.
                    synchronized (BluetoothSPP.this) {
                        mPendingSocket = socket;
                    }
                    socket.connect();
                } catch (IOException e) {
                    LogUtils.d(LogTag.BLUETOOTH, "SPP connect failed: " + e.getMessage());
                    close(socket);
                    connectionFailed(socket);
                    return;
                }
                connected(socket, device);
            }
        }.start();
    }

    /**
     * The stream is taken under the lock but written outside it, so a slow write does not block
     * state changes. Locking on the stream keeps two senders' bytes from interleaving. Text sent
     * while not connected is dropped.
     */
    public void send(String data, boolean crlf) {
        OutputStream out;
        synchronized (this) {
            out = mState == STATE_CONNECTED ? mOutputStream : null;
        }
        if (out == null) {
            return;
        }
        try {
            // For example, "AT" with crlf true becomes the four bytes 41 54 0D 0A.
            byte[] bytes = (crlf ? data + "\r\n" : data).getBytes(UTF8);
            synchronized (out) {
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            LogUtils.d(LogTag.BLUETOOTH, "SPP send failed: " + e.getMessage());
        }
    }

    /**
     * An open server socket is reused and only the state is set again. With the adapter off or a
     * failed listen, the method returns and the state is unchanged.
     */
    private synchronized void listen() {
        if (mServerSocket != null) {
            setState(STATE_LISTEN);
            return;
        }
        if (!isBluetoothEnabled()) {
            return;
        }
        final BluetoothServerSocket server;
        try {
            server = mAdapter.listenUsingRfcommWithServiceRecord("BluetoothSPP", mUuid);
        } catch (IOException e) {
            LogUtils.d(LogTag.BLUETOOTH, "SPP listen failed: " + e.getMessage());
            return;
        }
        mServerSocket = server;
        setState(STATE_LISTEN);
        // One accept per server socket: the thread ends after the first link or when the socket is
        // closed, and a new one starts only with the next listen.
        Thread accept = new Thread("SPP accept") {
            @Override
            public void run() {
                try {
                    connected(server.accept(), null);
                } catch (IOException e) {
                    LogUtils.d(LogTag.BLUETOOTH, "SPP accept ended: " + e.getMessage());
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    /** @param device the device dialled, null for an accepted link */
    private synchronized void connected(final BluetoothSocket socket, BluetoothDevice device) {
        // A second link is always refused. A dialled socket is also refused once its attempt was
        // cancelled or replaced; an accepted socket is refused only when already connected, so it
        // can win over a pending dial.
        if (mState == STATE_CONNECTED || (device != null && (mState != STATE_CONNECTING || mPendingSocket != socket))) {
            close(socket);
            return;
        }
        final InputStream in;
        try {
            in = socket.getInputStream();
            mOutputStream = socket.getOutputStream();
        } catch (IOException e) {
            close(socket);
            return;
        }
        // Closing the server socket ends the accept thread, so no second incoming link arrives
        // while this one lives.
        mPendingSocket = null;
        close(mServerSocket);
        mServerSocket = null;
        mSocket = socket;
        setState(STATE_CONNECTED);
        // Accepted links have no dialled device, so the peer is taken from the socket.
        final BluetoothDevice remote = device != null ? device : socket.getRemoteDevice();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onDeviceConnected(remote.getName(), remote.getAddress());
                }
            }
        });
        new Thread("SPP read") {
            @Override
            public void run() {
                // Bytes collect until a CR, and an LF anywhere is dropped. So "ab\r\n" yields the
                // single message "ab", and a bare LF never ends a message.
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                try {
                    int b;
                    while ((b = in.read()) != -1) {
                        if (b == 0x0D) {
                            received(line.toByteArray());
                            line.reset();
                        } else if (b != 0x0A) {
                            line.write(b);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.d(LogTag.BLUETOOTH, "SPP read ended: " + e.getMessage());
                }
                // Runs at end of stream or on error; connectionLost ignores it when disconnect or
                // a newer link has already replaced this socket.
                connectionLost(socket);
            }
        }.start();
    }

    private void received(final byte[] data) {
        // Empty messages, such as the one between two CRs, are not delivered.
        if (data.length == 0) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDataReceivedListener != null) {
                    // The listener gets the same bytes both raw and decoded as UTF-8.
                    mDataReceivedListener.onDataReceived(data, new String(data, UTF8));
                }
            }
        });
    }

    private synchronized void connectionFailed(BluetoothSocket socket) {
        // A result for an attempt that was already replaced or cancelled is ignored, so it cannot
        // reset a newer state.
        if (mState != STATE_CONNECTING || mPendingSocket != socket) {
            return;
        }
        mPendingSocket = null;
        setState(STATE_NONE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onDeviceConnectionFailed();
                }
            }
        });
        if (mServiceRunning) {
            listen();
        }
    }

    private synchronized void connectionLost(BluetoothSocket socket) {
        if (mSocket != socket) {
            return;
        }
        // Leaving connected here makes setState post onDeviceDisconnected.
        closeClient();
        setState(STATE_NONE);
        if (mServiceRunning) {
            listen();
        }
    }

    /** Leaving the connected state tells the listener the link is gone. */
    private synchronized void setState(int state) {
        int old = mState;
        mState = state;
        // Leaving connecting or listen posts nothing; a failed attempt has its own callback.
        if (old == STATE_CONNECTED && state != STATE_CONNECTED) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectionListener != null) {
                        mConnectionListener.onDeviceDisconnected();
                    }
                }
            });
        }
    }

    /**
     * The references are cleared after closing, so later identity checks against the old sockets
     * fail.
     */
    private synchronized void closeClient() {
        close(mPendingSocket);
        close(mSocket);
        mPendingSocket = null;
        mSocket = null;
        mOutputStream = null;
    }

    private synchronized void closeAll() {
        closeClient();
        close(mServerSocket);
        mServerSocket = null;
    }

    /**
     * Close errors are only logged, and null is ignored.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.d(LogTag.BLUETOOTH, "SPP close: " + e.getMessage());
            }
        }
    }
}
