/*
 * Stand-in back end: the video-call routes (see StubServer), seeded from data/calls.json.
 * - /MyRegistion/queryChatRoom?orderId=..: the meeting rooms of the order's vendor (the order is
 *   looked up in OrderRoutes.orders), one row [roomName, roomId, createId] each, createId being the
 *   AnyChat user id of the staff member who holds the room.
 * - The AnyChat business host (anychat-server.example:8131, reached through the proxy setting):
 *   /business/onlineUserList (the user names logged in to the AnyChat video server now) and
 *   /business/userInfo?userName=.. (the user's AnyChat id and whether they are logged in). Both check
 *   the appId, onlineUserList its sign and userInfo the sign md5(userName + "&" + appId). Who is
 *   logged in comes from the AnyChat stand-in (com.bairuitech.anychat.AnyChatCoreSDK), the video
 *   server these calls describe.
 */
package server;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CallRoutes {
    private final StubServer server;
    private final String appId;
    private final String listSign;
    /** The vendors' staff: supId, jobnumber (their AnyChat user name), name, anyChatCustId. */
    public final List<JsonObject> staff = new ArrayList<>();
    /** The meeting rooms: supId, roomName, roomId, createId. */
    public final List<JsonObject> rooms = new ArrayList<>();

    public CallRoutes(StubServer server) {
        this.server = server;
        JsonObject data = StubServer.data("calls");
        appId = data.get("appId").getAsString();
        listSign = data.get("listSign").getAsString();
        for (JsonElement e : data.getAsJsonArray("staff")) {
            staff.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("rooms")) {
            rooms.add(e.getAsJsonObject());
        }
        server.route("/MyRegistion/queryChatRoom", this::chatRooms);
        server.route("/business/onlineUserList", this::onlineUsers);
        server.route("/business/userInfo", this::userInfo);
    }

    /** The job numbers of a vendor's staff (for the order routes' /BaseData/querySupplyId). */
    public List<String> jobNumbers(int supId) {
        List<String> numbers = new ArrayList<>();
        for (JsonObject s : staff) {
            if (s.get("supId").getAsInt() == supId) {
                numbers.add(s.get("jobnumber").getAsString());
            }
        }
        return numbers;
    }

    private Object chatRooms(StubServer.Request r) {
        Map<String, Object> order = null;
        for (Map<String, Object> o : server.area(OrderRoutes.class).orders) {
            if (number(o.get("id")).equals(r.get("orderId"))) {
                order = o;
            }
        }
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject room : rooms) {
            if (number(room.get("supId").getAsInt()).equals(number(order.get("supId")))) {
                List<Object> row = new ArrayList<>();
                row.add(room.get("roomName").getAsString());
                row.add(room.get("roomId").getAsInt());
                row.add(room.get("createId").getAsInt());
                rows.add(row);
            }
        }
        return StubServer.ok(rows);
    }

    private Object onlineUsers(StubServer.Request r) {
        if (!appId.equals(r.get("appId")) || !listSign.equals(r.get("sign"))) {
            return error(1, "签名错误");
        }
        Map<String, Object> m = error(0, "");
        m.put("useridlist", AnyChatCoreSDK.onlineUserNames());
        return m;
    }

    private Object userInfo(StubServer.Request r) throws Exception {
        String name = r.get("userName");
        if (!appId.equals(r.get("appId")) || !md5(name + "&" + appId).equalsIgnoreCase(r.get("sign"))) {
            return error(1, "签名错误");
        }
        int id = AnyChatCoreSDK.userIdOf(name);
        for (JsonObject s : staff) {
            if (id < 0 && s.get("jobnumber").getAsString().equals(name)) {
                id = s.get("anyChatCustId").getAsInt();
            }
        }
        if (id < 0) {
            return error(2, "用户不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userName", name);
        info.put("anyChatCustId", id);
        info.put("isLogin", AnyChatCoreSDK.onlineUserNames().contains(name) ? 1 : 0);
        Map<String, Object> m = error(0, "");
        m.put("userInfo", info);
        return m;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorcode", code);
        m.put("errormsg", message);
        return m;
    }

    /** An id as the app writes it (numbers in the stores may be Integer, Double or String). */
    private static String number(Object value) {
        if (value instanceof Number) {
            return String.valueOf(((Number) value).longValue());
        }
        return String.valueOf(value);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
