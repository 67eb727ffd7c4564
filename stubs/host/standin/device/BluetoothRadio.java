// Stand-in for the air between the phone and the stand-in translation devices, on Robolectric's Bluetooth shadows
// (not a real radio): which devices are in range, classic discovery (ACTION_FOUND...), RFCOMM links on the device's
// UUID with PIN pairing, and BLE advertising (scan results). Needs the shadows ShadowStandinBluetoothAdapter,
// ShadowStandinBluetoothDevice and ShadowStandinLeScanner in the test's @Config.
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A device is found under its Bluetooth name = its bMac, at the address made of the bMac ("001122AABBCC" ->
 * "00:11:22:AA:BB:CC"). Discovery reports every device in range at once and ends after 12 s (main-looper clock).
 * An RFCOMM connect to a device in range on the SPP UUID succeeds; an unbonded device first sends the ordered
 * ACTION_PAIRING_REQUEST and bonds when the phone answers with the device's PIN within 10 s. The link carries the
 * device's JSON lines ending in CR LF.
 */
public final class BluetoothRadio {
    public static final UUID SPP_UUID = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");
    public static final long DISCOVERY_MILLIS = 12000;
    private static final Map<String, TranslatorDevice> inRange = new ConcurrentHashMap<>();
    private static final List<Session> sessions = new CopyOnWriteArrayList<>();
    private static final Runnable endDiscovery = () -> BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

    private BluetoothRadio() {
    }

    /** "001122AABBCC" -> "00:11:22:AA:BB:CC". */
    public static String address(TranslatorDevice d) {
        return d.bMac.replaceAll("(..)(?!$)", "$1:").toUpperCase();
    }

