/*
 * Stand-in back end: the volunteer-help (助残出行) routes (see StubServer). Every call goes to
 * BaseHttp2 + "VolunteerMgrAction!<method>.action" and answers ret 1 for ok (-1 refused, -2 log in
 * again). Seeded from data/volunteers.json: the customers' paper and app agreements, the volunteers
 * with their positions, the orders with their states (order_satus 0 cancelled .. 9 timed out) and
 * the reported positions (loc_type 1 the customer, 2 the volunteer) that make up the paths.
 * customer_id and authMark are checked against the signed-in users of AccountRoutes (the path query
 * carries no customer_id: it is checked against the order's customer). Positions are taken only
 * for orders in service (states 2, 3, 4); otherwise the answer is -1, which ends the report service.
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
import java.util.Map;

public final class VolunteerRoutes {
    private static final String ACTION = "VolunteerMgrAction!";
    /** How far from the asking point a volunteer is still "nearby", in metres. */
    public static final double NEARBY_METRES = 5000;

    /** Per customer id: paper (1 signed), app (1 signed), customer_name. */
    public final Map<String, Map<String, Object>> agreements = new LinkedHashMap<>();
    /** volunteerId, volunteerName, phone, lat, lng. */
    public final List<Map<String, Object>> volunteers = new ArrayList<>();
    /** One map per order, with the JSON field names the app reads (all values strings). */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Reported positions: order_id, loc_type, customer_id or volunteer_id, loc_lat, loc_lng, time. */
    public final List<Map<String, Object>> locations = new ArrayList<>();
    private final StubServer server;
    private int nextOrderId = 30001;

    public VolunteerRoutes(StubServer server) {
        this.server = server;
        JsonObject data = StubServer.data("volunteers");
        for (JsonElement e : data.getAsJsonArray("agreements")) {
            Map<String, Object> a = StubServer.record(e);
            agreements.put((String) a.get("customer_id"), a);
        }
        for (JsonElement e : data.getAsJsonArray("volunteers")) {
            volunteers.add(StubServer.record(e));
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            Map<String, Object> o = StubServer.record(e);
            orders.add(o);
            nextOrderId = Math.max(nextOrderId, Integer.parseInt((String) o.get("id")) + 1);
        }
        for (JsonElement e : data.getAsJsonArray("locations")) {
            locations.add(StubServer.record(e));
        }

        route(server, "queryCustomerPaperAgree", r -> agreement(r, "paper"));
        route(server, "queryCustomerAppAgree", r -> agreement(r, "app"));
        route(server, "submitCustomerAppAgree", this::signApp);
        route(server, "queryVolunteerByLoc", this::nearby);
        route(server, "submitOrderInfo", this::submitOrder);
        route(server, "queryOrderList", this::orderList);
        route(server, "queryOrderDetailInfo", this::orderDetail);
        route(server, "updateOrderInfoState", this::updateState);
        route(server, "queryVolunteerLocRec", this::path);
        route(server, "submitVolunteerLoc", this::submitLocation);
    }

    private static void route(StubServer server, String method, StubServer.Route handler) {
        server.route(ACTION + method + ".action", handler);
    }

    public Map<String, Object> order(String id) {
        for (Map<String, Object> o : orders) {
            if (o.get("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    public Map<String, Object> volunteer(String id) {
        for (Map<String, Object> v : volunteers) {
            if (v.get("volunteerId").equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** customerId when the request's authMark is that signed-in customer's (AccountRoutes), else null. */
    private String customer(StubServer.Request r, Object customerId) {
        AccountRoutes accounts = server.area(AccountRoutes.class);
        int id;
        try {
            id = Integer.parseInt(String.valueOf(customerId).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return accounts.signedIn(id, r.get("authMark")) ? String.valueOf(id) : null;
    }

    private String customer(StubServer.Request r) {
        return customer(r, r.get("customer_id"));
    }


    private static Map<String, Object> ok(String desc, Object data) {
        return StubServer.answer(1, desc, data);
    }

    private Object agreement(StubServer.Request r, String kind) {
        String customer = customer(r);
        if (customer == null) {
            return StubServer.relogin();
        }
        Map<String, Object> a = agreements.get(customer);
        return ok("成功", a != null && "1".equals(a.get(kind)) ? 1 : 0);
    }

    private Object signApp(StubServer.Request r) {
        String customer = customer(r);
        if (customer == null) {
            return StubServer.relogin();
        }
        Map<String, Object> a = agreements.computeIfAbsent(customer, k -> new LinkedHashMap<>(Map.of("customer_id", k, "paper", "0")));
        a.put("app", "1");
        a.put("customer_name", r.get("customer_name"));
        return ok("签署成功", null);
    }

    private Object nearby(StubServer.Request r) {
        if (customer(r) == null) {
            return StubServer.relogin();
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.get("locLat"));
            lng = Double.parseDouble(r.get("locLng"));
        } catch (NumberFormatException e) {
            return StubServer.answer(-1, "位置无效", null);
        }
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> v : volunteers) {
            double d = StubServer.metres(lat, lng, num(v.get("lat")), num(v.get("lng")));
            if (d <= NEARBY_METRES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("volunteerId", v.get("volunteerId"));
                item.put("volunteerName", v.get("volunteerName"));
                item.put("lng", num(v.get("lng")));
                item.put("lat", num(v.get("lat")));
                item.put("distance", Math.round(d));
                near.add(item);
            }
        }
        near.sort((a, b) -> Long.compare((Long) a.get("distance"), (Long) b.get("distance")));
        return ok("成功", near);
    }

    private Object submitOrder(StubServer.Request r) {
        String customer = customer(r);
        if (customer == null) {
            return StubServer.relogin();
        }
        long start;
        long end;
        try {
            start = Long.parseLong(r.get("start_time"));
            end = Long.parseLong(r.get("end_time"));
        } catch (NumberFormatException e) {
            return StubServer.answer(-1, "出发或结束时间无效", null);
        }
        if (end < start) {
            return StubServer.answer(-1, "结束时间不能早于出发时间", null);
        }
        if (r.get("start_address").isEmpty() || r.get("end_address").isEmpty()) {
            return StubServer.answer(-1, "请填写出发地和目的地", null);
        }
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", String.valueOf(nextOrderId++));
        o.put("customer_id", customer);
        o.put("order_satus", "1");
        o.put("volunteer_id", null);
        for (String field : new String[]{"srv_content", "start_address", "end_address", "start_lat", "start_lng",
                "end_lat", "end_lng", "trip_type", "gender", "language", "remark", "urgent_phone", "mobile_phone",
                "order_type"}) {
            o.put(field, r.get(field));
        }
        o.put("start_time", minutes.format(new Date(start)));
        o.put("end_time", minutes.format(new Date(end)));
        o.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.put("accept_time", "");
        orders.add(o);
        return ok("下单成功，单号" + o.get("id"), null);
    }

    private Object orderList(StubServer.Request r) {
        String customer = customer(r);
        if (customer == null) {
            return StubServer.relogin();
        }
        List<String> states = r.params.containsKey("order_satus")
                ? Arrays.asList(r.get("order_satus").split(",")) : null;
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (o.get("customer_id").equals(customer) && (states == null || states.contains(o.get("order_satus")))) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String field : new String[]{"id", "start_time", "end_time", "create_date", "start_address",
                        "end_address", "order_satus"}) {
                    item.put(field, o.get(field));
                }
                mine.add(item);
            }
        }
        mine.sort((a, b) -> ((String) b.get("create_date")).compareTo((String) a.get("create_date")));
        int size = Math.max(1, r.getInt("pageSize", 20));
        int from = Math.max(0, r.getInt("pageNum", 0)) * size;
        return ok("成功", mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
    }

    private Object orderDetail(StubServer.Request r) {
        String customer = customer(r);
        if (customer == null) {
            return StubServer.relogin();
        }
        Map<String, Object> o = order(r.get("order_id"));
        if (o == null || !o.get("customer_id").equals(customer)) {
            return StubServer.answer(-1, "订单不存在", null);
        }
        Map<String, Object> info = new LinkedHashMap<>(o);
        Map<String, Object> v = o.get("volunteer_id") == null ? null : volunteer((String) o.get("volunteer_id"));
        info.put("volunteer_name", v == null ? "" : v.get("volunteerName"));
        info.put("volunteer_phone", v == null ? "" : v.get("phone"));
        return ok("成功", info);
    }

    private Object updateState(StubServer.Request r) {
        String customer = customer(r);
        if (customer == null) {
            return StubServer.relogin();
        }
        Map<String, Object> o = order(r.get("order_id"));
        if (o == null || !o.get("customer_id").equals(customer)) {
            return StubServer.answer(-1, "订单不存在", null);
        }
        String state = (String) o.get("order_satus");
        switch (r.get("order_satus")) {
            case "0":
                if (!Arrays.asList("1", "2", "3").contains(state)) {
                    return StubServer.answer(-1, "订单当前状态不能取消", null);
                }
                o.put("order_satus", "0");
                return ok("取消成功", null);
            case "6":
                if (!"5".equals(state)) {
                    return StubServer.answer(-1, "订单当前状态不能评价", null);
                }
                double score;
                try {
                    score = Double.parseDouble(r.get("score"));
                } catch (NumberFormatException e) {
                    return StubServer.answer(-1, "评分无效", null);
                }
                if (score < 0 || score > 5) {
                    return StubServer.answer(-1, "评分无效", null);
                }
                o.put("order_satus", "6");
                o.put("score", r.get("score"));
                o.put("evaluate", r.get("evaluate"));
                return ok("评价成功", null);
            default:
                return StubServer.answer(-1, "不能改为该状态", null);
        }
    }

    private Object path(StubServer.Request r) {
        Map<String, Object> o = order(r.get("order_id"));
        if (o == null) {
            return StubServer.answer(-1, "订单不存在", null);
        }
        if (customer(r, o.get("customer_id")) == null) {
            return StubServer.relogin();
        }
        String type = r.params.containsKey("loc_type") ? r.get("loc_type") : "2";
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> l : locations) {
            if (l.get("order_id").equals(o.get("id")) && type.equals(l.get("loc_type"))
                    && (!"2".equals(type) || r.get("volunteer_id").equals(l.get("volunteer_id")))) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("loc_lat", num(l.get("loc_lat")));
                p.put("loc_lng", num(l.get("loc_lng")));
                points.add(p);
            }
        }
        return ok("成功", points);
    }

    private Object submitLocation(StubServer.Request r) {
        String customer = customer(r);
        if (customer == null) {
            return StubServer.relogin();
        }
        Map<String, Object> o = order(r.get("order_id"));
        if (o == null || !o.get("customer_id").equals(customer)) {
            return StubServer.answer(-1, "订单不存在", null);
        }
        if (!Arrays.asList("2", "3", "4").contains(o.get("order_satus"))) {
            return StubServer.answer(-1, "订单不在服务中", null);
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.get("loc_lat"));
            lng = Double.parseDouble(r.get("loc_lng"));
        } catch (NumberFormatException e) {
            return StubServer.answer(-1, "位置无效", null);
        }
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("order_id", o.get("id"));
        l.put("loc_type", r.params.containsKey("loc_type") ? r.get("loc_type") : "1");
        l.put("customer_id", customer);
        l.put("loc_lat", lat);
        l.put("loc_lng", lng);
        l.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        locations.add(l);
        return ok("上报成功", null);
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }
}
