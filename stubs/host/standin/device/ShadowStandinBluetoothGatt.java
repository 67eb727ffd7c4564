// Stand-in radio hook (test side): Robolectric's BluetoothGatt shadow that links the phone's GATT client to the
// stand-in device at that address (BluetoothRadio) as the device's BLE GATT server (not the
// real firmware): service 0x6BCF, characteristic writes turned into the device's JSON commands, its answers turned into
// notifications of the characteristics the phone subscribed to (CCCD 0x2902). Callbacks come one at a time on the
// main thread as asynchronous messages (as with a Handler given to connectGatt), none after close().
package standin.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * The link comes up right after connectGatt when the device is in range (else it fails with status 133 after 30 s of
 * the main-looper clock). One write at a time: a write while another waits for its callback is refused, as on a phone.
 * Writes: 7BE5 SSID, 7BE6 password, 7BE7 cipher, 8BE1 needScan are kept; 6BE2 "1" joins that network, "0" leaves;
 * 6BE1 asks the state; 6BE3/6BE4/6BE5 "1" lock, check update, update; 7BE1, 7BE2, 7BEA, 7BEF set language, voice, msc
 * model, speed. Notifications: 7BEC "connectState_errorCode" while joining; after a join 7BE5-7BE7 then 7BE4 netType
 * when it joined or its net type changed; a state answer as 7BE1, 7BE2, 7BE5-7BE7, then 7BE0 sn; 7BE3 lock, 7BE8
 * "needFlag_current_latest", 7BED battery.
 */
@Implements(BluetoothGatt.class)
public class ShadowStandinBluetoothGatt extends ShadowBluetoothGatt {
    private static final UUID SERVICE = uuid(0x6BCF);
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Map<TranslatorDevice, List<String>> WRITES = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private BluetoothGatt gatt;
    private final Handler main = Handler.createAsync(Looper.getMainLooper());
    private final AtomicBoolean writing = new AtomicBoolean();
    private final Set<UUID> subscribed = ConcurrentHashMap.newKeySet();
    private final Map<Integer, String> kept = new ConcurrentHashMap<>();
    private volatile BluetoothGattCallback callback;
    private volatile TranslatorDevice device;
    private volatile boolean linked, closed;
    private volatile int netType;
    private final TranslatorDevice.Link server = this::answer;

    /** The phone's writes to this device so far, as "7BE5=home@t" (t = main-looper clock ms at the write). */
    public static List<String> writes(TranslatorDevice d) {
        List<String> w = WRITES.get(d);
        return w == null ? new ArrayList<>() : new ArrayList<>(w);
    }

    static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08X-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    private static int shortUuid(UUID u) {
        return (int) (u.getMostSignificantBits() >>> 32);
    }

    /** connectGatt hands the callback over: the link comes up, or fails after 30 s when no such device is in range. */
    @Override
    public void setGattCallback(BluetoothGattCallback cb) {
        super.setGattCallback(cb);
        callback = cb;
        if (cb != null) main.post(this::link);
    }