    public static BluetoothDevice remote(TranslatorDevice d) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address(d));
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(d.bMac);
        return device;
    }

    public static void putInRange(TranslatorDevice d) {
        inRange.put(address(d), d);
        BluetoothDevice device = remote(d);
        ShadowStandinLeScanner.advertise(scanResult(d, device));
    }

    /** The device leaves (or is switched off): its links drop. */
    public static void outOfRange(TranslatorDevice d) {
        inRange.remove(address(d));
        for (Session s : sessions) if (s.device == d) s.end();
    }

    public static boolean inRange(String address) {
        return address != null && inRange.containsKey(address.toUpperCase());
    }

    /** The device is already paired with the phone. */
    public static void bond(TranslatorDevice d) {
        bonded(remote(d), false);
    }

    public static boolean isBonded(TranslatorDevice d) {
        return remote(d).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /** The device writes these bytes as they are on its RFCOMM links (no framing added). */
    public static void sendRaw(TranslatorDevice d, byte[] bytes) {
        for (Session s : sessions) if (s.device == d) s.out.add(bytes);
    }

    /** Drops every link and forgets every device (between tests). */
    public static void reset() {
        for (Session s : sessions) s.end();
        sessions.clear();
        inRange.clear();
        synchronized (air) {
            air.clear();
            pumping = false;
        }
    }

    private static void bonded(BluetoothDevice device, boolean announce) {
        ((ShadowBluetoothDevice) Shadow.extract(device)).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> set = new HashSet<>(adapter.getBondedDevices());
        set.add(device);
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(set);
        if (announce) {
            Intent i = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                    .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING);
            broadcast(i);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final java.util.ArrayDeque<Intent> air = new java.util.ArrayDeque<>();
    private static boolean pumping;

    /** Radio broadcasts go out one at a time, each delivered before the next is sent (as the system does). */
    private static void broadcast(Intent i) {
        synchronized (air) {
            air.add(i);
            if (pumping) return;
            pumping = true;
        }
        onMain(BluetoothRadio::pump);
    }

    private static void pump() {
        Intent i;
        synchronized (air) {
            i = air.poll();
            if (i == null) {
                pumping = false;
                return;
            }
        }
        if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(i.getAction())) RuntimeEnvironment.getApplication().sendOrderedBroadcast(i, null);
        else RuntimeEnvironment.getApplication().sendBroadcast(i);
        onMain(BluetoothRadio::pump);
    }

    /** Advertisement: flags, local name = bMac, service data 0x6CCF + sn and 0x6BCF + bMac. */
    static ScanResult scanResult(TranslatorDevice d, BluetoothDevice device) {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.writeBytes(new byte[]{2, 0x01, 0x06});
        field(ad, 0x09, new byte[0], d.bMac);
        field(ad, 0x16, new byte[]{(byte) 0xCF, 0x6C}, d.sn);
        field(ad, 0x16, new byte[]{(byte) 0xCF, 0x6B}, d.bMac);
        ScanRecord record = ScanRecord.parseFromBytes(ad.toByteArray());
        return new ScanResult(device, record, -50, System.nanoTime());
    }

    private static void field(ByteArrayOutputStream ad, int type, byte[] head, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        ad.write(1 + head.length + t.length);
        ad.write(type);
        ad.writeBytes(head);
        ad.writeBytes(t);
    }

    public static List<TranslatorDevice> devicesInRange() {
        return new ArrayList<>(inRange.values());
    }

    /** Classic discovery started by the phone: every device in range is found, then it ends after 12 s. */
    static void discoveryStarted() {
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (TranslatorDevice d : devicesInRange())
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, remote(d))
                    .putExtra(BluetoothDevice.EXTRA_NAME, d.bMac).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        Handler main = new Handler(Looper.getMainLooper());
        main.removeCallbacks(endDiscovery);
        main.postDelayed(endDiscovery, DISCOVERY_MILLIS);
    }

    static void discoveryEnded() {
        new Handler(Looper.getMainLooper()).removeCallbacks(endDiscovery);
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** The phone's RFCOMM socket to this device: fails on connect unless the device is in range and listens on the UUID. */
    static BluetoothSocket socket(BluetoothDevice remote, UUID uuid) {
        BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, remote));
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        TranslatorDevice d = inRange.get(remote.getAddress());
        try {
            if (d == null || !SPP_UUID.equals(uuid)) {
                shadow.setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
                socket.close();
                return socket;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (remote.getBondState() != BluetoothDevice.BOND_BONDED) shadow.blockConnect();
        Session s = new Session(d, remote, socket);
        sessions.add(s);
        s.start();
        return s.socket;
    }

    private static String state(ShadowBluetoothSocket shadow) {
        return String.valueOf((Object) ReflectionHelpers.getField(shadow, "state"));
    }

    /** One RFCOMM link: waits for the phone's connect (pairing first if needed), then carries lines both ways. */
    private static final class Session extends Thread implements TranslatorDevice.Link {
        final TranslatorDevice device;
        final BluetoothDevice remote;
        final BluetoothSocket socket;
        final ShadowBluetoothSocket shadow;
        final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        volatile boolean ended;

        Session(TranslatorDevice device, BluetoothDevice remote, BluetoothSocket socket) {
            super("standin-rfcomm-" + device.sn);
            setDaemon(true);
            this.device = device;
            this.remote = remote;
            this.socket = socket;
            this.shadow = Shadow.extract(socket);
        }

        @Override
        public void send(String json) {
            out.add((json + "\r\n").getBytes(StandardCharsets.UTF_8));
        }

        void end() {
            ended = true;
        }

        @Override
        public void run() {
            try {
                long deadline = System.currentTimeMillis() + 60000;
                while (!"CONNECTED".equals(state(shadow))) {
                    if (ended || "CLOSED".equals(state(shadow)) || System.currentTimeMillis() > deadline) return;
                    Thread.sleep(5);
                }
                if (remote.getBondState() != BluetoothDevice.BOND_BONDED && !pair()) return;
                device.attach(this);
                OutputStream toPhone = shadow.getInputStreamFeeder();
                InputStream fromPhone = shadow.getOutputStreamSink();
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                try {
                    while (!ended && "CONNECTED".equals(state(shadow))) {
                        byte[] msg;
                        while ((msg = out.poll()) != null) {
                            toPhone.write(msg);
                            toPhone.flush();
                        }
                        while (fromPhone.available() > 0) {
                            int b = fromPhone.read();
                            if (b == '\r' || b == '\n') {
                                if (line.size() > 0) device.receive(line.toString(StandardCharsets.UTF_8), this);
                                line.reset();
                            } else {
                                line.write(b);
                            }
                        }
                        Thread.sleep(5);
                    }
                } finally {
                    device.detach(this);
                    toPhone.close();
                }
            } catch (IOException | InterruptedException e) {
                device.detach(this);
            } finally {
                sessions.remove(this);
            }
        }

        /** PIN pairing: the ordered ACTION_PAIRING_REQUEST, then the phone's setPin must give the device's PIN. */
        private boolean pair() throws InterruptedException, IOException {
            ShadowBluetoothDevice d = Shadow.extract(remote);
            ReflectionHelpers.setField(d, "pin", null);
            d.setBondState(BluetoothDevice.BOND_BONDING);
            Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, remote)
                    .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN);
            broadcast(request);
            long deadline = System.currentTimeMillis() + 10000;
            while (d.getPin() == null && !ended && System.currentTimeMillis() < deadline) Thread.sleep(5);
            if (d.getPin() != null && Arrays.equals(d.getPin(), device.pin.getBytes(StandardCharsets.UTF_8)) && !ended) {
                bonded(remote, true);
                shadow.unblockConnect();
                return true;
            }
            d.setBondState(BluetoothDevice.BOND_NONE);
            shadow.setConnectException(new IOException("pairing with " + device.bMac + " failed"));
            socket.close();
            return false;
        }
    }
}
