// Stand-in for the handheld translation device (not the real firmware): its state and its JSON command protocol,
// independent of the transport. Transports (BluetoothRadio here; BLE and XMPP beside it)
// hand it the phone's command lines and give it a Link to answer through.
package standin.device;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.zip.ZipInputStream;

/**
 * Every answer is {"commandId": sn, "commandName": ..., "commandParams": ...}. State fields are public; change them
 * under {@code synchronized (device)} or through the setters, which also push what a real device pushes.
 * Slow work (Wi-Fi join, firmware update, offline package download) runs on the device's own thread in steps
 * {@link #stepMillis} apart and reports progress as the device does.
 */
public class TranslatorDevice {
    /** A transport's way back to one phone; send must not block. */
    public interface Link {
        void send(String json);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final String sn, bMac, wMac, qrContent;
    public String pin = "1234", imei = "860000000000001", meid = "A0000000000001", appId = "standin";
    public int battery = 80, playSpeed = 50, version = 50, latestVersion = 50;
    public String updateTitle = "", updateInfo = "";
    public boolean locked, keyDownState = true, keyUpState = true, btShareNet;
    /** netType: 1 Wi-Fi, 0 mobile data, 7 phone's Bluetooth net, -1 none. */
    public int netType = -1, cipherType;
    public String ssid = "", wifiPassword = "";
    public String voiceState = "voice_male", languageState = "en", languages = "en,en,ja_jp", sosState = "0";
    public String mscModel = "public_cloud", wifiApSsid = "", wifiApPassword = "";
    public boolean wifiApOpen;
    public String resourceType = "1", enginNum = "1", resourceNum = "1";
    /** Offline package: -2 none, 0 downloading, 1 downloaded, 2 paused, 3 unzipping, 4 error. */
    public int downloadState = -2, downloadProgress, downloadNet;
    /** Article read aloud (TTS commands): text received, playing or not. */
    public final StringBuilder article = new StringBuilder();
    public boolean ttsPlaying;
    /** Networks the device can see: SSID -> password. */
    public final Map<String, String> wifiNetworks = new LinkedHashMap<>();
    /** Every command received, in order (as sent by the phone). */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile long stepMillis = 100;

    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-device");
        t.setDaemon(true);
        return t;
    });
    private JsonArray pendingPackage;
    private boolean updating;

    public TranslatorDevice(String sn, String bMac, String wMac, String qrContent) {
        this.sn = sn;
        this.bMac = bMac;
        this.wMac = wMac;
        this.qrContent = qrContent;
    }

    public void attach(Link link) {
        links.add(link);
    }

    public void detach(Link link) {
        links.remove(link);
    }

    public boolean isLinked() {
        return !links.isEmpty();
    }

    /** Commands received with this name. */
    public List<JsonObject> received(String commandName) {
        List<JsonObject> out = new ArrayList<>();
        for (String s : received) {
            JsonObject o = JsonParser.parseString(s).getAsJsonObject();
            if (commandName.equals(str(o, "commandName"))) out.add(o);
        }
        return out;
    }

    /** Sends a message to every linked phone. */
    public void push(String commandName, Object params) {
        String json = message(commandName, params);
        for (Link l : links) l.send(json);
    }

    public void setBattery(int level) {
        synchronized (this) {
            battery = level;
        }
        push("reply_cmd_name_battery", level);
    }

    /** The device joins (password right) or leaves a network by itself. */
    public synchronized void addWifiNetwork(String ssid, String password) {
        wifiNetworks.put(ssid, password);
    }

    private String message(String commandName, Object params) {
        JsonObject o = new JsonObject();
        o.addProperty("commandId", sn);
        o.addProperty("commandName", commandName);
        if (params != null) o.add("commandParams", GSON.toJsonTree(params));
        return GSON.toJson(o);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** One command line from the phone; answers go back through {@code from}, pushes to every link. */
    public void receive(String json, Link from) {
        received.add(json);
        JsonObject cmd;
        try {
            cmd = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String name = str(cmd, "commandName");
        JsonElement p = cmd.get("commandParams");
        Consumer<String> reply = s -> from.send(s);
        synchronized (this) {
            switch (name) {
                case "cmd_name_state" -> reply.accept(message("reply_cmd_name_state", state()));
                case "cmd_name_lockscreen" -> {
                    locked = true;
                    reply.accept(message("reply_cmd_name_lockscreen", true));
                }
                case "cmd_name_check_update" -> reply.accept(message("reply_cmd_name_check_update", updateState()));
                case "cmd_name_update" -> update();
                case "cmd_name_connect_wifi" -> {
                    JsonObject w = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
                    joinWifi(str(w, "wifiSSID"), str(w, "wifiPassword"), w.has("wifiCipherType") ? w.get("wifiCipherType").getAsInt() : 0);
                }
                case "cmd_name_disconnect_wifi" -> {
                    netType = -1;
                    ssid = wifiPassword = "";
                    push("reply_cmd_name_connect_wifi", wifiState());
                }
                case "cmd_name_set_target_language" -> languageState = p == null ? languageState : p.getAsString();
                case "cmd_name_set_voiceState" -> {
                    if (p != null) voiceState = p.getAsString();
                    reply.accept(message("cmd_name_set_voiceState", voiceState));
                }
                case "cmd_name_set_msc_modle_config" -> mscModel = p == null ? mscModel : p.getAsString();
                case "cmd_name_set_play_speed" -> playSpeed = p == null ? playSpeed : p.getAsInt();
                case "cmd_key_voice_state" -> {
                    if (p != null && p.isJsonObject()) {
                        keyDownState = p.getAsJsonObject().get("keyDownState").getAsBoolean();
                        keyUpState = p.getAsJsonObject().get("keyUpState").getAsBoolean();
                    }
                }
                case "cmd_send_lang_state" -> {
                    if (p != null && !p.getAsString().isEmpty()) {
                        languages = p.getAsString();
                        languageState = languages.split(",")[0];
                    }
                    reply.accept(message("cmd_send_lang_state", languages));
                }
                case "cmd_name_bt_s_net" -> {
                    btShareNet = p != null && p.getAsBoolean();
                    if (btShareNet && netType != 1) netType = 7;
                    else if (!btShareNet && netType == 7) netType = -1;
                    reply.accept(message("reply_cmd_name_state", state()));
                }
                case "cmd_name_wifi_ap_open" -> {
                    if (p != null && p.isJsonObject()) {
                        JsonObject a = p.getAsJsonObject();
                        wifiApOpen = true; // the app's isWifiApOpen is always false: a report field, not a wish
                        wifiApSsid = str(a, "wifiApSsid");
                        wifiApPassword = str(a, "wifiAppassword");
                    }
                }
                case "cmd_name_outline_package" -> {
                    if (p != null && p.isJsonArray()) startPackage(p.getAsJsonArray());
                }
                case "cmd_name_outline_control_download_state" -> {
                    JsonObject c = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
                    int net = c.has("downloadNet") ? c.get("downloadNet").getAsInt() : 0;
                    if (net != 0) downloadNet = net;
                    if (c.has("downloadControlState") && c.get("downloadControlState").getAsInt() == 2) {
                        if (downloadState == 0) setDownloadState(2);
                    } else if (downloadState == 2 && pendingPackage != null) {
                        setDownloadState(0);
                        worker.schedule(this::downloadStep, stepMillis, TimeUnit.MILLISECONDS);
                    }
                }
                case "cmd_name_outline_package_download_state" -> {
                    if (p != null && p.getAsInt() == -2) {
                        downloadState = -2;
                        downloadProgress = 0;
                    }
                }
                case "cmd_name_stop_tts" -> {
                    ttsPlaying = false;
                    article.setLength(0);
                    reply.accept(message("reply_cmd_name_stop_tts", true));
                }
                case "cmd_name_article_tts" -> {
                    if (p != null && p.isJsonObject()) article.append(str(p.getAsJsonObject(), "content"));
                }
                case "cmd_name_play_tts", "cmd_name_resume_tts", "cmd_name_replay_tts" -> {
                    ttsPlaying = article.length() > 0;
                    reply.accept(message("reply_cmd_name_play_tts", ttsPlaying));
                }
                case "cmd_name_pause_tts" -> {
                    ttsPlaying = false;
                    reply.accept(message("reply_cmd_name_pause_tts", true));
                }
                case "cmd_name_state_tts" -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("sn", sn);
                    m.put("txtContent", article.toString());
                    m.put("txtSize", article.length());
                    m.put("isPlaying", ttsPlaying);
                    m.put("errorCode", 0);
                    reply.accept(message("reply_cmd_name_state_tts", m));
                }
                default -> {
                }
            }
        }
    }

    /** The reply_cmd_name_state params (MachineStateBean). */
    public synchronized Map<String, Object> state() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lockState", locked);
        m.put("battery", battery);
        m.put("sn", sn);
        m.put("enginNum", enginNum);
        m.put("resourceNum", resourceNum);
        m.put("resourceType", resourceType);
        m.put("wifiMac", wMac);
        m.put("bluetoothMac", bMac);
        m.put("imei", imei);
        m.put("meid", meid);
        m.put("downloadState", downloadState);
        m.put("downLoadProgress", downloadProgress);
        m.put("playSpeed", playSpeed);
        m.put("wifiState", wifiState());
        m.put("updateState", updateState());
        m.put("voiceState", voiceState);
        m.put("languageState", languageState);
        m.put("languages", languages);
        m.put("sosState", sosState);
        Map<String, Object> k = new LinkedHashMap<>();
        k.put("keyDownState", keyDownState);
        k.put("keyUpState", keyUpState);
        m.put("keyVoiceState", k);
        m.put("appVersion", String.valueOf(version));
        m.put("appId", appId);
        return m;
    }

    private Map<String, Object> wifiState() {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("netType", netType);
        w.put("netTypeStr", netType == 1 ? "WIFI" : netType == 0 ? "MOBILE" : netType == 7 ? "BT" : "NONE");
        w.put("wifiSSID", ssid);
        w.put("wifiPassword", wifiPassword);
        w.put("wifiCipherType", cipherType);
        w.put("onLineState", netType == -1 ? "offLine" : "onLine");
        w.put("needScanWifi", false);
        return w;
    }

    public synchronized Map<String, Object> updateState() {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("needUpdate", latestVersion > version);
        u.put("currentVersion", version);
        u.put("updateVersion", latestVersion);
        u.put("updateTitle", updateTitle);
        u.put("updateInfo", updateInfo);
        return u;
    }

    /** w_c_state "1_0" while joining; then joined (netType 1), or "0_1" wrong password / "0_2" network not found. */
    private void joinWifi(String s, String password, int cipher) {
        push("reply_cmd_name_w_c_state", "1_0");
        worker.schedule(() -> {
            synchronized (this) {
                String known = wifiNetworks.get(s);
                if (known != null && known.equals(password)) {
                    netType = 1;
                    ssid = s;
                    wifiPassword = password;
                    cipherType = cipher;
                } else {
                    push("reply_cmd_name_w_c_state", known == null ? "0_2" : "0_1");
                    if (netType == 1) netType = -1;
                }
                Map<String, Object> w = wifiState();
                if (netType != 1) {
                    w.put("wifiSSID", s);
                    w.put("wifiCipherType", cipher);
                }
                push("reply_cmd_name_connect_wifi", w);
                if (netType == 1 && downloadState == 2 && downloadNet == 1 && pendingPackage != null) {
                    setDownloadState(0);
                    worker.schedule(this::downloadStep, stepMillis, TimeUnit.MILLISECONDS);
                }
            }
        }, stepMillis, TimeUnit.MILLISECONDS);
    }

    /** Firmware update to latestVersion in 25 % steps; a device with no network fails with error code 1. */
    private void update() {
        if (updating || latestVersion <= version) return;
        updating = true;
        int target = latestVersion;
        for (int i = 0; i <= 4; i++) {
            final int step = i;
            worker.schedule(() -> {
                synchronized (this) {
                    if (!updating) return;
                    boolean fail = netType == -1;
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("updateVersion", target);
                    u.put("currentProgress", fail ? 0 : step * 25);
                    u.put("updateComplete", !fail && step == 4);
                    u.put("updateFailErrorCode", fail ? 1 : 0);
                    if (fail || step == 4) {
                        updating = false;
                        if (!fail) version = target;
                    }
                    push("reply_cmd_name_updating_state", u);
                }
            }, stepMillis * (i + 1), TimeUnit.MILLISECONDS);
        }
    }

    private void setDownloadState(int s) {
        downloadState = s;
        push("cmd_name_outline_package_download_state", s);
    }

    /** Takes the package list; downloadNet 1 waits (paused) while the device is not on Wi-Fi. */
    private void startPackage(JsonArray list) {
        if (list.size() == 0) return;
        pendingPackage = list;
        JsonObject first = list.get(0).getAsJsonObject();
        downloadNet = first.has("downloadNet") ? first.get("downloadNet").getAsInt() : 2;
        downloadProgress = 0;
        if (netType == -1) {
            setDownloadState(4);
            return;
        }
        setDownloadState(downloadNet == 1 && netType != 1 ? 2 : 0);
        if (downloadState == 0) worker.schedule(this::downloadStep, stepMillis, TimeUnit.MILLISECONDS);
    }

    /** Fetches every package of the list, checks its md5 and zip, counts progress in 25 % steps, unpacks (4 steps). */
    private void downloadStep() {
        JsonArray list;
        synchronized (this) {
            if (downloadState != 0 || pendingPackage == null) return;
            list = pendingPackage;
            if (downloadProgress == 0) {
                for (JsonElement e : list) {
                    JsonObject r = e.getAsJsonObject();
                    if (!fetches(str(r, "resourceUrl"), str(r, "md5"))) {
                        pendingPackage = null;
                        setDownloadState(4);
                        return;
                    }
                }
            }
            if (netType == -1) {
                setDownloadState(4);
                return;
            }
            downloadProgress = Math.min(100, downloadProgress + 25);
            push("cmd_name_outline_package_download_progress", downloadProgress);
            if (downloadProgress < 100) {
                worker.schedule(this::downloadStep, stepMillis, TimeUnit.MILLISECONDS);
                return;
            }
            setDownloadState(3);
        }
        worker.schedule(() -> {
            synchronized (this) {
                JsonObject last = list.get(list.size() - 1).getAsJsonObject();
                resourceNum = str(last, "resourceNum");
                pendingPackage = null;
                setDownloadState(1);
            }
        }, stepMillis * 4, TimeUnit.MILLISECONDS);
    }

    private static boolean fetches(String url, String md5) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            byte[] body;
            try (InputStream in = c.getInputStream()) {
                body = in.readAllBytes();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02x", b));
            if (!md5.isEmpty() && !md5.equalsIgnoreCase(hex.toString())) return false;
            try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(body))) {
                if (zip.getNextEntry() == null) return false;
                zip.transferTo(new ByteArrayOutputStream());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
