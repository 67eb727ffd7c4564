// Stand-in for the app's backend: human-interpreter calls, feedback, favourites sync, corrections, SOS
// country list and the H5 feedback page (/htrans/*, /itmaDevice/*.do, /userSale/*, /translator/addRecordCorrect,
// /transDevice/getCountrysCode). In-memory; see BackendServer.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.backend.BackendServer.Answer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import static standin.backend.BackendServer.blank;
import static standin.backend.BackendServer.str;

/**
 * Codes: 1001 bad request / unknown user or call, 1012 user has no interpreter-call authority, 1014 no free
 * interpreter. Call events reach the phone through BackendServer.PushListener, as the app's push receiver reads
 * them: the interpreter's name when one answers, "hangUp", "refuse" or "timeOut".
 */
public class Services {
    public static final int MODE_PHONE = 1, MODE_VOIP = 2, MODE_DISABLED = 3;

    public static final class Call {
        public final String did, location, interpreter;
        public final long requested = System.currentTimeMillis();
        public boolean answered;
        public String end;
        public int duration;

        Call(String did, String location, String interpreter) {
            this.did = did;
            this.location = location;
            this.interpreter = interpreter;
        }
    }

    private static final String[] COUNTRIES = {
            // English name | Chinese name | pinyin initial | calling code | hot
            "Australia|澳大利亚|A|+61|", "Brazil|巴西|B|+55|", "Canada|加拿大|J|+1|", "China|中国|Z|+86|hot", "Egypt|埃及|A|+20|",
            "France|法国|F|+33|", "Germany|德国|D|+49|", "Hong Kong|中国香港|Z|+852|hot", "India|印度|Y|+91|", "Italy|意大利|Y|+39|",
            "Japan|日本|R|+81|hot", "Kazakhstan|哈萨克斯坦|H|+7|", "Malaysia|马来西亚|M|+60|", "Netherlands|荷兰|H|+31|",
            "Pakistan|巴基斯坦|B|+92|", "Russia|俄罗斯|E|+7|", "Singapore|新加坡|X|+65|", "South Korea|韩国|H|+82|hot",
            "Spain|西班牙|X|+34|", "Thailand|泰国|T|+66|", "Turkey|土耳其|T|+90|", "United Kingdom|英国|Y|+44|hot",
            "United States|美国|M|+1|hot", "Vietnam|越南|Y|+84|"};

    private final BackendServer server;
    /** Users who bought interpreting time: none here (only a test may add one). */
    private final Set<String> htransUsers = new HashSet<>();
    private final Map<String, Map<String, Object>> callConf = new HashMap<>();
    private final List<String> interpreters = new ArrayList<>();
    private final Set<String> ringing = new HashSet<>();
    private final Map<String, Call> activeCalls = new LinkedHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> corrections = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> favourites = new HashMap<>();
    private int favouriteSeq;

    Services(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, Function<Map<String, String>, Answer>> r) {
        r.put("/htrans/isHtransAvailable", this::available);
        r.put("/htrans/getHtransCallConf", this::callConf);
        r.put("/itmaDevice/Request.do", this::request);
        r.put("/itmaDevice/UserHangup.do", this::hangup);
        r.put("/userSale/userFeedback", this::feedback);
        r.put("/userSale/favoriteSync", this::favoriteSync);
        r.put("/translator/addRecordCorrect", this::correct);
        r.put("/itmaDevice/Correct.do", this::correct);
        r.put("/transDevice/getCountrysCode", this::countries);
    }

