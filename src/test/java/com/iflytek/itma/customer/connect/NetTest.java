package com.iflytek.itma.customer.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.netconnect.NetConnectPairImpl;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineSetInfoActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.utils.WifiInfoManager;
import com.mivanex.xmkit.XMEngine;
import com.mivanex.xmkit.XMService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.device.XmppDevice;
import standin.xmpp.Prosody;

/**
 * Base of the tests of the device's internet link: prosody on 127.0.0.1 (the app reaches it through the
 * itma.xmpp.host setting), the backend stand-in's IM status answered from it, {@link #device} logged in to it as its
 * sn, and the services the app starts hosted as Android would. Each test starts with a fresh kit (XMEngine, XMService,
 * NetConnectPairImpl), as a new process would.
 */
public abstract class NetTest extends DeviceTest {
    protected XmppDevice xmpp;

    @BeforeClass
    public static void startProsody() throws Exception {
        Prosody.start();
        System.setProperty("itma.xmpp.host", Prosody.HOST);
    }

    @Before
    public void deviceOnline() throws Exception {
        ReflectionHelpers.setStaticField(WifiInfoManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NetConnectPairImpl.class, "mNetConnectPair", null);
        ReflectionHelpers.setStaticField(XMEngine.class, "instance", null);
        backend.devices.setImStatusSource(Prosody::online);
        xmpp = XmppDevice.online(device);
    }

    @After
    public void deviceOffline() {
        xmpp.offline();
        if (XMService.getInstance() != null) XMService.getInstance().getHandler().getLooper().quitSafely();
        ServiceHost.stopAll();
    }

    /** Waits as the app runs on: its services hosted, the clock going on (frames, timers). */
    protected static void until(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            ServiceHost.serve();
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Opens the screen this activity started last, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** The device settings hub for the device, as a logged-in user with the device bound opens it. */
    protected MyTransMachineSetInfoActivity hub() throws Exception {
        login("13900000" + device.sn.substring(device.sn.length() - 3));
        bind(device);
        MachineInfoBean bean = new MachineInfoBean(device.wMac, device.bMac, device.sn, device.imei, device.meid);
        return open(MyTransMachineSetInfoActivity.class, new Intent().putExtra("bean", bean));
    }

    /** The hub with "net" chosen in its connection menu, once the device's state shows. */
    protected MyTransMachineSetInfoActivity netHub() throws Exception {
        MyTransMachineSetInfoActivity hub = hub();
        menu(hub, R.id.ll_right_menu_net_connect);
        until("the device state", () -> !text(hub, R.id.tv_my_machine_voice).isEmpty());
        return hub;
    }

    /** The phone's IM account logs in elsewhere with the kit's resource: the server drops the app's session (conflict). */
    protected static void kickPhone() throws Exception {
        XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost(Prosody.HOST)
                .setPort(Prosody.PORT).setServiceName(Prosody.DOMAIN).setResource("xiaoman-client")
                .setUsernameAndPassword(App.getApp().pu.getString("phoneNum", ""), "")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        other.connect().login();
        other.disconnect();
    }

    /** Taps the title bar's menu button and then this item of the menu. */
    protected static void menu(BaseActivity screen, int item) {
        screen.ll_title_right_img.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }
}
