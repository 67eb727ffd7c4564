/*
 * Checks the JSON envelopes built and parsed by two CommandBeanFactory singletons, one in the
 * customer package and one in the android connect package. Every message carries commandId,
 * commandName and commandParams, and the builder test reads these fields back through json(). The
 * parser test also covers bad or oddly typed input. The last test feeds raw byte chunks through
 * BluetoothRadio and checks how the link splits them into messages. It also checks which of those
 * messages the detail screen acts on.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.bean.ResourceBean;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.device.BluetoothRadio;

/** The device protocol's rules as the app's builders, parsers and link apply them. */
public class ProtocolTest extends DeviceTest {

    /**
     * Throws if the text is not a JSON object, so a builder that wrote anything else fails the
     * test here.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void buildersWriteTheEnvelopesTheDeviceReads() {
        CommandBeanFactory c = CommandBeanFactory.getInstance();
        com.iflytek.itma.android.connect.CommandBeanFactory a = com.iflytek.itma.android.connect.CommandBeanFactory.getInstance();
        // The state command puts the given phone number in commandId and repeats its own name as a
        // string parameter.
        JsonObject state = json(c.createMachineStateCommand("13800000091"));
        assertEquals("13800000091 cmd_name_state cmd_name_state", state.get("commandId").getAsString() + " "
                + state.get("commandName").getAsString() + " " + state.get("commandParams").getAsString());
        // Until phoneNum is stored in preferences the lock command's id is "master"; afterwards it
        // is that number, and the command has no commandParams.
        assertEquals("master", json(c.createLockCommand()).get("commandId").getAsString());
        App.getApp().pu.putString("phoneNum", "13800000092");
        JsonObject lock = json(c.createLockCommand());
        assertEquals("13800000092", lock.get("commandId").getAsString());
        assertFalse(lock.has("commandParams"));

        // The wifi command fixes netType at -1 and needScanWifi at true, whatever network is
        // passed in.
        JsonObject wifi = json(c.createConnectedWifi("home", "pw", 1)).getAsJsonObject("commandParams");
        assertEquals(-1, wifi.get("netType").getAsInt());
        assertEquals("home pw 1 true", wifi.get("wifiSSID").getAsString() + " " + wifi.get("wifiPassword").getAsString() + " "
                + wifi.get("wifiCipherType").getAsInt() + " " + wifi.get("needScanWifi").getAsBoolean());

        ResourceBean r = new ResourceBean();
        r.setResourceUrl("http://127.0.0.1/resource/1.zip");
        r.setDownloadNet(2);
        // commandParams is an array with one object per ResourceBean, keeping its URL and
        // downloadNet.
        JsonObject pkg = json(c.createOutlinePackage(Collections.singletonList(r))).getAsJsonArray("commandParams").get(0).getAsJsonObject();
        assertEquals("http://127.0.0.1/resource/1.zip 2", pkg.get("resourceUrl").getAsString() + " " + pkg.get("downloadNet").getAsInt());
        JsonObject control = json(c.createControlState(2, 0)).getAsJsonObject("commandParams");
        assertEquals("2 0", control.get("downloadControlState").getAsInt() + " " + control.get("downloadNet").getAsInt());
        // Negative values pass through as the plain commandParams of the download-success command.
        assertEquals(-2, json(c.createOutlinePackageDownloadSuccess(-2)).get("commandParams").getAsInt());

        // The other factory leaves commandId empty and sends the language string unchanged,
        // duplicates included.
        JsonObject langs = json(a.createLanguages("fr_fr,en,fr_fr"));
        assertEquals("|cmd_send_lang_state|fr_fr,en,fr_fr", langs.get("commandId").getAsString() + "|"
                + langs.get("commandName").getAsString() + "|" + langs.get("commandParams").getAsString());
        assertEquals(75, json(a.createPlaySpeed(75)).get("commandParams").getAsInt());
        // The two flags map in order, the first to keyDownState and the second to keyUpState.
        JsonObject keys = json(c.createSoundEffect(false, true)).getAsJsonObject("commandParams");
        assertEquals("false true", keys.get("keyDownState").getAsBoolean() + " " + keys.get("keyUpState").getAsBoolean());
    }

    @Test
    public void parsersReadTheDevicesRepliesAndFallBackOnBadInput() {
        CommandBeanFactory c = CommandBeanFactory.getInstance();
        device.netType = 1;
        device.ssid = "home";
        device.keyDownState = false;
        // The reply wraps device.state(), serialized by Gson, in the same envelope the device
        // sends.
        String reply = "{\"commandId\":\"" + device.sn + "\",\"commandName\":\"reply_cmd_name_state\",\"commandParams\":"
                + new com.google.gson.Gson().toJson(device.state()) + "}";
        MachineStateBean s = c.parseMachineState(reply);
        // 80, 50 and "en,en,ja_jp" come from the device's default state; netType, ssid and
        // keyDownState were set above.
        assertEquals(80, s.battery);
        assertEquals("1 home onLine", s.wifiState.netType + " " + s.wifiState.wifiSSID + " " + s.wifiState.onLineState);
        assertEquals(50, s.updateState.currentVersion);
        assertFalse(s.keyVoiceState.keyDownState);
        assertEquals("en,en,ja_jp", s.languages);

        // A number gives the battery level, and a non-numeric "full" falls back to 0.
        assertEquals(64, c.parseBatteryState("{\"commandId\":\"x\",\"commandParams\":64}"));
        assertEquals(0, c.parseBatteryState("{\"commandId\":\"x\",\"commandParams\":\"full\"}"));
        // A lock reply without commandParams reads as false.
        assertFalse(c.parseLockState("{\"commandId\":\"x\"}"));
        assertTrue(c.parseLockState("{\"commandId\":\"x\",\"commandParams\":true}"));
        assertEquals("0_1", c.parseConnectWifiState("{\"commandParams\":\"0_1\"}"));
        // The wifi parser returns the raw parameter string, or null when the input is not JSON.
        assertNull(c.parseConnectWifiState("not json"));
        // The unknown field "extra" is ignored rather than failing the parse.
        MachineStateBean.UpdatingState u = c.parseUpdatingState("{\"commandParams\":{\"currentProgress\":75,\"updateComplete\":false,\"extra\":1}}");
        assertEquals(75, u.currentProgress);
        assertNull(com.iflytek.itma.android.connect.CommandBeanFactory.getInstance().parseMachineState("not json"));
    }

    @Test
    public void linkCutsMessagesAtCarriageReturnsAndTheDetailDropsMessagesWithoutIdOrForAnotherDevice() throws Exception {
        login("13800000093");
        bind(device);
        NewDetailFragment detail = connected(main());
        List<String> got = new ArrayList<>();
        // This listener sees every message the link emits, before the detail screen decides which
        // to apply.
        BluetoothConnectPairImp.getInstance().addOnDataReceivedListener((data, message) -> got.add(message));
        String own = "{\"commandId\":\"" + device.sn + "\",\"commandName\":\"reply_cmd_name_battery\",\"commandParams\":44}";
        // The first chunk holds a full message and the start of a second; the second chunk ends
        // that one with \r; the third starts with \n and holds a message for another id. Splitting
        // at \r gives three messages.
        for (String part : new String[]{own + "\r\n{\"commandId\":\"\",\"commandName\":\"reply_cmd_name_",
                "state\",\"commandParams\":{\"wifiState\":{\"netType\":7}}}\r", "\n{\"commandId\":\"OTHER\",\"commandName\":\"reply_cmd_name_battery\",\"commandParams\":22}\r\n"})
            BluetoothRadio.sendRaw(device, part.getBytes(StandardCharsets.UTF_8));
        waitFor("three messages", () -> got.size() == 3);
        later(10);
        assertEquals(own, got.get(0));
        // The second message is rebuilt across two chunks, ending exactly at "7}}}" without the
        // \r.
        assertTrue(got.get(1).startsWith("{\"commandId\":\"\",") && got.get(1).endsWith("7}}}"));
        // The battery shows 44%, so the other device's 22 was dropped, and the id-less state
        // message with netType 7 did not change the wifi label to text_blue_net.
        assertEquals("44%", text(detail.view, R.id.xiaoyi_set_battery_text));
        assertFalse(detail.getString(R.string.text_blue_net).equals(text(detail.view, R.id.tv_my_machine_wifiInfo)));
        // An id-less battery reply is still applied, unlike the id-less state reply above.
        BluetoothRadio.sendRaw(device, "{\"commandId\":\"\",\"commandName\":\"reply_cmd_name_battery\",\"commandParams\":55}\r\n".getBytes(StandardCharsets.UTF_8));
        waitFor("battery without id accepted", () -> "55%".equals(text(detail.view, R.id.xiaoyi_set_battery_text)));
    }
}
