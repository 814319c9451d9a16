/*
 * Stand-in back end: the system messages and the message board (see StubServer), seeded from
 * data/messages.json. /BaseData/querySysNewInfo lists the messages sent to a customer, newest
 * first, each with its read_flag ("0" unread, "1" read); a guest (customerId 0) has none, a wrong
 * authMark must log in again. /MyService/updateUserNewsStatus marks one of the customer's messages
 * read, updateAllUserNewsStatus all of them. The articles a message points at are ContentRoutes'
 * (/BaseData/queryArticleDetail). The board: /MyService/addSuggest files a customer's suggestion
 * (the feedback screen's), /BaseData/querySuggestInfo pages the customer's suggestions, newest
 * first, with replyId the last staff reply (-1 none); queryReplyInfo lists a suggestion's reply
 * thread, oldest first; insertReplyInfo adds the customer's reply to it (the reason of a refusal
 * is in data). /MyRegistion/queryLoginOperator lists the service operators as [id, name,
 * is_login] arrays.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MessageRoutes {
    /** Every message, each with the customerId it was sent to. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** The board's suggestions, each with the customerId that left it. */
    public final List<JsonObject> suggestions = new ArrayList<>();
    /** Every reply on the board, in the order written, each with its suggest_id. */
    public final List<JsonObject> replies = new ArrayList<>();
    private final JsonArray operators;
    private final StubServer server;
    private int nextReplyId;
    private int nextSuggestId;

    public MessageRoutes(StubServer server) {
        this.server = server;
        JsonObject seed = StubServer.data("messages");
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("suggestions")) {
            suggestions.add(e.getAsJsonObject());
            nextSuggestId = Math.max(nextSuggestId, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("replies")) {
            replies.add(e.getAsJsonObject());
            nextReplyId = Math.max(nextReplyId, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        operators = seed.getAsJsonArray("operators");
        server.route("/BaseData/querySysNewInfo", this::sysNewInfo);
        server.route("/MyService/updateUserNewsStatus", this::markRead);
        server.route("/MyService/updateAllUserNewsStatus", this::markAllRead);
        server.route("/MyService/addSuggest", this::addSuggest);
        server.route("/BaseData/querySuggestInfo", this::suggestInfo);
        server.route("/BaseData/queryReplyInfo", this::replyInfo);
        server.route("/BaseData/insertReplyInfo", this::insertReply);
        server.route("/MyRegistion/queryLoginOperator", this::loginOperators);
    }

    /** The messages of one customer, newest first. */
    public List<JsonObject> of(int customerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("customerId").getAsInt() == customerId) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> date(m, "createTime")).reversed());
        return list;
    }

    private Object sysNewInfo(StubServer.Request r) {
        int customerId = r.getInt("customerId", 0);
        JsonArray data = new JsonArray();
        if (customerId == 0) {
            return StubServer.ok(data);
        }
        if (!server.signedIn(r)) {
            Map<String, Object> again = StubServer.relogin();
            again.put("data", data);   // the home screen counts this list whatever ret says
            return again;
        }
        for (JsonObject m : of(customerId)) {
            JsonObject message = m.deepCopy();
            message.remove("customerId");
            data.add(message);
        }
        return StubServer.ok(data);
    }

    private Object markRead(StubServer.Request r) {
        int customerId = r.getInt("customerId", 0);
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        for (JsonObject m : of(customerId)) {
            if (m.get("id").getAsInt() == r.getInt("id", -1)) {
                m.addProperty("read_flag", "1");
                return StubServer.ok("已读");
            }
        }
        return StubServer.fail("消息不存在");
    }

    private Object markAllRead(StubServer.Request r) {
        int customerId = r.getInt("customerId", 0);
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<JsonObject> mine = of(customerId);
        for (JsonObject m : mine) {
            m.addProperty("read_flag", "1");
        }
        return StubServer.ok(String.valueOf(mine.size()));
    }

    /** The suggestion with this id that the customer left, or null. */
    public JsonObject suggestion(int customerId, int id) {
        for (JsonObject s : suggestions) {
            if (s.get("id").getAsInt() == id && s.get("customerId").getAsInt() == customerId) {
                return s;
            }
        }
        return null;
    }

    /** The reply thread of one suggestion, oldest first. */
    public List<JsonObject> thread(int suggestId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject reply : replies) {
            if (reply.get("suggest_id").getAsInt() == suggestId) {
                list.add(reply);
            }
        }
        return list;
    }

    private static final String DATE = "MMM d, yyyy h:mm:ss a";

    private static Date date(JsonObject o, String name) {
        try {
            return new SimpleDateFormat(DATE, Locale.ENGLISH).parse(o.get(name).getAsString());
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    private Object addSuggest(StubServer.Request r) {
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        String desc = r.get("desc").trim();
        if (desc.isEmpty()) {
            return StubServer.fail("意见不能为空");
        }
        int customerId = r.getInt("customerId", 0);
        JsonObject s = new JsonObject();
        s.addProperty("id", nextSuggestId++);
        s.addProperty("customerId", customerId);
        s.addProperty("consumer_name", server.area(AccountRoutes.class).user(customerId).get("consumerName").getAsString());
        s.addProperty("description", desc);
        s.addProperty("createDate", new SimpleDateFormat(DATE, Locale.ENGLISH).format(new Date()));
        suggestions.add(s);
        return StubServer.ok("意见已提交");
    }

    private Object suggestInfo(StubServer.Request r) {
        int customerId = r.getInt("customerId", 0);
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject s : suggestions) {
            if (s.get("customerId").getAsInt() == customerId) {
                mine.add(s);
            }
        }
        mine.sort(Comparator.comparing((JsonObject s) -> date(s, "createDate")).reversed());
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        int pageSize = Math.max(1, r.getInt("pageSize", 10));
        JsonArray data = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(mine.size(), pageNum * pageSize); i++) {
            JsonObject s = mine.get(i);
            int replyId = -1;
            for (JsonObject reply : thread(s.get("id").getAsInt())) {
                if (reply.get("reply_from_id").getAsInt() != customerId) {
                    replyId = reply.get("id").getAsInt();
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", s.get("id").getAsInt());
            item.addProperty("replyId", replyId);
            item.addProperty("description", s.get("description").getAsString());
            item.addProperty("consumer_name", s.get("consumer_name").getAsString());
            item.addProperty("createDate", s.get("createDate").getAsString());
            data.add(item);
        }
        return StubServer.ok(data);
    }

    private Object replyInfo(StubServer.Request r) {
        int customerId = r.getInt("customerId", 0);
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        if (suggestion(customerId, r.getInt("suggestId", -1)) == null) {
            return StubServer.answer(-1, "留言不存在", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (JsonObject reply : thread(r.getInt("suggestId", -1))) {
            data.add(reply.deepCopy());
        }
        return StubServer.ok(data);
    }

    private Object insertReply(StubServer.Request r) {
        int customerId = r.getInt("customerId", 0);
        if (!server.signedIn(r)) {
            return StubServer.relogin();
        }
        JsonObject s = suggestion(customerId, r.getInt("suggestId", -1));
        if (s == null) {
            return StubServer.answer(-1, "留言不存在", "留言不存在");
        }
        if (r.get("content").trim().isEmpty()) {
            return StubServer.answer(-1, "回复内容为空", "回复内容为空");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", nextReplyId++);
        reply.addProperty("suggest_id", s.get("id").getAsInt());
        reply.addProperty("reply_from_id", customerId);
        reply.addProperty("reply_from_name", r.get("customerName"));
        // the customer answers the last member of staff who wrote in the thread, if any
        for (JsonObject earlier : thread(s.get("id").getAsInt())) {
            if (earlier.get("reply_from_id").getAsInt() != customerId) {
                reply.add("reply_to_id", earlier.get("reply_from_id"));
                reply.add("reply_to_name", earlier.get("reply_from_name"));
            }
        }
        reply.addProperty("reply_time", new SimpleDateFormat(DATE, Locale.ENGLISH).format(new Date()));
        reply.addProperty("reply_content", r.get("content"));
        replies.add(reply);
        return StubServer.ok("回复成功");
    }

    private Object loginOperators(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : operators) {
            JsonObject o = e.getAsJsonObject();
            JsonArray row = new JsonArray();
            row.add(o.get("id").getAsString());
            row.add(o.get("name").getAsString());
            row.add(o.get("is_login").getAsString());
            data.add(row);
        }
        return StubServer.ok(data);
    }
}
