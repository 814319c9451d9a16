/*
 * Stand-in back end: the routes of one area of the app (see StubServer). The points mall and the
 * coupons, seeded from data/mall.json: the goods of the three tabs (/Integration/queryGoodInfo,
 * queryGoodTelephoneFareInfo, queryGiftGoodInfo), each customer's credits (queryMobileCredits),
 * exchanges (insertOrderTelephoneFareInfo, insertOrderInfo, insertGiftOrderInfo: the good's credits
 * are taken from the customer's, an exchange the credits don't cover is refused) and the exchange
 * record (queryOrderInfo); the coupons granted to each customer, unused (/MyService/
 * queryUserCouponInfo), used (qryUsedCouponsByCustId, each on the order booking used it for) and
 * usable for a booking (qryCouponsByCustIdAndSrvId). Every request must carry the customerId and
 * authMark of a signed-in user (AccountRoutes), else the answer is ret -2 (log in again).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MallRoutes {
    /** Credits left per customer id (a customer not listed has none). */
    public final Map<Integer, Integer> credits = new HashMap<>();
    /** The goods of the three tabs: "goods", "telephoneFare", "gifts" (JSON fields of GoodEntity). */
    public final Map<String, List<Map<String, Object>>> goods = new LinkedHashMap<>();
    /** The exchanges, oldest first, each with its "customerId" and the fields the app reads. */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** The coupon grants, each with its "custId", "couponGrantId" and "grantCount". */
    public final List<Map<String, Object>> grants = new ArrayList<>();
    /** One entry per coupon used: "couponGrantId", "orderId", "useDate", "serviceName". */
    public final List<Map<String, Object>> used = new ArrayList<>();

    private final StubServer server;
    private int nextOrderId = 1;
    private static final int AWARD = 5;
    private final Set<String> awarded = new HashSet<>();

    public MallRoutes(StubServer server) {
        this.server = server;
        JsonObject data = StubServer.data("mall");
        for (JsonElement e : data.getAsJsonArray("credits")) {
            JsonObject c = e.getAsJsonObject();
            credits.put(c.get("customerId").getAsInt(), c.get("credits").getAsInt());
        }
        for (String tab : new String[] {"goods", "telephoneFare", "gifts"}) {
            goods.put(tab, maps(data, tab));
        }
        orders.addAll(maps(data, "orders"));
        for (Map<String, Object> o : orders) {
            nextOrderId = Math.max(nextOrderId, ((Number) o.get("id")).intValue() + 1);
        }
        grants.addAll(maps(data, "couponGrants"));
        used.addAll(maps(data, "couponsUsed"));

        server.route("/Integration/queryMobileCredits", r -> server.signedIn(r) ? StubServer.ok(creditsOf(r.getInt("customerId", 0))) : StubServer.relogin());
        server.route("/Integration/queryGoodInfo", r -> goodsOf("goods", r));
        server.route("/Integration/queryGoodTelephoneFareInfo", r -> goodsOf("telephoneFare", r));
        server.route("/Integration/queryGiftGoodInfo", r -> goodsOf("gifts", r));
        server.route("/Integration/insertOrderTelephoneFareInfo", r -> exchange("telephoneFare", r));
        server.route("/Integration/insertOrderInfo", r -> exchange("goods", r));
        server.route("/Integration/insertGiftOrderInfo", r -> exchange("gifts", r));
        server.route("/Integration/queryOrderInfo", this::orderRecord);
        server.route("/MyService/queryUserCouponInfo", this::unusedCoupons);
        server.route("/MyService/qryUsedCouponsByCustId", this::usedCoupons);
        server.route("/MyService/qryCouponsByCustIdAndSrvId", this::couponsForBooking);
        server.route("/MyRegistion/addUserCredits", this::award);
    }

    /** Credits for a daily activity (type 0 log-in, 18 video chat): once a day per type and customer. */
    private Object award(StubServer.Request r) {
        int customerId = r.getInt("customerID", 0);
        String key = customerId + "/" + r.get("type") + "/" + LocalDate.now();
        if (!credits.containsKey(customerId) || !awarded.add(key)) {
            return StubServer.fail("今天已加过积分");
        }
        credits.put(customerId, creditsOf(customerId) + AWARD);
        return StubServer.ok(null);
    }

    /** The customer's credits. */
    public int creditsOf(int customerId) {
        Integer c = credits.get(customerId);
        return c == null ? 0 : c;
    }

    /**
     * Uses a customer's coupon on a booked order (booking calls it): the coupon's value in fen, or
     * -1 when the coupon can't be used.
     */
    public int useCoupon(String customerId, String couponId, Object orderId, Object serviceName) {
        Map<String, Object> grant = grant(customerId, couponId);
        if (grant == null || unusedOf(grant) <= 0 || !valid(grant)) {
            return -1;
        }
        Map<String, Object> use = new LinkedHashMap<>();
        use.put("couponGrantId", couponId.trim());
        use.put("orderId", String.valueOf(orderId));
        use.put("useDate", now());
        use.put("serviceName", serviceName);
        used.add(use);
        return (Integer) grant.get("couponPrice");
    }

    private static List<Map<String, Object>> maps(JsonObject data, String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            list.add(StubServer.record(e));
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A stored picture path as an address on the host the app asked. */
    private static String picture(Object path, StubServer.Request r) {
        String p = String.valueOf(path);
        return p.isEmpty() || r.host == null ? p : "http://" + r.host + p;
    }

    private Object goodsOf(String tab, StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : goods.get(tab)) {
            Map<String, Object> copy = new LinkedHashMap<>(g);
            copy.put("img_url", picture(g.get("img_url"), r));
            list.add(copy);
        }
        return StubServer.ok(list);
    }

    private Object exchange(String tab, StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        Map<String, Object> good = null;
        for (Map<String, Object> g : goods.get(tab)) {
            if (String.valueOf(g.get("id")).equals(r.get("goodId").trim())) {
                good = g;
            }
        }
        if (good == null) {
            return StubServer.fail("商品不存在");
        }
        boolean gift = "gifts".equals(tab);
        if (!r.get("mobile").trim().matches("1\\d{10}")) {
            return StubServer.fail("请填写正确的手机号码");
        }
        if (gift && r.get("user_address").trim().isEmpty()) {
            return StubServer.fail("请填写收货地址");
        }
        int customerId = r.getInt("customerId", 0);
        int cost = (Integer) good.get("credits");
        if (creditsOf(customerId) < cost) {
            return StubServer.fail("积分不足，无法兑换");
        }
        credits.put(customerId, creditsOf(customerId) - cost);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", nextOrderId++);
        o.put("customerId", customerId);
        o.put("goodId", good.get("id"));
        o.put("type", good.get("type"));
        o.put("good_name", good.get("name"));
        o.put("credits", cost);
        o.put("img_url", good.get("img_url"));
        o.put("mobile", r.get("mobile").trim());
        o.put("user_address", r.get("user_address"));
        o.put("receiver", r.get("customerName"));
        o.put("order_status", "1");
        o.put("charge_status", "0");
        o.put("create_time", now());
        o.put("order_time", o.get("create_time"));
        o.put("charge_time", "");
        o.put("logistics_cmp", "");
        o.put("logistics_id", "");
        orders.add(o);
        return StubServer.answer(0, "兑换成功", String.valueOf(o.get("id")));
    }

    private Object orderRecord(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (((Number) o.get("customerId")).intValue() == r.getInt("customerId", 0)) {
                Map<String, Object> copy = new LinkedHashMap<>(o);
                copy.put("img_url", picture(o.get("img_url"), r));
                list.add(copy);
            }
        }
        Collections.reverse(list);
        return StubServer.ok(list);
    }

    private Map<String, Object> grant(String customerId, String couponId) {
        for (Map<String, Object> g : grants) {
            if (String.valueOf(g.get("custId")).equals(String.valueOf(customerId).trim())
                    && String.valueOf(g.get("couponGrantId")).equals(String.valueOf(couponId).trim())) {
                return g;
            }
        }
        return null;
    }

    private int unusedOf(Map<String, Object> grant) {
        int n = (Integer) grant.get("grantCount");
        for (Map<String, Object> u : used) {
            if (grant.get("couponGrantId").equals(u.get("couponGrantId"))) {
                n--;
            }
        }
        return n;
    }

    private static boolean valid(Map<String, Object> grant) {
        String today = now();
        return today.compareTo((String) grant.get("startTime")) >= 0 && today.compareTo((String) grant.get("endTime")) <= 0;
    }

    /** The grant as CouponEntity/CouponUsedEntity read it, with what is left of it. */
    private Map<String, Object> coupon(Map<String, Object> grant) {
        Map<String, Object> c = new LinkedHashMap<>(grant);
        c.put("unUsedNum", unusedOf(grant));
        return c;
    }

    private Object unusedCoupons(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : grants) {
            if (g.get("custId").equals(r.getInt("customerId", 0)) && unusedOf(g) > 0 && valid(g)) {
                list.add(coupon(g));
            }
        }
        return StubServer.ok(list);
    }

    private Object usedCoupons(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : used) {
            Map<String, Object> g = grant(r.get("customerId"), (String) u.get("couponGrantId"));
            if (g != null) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("orderId", u.get("orderId"));
                c.put("couponGrantId", g.get("couponGrantId"));
                c.put("couponName", g.get("couponName"));
                c.put("couponPrice", g.get("couponPrice"));
                c.put("useMode", g.get("useMode"));
                c.put("minimumOrderAmount", g.get("minimumOrderAmount"));
                c.put("serviceId", g.get("serviceId"));
                c.put("serviceName", u.get("serviceName"));
                c.put("useDate", u.get("useDate"));
                c.put("couponStatus", 1);
                list.add(c);
            }
        }
        Collections.reverse(list);
        return StubServer.ok(list);
    }

    /**
     * The customer's coupons that cover the booked times of one service (arrangeId: the booked
     * schedule ids, comma-separated), one per time while any is left; desc is what is left to pay,
     * in fen: each time's price less its coupon's value.
     */
    private Object couponsForBooking(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Map<Map<String, Object>, Integer> left = new IdentityHashMap<>();
        int due = 0;
        String[] arrangeIds = r.get("arrangeId").trim().isEmpty() ? new String[] {""} : r.get("arrangeId").split(",");
        for (String arrangeId : arrangeIds) {
            Map<String, Object> use = null;
            for (Map<String, Object> g : grants) {
                if (g.get("custId").equals(r.getInt("customerId", 0)) && valid(g)
                        && ((Integer) g.get("serviceId") == 0 || String.valueOf(g.get("serviceId")).equals(r.get("serviceId").trim()))
                        && left.computeIfAbsent(g, this::unusedOf) > 0) {
                    use = g;
                    break;
                }
            }
            int price = priceOf(r.get("serviceId").trim(), arrangeId.trim());
            if (use == null) {
                due += price;
                continue;
            }
            due += price - Math.min(price, (Integer) use.get("couponPrice"));
            left.put(use, left.get(use) - 1);
            Map<String, Object> c = coupon(use);
            c.put("unUsedNum", left.get(use));
            c.put("arrangeId", arrangeId.trim());
            list.add(c);
        }
        return StubServer.answer(0, String.valueOf(due), list);
    }

    /**
     * The price in fen of one booked time as the catalogue (ServiceRoutes) keeps it: the slot's
     * price, or the single price of a service booked without a slot.
     */
    private int priceOf(String serviceId, String arrangeId) {
        ServiceRoutes catalogue = server.area(ServiceRoutes.class);
        try {
            Map<String, Object> slot = catalogue.slot(Integer.parseInt(arrangeId));
            if (slot != null) {
                return (Integer) slot.get("price");
            }
        } catch (NumberFormatException e) {
            // no slot: the service's single price
        }
        for (JsonObject vendor : catalogue.vendors) {
            for (JsonElement e : vendor.getAsJsonArray("services")) {
                JsonObject service = e.getAsJsonObject();
                if (service.get("serviceListId").getAsString().equals(serviceId) && service.has("single_price")) {
                    return (int) service.get("single_price").getAsDouble();
                }
            }
        }
        return 0;
    }

    /** Credits the customer has spent on exchanges. */
    public int usedCreditsOf(int customerId) {
        int sum = 0;
        for (Map<String, Object> o : orders) {
            if (((Number) o.get("customerId")).intValue() == customerId) {
                sum += ((Number) o.get("credits")).intValue();
            }
        }
        return sum;
    }
}
