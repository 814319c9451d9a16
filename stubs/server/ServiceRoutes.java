/*
 * Stand-in back end: the home-service routes (see StubServer), seeded from data/service.json.
 * Vendors with their positions and services (/BaseData/qryNearbySupplier by distance from the
 * position asked, qrySupply), each service's schedule of time slots (qrySupServiceSummary per day,
 * qrySupServiceList per slot, with the places left), the description of services without slots
 * (qryServiceDesc), reviews (qrySupplierAppraisal) and booking (/MyService/orderBookingApeal): a booking takes one place
 * of each slot asked, refuses a full slot, uses the coupons sent through MallRoutes and stores one
 * order per slot in OrderRoutes.orders. Slot days are counted from today.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ServiceRoutes {
    /** The vendors as in the data file: id, supplier_name, address, position, linkPhone, goodbad, services. */
    public final List<JsonObject> vendors = new ArrayList<>();
    /** Every time slot: id, serviceListId, startTime/endTime ("yyyy-MM-dd HH:mm"), totalNum, remainNum, price (fen). */
    public final List<Map<String, Object>> slots = new ArrayList<>();
    /** The reviews, each with its serviceListId and the JSON fields the app reads. */
    public final List<Map<String, Object>> appraisals = new ArrayList<>();

    private final StubServer server;

    public ServiceRoutes(StubServer server) {
        this.server = server;
        JsonObject data = StubServer.data("service");
        for (JsonElement e : data.getAsJsonArray("vendors")) {
            vendors.add(e.getAsJsonObject());
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement e : data.getAsJsonArray("schedules")) {
            JsonObject schedule = e.getAsJsonObject();
            for (JsonElement s : schedule.getAsJsonArray("slots")) {
                JsonObject o = s.getAsJsonObject();
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, o.get("day").getAsInt());
                String date = day.format(c.getTime());
                Map<String, Object> slot = new LinkedHashMap<>();
                slot.put("id", o.get("id").getAsInt());
                slot.put("serviceListId", schedule.get("serviceListId").getAsInt());
                slot.put("startTime", date + " " + o.get("start").getAsString());
                slot.put("endTime", date + " " + o.get("end").getAsString());
                slot.put("totalNum", o.get("totalNum").getAsInt());
                slot.put("remainNum", o.get("remainNum").getAsInt());
                slot.put("price", o.get("price").getAsInt());
                slots.add(slot);
            }
        }
        for (JsonElement e : data.getAsJsonArray("appraisals")) {
            appraisals.add(StubServer.GSON.fromJson(e, Map.class));
        }

        server.route("/BaseData/qryNearbySupplier", this::nearby);
        server.route("/BaseData/qrySupply", this::supply);
        server.route("/BaseData/qrySupServiceSummary", this::summary);
        server.route("/BaseData/qrySupServiceList", this::slotList);
        server.route("/BaseData/qryServiceDesc", this::description);
        server.route("/BaseData/qrySupplierAppraisal", this::reviews);
        server.route("/MyService/orderBookingApeal", this::book);
    }

    /** One slot by id, or null. */
    public Map<String, Object> slot(int id) {
        for (Map<String, Object> s : slots) {
            if ((Integer) s.get("id") == id) {
                return s;
            }
        }
        return null;
    }

    /** Gives a booked place of a slot back (a cancelled order). */
    public void release(int slotId) {
        Map<String, Object> s = slot(slotId);
        if (s != null && (Integer) s.get("remainNum") < (Integer) s.get("totalNum")) {
            s.put("remainNum", (Integer) s.get("remainNum") + 1);
        }
    }

    /** The vendor with this id, or null. */
    public JsonObject vendor(int id) {
        for (JsonObject v : vendors) {
            if (v.get("id").getAsInt() == id) {
                return v;
            }
        }
        return null;
    }

    /** The service of a vendor with this serviceListId, or null. */
    private JsonObject service(JsonObject vendor, int serviceListId) {
        for (JsonElement e : vendor.getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("serviceListId").getAsInt() == serviceListId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject vendorOfService(int serviceListId) {
        for (JsonObject v : vendors) {
            if (service(v, serviceListId) != null) {
                return v;
            }
        }
        return null;
    }

    private Object nearby(StubServer.Request r) {
        double lat = decimal(r.get("lat"));
        double lng = decimal(r.get("lng"));
        int typeId = r.getInt("typeId", -1);
        double radius = decimal(r.get("radius"));
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        int pageSize = Math.max(1, r.getInt("pageSize", 10));
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonObject v : vendors) {
            double metres = Math.round(StubServer.metres(lat, lng, v.get("supplier_lat").getAsDouble(), v.get("supplier_long").getAsDouble()));
            if (radius > 0 && metres > radius) {
                continue;
            }
            for (JsonElement e : v.getAsJsonArray("services")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("typeId").getAsInt() != typeId) {
                    continue;
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", v.get("id").getAsInt());
                p.put("supplier_name", v.get("supplier_name").getAsString());
                p.put("address", v.get("address").getAsString());
                p.put("supplier_long", v.get("supplier_long").getAsDouble());
                p.put("supplier_lat", v.get("supplier_lat").getAsDouble());
                p.put("distance", metres);
                p.put("goodbad", v.get("goodbad").getAsDouble());
                p.put("is_schedule", s.get("is_schedule").getAsInt());
                p.put("service_desc", s.get("service_desc").getAsString());
                p.put("serviceContent", s.get("serviceContent").getAsString());
                p.put("serviceListId", s.get("serviceListId").getAsInt());
                p.put("single_price", s.get("single_price").getAsDouble());
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> (Double) p.get("distance")));
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        return StubServer.ok(new ArrayList<>(found.subList(from, to)));
    }

    private Object supply(StubServer.Request r) {
        JsonObject v = vendor(r.getInt("supId", -1));
        if (v == null) {
            return StubServer.fail("服务商不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("supplierName", v.get("supplier_name").getAsString());
        d.put("address", v.get("address").getAsString());
        d.put("supplier_lat", v.get("supplier_lat").getAsDouble());
        d.put("supplier_long", v.get("supplier_long").getAsDouble());
        d.put("linkPhone", v.get("linkPhone").getAsString());
        return StubServer.ok(d);
    }

    /** The slots of a service from tomorrow on, by day (date "yyyy-MM-dd" to slots in time order). */
    private TreeMap<String, List<Map<String, Object>>> days(int serviceListId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TreeMap<String, List<Map<String, Object>>> days = new TreeMap<>();
        for (Map<String, Object> s : slots) {
            String date = ((String) s.get("startTime")).split(" ")[0];
            if ((Integer) s.get("serviceListId") == serviceListId && date.compareTo(today) > 0) {
                days.computeIfAbsent(date, k -> new ArrayList<>()).add(s);
            }
        }
        for (List<Map<String, Object>> list : days.values()) {
            list.sort(Comparator.comparing(s -> (String) s.get("startTime")));
        }
        return days;
    }

    private Object summary(StubServer.Request r) {
        int serviceListId = r.getInt("serviceListId", -1);
        if (vendorOfService(serviceListId) == null) {
            return StubServer.fail("服务不存在");
        }
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        int pageSize = Math.max(1, r.getInt("pageSize", 10));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : days(serviceListId).entrySet()) {
            int remain = 0;
            int min = Integer.MAX_VALUE;
            int max = 0;
            for (Map<String, Object> s : day.getValue()) {
                remain += (Integer) s.get("remainNum");
                min = Math.min(min, (Integer) s.get("price"));
                max = Math.max(max, (Integer) s.get("price"));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date", day.getKey());
            m.put("remainNum", remain);
            m.put("maxPrice", max);
            m.put("minPrice", min);
            m.put("serviceListId", serviceListId);
            list.add(m);
        }
        int from = Math.min(list.size(), (pageNum - 1) * pageSize);
        return StubServer.ok(new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize))));
    }

    private Object slotList(StubServer.Request r) {
        int serviceListId = r.getInt("serviceListId", -1);
        if (vendorOfService(serviceListId) == null) {
            return StubServer.fail("服务不存在");
        }
        String customerId = r.get("customerId").trim();
        List<Map<String, Object>> data = new ArrayList<>();
        for (List<Map<String, Object>> day : days(serviceListId).values()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : day) {
                Map<String, Object> m = new LinkedHashMap<>(s);
                m.put("isOrder", booked(customerId, (Integer) s.get("id")) ? 1 : 0);
                list.add(m);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", list);
            data.add(d);
        }
        return StubServer.ok(data);
    }

    /** True when the customer holds an order (not cancelled, opType 0) on the slot. */
    private boolean booked(String customerId, int slotId) {
        for (Map<String, Object> o : server.area(OrderRoutes.class).orders) {
            if (customerId.equals(String.valueOf(o.get("customerId"))) && String.valueOf(slotId).equals(String.valueOf(o.get("detailId")))
                    && !"0".equals(String.valueOf(o.get("opType")))) {
                return true;
            }
        }
        return false;
    }

    private Object description(StubServer.Request r) {
        int serviceListId = r.getInt("serviceListId", -1);
        JsonObject v = vendorOfService(serviceListId);
        if (v == null) {
            return "<p>服务不存在</p>";
        }
        return service(v, serviceListId).get("service_desc").getAsString();
    }

    private Object reviews(StubServer.Request r) {
        String serviceListId = r.get("serviceListID").trim();
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        int pageSize = Math.max(1, r.getInt("pageSize", 10));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : appraisals) {
            if (serviceListId.equals(String.valueOf(number(String.valueOf(a.get("serviceListId")))))) {
                Map<String, Object> m = new LinkedHashMap<>(a);
                m.remove("serviceListId");
                m.put("AppraisalImgs", urls(r, a.get("AppraisalImgs")));
                m.put("thumbnailImgs", urls(r, a.get("thumbnailImgs")));
                list.add(m);
            }
        }
        int from = Math.min(list.size(), (pageNum - 1) * pageSize);
        return StubServer.ok(new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize))));
    }

    /** Paths under /Uploads as full addresses on the host asked. */
    private static List<String> urls(StubServer.Request r, Object paths) {
        List<String> list = new ArrayList<>();
        if (paths instanceof List) {
            for (Object p : (List<?>) paths) {
                list.add("http://" + r.host + p);
            }
        }
        return list;
    }

    /**
     * Books each slot of detailId (a comma list; empty for a service without slots): a full slot,
     * an unknown one or one the customer already holds is refused, every other takes one place and
     * becomes an order (stored at once, its coupon used on it), paid by the next coupon of
     * couponGrantId that MallRoutes accepts: the coupon takes off its value, the rest is charged.
     */
    private Object book(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        int customerId = r.getInt("customerId", 0);
        int serviceListId = r.getInt("serviceListId", -1);
        JsonObject vendor = vendorOfService(serviceListId);
        if (vendor == null) {
            return StubServer.fail("服务不存在");
        }
        JsonObject service = service(vendor, serviceListId);
        List<String> coupons = new ArrayList<>();
        for (String c : r.get("couponGrantId").split(",")) {
            if (!c.trim().isEmpty()) {
                coupons.add(c.trim());
            }
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : r.get("detailId").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(number(id));
            }
        }
        if (ids.isEmpty() && service.get("is_schedule").getAsInt() == 1) {
            return StubServer.fail("请选择预约时段");
        }
        List<String> refused = new ArrayList<>();
        List<Map<String, Object>> made = new ArrayList<>();
        if (ids.isEmpty()) {
            made.add(order(r, customerId, vendor, service, null, service.get("single_price").getAsInt(), coupons));
        }
        for (int id : ids) {
            Map<String, Object> s = slot(id);
            if (s == null || (Integer) s.get("serviceListId") != serviceListId) {
                refused.add(id + "（时段不存在）");
            } else if ((Integer) s.get("remainNum") <= 0) {
                refused.add(s.get("startTime") + "（已约满）");
            } else if (booked(String.valueOf(customerId), id)) {
                refused.add(s.get("startTime") + "（已预约）");
            } else {
                s.put("remainNum", (Integer) s.get("remainNum") - 1);
                made.add(order(r, customerId, vendor, service, s, (Integer) s.get("price"), coupons));
            }
        }
        if (made.isEmpty()) {
            return StubServer.fail("预约失败：" + String.join("，", refused));
        }
        if (!refused.isEmpty()) {
            return StubServer.answer(0, "预约部分成功，" + String.join("，", refused) + "未能预约", null);
        }
        return StubServer.answer(0, "预约成功", null);
    }

    private Map<String, Object> order(StubServer.Request r, int customerId, JsonObject vendor, JsonObject service,
                                      Map<String, Object> slot, int price, List<String> coupons) {
        int id = 9001;   // after every stored order's id
        for (Map<String, Object> stored : server.area(OrderRoutes.class).orders) {
            id = Math.max(id, number(String.valueOf(stored.get("id"))) + 1);
        }
        String couponId = "";
        int off = 0;     // the coupon's value, at most the price
        while (!coupons.isEmpty() && couponId.isEmpty()) {
            String c = coupons.remove(0);
            int value = server.area(MallRoutes.class).useCoupon(String.valueOf(customerId), c, id, service.get("serviceContent").getAsString());
            if (value >= 0) {
                couponId = c;
                off = Math.min(value, price);
            }
        }
        JsonObject user = server.area(AccountRoutes.class).user(customerId);
        Map<String, Object> address = server.area(AddressRoutes.class).find(customerId, r.getInt("custAreaId", -1));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("orderNumber", "SH" + id);
        o.put("customerId", customerId);
        o.put("consumerName", user == null ? "" : user.get("consumerName").getAsString());
        o.put("callInNumber", address == null ? "" : address.get("phoneNumber"));
        o.put("custAreaId", r.getInt("custAreaId", -1));
        o.put("contactAddress", address == null ? "" : address.get("detailAddress"));
        o.put("supId", vendor.get("id").getAsInt());
        o.put("supName", vendor.get("supplier_name").getAsString());
        o.put("supPhone", vendor.get("linkPhone").getAsString());
        o.put("typeId", r.getInt("typeId", -1));
        o.put("serviceListId", service.get("serviceListId").getAsInt());
        o.put("supServiceId", String.valueOf(service.get("serviceListId").getAsInt()));
        o.put("serviceContent", service.get("serviceContent").getAsString());
        o.put("detailId", slot == null ? "" : String.valueOf(slot.get("id")));
        o.put("startTime", slot == null ? "" : slot.get("startTime") + ":00.0");
        o.put("endTime", slot == null ? "" : slot.get("endTime") + ":00.0");
        o.put("orderPrice", String.valueOf(price));
        o.put("couponGrantId", couponId);
        o.put("couponPrice", String.valueOf(off));
        o.put("actualPay", String.valueOf(price - off));
        o.put("serviceWay", r.get("serviceWay"));
        o.put("comefrom", r.get("comefrom"));
        o.put("opType", 1);
        o.put("createDate", now + ".0");
        server.area(OrderRoutes.class).orders.add(o);
        return o;
    }

    private static int number(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
