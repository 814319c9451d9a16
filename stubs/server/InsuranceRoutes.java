/*
 * Stand-in back end: the insurance routes (see StubServer), seeded from data/insurance.json.
 * - /MyService/qryInsurance: a customer's claims, newest first, only those whose opType is in
 *   orderStates, paged by pageNum/pageSize; a wrong authMark must log in again (ret -2).
 * - /MyService/queryInsurenceDocInfo: one level of the claim document tree (kinds of insurance under
 *   preId 0, their reasons, each reason's documents).
 * - /message/DataInterface: the insurance platform's interface; RequestType "00" reports a claim
 *   (JSON body). The insured is found by IdentifyNo among data/accounts.json and must hold a policy
 *   of the riskCode; the claim is filed for that customer, state 已报案, and answered {ret, desc}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class InsuranceRoutes {
    /** Every claim, newest first, each with its customer's "custId" and the JSON fields the app reads. */
    public final List<JsonObject> claims = new ArrayList<>();
    private final JsonArray policies;
    private final JsonArray docs;
    private int nextId = 1;
    private int nextBaoan = 1;
    private final StubServer server;

    public InsuranceRoutes(StubServer server) {
        this.server = server;
        JsonObject data = StubServer.data("insurance");
        for (JsonElement e : data.getAsJsonArray("claims")) {
            JsonObject c = e.getAsJsonObject();
            claims.add(c);
            nextId = Math.max(nextId, Integer.parseInt(c.get("id").getAsString()) + 1);
            nextBaoan = Math.max(nextBaoan, Integer.parseInt(c.get("baoanid").getAsString()) + 1);
        }
        policies = data.getAsJsonArray("policies");
        docs = data.getAsJsonArray("docs");
        server.route("/MyService/qryInsurance", this::qryInsurance);
        server.route("/MyService/queryInsurenceDocInfo", this::docInfo);
        server.route("/message/DataInterface", this::dataInterface);
    }

    /** The claims of one customer, newest first. */
    public List<JsonObject> of(int customerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : claims) {
            if (c.get("custId").getAsString().equals(String.valueOf(customerId))) {
                list.add(c);
            }
        }
        return list;
    }

    private Object qryInsurance(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<String> states = Arrays.asList(r.get("orderStates").split(","));
        JsonArray mine = new JsonArray();
        for (JsonObject c : of(r.getInt("customerId", 0))) {
            if (r.get("orderStates").isEmpty() || states.contains(c.get("opType").getAsString())) {
                mine.add(c);
            }
        }
        int size = Math.max(1, r.getInt("pageSize", 15));
        int from = (Math.max(1, r.getInt("pageNum", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < mine.size() && i < from + size; i++) {
            page.add(mine.get(i));
        }
        return StubServer.ok(page);
    }

    private Object docInfo(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        JsonArray level = new JsonArray();
        for (JsonElement e : docs) {
            if (e.getAsJsonObject().get("preId").getAsString().equals(r.get("preId"))) {
                level.add(e);
            }
        }
        return StubServer.ok(level);
    }

    private Object dataInterface(StubServer.Request r) {
        JsonObject in = JsonParser.parseString(r.body).getAsJsonObject();
        if (!"00".equals(text(in, "RequestType"))) {
            return StubServer.fail("不支持的请求类型");
        }
        for (String field : new String[] {"IdentifyNo", "ReportorName", "PhoneNumber", "DamageAddress",
                "DamageName", "DamageStartDate", "DamageStartHour", "riskCode"}) {
            if (text(in, field).isEmpty()) {
                return StubServer.fail("缺少" + field);
            }
        }
        JsonObject insured = server.area(AccountRoutes.class).find("idNumber", text(in, "IdentifyNo"));
        String subScribeNo = null;
        for (JsonElement e : policies) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("identifyNo").getAsString().equals(text(in, "IdentifyNo"))
                    && p.get("riskCode").getAsString().equals(text(in, "riskCode"))) {
                subScribeNo = p.get("subScribeNo").getAsString();
            }
        }
        if (insured == null || subScribeNo == null) {
            return StubServer.fail("未查到被保险人的有效保单");
        }
        Date now = new Date();
        String reported = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextId++));
        c.addProperty("custId", insured.get("customerId").getAsString());
        c.addProperty("identifyNo", text(in, "IdentifyNo"));
        c.addProperty("reportorName", text(in, "ReportorName"));
        c.addProperty("phoneNumber", text(in, "PhoneNumber"));
        c.addProperty("damageAddress", text(in, "DamageAddress"));
        c.addProperty("damageName", text(in, "DamageName"));
        c.addProperty("damageStartDate", text(in, "DamageStartDate"));
        c.addProperty("damageStartHour", text(in, "DamageStartHour"));
        c.addProperty("damageDate", text(in, "DamageStartDate") + " " + text(in, "DamageStartHour"));
        c.addProperty("appointTime", text(in, "AppointTime"));
        c.addProperty("riskCode", text(in, "riskCode"));
        c.addProperty("subScribeNo", subScribeNo);
        c.addProperty("baoanid", String.valueOf(nextBaoan++));
        c.addProperty("inState", "0");
        c.addProperty("sumpaid", "");
        c.addProperty("opType", 1);
        c.addProperty("createDate", new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH).format(now));
        c.addProperty("trackInfo", "已报案#" + reported);
        c.addProperty("unacceptReason", "");
        c.addProperty("comeFrom", 3);
        claims.add(0, c);
        return StubServer.answer(0, "报案成功，报案号" + c.get("baoanid").getAsString(), null);
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }
}
