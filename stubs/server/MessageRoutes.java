/*
 * Stand-in back end: the system messages (see StubServer). /BaseData/querySysNewInfo lists the
 * messages sent to a customer (data/messages.json), newest first, each with its read_flag
 * ("0" unread, "1" read); a guest (customerId 0) has none, a wrong authMark must log in again.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MessageRoutes {
    /** Every message, each with the customerId it was sent to. */
    public final List<JsonObject> messages = new ArrayList<>();
    private final JsonArray users;

    public MessageRoutes(StubServer server) {
        for (JsonElement e : StubServer.data("messages").getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject());
        }
        users = StubServer.data("accounts").getAsJsonArray("users");
        server.route("/BaseData/querySysNewInfo", this::sysNewInfo);
    }

    /** The messages of one customer, newest first. */
    public List<JsonObject> of(int customerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("customerId").getAsInt() == customerId) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> m.get("createTime").getAsString()).reversed());
        return list;
    }

    /** True when authMark is the one the customer was given at log-in. */
    boolean signedIn(int customerId, String authMark) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("customerId").getAsInt() == customerId) {
                return u.get("authMark").getAsString().equals(authMark);
            }
        }
        return false;
    }

    private Object sysNewInfo(StubServer.Request r) {
        int customerId = r.getInt("customerId", 0);
        JsonArray data = new JsonArray();
        if (customerId == 0) {
            return StubServer.ok(data);
        }
        if (!signedIn(customerId, r.get("authMark"))) {
            return StubServer.answer(-2, "请重新登录", data);
        }
        for (JsonObject m : of(customerId)) {
            JsonObject message = m.deepCopy();
            message.remove("customerId");
            data.add(message);
        }
        return StubServer.ok(data);
    }
}
