// Stand-in for the app's backend: user accounts (/userManager/*). In-memory; see BackendServer.
package standin.backend;

import standin.backend.BackendServer.Answer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static standin.backend.BackendServer.blank;
import static standin.backend.BackendServer.str;

/**
 * Codes: 1001 bad request / unknown user, 1002 wrong password, 1003 phone already registered, 10031 e-mail
 * already registered, 1004 account not registered, 1005 wrong verification code, 1006 code expired.
 * Every profile answered refuses the licence: authorize false, remainLicenseDays 0.
 */
public class Accounts {
    /** System property naming a file to which every sent code is appended as "account code". */
    public static final String CODES_FILE_PROPERTY = "standin.backend.codes";
    private static final String[] FIELDS = {"nickname", "sex", "age", "birthday", "address", "email", "industry", "occupation"};

    public static final class User {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public String phoneNum = "", email = "", password = "", thirdUuid = "";
        public int thirdType;
        final Map<String, String> fields = new HashMap<>();

        public String field(String name) {
            return fields.getOrDefault(name, "");
        }
    }

    private final BackendServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long codeLifetimeMs = 10 * 60 * 1000;

    Accounts(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, Function<Map<String, String>, Answer>> r) {
        r.put("/userManager/account/sendCode", this::sendCode);
        r.put("/userManager/checkCode", p -> checkCode(str(p, "phoneNum"), str(p, "idCode"), false));
        r.put("/userManager/account/register", this::register);
        r.put("/userManager/account/login", this::login);
        r.put("/userManager/account/thirdPartUserLogin", this::thirdPartLogin);
        r.put("/userManager/account/modifyPassword", this::modifyPassword);
        r.put("/userManager/account/forgetPassword", this::forgetPassword);
        r.put("/userManager/account/modifyPhoneNum", this::modifyPhone);
        r.put("/userManager/account/updateUserInfo", this::updateUserInfo);
    }

    public synchronized String lastCode(String account) {
        String[] c = codes.get(account);
        return c == null ? null : c[0];
    }

    public synchronized void setCodeLifetime(long ms) {
        codeLifetimeMs = ms;
    }

    /** The user whose id, phone number or e-mail this is, or null. */
    public synchronized User find(String idOrAccount) {
        if (blank(idOrAccount)) return null;
        User u = users.get(idOrAccount);
        return u != null ? u : byAccount(idOrAccount);
    }

    private User byAccount(String account) {
        if (blank(account)) return null;
        for (User x : users.values())
            if (x.phoneNum.equals(account) || x.email.equalsIgnoreCase(account)) return x;
        return null;
    }

    public synchronized User user(String id) {
        return blank(id) ? null : users.get(id);
    }

    public synchronized String userId(String account) {
        User u = find(account);
        return u == null ? null : u.id;
    }

    synchronized String nickname(String id) {
        User u = users.get(id);
        return u == null ? "" : u.field("nickname");
    }

    private static boolean isEmail(String account) {
        return account.contains("@");
    }

    private static Answer taken(String account) {
        return isEmail(account) ? Answer.fail("10031", "e-mail already registered") : Answer.fail("1003", "phone number already registered");
    }