    /** transDirection (the app asks "cnen" and "cnug"): mode 1 phone call to number, 2 VoIP, 3 disabled (also when unset). */
    public synchronized void setCallConf(String transDirection, int mode, String serviceNumber) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mode", mode);
        m.put("serviceNumber", serviceNumber == null ? "" : serviceNumber);
        callConf.put(transDirection, m);
    }

    public synchronized void addInterpreter(String name) {
        addInterpreter(name, true);
    }

    /** answersAtOnce: picks up as soon as a call reaches them; else the call rings until answerCall, endCallByInterpreter or the app's timeout. */
    public synchronized void addInterpreter(String name, boolean answersAtOnce) {
        interpreters.add(name);
        if (answersAtOnce) ringing.remove(name);
        else ringing.add(name);
    }

    public synchronized void removeInterpreter(String name) {
        interpreters.remove(name);
        ringing.remove(name);
    }

    /** The active call of this phone, or null. */
    public synchronized Call activeCall(String did) {
        return activeCalls.get(did);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The interpreter picks up: the phone gets the interpreter's name (its "channel"). */
    public boolean answerCall(String did) {
        Call c;
        synchronized (this) {
            c = activeCalls.get(did);
            if (c == null || c.answered) return false;
            c.answered = true;
        }
        server.push(did, c.interpreter);
        return true;
    }

    /** The interpreter side ends the call: "hangUp" (after answering), "refuse" or "timeOut" (before). */
    public boolean endCallByInterpreter(String did, String event) {
        synchronized (this) {
            Call c = activeCalls.remove(did);
            if (c == null) return false;
            c.end = event;
            if (c.answered) c.duration = (int) ((System.currentTimeMillis() - c.requested) / 1000);
        }
        server.push(did, event);
        return true;
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<Map<String, String>> corrections() {
        return new ArrayList<>(corrections);
    }

    public synchronized List<Map<String, Object>> favourites(String userId) {
        return new ArrayList<>(favourites.getOrDefault(userId, List.of()));
    }

    private boolean hasAuthority(Accounts.User u) {
        return u != null && (htransUsers.contains(u.id) || htransUsers.contains(u.phoneNum) || htransUsers.contains(u.email));
    }

    /** With uuid: may this user call? With did and timeOut=true (the app's no-answer timeout): cancels that phone's call. */
    private synchronized Answer available(Map<String, String> p) {
        if ("true".equals(str(p, "timeOut"))) {
            Call c = activeCalls.remove(str(p, "did"));
            if (c == null) return Answer.fail("1001", "no call to cancel");
            c.end = "timeOut";
            return Answer.ok(null);
        }
        return hasAuthority(server.accounts.user(str(p, "uuid"))) ? Answer.ok(null) : Answer.fail("1012", "no interpreter-call authority");
    }

    private synchronized Answer callConf(Map<String, String> p) {
        String dir = str(p, "transDirection");
        if (blank(dir)) return Answer.fail("1001", "transDirection required");
        Map<String, Object> m = callConf.get(dir);
        if (m == null) {
            m = new LinkedHashMap<>();
            m.put("mode", MODE_DISABLED);
            m.put("serviceNumber", "");
        }
        return Answer.ok(m);
    }

    /** Finds an interpreter not in a call (who answers at once or rings); a new request from the same phone replaces its old one. */
    private synchronized Answer request(Map<String, String> p) {
        String did = str(p, "did");
        Call old = activeCalls.remove(did);
        if (old != null) old.end = "replaced";
        Set<String> busy = new HashSet<>();
        for (Call c : activeCalls.values()) busy.add(c.interpreter);
        for (String i : interpreters)
            if (!busy.contains(i)) {
                Call c = new Call(did, str(p, "location"), i);
                activeCalls.put(did, c);
                calls.add(c);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("callId", calls.size());
                m.put("did", did);
                m.put("location", c.location);
                m.put("interpreter", i);
                if (!ringing.contains(i)) {
                    c.answered = true;
                    server.push(did, i);
                }
                return Answer.ok(m);
            }
        return Answer.fail("1014", "no interpreter available");
    }

    private synchronized Answer hangup(Map<String, String> p) {
        Call c = activeCalls.remove(str(p, "did"));
        if (c == null) return Answer.fail("1001", "no active call");
        c.end = "userHangup";
        try {
            c.duration = Integer.parseInt(str(p, "duration"));
        } catch (NumberFormatException e) {
            c.duration = (int) ((System.currentTimeMillis() - c.requested) / 1000);
        }
        return Answer.ok(null);
    }

    /** Stores the app's three forms: {version, fbContent, fbSourceType 1|2, fbTitle} and the call rating {did, score, feedback}. */
    private synchronized Answer feedback(Map<String, String> p) {
        if (blank(str(p, "fbContent")) && blank(str(p, "score"))) return Answer.fail("1001", "fbContent or score required");
        Map<String, String> m = new TreeMap<>(p);
        m.put("time", String.valueOf(System.currentTimeMillis()));
        feedback.add(m);
        return Answer.ok(null);
    }

    private synchronized Answer correct(Map<String, String> p) {
        if (blank(str(p, "srcTxt")) || blank(str(p, "dstTxt"))) return Answer.fail("1001", "srcTxt and dstTxt required");
        corrections.add(new TreeMap<>(p));
        return Answer.ok(null);
    }

    private static String text(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** addData/delData: JSON arrays of ListViewItemBean. Deletes match by server id or by the text pair; answers the user's whole list. */
    private synchronized Answer favoriteSync(Map<String, String> p) {
        Accounts.User u = server.accounts.user(str(p, "uuid"));
        if (u == null) return Answer.fail("1001", "unknown user");
        JsonArray add, del;
        try {
            add = blank(str(p, "addData")) ? new JsonArray() : JsonParser.parseString(str(p, "addData")).getAsJsonArray();
            del = blank(str(p, "delData")) ? new JsonArray() : JsonParser.parseString(str(p, "delData")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Answer.fail("1001", "addData/delData must be JSON arrays");
        }
        List<Map<String, Object>> list = favourites.computeIfAbsent(u.id, k -> new ArrayList<>());
        for (JsonElement e : del) {
            JsonObject o = e.getAsJsonObject();
            list.removeIf(f -> String.valueOf(f.get("id")).equals(text(o, "serverId"))
                    || f.get("srcText").equals(text(o, "srcText")) && f.get("dstText").equals(text(o, "dstText")));
        }
        for (JsonElement e : add) {
            JsonObject o = e.getAsJsonObject();
            if (blank(text(o, "srcText")) || list.stream().anyMatch(f -> f.get("srcText").equals(text(o, "srcText"))
                    && f.get("dstText").equals(text(o, "dstText")))) continue;
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", ++favouriteSeq);
            f.put("serverId", String.valueOf(favouriteSeq));
            long order = o.has("orderId") ? o.get("orderId").getAsLong() : 0;
            f.put("orderId", order > 0 ? order : System.currentTimeMillis());
            f.put("fromLang", text(o, "fromLang"));
            f.put("toLang", text(o, "toLang"));
            f.put("srcText", text(o, "srcText"));
            f.put("dstText", text(o, "dstText"));
            list.add(f);
        }
        return Answer.ok(new ArrayList<>(list));
    }

    /** CountryBean shape: "hot" and every letter A..Z (each present, maybe empty) of {countryName, countryCode}; names in Chinese for zh*. */
    private Answer countries(Map<String, String> p) {
        boolean zh = str(p, "language").toLowerCase().startsWith("zh");
        Map<String, Object> bean = new LinkedHashMap<>();
        List<Map<String, String>> hot = new ArrayList<>();
        bean.put("hot", hot);
        Map<String, List<Map<String, String>>> letters = new TreeMap<>();
        for (char c = 'A'; c <= 'Z'; c++) letters.put(String.valueOf(c), new ArrayList<>());
        for (String row : COUNTRIES) {
            String[] f = row.split("\\|", -1);
            Map<String, String> c = new LinkedHashMap<>();
            c.put("countryName", zh ? f[1] : f[0]);
            c.put("countryCode", f[3]);
            letters.get(zh ? f[2] : f[0].substring(0, 1)).add(c);
            if (!f[4].isEmpty()) hot.add(c);
        }
        bean.putAll(letters);
        return Answer.ok(bean);
    }

    /** The H5 feedback page; it talks to the app through the "android" bridge (getInfo, showMessage, hideSoftKeyboard). */
    static String feedbackPage(boolean en) {
        String title = en ? "Feedback" : "意见反馈", hint = en ? "Tell us what you think (up to 200 characters)" : "请输入您的意见（200字以内）";
        String send = en ? "Submit" : "提交", thanks = en ? "Thank you for your feedback" : "感谢您的反馈", empty = en ? "Please enter your feedback" : "请输入反馈内容";
        String failed = en ? "Submission failed, please try again" : "提交失败，请重试";
        return """
                <!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
                <title>%s</title></head><body style="font-family:sans-serif;margin:12px">
                <textarea id="fb" maxlength="200" rows="8" style="width:100%%;box-sizing:border-box" placeholder="%s"></textarea>
                <button id="send" style="width:100%%;margin-top:12px;padding:10px" onclick="submitFeedback()">%s</button>
                <script>
                function bridge(){ return window.android || {getInfo:function(){return '';},showMessage:function(m){alert(m);},hideSoftKeyboard:function(){}}; }
                function hideKeyboard(){ if (document.activeElement) document.activeElement.blur(); }
                function submitFeedback(){
                  var text = document.getElementById('fb').value.trim();
                  if (!text) { bridge().showMessage('%s'); return; }
                  bridge().hideSoftKeyboard();
                  var x = new XMLHttpRequest();
                  x.open('POST', '/userSale/userFeedback');
                  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
                  x.onload = function(){ var ok = false; try { ok = JSON.parse(x.responseText).code === '1000'; } catch (e) {}
                    bridge().showMessage(ok ? '%s' : '%s'); if (ok) document.getElementById('fb').value = ''; };
                  x.onerror = function(){ bridge().showMessage('%s'); };
                  x.send('fbSourceType=1&version=' + encodeURIComponent(bridge().getInfo()) + '&fbContent=' + encodeURIComponent(text));
                }
                </script></body></html>
                """.formatted(title, hint, send, empty, thanks, failed, failed);
    }
}
