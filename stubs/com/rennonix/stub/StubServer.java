/*
 * STAND-IN, not the real service: a small in-memory backend (JDK com.sun.net.httpserver) for the tests and the
 * example, answering the SDK's sign-in, billing, stats and page requests on 127.0.0.1. Every reply is computed from
 * the request and the in-memory state; test-only settings and the SMS codes are reachable only through Java calls.
 */
package com.rennonix.stub;

import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.utils.PasswordCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** Per-account settings (set/read with set/get): the session flags the client reads, plus the server-side ones. */
    public static final List<String> SESSION_KEYS = Arrays.asList("bindPhone", "real_name", "close", "reg", "later_auth",
            "suspension", "indulge", "notice_gift", "gift");
    private final Map<String, String> defaults = new HashMap<>();
    {
        for (String kv : ("bindPhone=1 real_name=1 close=1 reg=0 later_auth=0 suspension=1 indulge=0 notice_gift=1 gift=1"
                + " black_list=0 juveniles_pay=0 red=0.00").split(" ")) defaults.put(kv.split("=")[0], kv.split("=")[1]);
    }

    static class Acct { String suid, name, pwd, phone = "", sydid = "", roleId = ""; boolean guest; int pwdVer; Map<String, String> f; }
    static class Order { String id, money; boolean paid; }

    private HttpServer http;
    private String base;
    private final Random rnd = new Random();
    private int nextSuid = 100001;
    private final Map<String, Acct> byName = new LinkedHashMap<>(), bySuid = new HashMap<>(), tokens = new HashMap<>(),
            autos = new HashMap<>(), guests = new HashMap<>(), sydids = new HashMap<>(), quick = new HashMap<>();
    private final Map<String, Integer> autoVer = new HashMap<>();
    private final Map<String, String> sykeys = new HashMap<>(), lastSms = new HashMap<>();
    private final Map<String, Object[]> sms = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    /** How long an SMS code stays valid. */
    private static final long SMS_TTL = 300_000;
    private String urgentNotice;
    private boolean activityOpen = true, fnLogRefused, privacyFails, privacyShow = true;
    private long privacyDelay = 3000;
    private int versionCode;
    private boolean versionForce;
    private String versionName = "1.0.0", versionContent = "修复已知问题";
    private String privacyTitle = "隐私提示", privacyContent = "这是隐私政策提示的示例文本。";
    private final Set<String> refused = new HashSet<>();
    private final Map<String, String> bodies = new HashMap<>();

    // ---------------------------------------------------------------- lifecycle and wiring

    /** Binds 127.0.0.1 on a free port and returns the base URL "http://127.0.0.1:PORT/". */
    public synchronized String start() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        return base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String baseUrl() { return base; }

    /** Not synchronized: HttpServer.stop joins the handler thread, which may be waiting for this lock. */
    public void stop() { HttpServer h = http; http = null; if (h != null) h.stop(0); }

    /** Points every SdkConstants base URL (and the dcs URL EventLogger copied at class load) at base. */
    public static void pointSdkAt(String base) {
        SdkConstants.apiBaseUrl = SdkConstants.apiBaseUrlLegacy = SdkConstants.apiBaseUrlSecure = base;
        SdkConstants.dcsBaseUrl = SdkConstants.openBaseUrl = SdkConstants.defaultBaseUrl = base;
        SsjjFNLang.LOG_YD_URL = base + "fnlog/yd";
        SsjjFNLang.LOG_URL_YD_ERROR = base + "fnlog/yd_error";
        SsjjFNLang.LOG_URL_FN_ERROR = base + "fnlog/fn_error";
        SsjjFNLang.PRIVACY_CONFIG_URL = base + "fn/privacy/config";
        try {
            java.lang.reflect.Field f = Class.forName("com.rennonix.sdk.stats.EventLogger").getDeclaredField("logUrl");
            f.setAccessible(true);
            f.set(null, base);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /** start() then pointSdkAt(base); returns this. */
    public StubServer startAndPoint() { pointSdkAt(start()); return this; }

    // ---------------------------------------------------------------- Java-only access for tests and the example

    /** Adds an account with a password; returns its suid. */
    public synchronized String addAccount(String username, String password) { return add(username, password, false).suid; }

    public synchronized boolean hasAccount(String username) { return byName.containsKey(username); }

    public synchronized String password(String username) { return acct(username).pwd; }

    public synchronized String suid(String username) { return acct(username).suid; }

    /** The phone bound to the account ("" if none). */
    public synchronized String phone(String username) { return acct(username).phone; }

    /** Binds phone to the account, as a finished bind_phone would. */
    public synchronized void setPhone(String username, String phone) { acct(username).phone = phone; acct(username).f.put("bindPhone", phone); }

    /** Per-account setting: a key of SESSION_KEYS, "black_list", "juveniles_pay" (status 0..7) or "red". */
    public synchronized void set(String username, String key, String value) { acct(username).f.put(key, value); }

    public synchronized String get(String username, String key) { return acct(username).f.get(key); }

    /** The value given to accounts created from now on. */
    public synchronized void setDefault(String key, String value) { defaults.put(key, value); }

    /** The SMS code last sent to the phone (null if none), as the user would read it off the phone. */
    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }

    /** Text of the urgent notice (service/sdk/notice_type answers 200 while one is set); null for none. */
    public synchronized void setUrgentNotice(String text) { urgentNotice = text; }

    /** Whether the red-packet activity is open (get_activity is_open; default true). */
    public synchronized void setActivityOpen(boolean open) { activityOpen = open; }

    /** The version service/version/get_info offers (default code 0, i.e. never newer than the installed app). */
    public synchronized void setLatestVersion(int code, String name, boolean force, String content) {
        versionCode = code; versionName = name; versionForce = force; versionContent = content;
    }

    /** Whether fnlog/yd refuses ({"meta":{"code":1,"msg":"refused"}}); default false. */
    public synchronized void setFnLogRefused(boolean refused) { fnLogRefused = refused; }

    /** The compliance (privacy tip) config: shown or not, delay in ms, title and text. Default true, 3000 ms. */
    public synchronized void setPrivacyTip(boolean show, long delayMs, String title, String content) {
        privacyShow = show; privacyDelay = delayMs; privacyTitle = title; privacyContent = content;
    }

    /** Whether fn/privacy/config answers a refusal (meta.code 1); default false. */
    public synchronized void setPrivacyConfigFails(boolean fails) { privacyFails = fails; }

    /** Whether requests on path ("" = the dcs event POST) are refused ({"code":0,"msg":"refused"}); default false. */
    public synchronized void setRefused(String path, boolean refuse) { if (refuse) refused.add(path); else refused.remove(path); }

    /** Body answered as it is on path, such as a proxy's HTML error page; null restores the normal reply. */
    public synchronized void setBody(String path, String body) { if (body != null) bodies.put(path, body); else bodies.remove(path); }

    /** Marks an order paid; only this makes service/pay/result answer paid. */
    public synchronized void markPaid(String orderId) { order(orderId).paid = true; }

    /** The newest order's id, or null. */
    public synchronized String lastOrderId() { return orders.isEmpty() ? null : new ArrayList<>(orders.keySet()).get(orders.size() - 1); }

    /** The merged parameters of every request received on path ("" = the dcs event POST), oldest first. */
    public synchronized List<Map<String, String>> received(String path) { return new ArrayList<>(log(path)); }

    private Acct acct(String name) {
        Acct a = byName.get(name);
        if (a == null) throw new IllegalArgumentException("no account " + name);
        return a;
    }

    private Order order(String id) {
        Order o = orders.get(id);
        if (o == null) throw new IllegalArgumentException("no order " + id);
        return o;
    }

    private List<Map<String, String>> log(String path) { return received.computeIfAbsent(path, k -> new ArrayList<>()); }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            CharSequence body;
            int status = 200;
            synchronized (this) {
                log(path).add(p);
                try {
                    body = reply(path, p);
                    if (body == null) { status = 404; body = "not found: " + path; }
                } catch (RuntimeException e) {
                    status = 500;
                    body = "stand-in server error: " + e;
                }
            }
            String s = body.toString();
            ex.getResponseHeaders().set("Content-Type", (s.startsWith("<") ? "text/html" : status != 200 ? "text/plain"
                    : "application/json") + "; charset=utf-8");
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        }
    }

    /**
     * Query string or form body; params with empty names are dropped. A value still holding %XX after decoding is decoded
     * again (the client URL-encodes the device fields and passwords before its HTTP layer encodes them); passwords always.
     */
    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : dec(pair.substring(i + 1));
            if (v.matches("(?s).*%[0-9A-Fa-f]{2}.*") || k.matches("pwd|password|old_password|password2")) v = dec(v);
            if (!k.isEmpty()) into.put(k, v);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private CharSequence reply(String path, Map<String, String> p) {
        if (refused.contains(path)) return j("code", 0, "msg", "refused");
        if (bodies.containsKey(path)) return bodies.get(path);
        switch (path) {
            case "oauth2/login": return login(p);
            case "oauth2/reg": return register(p);
            case "oauth2/phone_code": return phoneCode(p);
            case "oauth2/phone_reg": return phoneRegister(p);
            case "oauth2/random_reg": return randomRegister(p);
            case "service/verify/temp_key": return tempKey(p);
            case "oauth2/temp_reg": return tempRegister(p);
            case "service/user/auto_login": return autoLogin(p);
            case "service/user2/reset_password": return resetPassword(p);
            case "service/user/change_password": return changePassword(p);
            case "service/user/change_pwd_by_phone": return changePwdByPhone(p);
            case "service/user/bind_phone": return bindPhone(p);
            case "service/user/real_name": return realName(p);
            case "service/sdk/notice_type": return urgentNotice != null ? st(200, "紧急公告") : st(0, "暂无公告");
            case "red/index/get_activity": return activity(p);
            case "red/index/join_activity": return joinActivity(p);
            case "red/index/up_grade": return upGrade(p);
            case "red/index/redrulePay": return bySuid.get(v(p, "suid")) == null ? j("code", 0, "msg", "用户不存在")
                    : j("code", 100, "msg", "ok");
            case "service/pay/juveniles_pay": return juvenilesPay(p);
            case "service/pay/type": return payType(p);
            case "service/pay/order": return payOrder(p);
            case "service/pay/result": return payResult(p);
            case "service/error": return v(p, "crashInfo").isEmpty() ? j("code", 0, "message", "crashInfo empty")
                    : j("code", 1, "message", "ok");
            case "service/version/get_info": return versionInfo(p);
            case "fnlog/yd": return !v(p, "data").startsWith("{") ? j("meta", j("code", 2, "msg", "bad data"))
                    : fnLogRefused ? j("meta", j("code", 1, "msg", "refused")) : j("meta", j("code", 0, "msg", ""));
            case "fnlog/yd_error": case "fnlog/fn_error": return j("meta", j("code", 0));
            case "fn/privacy/config": return privacyFails || v(p, "client_id").isEmpty()
                    ? j("meta", j("code", 1, "msg", "refused")) : j("meta", j("code", 0, "msg", ""), "data",
                    j("isShowUserPrivacy", privacyShow, "delayShowHeguiTime", privacyDelay, "title", privacyTitle,
                            "content", privacyContent));
            case "": return event(p);
            default: return page(path, p);
        }
    }

    // ---------------------------------------------------------------- accounts and sessions

    private Acct add(String name, String pwd, boolean guest) {
        Acct a = new Acct();
        a.suid = String.valueOf(nextSuid++);
        a.name = name;
        a.pwd = pwd;
        a.guest = guest;
        a.f = new HashMap<>(defaults);
        byName.put(name, a);
        bySuid.put(a.suid, a);
        return a;
    }

    /** By user name, else by bound phone. */
    private Acct byUser(String user) {
        Acct a = byName.get(user);
        if (a != null || user == null || user.isEmpty()) return a;
        for (Acct b : byName.values()) if (user.equals(b.phone)) return b;
        return null;
    }

    private Acct byToken(Map<String, String> p) { return tokens.get(v(p, "oauth_token")); }

    /** A password param, decrypted with the key the client used when encrypted=1. */
    private static String pwd(Map<String, String> p, String name, String key) {
        String s = v(p, name);
        if ("1".equals(p.get("encrypted")) && !s.isEmpty()) s = PasswordCipher.decrypt(s, key);
        return s == null ? "" : s;
    }

    private static boolean pwdOk(String s) { return s.length() >= 6 && s.length() <= 20; }

    private Map<String, Object> session(Acct a, String autoStr) {
        String token = "tk" + hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        tokens.put(token, a);
        if (autoStr == null) {
            autoStr = "as" + hex(16);
            autos.put(autoStr, a);
            autoVer.put(autoStr, a.pwdVer);
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("suid", a.suid); s.put("uid", a.suid); s.put("username", a.name); s.put("access_token", token);
        s.put("autoStr", autoStr); s.put("scope", "all"); s.put("timestamp", ts); s.put("expires_in", "86400");
        s.put("signStr", hex(16)); s.put("targetServerId", ""); s.put("comeFrom", ""); s.put("verifyToken", hex(16));
        s.put("isTempAccount", a.guest ? "1" : "0");
        for (String k : SESSION_KEYS) s.put(k, a.f.get(k));
        return s;
    }

    private static CharSequence fail(int code, String msg) { return j("code", code, "message", msg, "result", j()); }

    private static CharSequence ok(Object result) { return j("code", 300, "message", "成功", "result", result); }

    private static CharSequence st(int status, String msg) { return j("status", status, "message", msg); }

    private CharSequence login(Map<String, String> p) {
        Acct a = byUser(v(p, "user"));
        if (a == null || !pwd(p, "pwd", PasswordCipher.KEY_PRIMARY).equals(a.pwd)) return fail(3015, "用户名或密码错误");
        return ok(session(a, null));
    }

    private CharSequence register(Map<String, String> p) {
        String name = v(p, "user"), pw = pwd(p, "pwd", PasswordCipher.KEY_PRIMARY);
        if (!name.matches("[0-9a-zA-Z]{3,20}")) return fail(3001, "用户名须为3-20位字母或数字");
        if (byUser(name) != null) return fail(3908, "用户名已被注册！");
        if (!pwdOk(pw)) return fail(3002, "密码须为6-20位");
        return ok(session(add(name, pw, false), null));
    }

    private CharSequence phoneCode(Map<String, String> p) {
        String phone = v(p, "phone");
        if (!phone.matches("1\\d{10}")) return j("code", -1, "message", "手机号格式错误");
        boolean used = byUser(phone) != null;
        if ("reg".equals(p.get("action")) && used) return j("code", -5, "message", "该手机号已被注册");
        if (!"reg".equals(p.get("action")) && !used) return j("code", -6, "message", "该手机号未绑定帐号");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        sms.put(phone, new Object[]{code, System.currentTimeMillis()});
        lastSms.put(phone, code);
        return j("code", 0, "message", "");
    }

    /** null when the code is the one last sent to phone, unused and not stale (it is then used up); else the refusal text. */
    private String checkSms(String phone, String code) {
        Object[] e = sms.get(phone);
        if (e == null) return "验证码已失效，请重新获取";
        if (!e[0].equals(code)) return "验证码错误";
        sms.remove(phone);
        return System.currentTimeMillis() - (Long) e[1] > SMS_TTL ? "验证码已过期，请重新获取" : null;
    }

    private CharSequence phoneRegister(Map<String, String> p) {
        String phone = v(p, "phone"), name = v(p, "name"), pw = pwd(p, "pwd", PasswordCipher.KEY_PRIMARY);
        if (byUser(phone) != null || byUser(name) != null) return fail(3909, "该手机号已被注册");
        if (!pwdOk(pw)) return fail(3002, "密码须为6-20位");
        String err = checkSms(phone, v(p, "code"));
        if (err != null) return fail(3010, err);
        Acct a = add(name.isEmpty() ? phone : name, pw, false);
        a.phone = phone;
        a.f.put("bindPhone", phone);
        return ok(session(a, null));
    }

    /** One account per device (did): a second call returns the same account with isNewReg false. */
    private CharSequence randomRegister(Map<String, String> p) {
        String did = v(p, "did");
        Acct a = quick.get(did);
        boolean isNew = a == null;
        if (isNew) {
            String name;
            do name = "u" + (1_000_000 + rnd.nextInt(9_000_000)); while (byName.containsKey(name));
            a = add(name, hex(4), false);
            if (!did.isEmpty()) quick.put(did, a);
        }
        String token = "tk" + hex(16);
        tokens.put(token, a);
        return j("code", 300, "message", "成功", "result", j("username", a.name, "pwd",
                PasswordCipher.encrypt(a.pwd, PasswordCipher.key), "suid", a.suid, "access_token", token, "isNewReg", isNew));
    }

    private CharSequence tempKey(Map<String, String> p) {
        String did = v(p, "did");
        if (did.isEmpty() || v(p, "client_id").isEmpty()) return j("error", "did or client_id missing");
        return j("sykey", sykeys.computeIfAbsent(did, k -> hex(16)));
    }

    /** The guest of a known sydid, else the device's guest (created on first use). */
    private CharSequence tempRegister(Map<String, String> p) {
        String did = v(p, "did").isEmpty() ? v(p, "device_id") : v(p, "did");
        Acct a = sydids.get(v(p, "sydid"));
        if (a == null && did.isEmpty()) return fail(3911, "设备标识为空");
        if (a == null) a = guests.get(did);
        if (a == null) {
            a = add("guest" + hex(4), null, true);
            a.sydid = hex(16);
            sydids.put(a.sydid, a);
            guests.put(did, a);
        }
        Map<String, Object> s = session(a, null);
        s.put("sydid", a.sydid);
        return ok(s);
    }

    /** 401 for an unknown autoStr, 405 once the password changed after it was issued. */
    private CharSequence autoLogin(Map<String, String> p) {
        String as = v(p, "autoStr");
        Acct a = autos.get(as);
        if (a == null) return fail(401, "登录信息已过期");
        if (autoVer.get(as) != a.pwdVer) return fail(405, "您已修改密码，请重新登录");
        return ok(session(a, as));
    }

    private void setPwd(Acct a, String pw) { a.pwd = pw; a.pwdVer++; }

    private CharSequence resetPassword(Map<String, String> p) {
        String pw = pwd(p, "password", PasswordCipher.KEY_PRIMARY);
        Acct a = byUser(v(p, "phone"));
        if (a == null || a.phone.isEmpty()) return st(400, "该手机号未绑定帐号");
        if (!pwdOk(pw)) return st(400, "密码须为6-20位");
        String err = checkSms(a.phone, v(p, "code"));
        if (err != null) return st(400, err);
        setPwd(a, pw);
        return st(200, "密码修改成功");
    }

    private CharSequence changePassword(Map<String, String> p) {
        Acct a = byToken(p);
        if (a == null) return st(401, "登录已失效，请重新登录");
        String pw = pwd(p, "password", PasswordCipher.KEY_PRIMARY);
        if (!pwd(p, "old_password", PasswordCipher.KEY_PRIMARY).equals(a.pwd)) return st(400, "原密码错误");
        if (!pw.equals(pwd(p, "password2", PasswordCipher.KEY_SECONDARY))) return st(400, "两次输入的密码不一致");
        if (!pwdOk(pw)) return st(400, "密码须为6-20位");
        setPwd(a, pw);
        return st(200, "密码修改成功");
    }

    private CharSequence changePwdByPhone(Map<String, String> p) {
        Acct a = byToken(p);
        String pw = pwd(p, "password", PasswordCipher.KEY_PRIMARY);
        if (a == null) return st(401, "登录已失效，请重新登录");
        if (a.phone.isEmpty()) return st(400, "未绑定手机号");
        if (!pwdOk(pw)) return st(400, "密码须为6-20位");
        String err = checkSms(a.phone, v(p, "code"));
        if (err != null) return st(400, err);
        setPwd(a, pw);
        return st(200, "密码修改成功");
    }

    private CharSequence bindPhone(Map<String, String> p) {
        Acct a = byToken(p);
        String phone = v(p, "phone");
        if (a == null) return st(401, "登录已失效，请重新登录");
        if (!phone.matches("1\\d{10}")) return st(400, "手机号格式错误");
        Acct other = byUser(phone);
        if (other != null && other != a) return st(400, "该手机号已被绑定");
        String err = checkSms(phone, v(p, "code"));
        if (err != null) return st(400, err);
        a.phone = phone;
        a.f.put("bindPhone", phone);
        return st(200, "绑定成功");
    }

    private CharSequence realName(Map<String, String> p) {
        Acct a = byToken(p);
        if (a == null) return j("code", 401, "message", "登录已失效，请重新登录");
        if (!v(p, "IDcardNo").replace(" ", "").matches("\\d{17}[0-9xX]") || v(p, "realName").trim().isEmpty())
            return j("code", 400, "message", "姓名或身份证号码不正确");
        a.f.put("real_name", "2");
        return j("code", 300, "message", "认证成功");
    }

    // ---------------------------------------------------------------- red-packet activity

    private CharSequence activity(Map<String, String> p) {
        Acct a = bySuid.get(v(p, "suid"));
        if (a == null) return j("code", 0, "msg", "用户不存在");
        long now = System.currentTimeMillis() / 1000;
        // role_id only once the account joined with a role: the client takes a present role_id as joined.
        Map<String, Object> user = new LinkedHashMap<>();
        if (!a.roleId.isEmpty()) user.put("role_id", a.roleId);
        user.put("phone", a.phone);
        user.put("red", a.f.get("red"));
        return j("code", 100, "msg", "ok", "data", j("is_open", activityOpen ? 1 : 0, "time", now, "end_time",
                now + 3 * 86400, "user_data", user));
    }

    private CharSequence joinActivity(Map<String, String> p) {
        Acct a = bySuid.get(v(p, "suid"));
        if (a == null || !activityOpen || v(p, "role_id").isEmpty()) return j("code", 0, "msg", "无法参加活动");
        a.roleId = v(p, "role_id");
        return j("code", 100, "msg", "ok", "data", j("phone", a.phone));
    }

    private CharSequence upGrade(Map<String, String> p) {
        Acct a = bySuid.get(v(p, "suid"));
        if (a == null || !activityOpen || !v(p, "grade").matches("\\d+")) return j("code", 0, "msg", "上报失败");
        return j("code", 100, "msg", "ok");
    }

    // ---------------------------------------------------------------- billing

    private CharSequence juvenilesPay(Map<String, String> p) {
        Acct a = byToken(p);
        if (a == null || !v(p, "pay_money").matches("\\d+(\\.\\d+)?")) return st(1, "参数不完整");
        int s = Integer.parseInt(a.f.get("juveniles_pay"));
        return st(s, s == 0 ? "" : "未成年人充值受限(" + s + ")");
    }

    private static final List<String> PAY_TYPES = Arrays.asList("alipay", "支付宝", "wechat", "微信支付", "qq", "QQ钱包", "web", "网页支付");

    private CharSequence payType(Map<String, String> p) {
        if (byToken(p) == null) return st(1, "登录已失效，请重新登录");
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < PAY_TYPES.size(); i += 2) data.add(j("type", PAY_TYPES.get(i), "name", PAY_TYPES.get(i + 1)));
        return j("status", 0, "message", "", "data", data);
    }

    /** Creates an unpaid order and answers the payload its channel class parses. */
    private CharSequence payOrder(Map<String, String> p) {
        Acct a = byToken(p);
        String type = v(p, "pay_type"), money = v(p, "pay_money");
        if (a == null) return st(1, "登录已失效，请重新登录");
        if (PAY_TYPES.indexOf(type) % 2 != 0) return st(2, "不支持的支付方式");
        if (!money.matches("\\d+(\\.\\d+)?") || Double.parseDouble(money) <= 0) return st(3, "金额不正确");
        if (Double.parseDouble(money) > 5000) return st(4, "单笔充值金额不能超过5000元");
        Order o = new Order();
        o.id = "SO" + System.currentTimeMillis() + orders.size();
        o.money = money;
        orders.put(o.id, o);
        String page = base + "pay/cashier?order_id=" + o.id;
        Object data = type.equals("alipay") ? "partner=\"stub\"&out_trade_no=\"" + o.id + "\"&subject=\""
                + v(p, "product_name") + "\"&total_fee=\"" + money + "\""
                : type.equals("wechat") ? j("order_id", o.id, "pay_url", base + "pay/h5?order_id=" + o.id)
                : type.equals("qq") ? j("order", o.id, "url", page)
                : j("url", page, "game_name", "收银台", "order_show", false);
        return j("status", 0, "message", "", "order_id", o.id, "data", data);
    }

    /** 10000 once markPaid was called for the order, 10001 (not confirmed) before; -10002 for an unknown order. */
    private CharSequence payResult(Map<String, String> p) {
        Order o = orders.get(v(p, "order_id"));
        if (o == null) return j("code", -10002, "message", "未找到该订单");
        return o.paid ? j("code", 10000, "message", "支付成功") : j("code", 10001, "message", "支付结果确认中");
    }

    // ---------------------------------------------------------------- stats, update, pages

    private static final Pattern NICK = Pattern.compile("\"nickname\"\\s*:\\s*\"([^\"]*)\"");

    /** The dcs event POST: code "1"; indulge and black_list of the account named in the events. */
    private CharSequence event(Map<String, String> p) {
        String data = v(p, "data");
        if (!data.startsWith("{") || v(p, "flag").isEmpty()) return j("code", "0", "msg", "bad request");
        Matcher m = NICK.matcher(data);
        Acct a = m.find() ? byName.get(m.group(1)) : null;
        return j("code", "1", "msg", "ok", "indulge", a == null ? "0" : a.f.get("indulge"),
                "black_list", a == null ? "0" : a.f.get("black_list"));
    }

    /** The offered version (code 1); a version_code not above the installed one means "no new version". */
    private CharSequence versionInfo(Map<String, String> p) {
        if (v(p, "client_id").isEmpty()) return j("code", 0, "message", "client_id missing");
        return j("code", 1, "data", j("version_code", versionCode, "version_name", versionName, "url", base
                + "download/app.apk", "force", versionForce ? 1 : 0, "content", versionContent));
    }

    private CharSequence page(String path, Map<String, String> p) {
        switch (path) {
            case "service/sdk/notice": return html("消息中心", urgentNotice == null ? "暂无消息" : urgentNotice);
            case "service/sdk/notice_details": return html("紧急公告", urgentNotice == null ? "暂无公告" : urgentNotice);
            case "service/sdk/gift_code": {
                String user = v(p, "user").isEmpty() ? "" : PasswordCipher.decrypt(v(p, "user"), PasswordCipher.DEFAULT_KEY);
                Acct a = byName.get(user);
                return html("礼包中心", a == null ? "请先登录" : "帐号 " + a.name + " 的礼包码：GIFT" + a.suid);
            }
            case "page/protocol/user": return html("用户协议", "这是用户协议的示例文本。");
            case "pwd/reset/index": return html("找回密码", "请使用绑定的手机号找回密码。");
            case "pay/cashier": case "pay/h5": {
                Order o = orders.get(v(p, "order_id"));
                if (o == null) return html("收银台", "未找到该订单");
                String next = path.equals("pay/h5") ? "weixin://wap/pay?order_id=" + o.id : base + "pay/return?order_id=" + o.id;
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h3>收银台</h3><p>订单 "
                        + o.id + "，金额 " + o.money + " 元</p><a id=\"pay\" href=\"" + next + "\">去支付</a>"
                        + (path.equals("pay/h5") ? "<script>location.href='" + next + "';</script>" : "") + "</body></html>";
            }
            case "pay/return": return html("支付结果", orders.get(v(p, "order_id")) == null ? "未找到该订单"
                    : "订单 " + v(p, "order_id") + " 已提交，支付结果以服务器确认为准。");
        }
        if (!path.startsWith("red/")) return null;
        Acct a = bySuid.get(v(p, "suid"));
        return html("红包活动", a == null ? "请先登录" : "帐号 " + a.name + "，角色 " + v(p, "role_id") + "，红包余额 "
                + a.f.get("red") + "（" + path + "）");
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    // ---------------------------------------------------------------- small helpers

    private static String v(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** A JSON object from key/value pairs; values: String, Number, Boolean, Map, List or a nested j(...). */
    static StringBuilder j(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "," : "").append(q(kv[i])).append(':').append(val(kv[i + 1]));
        return b.append('}');
    }

    private static CharSequence val(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean || o instanceof StringBuilder) return o.toString();
        if (o instanceof Map) {
            List<Object> kv = new ArrayList<>();
            ((Map<?, ?>) o).forEach((k, x) -> { kv.add(k); kv.add(x); });
            return j(kv.toArray());
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object x : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(val(x));
            return b.append(']');
        }
        return q(o);
    }

    private static String q(Object o) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
