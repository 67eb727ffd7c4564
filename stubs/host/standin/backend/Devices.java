// Stand-in for the app's backend: device registry, binding, SOS, offline resources, device update
// and IM status (/transDevice/*, /translator/*, /sosInfo/*, /updateVersion/*, /itmaDevice/UpdateDeviceApp.do,
// queryIMAccountStatus). In-memory; see BackendServer.
package standin.backend;

import standin.backend.BackendServer.Answer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.backend.BackendServer.blank;
import static standin.backend.BackendServer.str;

/**
 * Codes: 1001 unknown user/device, wrong QR content, not your device, bad request; 1218 device bound to
 * another user; 2000 no newer offline resource. Unbinding answers the licence refused (authorize false, 0 days).
 */
public class Devices {
    public static final class Device {
        public final String sn;
        public String wmac, bmac, qrContent, alias, appVersion = "43", latestVersion = "43", dasVersion = "1";
        public String targetLang = "en", speaker = "";
        public String owner, bindTime;
        public boolean updateRequested;
        /** SOS record: status null = none, "0" off, "1" on. */
        public String sosStatus, sosPhoneNum = "", sosUserName = "", countryCode = "", countryName = "", sosUuid = "";

        Device(String sn) {
            this.sn = sn;
        }
    }

    private static final class Resource {
        String type, enginNum, num, name, createTime;
        int id;
        byte[] zip;
    }

    private final BackendServer server;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> history = new HashMap<>();
    private final List<Resource> resources = new ArrayList<>();
    private final Map<String, Boolean> imOnline = new HashMap<>();
    private Predicate<String> imStatus = a -> imOnline.getOrDefault(a, false);

    Devices(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, Function<Map<String, String>, Answer>> r) {
        r.put("/transDevice/getDeviceInfoByBloothMac", this::byBmac);
        r.put("/transDevice/getDeviceBindBySn", this::bindBySn);
        r.put("/transDevice/deviceBind", p -> bind(p, false));
        r.put("/transDevice/forceUnboundAndBind", p -> bind(p, true));
        r.put("/transDevice/deviceUnbound", this::unbind);
        r.put("/transDevice/fetchBindDeviceList", this::list);
        r.put("/translator/deleteBindHistory", this::deleteHistory);
        r.put("/translator/updateDeviceAlias", this::updateAlias);
        r.put("/translator/getDeviceQRUri", p -> withDevice(p, d -> Answer.ok(d.qrContent)));
        r.put("/translator/getDeviceInfo", p -> withDevice(p, this::info));
        r.put("/sosInfo/getSosAbility", p -> withDevice(p, d -> Answer.ok(d.sosStatus == null ? null : sos(d))));
        r.put("/sosInfo/setSosAbility", this::setSos);
        r.put("/updateVersion/getTransResourceUpdate", this::resourceUpdate);
        r.put("/itmaDevice/UpdateDeviceApp.do", this::updateApp);
        r.put("/queryIMAccountStatus", this::imStatus);
    }

    public synchronized Device add(String sn, String wmac, String bmac, String qrContent) {
        if (blank(sn)) throw new IllegalArgumentException("sn required");
        Device d = devices.computeIfAbsent(sn, Device::new);
        d.wmac = wmac;
        d.bmac = bmac;
        d.qrContent = qrContent;
        if (d.alias == null) d.alias = sn;
        return d;
    }

    public synchronized Device get(String sn) {
        return devices.get(sn);
    }

    /** Whether the device's XMPP account (named after its sn) is online; a later join asks the XMPP server instead. */
    public synchronized void setImOnline(String account, boolean online) {
        imOnline.put(account, online);
    }

    public synchronized void setImStatusSource(Predicate<String> source) {
        imStatus = source;
    }