    private void link() {
        String address = gatt.getDevice().getAddress();
        for (TranslatorDevice d : BluetoothRadio.devicesInRange()) if (BluetoothRadio.address(d).equalsIgnoreCase(address)) device = d;
        if (closed) return;
        if (device == null) {
            main.postDelayed(() -> call(c -> c.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)), 30000);
            return;
        }
        addDiscoverableService(service());
        synchronized (device) {
            netType = device.netType;
        }
        linked = true;
        device.attach(server);
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    private static BluetoothGattService service() {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int[] all = {0x6BE1, 0x6BE2, 0x6BE3, 0x6BE4, 0x6BE5, 0x7BE0, 0x7BE1, 0x7BE2, 0x7BE3, 0x7BE4, 0x7BE5, 0x7BE6, 0x7BE7,
                0x7BE8, 0x7BE9, 0x7BEA, 0x7BEB, 0x7BEC, 0x7BED, 0x7BEE, 0x7BEF, 0x8BE1};
        for (int k : all) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(k), BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(c);
        }
        return s;
    }

    /** Runs a callback, unless the phone has closed the GATT by then. */
    private void call(Consumer<BluetoothGattCallback> task) {
        main.post(() -> {
            if (!closed && callback != null) task.accept(callback);
        });
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (!linked) return false;
        call(c -> super.discoverServices());
        return true;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return linked;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (!linked || !writing.compareAndSet(false, true)) return false;
        UUID of = descriptor.getCharacteristic().getUuid();
        boolean on = CCCD.equals(descriptor.getUuid()) && descriptor.getValue() != null && descriptor.getValue().length > 0 && descriptor.getValue()[0] != 0;
        call(c -> {
            if (on) subscribed.add(of);
            else subscribed.remove(of);
            writing.set(false);
            c.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!linked || !writing.compareAndSet(false, true)) return false;
        int k = shortUuid(characteristic.getUuid());
        String value = new String(characteristic.getValue() == null ? new byte[0] : characteristic.getValue(), StandardCharsets.UTF_8);
        WRITES.computeIfAbsent(device, d -> Collections.synchronizedList(new ArrayList<>()))
                .add(String.format("%04X=%s@%d", k, value, SystemClock.uptimeMillis()));
        call(c -> {
            written(k, value);
            writing.set(false);
            c.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (!linked) return;
        drop();
        call(c -> c.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    @Implementation
    @Override
    protected void close() {
        super.close();
        closed = true;
        drop();
    }

    private void drop() {
        linked = false;
        if (device != null) device.detach(server);
    }

    /** A characteristic written by the phone, as the device's firmware takes it. */
    private void written(int k, String v) {
        switch (k) {
            case 0x7BE5, 0x7BE6, 0x7BE7, 0x8BE1 -> kept.put(k, v);
            case 0x6BE1 -> command(v, "cmd_name_state", "cmd_name_state");
            case 0x6BE2 -> {
                if (!"1".equals(v)) {
                    command("", "cmd_name_disconnect_wifi", null);
                    return;
                }
                JsonObject w = new JsonObject();
                w.addProperty("netType", -1);
                w.addProperty("wifiSSID", kept.getOrDefault(0x7BE5, ""));
                w.addProperty("wifiPassword", kept.getOrDefault(0x7BE6, ""));
                int cipher;
                try {
                    cipher = Integer.parseInt(kept.getOrDefault(0x7BE7, "0").trim());
                } catch (NumberFormatException e) {
                    cipher = 0;
                }
                w.addProperty("wifiCipherType", cipher);
                w.addProperty("needScanWifi", "true".equals(kept.get(0x8BE1)));
                command("", "cmd_name_connect_wifi", w);
            }
            case 0x6BE3 -> { if ("1".equals(v)) command("", "cmd_name_lockscreen", null); }
            case 0x6BE4 -> { if ("1".equals(v)) command("", "cmd_name_check_update", null); }
            case 0x6BE5 -> { if ("1".equals(v)) command("", "cmd_name_update", null); }
            case 0x7BE1 -> command("", "cmd_name_set_target_language", v);
            case 0x7BE2 -> command("", "cmd_name_set_voiceState", v);
            case 0x7BEA -> command("", "cmd_name_set_msc_modle_config", v);
            case 0x7BEF -> {
                try {
                    command("", "cmd_name_set_play_speed", Integer.parseInt(v.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
            default -> {
            }
        }
    }

    private void command(String id, String name, Object params) {
        JsonObject o = new JsonObject();
        o.addProperty("commandId", id);
        o.addProperty("commandName", name);
        if (params instanceof JsonElement) o.add("commandParams", (JsonElement) params);
        else if (params instanceof Number) o.addProperty("commandParams", (Number) params);
        else if (params != null) o.addProperty("commandParams", params.toString());
        device.receive(o.toString(), server);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The device's answer or push, told as notifications. */
    private void answer(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        JsonElement p = o.get("commandParams");
        switch (str(o, "commandName")) {
            case "reply_cmd_name_w_c_state" -> notify(0x7BEC, p.getAsString());
            case "reply_cmd_name_connect_wifi" -> {
                JsonObject w = p.getAsJsonObject();
                int net = w.get("netType").getAsInt();
                if (net == 1 || net != netType) wifi(w, true);
                netType = net;
            }
            case "reply_cmd_name_state" -> {
                JsonObject s = p.getAsJsonObject();
                notify(0x7BE1, str(s, "languageState"));
                notify(0x7BE2, str(s, "voiceState"));
                wifi(s.getAsJsonObject("wifiState"), false);
                notify(0x7BE0, str(s, "sn"));
            }
            case "reply_cmd_name_lockscreen" -> notify(0x7BE3, p.getAsBoolean() ? "1" : "0");
            case "reply_cmd_name_check_update" -> {
                JsonObject u = p.getAsJsonObject();
                notify(0x7BE8, (u.get("needUpdate").getAsBoolean() ? "1_" : "0_") + str(u, "currentVersion") + "_" + str(u, "updateVersion"));
            }
            case "cmd_name_set_voiceState" -> notify(0x7BE2, p.getAsString());
            case "reply_cmd_name_battery" -> notify(0x7BED, p.getAsString());
            default -> {
            }
        }
    }

    private void wifi(JsonObject w, boolean withNetType) {
        notify(0x7BE5, str(w, "wifiSSID"));
        notify(0x7BE6, str(w, "wifiPassword"));
        notify(0x7BE7, str(w, "wifiCipherType"));
        if (withNetType) notify(0x7BE4, str(w, "netType"));
    }

    /** Sets the characteristic's value and notifies the phone, if it subscribed to it. */
    private void notify(int k, String value) {
        UUID u = uuid(k);
        main.post(() -> {
            BluetoothGattService s = linked && !closed && subscribed.contains(u) ? gatt.getService(SERVICE) : null;
            BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(u);
            if (c == null) return;
            byte[] v = value.getBytes(StandardCharsets.UTF_8);
            c.setValue(v);
            callback.onCharacteristicChanged(gatt, c, v);
        });
    }
}
