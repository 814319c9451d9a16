/*
 * Stand-in back end: the routes of one area of the app (see StubServer). The customers' service
 * addresses (/MyService/qryCustomerArea, addCustomerArea, editCustomerArea, delCustomerArea), kept
 * per customer with ids, seeded from data/addresses.json. Every request must carry the customerId
 * and authMark of a user in data/accounts.json, else the answer is ret -2 (log in again).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AddressRoutes {
    /** All stored addresses, each with its owner's "customerId" and the JSON fields the app reads. */
    public final List<Map<String, Object>> addresses = new ArrayList<>();
    private int nextId = 1;
    private final StubServer server;

    public AddressRoutes(StubServer server) {
        this.server = server;
        for (JsonElement e : StubServer.data("addresses").getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("customerId", a.get("customerId").getAsInt());
            m.put("id", a.get("id").getAsInt());
            m.put("receiverName", a.get("receiverName").getAsString());
            m.put("phoneNumber", a.get("phoneNumber").getAsString());
            m.put("detailAddress", a.get("detailAddress").getAsString());
            m.put("lat", a.get("lat").getAsDouble());
            m.put("lng", a.get("lng").getAsDouble());
            addresses.add(m);
            nextId = Math.max(nextId, a.get("id").getAsInt() + 1);
        }
        server.route("/MyService/qryCustomerArea", this::query);
        server.route("/MyService/addCustomerArea", this::add);
        server.route("/MyService/editCustomerArea", this::edit);
        server.route("/MyService/delCustomerArea", this::delete);
    }

    /** The customer's addresses as the app reads them (without the owner field). */
    public List<Map<String, Object>> of(int customerId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : addresses) {
            if (((Integer) a.get("customerId")) == customerId) {
                Map<String, Object> copy = new LinkedHashMap<>(a);
                copy.remove("customerId");
                list.add(copy);
            }
        }
        return list;
    }

    /** One stored address of the customer by its id, or null. */
    public Map<String, Object> find(int customerId, int id) {
        for (Map<String, Object> a : addresses) {
            if (((Integer) a.get("customerId")) == customerId && ((Integer) a.get("id")) == id) {
                return a;
            }
        }
        return null;
    }



    private Object query(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        return StubServer.ok(of(r.getInt("customerId", 0)));
    }

    private Object add(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        if (r.get("customerName").trim().isEmpty()) {
            return StubServer.fail("联系人不能为空");
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("customerId", r.getInt("customerId", 0));
        a.put("id", nextId++);
        fill(a, r);
        addresses.add(a);
        return StubServer.ok(idOf(a));
    }

    private Object edit(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        Map<String, Object> a = find(r.getInt("customerId", 0), r.getInt("custAreaId", -1));
        if (a == null) {
            return StubServer.fail("地址不存在");
        }
        if (r.get("customerName").trim().isEmpty()) {
            return StubServer.fail("联系人不能为空");
        }
        fill(a, r);
        return StubServer.ok(idOf(a));
    }

    private Object delete(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        Map<String, Object> a = find(r.getInt("customerId", 0), r.getInt("custAreaId", -1));
        if (a == null) {
            return StubServer.fail("地址不存在");
        }
        addresses.remove(a);
        return StubServer.ok(idOf(a));
    }

    private static void fill(Map<String, Object> a, StubServer.Request r) {
        a.put("receiverName", r.get("customerName"));
        a.put("phoneNumber", r.get("phoneNumber"));
        a.put("detailAddress", r.get("detailAddress"));
        a.put("lat", number(r.get("lat")));
        a.put("lng", number(r.get("lng")));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> idOf(Map<String, Object> a) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("custAreaId", a.get("id"));
        return data;
    }
}