    /** Adds an offline package; devices reporting this type with a lower resourceNum are offered it. */
    public synchronized void addResource(String type, String enginNum, String resourceNum, String name) {
        Resource r = new Resource();
        r.type = type;
        r.enginNum = enginNum;
        r.num = resourceNum;
        r.name = name;
        r.id = resources.size() + 1;
        r.createTime = now();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("resource.json"));
            zip.write(("{\"resourceType\":\"" + type + "\",\"enginNum\":\"" + enginNum + "\",\"resourceNum\":\"" + resourceNum
                    + "\",\"resourceName\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        r.zip = bytes.toByteArray();
        resources.add(r);
    }

    synchronized byte[] resourceBytes(String file) {
        for (Resource r : resources) if (file.equals(r.id + ".zip")) return r.zip;
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private synchronized Answer withDevice(Map<String, String> p, Function<Device, Answer> f) {
        Device d = devices.get(str(p, "sn"));
        return d == null ? Answer.fail("1001", "unknown device") : f.apply(d);
    }

    private synchronized Answer byBmac(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String b : str(p, "bmac").split(","))
            for (Device d : devices.values())
                if (!blank(b) && b.trim().equalsIgnoreCase(d.bmac)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("wMac", d.wmac);
                    m.put("bMac", d.bmac);
                    m.put("sn", d.sn);
                    m.put("imei", "");
                    m.put("meid", "");
                    m.put("serialName", d.sn);
                    m.put("alias", d.alias);
                    m.put("transDirection", d.targetLang);
                    m.put("qrContent", d.qrContent);
                    out.add(m);
                }
        return Answer.ok(out);
    }

    private synchronized Answer bindBySn(Map<String, String> p) {
        return withDevice(p, d -> {
            if (d.owner == null) return Answer.ok(null);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uuid", d.owner);
            m.put("nickname", server.accounts.nickname(d.owner));
            return Answer.ok(m);
        });
    }

    private synchronized Answer bind(Map<String, String> p, boolean force) {
        String uuid = str(p, "uuid");
        Device d = devices.get(str(p, "sn"));
        if (server.accounts.user(uuid) == null) return Answer.fail("1001", "unknown user");
        if (d == null) return Answer.fail("1001", "unknown device");
        if (!str(p, "qrContent").equals(d.qrContent)) return Answer.fail("1001", "QR content does not match the device");
        if (d.owner != null && !d.owner.equals(uuid) && !force) return Answer.fail("1218", "device bound to another user");
        if (!uuid.equals(d.owner)) {
            d.owner = uuid;
            d.bindTime = now();
        }
        history.computeIfAbsent(uuid, k -> new LinkedHashMap<>()).put(d.sn, d.bindTime);
        if (force) return Answer.ok(null);
        Map<String, Object> m = bindInfo(d, d.bindTime);
        m.remove("speaker");
        m.remove("qrContent");
        return Answer.ok(m);
    }

    private synchronized Answer unbind(Map<String, String> p) {
        String uuid = str(p, "uuid");
        return withDevice(p, d -> {
            if (blank(uuid) || !uuid.equals(d.owner)) return Answer.fail("1001", "device not bound to this user");
            d.owner = null;
            d.bindTime = null;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", uuid);
            m.put("authorize", false);
            m.put("remainLicenseDays", 0);
            return Answer.ok(m);
        });
    }

    /** bind=1: devices bound to the user; bind=0: the user's bind history that is not bound to them now. */
    private synchronized Answer list(Map<String, String> p) {
        String uuid = str(p, "uuid");
        if (server.accounts.user(uuid) == null) return Answer.fail("1001", "unknown user");
        boolean bound = !"0".equals(str(p, "bind"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (bound) {
            for (Device d : devices.values()) if (uuid.equals(d.owner)) out.add(bindInfo(d, d.bindTime));
        } else {
            for (Map.Entry<String, String> h : history.getOrDefault(uuid, Map.of()).entrySet()) {
                Device d = devices.get(h.getKey());
                if (d != null && !uuid.equals(d.owner)) out.add(bindInfo(d, h.getValue()));
            }
        }
        return Answer.ok(out);
    }

    private static Map<String, Object> bindInfo(Device d, String bindTime) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sn", d.sn);
        m.put("wmac", d.wmac);
        m.put("bmac", d.bmac);
        m.put("alias", d.alias);
        m.put("bindTime", bindTime);
        m.put("targetLang", d.targetLang);
        m.put("speaker", d.speaker);
        m.put("qrContent", d.qrContent);
        return m;
    }

    /** sn is a list like "a,b,"; each named sn not bound to the user now leaves the user's bind history. */
    private synchronized Answer deleteHistory(Map<String, String> p) {
        String uuid = str(p, "uuid");
        Map<String, String> h = history.getOrDefault(uuid, new HashMap<>());
        int removed = 0;
        for (String sn : str(p, "sn").split(",")) {
            Device d = devices.get(sn.trim());
            if ((d == null || !uuid.equals(d.owner)) && h.remove(sn.trim()) != null) removed++;
        }
        return removed == 0 ? Answer.fail("1001", "nothing to delete") : Answer.ok(null);
    }

    private synchronized Answer updateAlias(Map<String, String> p) {
        String alias = str(p, "deviceAlias");
        return withDevice(p, d -> {
            if (blank(alias)) return Answer.fail("1001", "empty alias");
            d.alias = alias;
            return Answer.ok(null);
        });
    }

    private Answer info(Device d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", d.owner == null ? "" : d.owner);
        m.put("did", "");
        m.put("appVersion", d.appVersion);
        m.put("dasVersion", d.dasVersion);
        m.put("sn", d.sn);
        m.put("targetLang", d.targetLang);
        m.put("speaker", d.speaker);
        return Answer.ok(m);
    }

    private static Map<String, Object> sos(Device d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sn", d.sn);
        m.put("status", d.sosStatus);
        m.put("countryCode", d.countryCode);
        m.put("countryName", d.countryName);
        m.put("sosPhoneNum", d.sosPhoneNum);
        m.put("sosUserName", d.sosUserName);
        return m;
    }

    /** status 1 sets the contact and turns SOS on; status 0 turns it off and keeps the contact (the app sends empty fields then). */
    private synchronized Answer setSos(Map<String, String> p) {
        String status = str(p, "status");
        return withDevice(p, d -> {
            if (!status.equals("0") && !status.equals("1")) return Answer.fail("1001", "status must be 0 or 1");
            if (status.equals("1") && (blank(str(p, "phoneNum")) || blank(str(p, "sosUserName"))))
                return Answer.fail("1001", "contact name and number required");
            if (!blank(str(p, "phoneNum"))) d.sosPhoneNum = str(p, "phoneNum");
            if (!blank(str(p, "sosUserName"))) d.sosUserName = str(p, "sosUserName");
            if (!blank(str(p, "countryCode"))) d.countryCode = str(p, "countryCode");
            if (!blank(str(p, "countryName"))) d.countryName = str(p, "countryName");
            if (!blank(str(p, "uuid"))) d.sosUuid = str(p, "uuid");
            d.sosStatus = status;
            return Answer.ok(null);
        });
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Offers the newest package of the device's resourceType whose number is above the one it reported. */
    private synchronized Answer resourceUpdate(Map<String, String> p) {
        String sn = str(p, "sn");
        if (blank(sn)) return Answer.fail("1001", "sn required");
        Resource best = null;
        for (Resource r : resources)
            if (r.type.equals(str(p, "resourceType")) && num(r.num) > num(str(p, "resourceNum")) && (best == null || num(r.num) > num(best.num)))
                best = r;
        if (best == null) return Answer.fail("2000", "no newer resource");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", best.id);
        m.put("repmark", "");
        m.put("resourceUrl", server.baseUrl() + "/resource/" + best.id + ".zip");
        m.put("resourceNum", best.num);
        m.put("enginNum", best.enginNum);
        m.put("opreator", "");
        m.put("createTime", best.createTime);
        m.put("status", 1);
        m.put("resourceName", best.name);
        m.put("md5", md5(best.zip));
        m.put("resourceType", num(best.type));
        m.put("sn", sn);
        m.put("resourceSize", Math.max(1, (best.zip.length + (1 << 20) - 1) >> 20) + "M");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resourceVersion", List.of(m));
        return Answer.ok(data);
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** event=checkUpdate pushes {event, result "1000" = newer version / "2000" = none, sn} to did; event=updateApp records the request. */
    private Answer updateApp(Map<String, String> p) {
        String event = str(p, "event"), did = str(p, "did");
        Map<String, Object> m = new LinkedHashMap<>();
        Answer a = withDevice(p, d -> {
            if (event.equals("updateApp")) d.updateRequested = true;
            else if (!event.equals("checkUpdate")) return Answer.fail("1001", "unknown event");
            else {
                m.put("sn", d.sn);
                m.put("needUpdate", num(d.latestVersion) > num(d.appVersion));
                m.put("currentVersion", d.appVersion);
                m.put("updateVersion", d.latestVersion);
            }
            return Answer.ok(m.isEmpty() ? null : m);
        });
        if (!m.isEmpty() && !blank(did))
            server.push(did, "{\"event\":\"checkUpdate\",\"result\":\"" + (m.get("needUpdate").equals(true) ? "1000" : "2000") + "\",\"sn\":\"" + m.get("sn") + "\"}");
        return a;
    }

    /** Answer of the im-status service wrapped in the usual reply: data {code "0", result {rows [{account, status "1"/"0"}]}}. */
    private synchronized Answer imStatus(Map<String, String> p) {
        String account = str(p, "account");
        if (blank(account)) return Answer.fail("1001", "account required");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("account", account);
        row.put("status", imStatus.test(account) ? "1" : "0");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", 1);
        result.put("rows", List.of(row));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("msg", "success");
        m.put("result", result);
        return Answer.ok(m);
    }
}