    private synchronized Answer sendCode(Map<String, String> p) {
        String account = str(p, "phoneNum");
        if (blank(account)) return Answer.fail("1001", "phoneNum missing");
        if ("1".equals(str(p, "type")) && byAccount(account) != null) return taken(account);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, new String[]{code, String.valueOf(System.currentTimeMillis() + codeLifetimeMs)});
        String file = System.getProperty(CODES_FILE_PROPERTY);
        if (file != null) {
            try {
                Files.write(Paths.get(file), (account + " " + code + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // The code reaches no one but this log and the optional codes file, and no SMS or mail is
        // sent, unlike the real service, where the code comes to the user by SMS or e-mail.
        server.log("verification code for " + account + ": " + code);
        return Answer.ok(null);
    }

    /** Null when the code is right (and then used up if consume), else the refusal. */
    private synchronized Answer codeError(String account, String code, boolean consume) {
        String[] c = codes.get(account);
        if (c == null || blank(code) || !c[0].equals(code)) return Answer.fail("1005", "wrong verification code");
        if (System.currentTimeMillis() > Long.parseLong(c[1])) return Answer.fail("1006", "verification code expired");
        if (consume) codes.remove(account);
        return null;
    }

    private Answer checkCode(String account, String code, boolean consume) {
        Answer e = codeError(account, code, consume);
        return e != null ? e : Answer.ok(null);
    }

    private synchronized Answer register(Map<String, String> p) {
        String account = str(p, "phoneNum"), password = str(p, "password");
        if (blank(account) || blank(password)) return Answer.fail("1001", "phoneNum and password required");
        if (byAccount(account) != null) return taken(account);
        Answer e = codeError(account, str(p, "idCode"), true);
        if (e != null) return e;
        User u = new User();
        if (isEmail(account)) {
            u.email = account;
            u.fields.put("emailVerified", "1");
            u.fields.put("nickname", account.substring(0, account.indexOf('@')));
        } else {
            u.phoneNum = account;
            u.fields.put("nickname", account.length() > 7 ? account.substring(0, 3) + "****" + account.substring(7) : account);
        }
        u.password = password.toLowerCase();
        users.put(u.id, u);
        return Answer.ok(profile(u));
    }

    private synchronized Answer login(Map<String, String> p) {
        User u = byAccount(str(p, "phoneNum"));
        if (u == null) return Answer.fail("1004", "account not registered");
        if (blank(u.password) || !u.password.equalsIgnoreCase(str(p, "password"))) return Answer.fail("1002", "wrong account or password");
        return Answer.ok(profile(u));
    }

    /** First login creates the user for (type, uuid); the app's silent re-login sends the server id as uuid. */
    private synchronized Answer thirdPartLogin(Map<String, String> p) {
        String uuid = str(p, "uuid"), type = str(p, "type");
        if (blank(uuid) || !type.matches("[123]")) return Answer.fail("1001", "uuid and type 1..3 required");
        User u = users.get(uuid);
        if (u == null)
            for (User x : users.values()) if (x.thirdUuid.equals(uuid) && String.valueOf(x.thirdType).equals(type)) u = x;
        if (u == null) {
            u = new User();
            u.thirdUuid = uuid;
            u.thirdType = Integer.parseInt(type);
            u.fields.put("nickname", uuid);
            users.put(u.id, u);
        }
        if (!blank(str(p, "sex"))) u.fields.put("sex", str(p, "sex"));
        return Answer.ok(profile(u));
    }

    private synchronized Answer modifyPassword(Map<String, String> p) {
        User u = users.get(str(p, "uuid"));
        if (u == null || blank(str(p, "password"))) return Answer.fail("1001", "unknown user or empty password");
        if (blank(u.password) || !u.password.equalsIgnoreCase(str(p, "oldPassword"))) return Answer.fail("1002", "wrong old password");
        u.password = str(p, "password").toLowerCase();
        return Answer.ok(null);
    }

    private synchronized Answer forgetPassword(Map<String, String> p) {
        String account = str(p, "phoneNum");
        User u = byAccount(account);
        if (u == null) return Answer.fail("1004", "account not registered");
        if (blank(str(p, "password"))) return Answer.fail("1001", "empty password");
        Answer e = codeError(account, str(p, "idCode"), true);
        if (e != null) return e;
        u.password = str(p, "password").toLowerCase();
        return Answer.ok(null);
    }

    private synchronized Answer modifyPhone(Map<String, String> p) {
        User u = users.get(str(p, "uuid"));
        String phone = str(p, "phoneNum");
        if (u == null || blank(phone) || isEmail(phone)) return Answer.fail("1001", "unknown user or bad phone number");
        User other = byAccount(phone);
        if (other != null && other != u) return taken(phone);
        Answer e = codeError(phone, str(p, "idCode"), true);
        if (e != null) return e;
        u.phoneNum = phone;
        return Answer.ok(profile(u));
    }

    private synchronized Answer updateUserInfo(Map<String, String> p) {
        User u = users.get(str(p, "uuid"));
        String name = str(p, "fieldName"), value = p.getOrDefault("fieldValue", "");
        if (u == null || !Arrays.asList(FIELDS).contains(name)) return Answer.fail("1001", "unknown user or field");
        if (name.equals("email")) {
            User other = byAccount(value);
            if (other != null && other != u) return taken(value);
            if (!value.equalsIgnoreCase(u.email)) u.fields.put("emailVerified", "0");
            u.email = value;
        } else {
            u.fields.put(name, value);
        }
        return new Answer("1000", "updated", profile(u));
    }

    /** The MyInfoBean shape. */
    private static Map<String, Object> profile(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("nickname", u.field("nickname"));
        m.put("phoneNum", u.phoneNum);
        m.put("email", u.email);
        for (String f : new String[]{"age", "birthday", "sex", "industry", "occupation", "address"}) m.put(f, u.field(f));
        m.put("emailVerified", u.fields.getOrDefault("emailVerified", "0"));
        m.put("authorize", false);
        m.put("remainLicenseDays", 0);
        return m;
    }
}
