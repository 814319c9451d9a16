/*
 * Stand-in back end: the profile area (see StubServer). Keeps each customer's profile record
 * (birth date and disability registration), seeded from data/profile.json, and answers the
 * customer info (qryCustomerInfoById: the account fields of AccountRoutes' user, the birth date and
 * the points figures of MallRoutes), the disability info (qryCustomerInfoDisabledById), the change
 * of the residence committee or street (modifyCustomerAddress with entrust or street) and of the
 * sex (updateCustomerInfoById). It also serves the APK that HomeRoutes' update info announces at
 * apkPath: a small zip naming that version. Feedback (addSuggest) goes to MessageRoutes' board.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ProfileRoutes {
    /** The profile records by customer id: "birthDate" and the "disabled" registration fields. */
    public final Map<Integer, JsonObject> profiles = new LinkedHashMap<>();

    private final StubServer server;

    public ProfileRoutes(StubServer server) {
        this.server = server;
        JsonObject data = StubServer.data("profile");
        for (JsonElement e : data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            profiles.put(c.get("customerId").getAsInt(), c);
        }
        server.route("/MyService/qryCustomerInfoById", this::customerInfo);
        server.route("/MyService/qryCustomerInfoDisabledById", this::disabledInfo);
        server.route("/MyService/modifyCustomerAddress", this::modifyAddress);
        server.route("/MyService/updateCustomerInfoById", this::updateInfo);
        server.route(".apk", this::apk);
    }

    /** The customer's disability registration (the live record), or null. */
    public JsonObject disabled(int customerId) {
        synchronized (server) {
            JsonObject p = profiles.get(customerId);
            return p == null ? null : p.getAsJsonObject("disabled");
        }
    }

    /** The APK file offered for the version that HomeRoutes announces. */
    public byte[] apkFile() throws IOException {
        HomeRoutes home = server.area(HomeRoutes.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.properties"));
            zip.write(("versionCode=" + home.versionCode + "\nversionName=" + home.versionName + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private AccountRoutes accounts() {
        return server.area(AccountRoutes.class);
    }


    private Object customerInfo(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        int id = r.getInt("customerId", 0);
        JsonObject u = accounts().user(id);
        JsonObject data = new JsonObject();
        for (String f : new String[]{"customerId", "consumerName", "idNumber", "mobilePhone1", "contactAddress", "sex"}) {
            data.add(f, u.get(f));
        }
        JsonObject p = profiles.get(id);
        data.addProperty("birthDate", p == null ? "" : p.get("birthDate").getAsString());
        MallRoutes mall = server.area(MallRoutes.class);
        data.addProperty("usercredits", String.valueOf(mall.creditsOf(id)));
        data.addProperty("usedcredits", String.valueOf(mall.usedCreditsOf(id)));
        return StubServer.ok(data);
    }

    private Object disabledInfo(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        int id = r.getInt("customerId", 0);
        JsonObject disabled = disabled(id);
        if (disabled == null) {
            return StubServer.fail("未查询到残疾人登记信息");
        }
        JsonObject data = disabled.deepCopy();
        data.add("idNumber", accounts().user(id).get("idNumber"));
        return StubServer.ok(data);
    }

    /** entrust changes the residence committee (nowentrust), street the residence street (nowstreet). */
    private Object modifyAddress(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        JsonObject disabled = disabled(r.getInt("customerId", 0));
        if (disabled == null) {
            return StubServer.fail("未查询到残疾人登记信息");
        }
        String entrust = r.get("entrust").trim();
        String street = r.get("street").trim();
        if (entrust.isEmpty() == street.isEmpty()) {
            return StubServer.fail("请填写居委或街道中的一项");
        }
        if (!entrust.isEmpty()) {
            disabled.addProperty("nowentrust", entrust);
        } else {
            disabled.addProperty("nowstreet", street);
        }
        return StubServer.ok("修改成功");
    }

    private Object updateInfo(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        String sex = r.get("sex");
        if (!sex.equals("男") && !sex.equals("女")) {
            return StubServer.fail("性别不正确");
        }
        accounts().user(r.getInt("customerId", 0)).addProperty("sex", sex);
        return StubServer.ok("修改成功");
    }

    private Object apk(StubServer.Request r) throws IOException {
        if (!r.path.equals(server.area(HomeRoutes.class).apkPath)) {
            throw new IllegalArgumentException("no such file: " + r.path);
        }
        return apkFile();
    }
}
