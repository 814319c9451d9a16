/*
 * Stand-in back end: the account area (see StubServer). Keeps the registered users (id card,
 * password, phone, session mark), seeded from data/accounts.json; logs in by id card and password
 * or by an SMS code; issues codes (sendCustRegCodeByIdNumber, sendCustRegCodeByPhone, sendCode),
 * prints each to stdout in place of the SMS and keeps it for lastCode(), checks it once and rejects
 * a wrong one; changes passwords and phone numbers; logs out. Other areas read users through
 * user(customerId) and check a request's customerId/authMark with signedIn(request).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccountRoutes {

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** The registered users, each as its JSON record of data/accounts.json. */
    private final List<JsonObject> users = new ArrayList<>();
    /** Codes not yet used, by what they were sent for: "login:", "reset:" or "phone:" + id card/phone. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    /** The last code sent to each id card or phone number, for tests. */
    private final Map<String, String> sent = new LinkedHashMap<>();
    /** Customers who logged out and have not logged in again. */
    private final Set<Integer> signedOut = new HashSet<>();

    public AccountRoutes(StubServer server) {
        this.server = server;
        for (JsonElement e : StubServer.data("accounts").getAsJsonArray("users")) {
            users.add(e.getAsJsonObject());
        }
        server.route("/MyRegistion/custRegistByIdNumberAndPassword", this::loginByPassword);
        server.route("/MyRegistion/sendCustRegCodeByIdNumber", this::sendLoginCode);
        server.route("/MyRegistion/custRegistByIdNumberAndRegCode", this::loginByCode);
        server.route("/MyRegistion/sendCustRegCodeByPhone", this::sendResetCode);
        server.route("/MyRegistion/changePasswordByRegCode", this::changePasswordByCode);
        server.route("/MyRegistion/changePasswordByIdNumberAndOldPassword", this::changePassword);
        server.route("/MyRegistion/sendCode", this::sendPhoneCode);
        server.route("/MyService/changePhoneNumberAfterLogin", this::changePhone);
        server.route("/MyRegistion/userLoginOut", this::logout);
    }

    /** The user with this customer id (the live record), or null. */
    public JsonObject user(int customerId) {
        synchronized (server) {
            for (JsonObject u : users) {
                if (u.get("customerId").getAsInt() == customerId) {
                    return u;
                }
            }
            return null;
        }
    }

    /** True when the request's customerId and authMark name a user who has not logged out. */
    public boolean signedIn(StubServer.Request r) {
        return signedIn(r.getInt("customerId", 0), r.get("authMark"));
    }

    /** True when authMark is the session mark of that customer, who has not logged out. */
    public boolean signedIn(int customerId, String authMark) {
        synchronized (server) {
            JsonObject u = user(customerId);
            return u != null && u.get("authMark").getAsString().equals(authMark) && !signedOut.contains(customerId);
        }
    }

    /** True when the customer logged out and has not logged in since. */
    public boolean isSignedOut(int customerId) {
        synchronized (server) {
            return signedOut.contains(customerId);
        }
    }

    /** The last code sent to this id card number or phone number, or null. */
    public String lastCode(String idNumberOrPhone) {
        synchronized (server) {
            return sent.get(idNumberOrPhone);
        }
    }

    public JsonObject find(String field, String value) {
        for (JsonObject u : users) {
            if (u.has(field) && u.get(field).getAsString().equalsIgnoreCase(value.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The log-in answer: the fields of CertifyInfo. */
    private Object certify(JsonObject u) {
        signedOut.remove(u.get("customerId").getAsInt());
        JsonObject data = new JsonObject();
        for (String f : new String[]{"customerId", "authMark", "consumerName", "idNumber", "mobilePhone1", "contactAddress"}) {
            data.add(f, u.get(f));
        }
        return StubServer.ok(data);
    }

    private Object loginByPassword(StubServer.Request r) {
        JsonObject u = find("idNumber", r.get("idNumber"));
        if (u == null) {
            return StubServer.fail("该身份证号未注册");
        }
        if (!u.get("password").getAsString().equals(r.get("password"))) {
            return StubServer.fail("身份证号或密码错误");
        }
        return certify(u);
    }

    /** Issues a 6-digit code for purpose:target, "sent" by SMS to phone (printed here). */
    private Object issue(String purpose, String target, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + target, code);
        sent.put(target, code);
        System.out.println("[AccountRoutes] SMS to " + phone + ": code " + code + " (" + purpose + " " + target + ")");
        return StubServer.ok("验证码发送成功");
    }

    /** Takes the code for purpose:target if it matches; a matched code can't be used again. */
    private boolean take(String purpose, String target, String code) {
        String key = purpose + ":" + target.trim();
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private Object sendLoginCode(StubServer.Request r) {
        JsonObject u = find("idNumber", r.get("idNumber"));
        if (u == null) {
            return StubServer.fail("该身份证号未注册");
        }
        return issue("login", u.get("idNumber").getAsString(), u.get("mobilePhone1").getAsString());
    }

    private Object loginByCode(StubServer.Request r) {
        JsonObject u = find("idNumber", r.get("idNumber"));
        if (u == null) {
            return StubServer.fail("该身份证号未注册");
        }
        if (!take("login", u.get("idNumber").getAsString(), r.get("regCode"))) {
            return StubServer.fail("验证码错误");
        }
        return certify(u);
    }

    private Object sendResetCode(StubServer.Request r) {
        JsonObject u = find("mobilePhone1", r.get("phone"));
        if (u == null) {
            return StubServer.fail("该手机号未注册");
        }
        String phone = u.get("mobilePhone1").getAsString();
        return issue("reset", phone, phone);
    }

    private Object changePasswordByCode(StubServer.Request r) {
        String code = r.get("regCode");
        String phone = null;
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getKey().startsWith("reset:") && e.getValue().equals(code)) {
                phone = e.getKey().substring("reset:".length());
            }
        }
        JsonObject u = phone == null ? null : find("mobilePhone1", phone);
        if (u == null || !take("reset", phone, code)) {
            return StubServer.fail("验证码错误");
        }
        if (r.get("newPassword").isEmpty()) {
            return StubServer.fail("新密码不能为空");
        }
        u.addProperty("password", r.get("newPassword"));
        return StubServer.ok("修改密码成功");
    }

    private Object changePassword(StubServer.Request r) {
        JsonObject u = find("idNumber", r.get("idNumber"));
        if (u == null) {
            return StubServer.fail("该身份证号未注册");
        }
        if (!u.get("password").getAsString().equals(r.get("oldPassword"))) {
            return StubServer.fail("原密码错误");
        }
        if (r.get("newPassword").isEmpty()) {
            return StubServer.fail("新密码不能为空");
        }
        u.addProperty("password", r.get("newPassword"));
        return StubServer.ok("修改密码成功");
    }

    private Object sendPhoneCode(StubServer.Request r) {
        String phone = r.get("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            return StubServer.fail("手机号码格式不正确");
        }
        return issue("phone", phone, phone);
    }

    private Object changePhone(StubServer.Request r) {
        if (!signedIn(r)) {
            return StubServer.relogin();
        }
        String phone = r.get("newPhone").trim();
        JsonObject other = find("mobilePhone1", phone);
        if (other != null) {
            return StubServer.fail("该手机号已被使用");
        }
        if (!take("phone", phone, r.get("regCode"))) {
            return StubServer.fail("验证码错误");
        }
        user(r.getInt("customerId", 0)).addProperty("mobilePhone1", phone);
        return StubServer.ok("修改手机号码成功");
    }

    private Object logout(StubServer.Request r) {
        if (!signedIn(r)) {
            return StubServer.relogin();
        }
        signedOut.add(r.getInt("customerId", 0));
        return StubServer.ok("退出成功");
    }
}
