package com.iflytek.itma.customer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iflytek.itma.android.connect.bluetooth.BluetoothManagerBle;
import com.iflytek.itma.android.connect.bluetooth.BluetoothManagerClassic;
import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.device.Fragment.DeviceContainerFragment;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.utils.BusProvider;
import com.squareup.otto.Bus;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.device.BluetoothRadio;
import standin.device.ShadowStandinBluetoothAdapter;
import standin.device.ShadowStandinBluetoothDevice;
import standin.device.ShadowStandinBluetoothGatt;
import standin.device.ShadowStandinLeScanner;
import standin.device.TranslatorDevice;

/**
 * Base of the tests with the stand-in translation device: each test gets a fresh app process state (the app's
 * connection singletons and event bus), Bluetooth on, and {@link #device} known to the backend and in range of the
 * phone (not yet paired). {@link #login} registers and logs in a user as the login screen would leave it,
 * {@link #bind} binds the device to that user; the activities a test opens are closed after it.
 */
@Config(shadows = {ShadowStandinBluetoothAdapter.class, ShadowStandinBluetoothDevice.class, ShadowStandinLeScanner.class, ShadowStandinBluetoothGatt.class})
public abstract class DeviceTest extends AppTest {
    private static final AtomicInteger serial = new AtomicInteger();
    protected TranslatorDevice device;
    protected String userId;

    @Before
    public void deviceInRange() throws Exception {
        freshProcess();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = newDevice();
        BluetoothRadio.putInRange(device);
    }

    @After
    public void closeAll() {
        closeOpened();
        BluetoothConnectPairImp.getInstance().disConnect();
        BluetoothRadio.reset();
    }

    /** A new device (sn, bMac, wMac, QR content unique to the run) registered with the backend; not in range yet. */
    protected static TranslatorDevice newDevice() {
        int n = serial.incrementAndGet();
        String sn = String.format("SN%08d", n), hex = String.format("%06X", n);
        TranslatorDevice d = new TranslatorDevice(sn, "A0B1C2" + hex, "D0E1F2" + hex, "https://itmaDevice.example/qr?sn=" + sn);
        d.stepMillis = 30;
        backend.addDevice(d.sn, d.wMac, d.bMac, d.qrContent);
        return d;
    }

    /** As a new process: the app's connection singletons and its event bus start afresh. */
    private static void freshProcess() {
        for (Class<?> c : new Class<?>[]{BluetoothConnectPairImp.class, BluetoothManagerBle.class, BluetoothManagerClassic.class, BluetoothManagers.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) ReflectionHelpers.setStaticField(f, null);
            }
        }
        ReflectionHelpers.setStaticField(BusProvider.class, "BUS", new Bus());
    }

    /** Registers a user with this phone number through the backend and stores the login as MyLoginActivity does. */
    protected String login(String phone) throws IOException {
        post("/userManager/account/sendCode", "phoneNum", phone, "type", "1");
        String body = post("/userManager/account/register", "phoneNum", phone, "password", "e10adc3949ba59abbe56e057f20f883e",
                "idCode", backend.lastCode(phone));
        userId = body.replaceFirst("(?s).*?\"id\":\"([^\"]+)\".*", "$1");
        com.iflytek.itma.customer.utils.PreferenceUtil pu = App.getApp().pu;
        pu.putString("id", userId);
        pu.putString("phoneNum", phone);
        pu.putString("nickname", phone);
        pu.putInt("logintype", 0);
        pu.putBool("userFree", false);
        pu.putInt("remainLicenseDays", 0);
        return userId;
    }

    /** Binds the device to the logged-in user through the backend (as a bind made earlier). */
    protected void bind(TranslatorDevice d) throws IOException {
        post("/transDevice/deviceBind", "uuid", userId, "sn", d.sn, "wmac", d.wMac, "bmac", d.bMac, "qrContent", d.qrContent);
    }

    protected static String post(String path, String... kv) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The app from its main screen on the device tab (as after login). */
    protected MainActivity main() {
        return open(MainActivity.class, new Intent());
    }

    /** The fragment the device tab shows now (DeviceBindFragment or NewDetailFragment). */
    protected static Fragment deviceTab(MainActivity main) {
        ShadowLooper.idleMainLooper();
        for (Fragment container : main.getSupportFragmentManager().getFragments()) {
            if (container instanceof DeviceContainerFragment) {
                List<Fragment> children = container.getChildFragmentManager().getFragments();
                return children.isEmpty() ? null : children.get(children.size() - 1);
            }
        }
        return null;
    }

    /** Waits for the device tab's detail to connect to {@link #device} and show its state (asked for 1 s after connecting). */
    protected NewDetailFragment connected(MainActivity main) {
        waitFor("detail", () -> deviceTab(main) instanceof NewDetailFragment);
        NewDetailFragment detail = (NewDetailFragment) deviceTab(main);
        String connected = main.getString(R.string.xiaoyi_connectstate_connected);
        waitFor("connected", () -> device.isLinked() && connected.equals(text(detail.view, R.id.xiaoyi_set_connect_state)));
        later(1000);
        View battery = detail.view.findViewById(R.id.xiaoyi_set_battery_text);
        waitFor("state shown", () -> battery.getVisibility() == View.VISIBLE && (device.battery + "%").equals(text(detail.view, R.id.xiaoyi_set_battery_text)));
        return detail;
    }

    /** Lets the main-looper clock run on (the app's delayed work: connect 1 s state request, dialogs, discovery end). */
    protected static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits until the device has received a command with this name, and returns how many it received. */
    protected int waitForCommand(String commandName) {
        waitFor("device command " + commandName, () -> !device.received(commandName).isEmpty());
        return device.received(commandName).size();
    }
}
