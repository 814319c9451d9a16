/*
 * Stand-in back end: the home-service order routes (see StubServer), seeded from data/orders.json.
 * Keeps the orders (the seeds and those booking stores through ServiceRoutes' orderBookingApeal) and
 * answers the customer's order list (/MyService/qryOrders: by state, newest first, paged), an order's
 * detail with its track steps (qryBookingOrderDetail), cancelling (custCancel: only before the
 * service is done, gives the booked slot back) and reviewing (evaluate: only a done or paid order;
 * the review goes into ServiceRoutes.appraisals, which qrySupplierAppraisal lists). For the order
 * detail's IM part it also keeps each vendor's YunTongXun account and online state
 * (qrySupChatForOrder, querySupplierIsLogin) and names the vendor's AnyChat staff (querySupplyId,
 * from CallRoutes, which also plays the AnyChat business host).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OrderRoutes {
    /** The home-service orders, as booking stores them (one map per order, JSON field names). */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Each vendor's YunTongXun account: supId, chatOperatorId, online. */
    public final List<JsonObject> vendorIm = new ArrayList<>();

    private final StubServer server;

    public OrderRoutes(StubServer server) {
        this.server = server;
        JsonObject data = StubServer.data("orders");
        for (JsonElement e : data.getAsJsonArray("orders")) {
            orders.add(StubServer.record(e));
        }
        for (JsonElement e : data.getAsJsonArray("vendorIm")) {
            vendorIm.add(e.getAsJsonObject());
        }
        server.route("/MyService/qryOrders", this::list);
        server.route("/MyService/qryBookingOrderDetail", this::detail);
        server.route("/MyService/custCancel", this::cancel);
        server.route("/MyService/evaluate", this::evaluate);
        server.route("/MyService/qrySupChatForOrder", this::chatAccount);
        server.route("/MyRegistion/querySupplierIsLogin", this::vendorOnline);
        server.route("/BaseData/querySupplyId", this::jobNumbers);
    }

    /** The order with this id, or null. */
    public Map<String, Object> order(String id) {
        for (Map<String, Object> o : orders) {
            if (String.valueOf(o.get("id")).equals(id.trim())) {
                return o;
            }
        }
        return null;
    }

    private static int state(Map<String, Object> o) {
        return Integer.parseInt(String.valueOf(o.get("opType")));
    }



    /** The customer's own order named by the parameter, or null. */
    private Map<String, Object> own(StubServer.Request r, String param) {
        Map<String, Object> o = order(r.get(param));
        return o != null && String.valueOf(o.get("customerId")).equals(r.get("customerId").trim()) ? o : null;
    }

    /** The order's track ("name#time|..." newest first); an order booked without one starts placed. */
    private static String steps(Map<String, Object> o) {
        Object t = o.get("trackInfo");
        if (t != null && !String.valueOf(t).isEmpty()) {
            return String.valueOf(t);
        }
        return "下单成功#" + String.valueOf(o.get("createDate")).replaceAll(":\\d\\d(\\.\\d+)?$", "");
    }

    /** Puts a step in front of the order's track. */
    private static void track(Map<String, Object> o, String step) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        o.put("trackInfo", step + "#" + now + "|" + steps(o));
    }

    private Object list(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<String> states = Arrays.asList(r.get("orderStates").replace(" ", "").split(","));
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        int pageSize = Math.max(1, r.getInt("pageSize", 15));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (String.valueOf(o.get("customerId")).equals(r.get("customerId").trim())
                    && states.contains(String.valueOf(state(o)))) {
                found.add(o);
            }
        }
        found.sort((a, b) -> {
            int c = String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate")));
            return c != 0 ? c : String.valueOf(b.get("id")).compareTo(String.valueOf(a.get("id")));
        });
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> o : found.subList(from, Math.min(found.size(), from + pageSize))) {
            page.add(new LinkedHashMap<>(o));
        }
        return StubServer.ok(page);
    }

    private Object detail(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        Map<String, Object> o = own(r, "orderId");
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>(o);
        d.put("trackInfo", steps(o));
        d.put("opType", String.valueOf(state(o)));
        // 1 home visit service, 2 the others; the order's serviceWay is 0 for a home visit, 2 for video.
        d.put("type", "0".equals(String.valueOf(o.get("serviceWay"))) ? "1" : "2");
        for (String f : new String[]{"payWay", "payNumber", "notes", "couponPrice", "actualPay", "startTime", "endTime"}) {
            if (d.get(f) == null) {
                d.put(f, "");
            }
        }
        return StubServer.ok(d);
    }

    private Object cancel(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        Map<String, Object> o = own(r, "orderId");
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        int s = state(o);
        if (s < 1 || s > 4) {
            return StubServer.fail("订单" + (s == 0 ? "已取消" : "已完成") + "，不能取消");
        }
        o.put("opType", 0);
        o.put("cancelReason", r.get("reason").trim());
        o.put("cancelFrom", r.get("comefrom"));
        track(o, "已取消");
        String slot = o.get("detailId") == null ? "" : String.valueOf(o.get("detailId"));
        if (!slot.isEmpty()) {
            server.area(ServiceRoutes.class).release(Integer.parseInt(slot));
        }
        return StubServer.answer(0, "订单已取消", null);
    }

    private Object evaluate(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        Map<String, Object> o = own(r, "orderId");
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        int s = state(o);
        if (s != 5 && s != 6) {
            return StubServer.fail(s == 7 ? "订单已评价" : "服务完成后才能评价");
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("serviceListId", o.get("serviceListId"));
        a.put("orderId", o.get("id"));
        JsonObject user = server.area(AccountRoutes.class).user(r.getInt("customerId", 0));
        a.put("consumerName", user == null ? "" : user.get("consumerName").getAsString());
        for (String f : new String[]{"goodbad", "on_time_total", "skill_total", "attitude_total", "ress_total"}) {
            int score = r.getInt(f, 0);
            if (score < 1 || score > 5) {
                return StubServer.fail("请为每一项评分");
            }
            a.put(f, score);
        }
        a.put("appraisalDesc", r.get("appraisalDesc").trim());
        a.put("opDate", new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH).format(new Date()));
        a.put("AppraisalImgs", new ArrayList<String>());
        a.put("thumbnailImgs", new ArrayList<String>());
        server.area(ServiceRoutes.class).appraisals.add(0, a);
        o.put("opType", 7);
        track(o, "已评价");
        return StubServer.answer(0, "评价成功", null);
    }

    private JsonObject im(Object supId) {
        for (JsonObject v : vendorIm) {
            if (v.get("supId").getAsString().equals(String.valueOf(supId).trim())) {
                return v;
            }
        }
        return null;
    }

    private Object chatAccount(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        Map<String, Object> o = own(r, "order_id");
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        JsonObject v = im(o.get("supId"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("chat_operator_id", v == null ? "" : v.get("chatOperatorId").getAsString());
        return StubServer.ok(d);
    }

    private Object vendorOnline(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        JsonObject v = im(r.get("supServiceId"));
        if (v == null || !v.get("online").getAsBoolean()) {
            return StubServer.fail("商户不在线");
        }
        return StubServer.answer(0, "商户在线", null);
    }

    private Object jobNumbers(StubServer.Request r) {
        Map<String, Object> o = order(r.get("orderId"));
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("jobnumbers", server.area(CallRoutes.class).jobNumbers(Integer.parseInt(String.valueOf(o.get("supId")))));
        return StubServer.ok(d);
    }
}
