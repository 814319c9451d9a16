/*
 * Stand-in back end: the content pages, jobs and applications (see StubServer), seeded from
 * data/content.json.
 * - The content tree under /interface/... answers {status, msg, message}: "catid/N" lists the
 *   sub-categories of N, "catid/N/state/" (and "do_news/id/N") the articles of N, and
 *   "do_newspaper/state/" the newspaper's issues; status "1" with the list, "2" with a msg when
 *   there is nothing to show. The same tree serves do_video, do_kangfu, do_fujuclass and do_zixun.
 * - Articles (/BaseData/queryArticleDetail), jobs (/BaseData/queryJobInfo, queryJobInfoByID) and
 *   base data such as the salary choices (/MyService/queryBaseDate).
 * - Applications stored per customer with their states: submitJobApply (cata_type 4 competition,
 *   5 post, 6 job registration, 7 training) listed by queryMyApplyInfo, submitAidsApply listed by
 *   queryAidsApply, submitAdaptApply listed by queryAidsAdpatApply; all paged, newest first.
 * The /MyService calls must carry the customerId and authMark of a user of data/accounts.json,
 * else the answer is ret -2 (log in again). Images under /Uploads are HomeRoutes' placeholders.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContentRoutes {
    private static final String[] TREES = {"do_video", "do_kangfu", "do_fujuclass", "do_zixun"};

    /** The content tree: every category with its id, pid, cname, img_url and article ids. */
    public final List<JsonObject> categories = new ArrayList<>();
    public final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    public final List<JsonObject> jobs = new ArrayList<>();
    /** Competition, post, registration and training applications, each with customerId and cata_type. */
    public final List<Map<String, Object>> applies = new ArrayList<>();
    /** Aid applications (queryAidsApply), each with customerId. */
    public final List<Map<String, Object>> aidsApplies = new ArrayList<>();
    /** Aid adaptation applications (queryAidsAdpatApply), each with customerId. */
    public final List<Map<String, Object>> adaptApplies = new ArrayList<>();
    private final JsonObject baseData;
    private final int newspaper;
    private final StubServer server;
    private int nextId = 1;

    public ContentRoutes(StubServer server) {
        this.server = server;
        JsonObject data = StubServer.data("content");
        newspaper = data.get("newspaper").getAsInt();
        baseData = data.getAsJsonObject("baseData");
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("articles")) {
            articles.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("jobs")) {
            jobs.add(e.getAsJsonObject());
        }
        seed(data.getAsJsonArray("applies"), applies);
        seed(data.getAsJsonArray("aidsApplies"), aidsApplies);
        seed(data.getAsJsonArray("adaptApplies"), adaptApplies);

        for (JsonObject c : categories) {
            int id = c.get("id").getAsInt();
            for (String tree : TREES) {
                server.route("/interface/" + tree + "/catid/" + id, r -> children(id));
                server.route("/interface/" + tree + "/catid/" + id + "/state/", r -> contents(id));
            }
            server.route("/interface/do_news/id/" + id, r -> contents(id));
        }
        server.route("/interface/do_newspaper/state/", r -> children(newspaper));
        server.route("/BaseData/queryArticleDetail", this::article);
        server.route("/BaseData/queryJobInfo", this::jobList);
        server.route("/BaseData/queryJobInfoByID", this::job);
        server.route("/MyService/queryBaseDate", this::baseDate);
        server.route("/MyService/submitJobApply", this::submitJobApply);
        server.route("/MyService/submitAidsApply", this::submitAidsApply);
        server.route("/MyService/submitAdaptApply", this::submitAdaptApply);
        server.route("/MyService/queryMyApplyInfo", r -> list(r, applies, r.getInt("cata_type", -1)));
        server.route("/MyService/queryAidsApply", r -> list(r, aidsApplies, null));
        server.route("/MyService/queryAidsAdpatApply", r -> list(r, adaptApplies, null));
    }

    /** The customer's applications of one cata_type, newest first (as queryMyApplyInfo lists them). */
    public List<Map<String, Object>> appliesOf(int customerId, int cataType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = applies.size() - 1; i >= 0; i--) {
            Map<String, Object> a = applies.get(i);
            if ((Integer) a.get("customerId") == customerId && (Integer) a.get("cata_type") == cataType) {
                list.add(a);
            }
        }
        return list;
    }

    private void seed(JsonArray from, List<Map<String, Object>> into) {
        for (JsonElement e : from) {
            Map<String, Object> m = StubServer.record(e);
            nextId = Math.max(nextId, (Integer) m.get("id") + 1);
            into.add(m);
        }
    }

    private JsonObject category(int id) {
        for (JsonObject c : categories) {
            if (c.get("id").getAsInt() == id) {
                return c;
            }
        }
        return null;
    }

    private List<JsonObject> childrenOf(int pid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : categories) {
            if (c.get("pid").getAsInt() == pid) {
                list.add(c);
            }
        }
        return list;
    }

    private static Map<String, Object> tree(JsonArray message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", message.size() == 0 ? "2" : "1");
        m.put("msg", message.size() == 0 ? "暂无相关内容，敬请期待" : "成功");
        m.put("message", message);
        return m;
    }

    /** The sub-categories of a category: {cname, id, img_url, bool} with bool "1" when it has its own. */
    private Object children(int id) {
        JsonArray message = new JsonArray();
        for (JsonObject c : childrenOf(id)) {
            JsonObject item = new JsonObject();
            item.addProperty("cname", c.get("cname").getAsString());
            item.addProperty("id", c.get("id").getAsString());
            item.addProperty("img_url", c.get("img_url").getAsString());
            item.addProperty("bool", childrenOf(c.get("id").getAsInt()).isEmpty() ? "0" : "1");
            message.add(item);
        }
        return tree(message);
    }

    /** The articles of a category, in the fields of a content item. */
    private Object contents(int id) {
        JsonObject c = category(id);
        JsonArray message = new JsonArray();
        for (JsonElement a : c.getAsJsonArray("articles")) {
            JsonObject article = articles.get(a.getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("id", article.get("id").getAsString());
            item.addProperty("title", article.get("title").getAsString());
            item.addProperty("describe", article.get("describe").getAsString());
            item.addProperty("type", article.get("type").getAsString());
            item.addProperty("content", article.get("content").getAsString());
            item.addProperty("outurl", article.get("outurl").getAsString());
            item.addProperty("video", text(article, "video"));
            item.addProperty("img_url", article.get("img_url").getAsString());
            item.addProperty("standardPic_url", text(article, "standardPic_url"));
            item.addProperty("highPic_url", text(article, "highPic_url"));
            item.addProperty("cname", c.get("cname").getAsString());
            item.addProperty("status", "0");
            item.addProperty("starttime", article.get("createTime").getAsString());
            message.add(item);
        }
        return tree(message);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    private Object article(StubServer.Request r) {
        JsonObject a = articles.get(r.getInt("id", -1));
        if (a == null) {
            return StubServer.fail("文章不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", a.get("id").getAsInt());
        data.addProperty("title", a.get("title").getAsString());
        data.addProperty("keywords", a.get("describe").getAsString());
        data.addProperty("istype", a.get("type").getAsString());
        for (JsonObject c : categories) {
            for (JsonElement id : c.getAsJsonArray("articles")) {
                if (id.getAsInt() == a.get("id").getAsInt()) {
                    data.addProperty("catid", c.get("id").getAsString());
                }
            }
        }
        data.addProperty("createTime", a.get("createTime").getAsString());
        data.addProperty("updateTime", a.get("createTime").getAsString());
        data.addProperty("img_url", a.get("img_url").getAsString());
        data.addProperty("video", text(a, "video"));
        data.addProperty("outurl", a.get("outurl").getAsString());
        data.addProperty("content", a.get("content").getAsString());
        data.addProperty("standardPic_url", text(a, "standardPic_url"));
        data.addProperty("highPic_url", text(a, "highPic_url"));
        return StubServer.ok(data);
    }

    private Object jobList(StubServer.Request r) {
        return StubServer.ok(page(new ArrayList<>(jobs), r));
    }

    private JsonObject findJob(int id) {
        for (JsonObject j : jobs) {
            if (j.get("id").getAsInt() == id) {
                return j;
            }
        }
        return null;
    }

    private Object job(StubServer.Request r) {
        JsonObject j = findJob(r.getInt("id", -1));
        return j == null ? StubServer.fail("岗位不存在") : StubServer.ok(j);
    }

    private Object baseDate(StubServer.Request r) {
        if (user(r) == null) {
            return StubServer.relogin();
        }
        if (!baseData.has(r.get("type"))) {
            return StubServer.fail("没有该类基础数据");
        }
        JsonArray data = new JsonArray();
        int id = 1;
        for (JsonElement name : baseData.getAsJsonArray(r.get("type"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", id++);
            item.addProperty("name", name.getAsString());
            data.add(item);
        }
        return StubServer.ok(data);
    }

    private Object submitJobApply(StubServer.Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return StubServer.relogin();
        }
        int cataType = r.getInt("cata_type", -1);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextId++);
        a.put("customerId", user.get("customerId").getAsInt());
        a.put("cata_type", cataType);
        if (cataType == 6) {
            a.put("title", "求职登记");
            a.put("expect_salary", r.get("expectSalary"));
            a.put("work_status", r.get("workStatus"));
            a.put("describle", r.get("desc"));
        } else if (cataType == 4 || cataType == 5 || cataType == 7) {
            String contentId = r.get("content_id");
            a.put("content_id", contentId);
            if (cataType == 5) {
                JsonObject job = findJob(r.getInt("content_id", -1));
                if (job == null) {
                    return refused("岗位不存在");
                }
                a.put("title", job.get("name").getAsString());
                a.put("company", job.get("company").getAsString());
                a.put("describle", job.get("mark").getAsString());
            } else {
                a.put("title", itemName(r.getInt("content_id", -1)));
            }
        } else {
            return refused("申请类型不正确");
        }
        if (r.get("contact_phone").isEmpty()) {
            return refused("请填写联系电话");
        }
        a.put("contact_phone", r.get("contact_phone"));
        a.put("userName", user.get("consumerName").getAsString());
        a.put("op_type", "1");
        a.put("create_time", now());
        applies.add(a);
        return StubServer.ok(cataType == 6 ? "求职申请提交成功" : "申请提交成功，工作人员会尽快与您联系");
    }

    private Object submitAidsApply(StubServer.Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return StubServer.relogin();
        }
        int customerId = user.get("customerId").getAsInt();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        int times = 1;
        for (Map<String, Object> a : aidsApplies) {
            if ((Integer) a.get("customerId") == customerId && String.valueOf(a.get("applyDate")).contains(year)) {
                times++;
            }
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextId++);
        a.put("customerId", customerId);
        a.put("content_id", r.get("content_id"));
        a.put("groupID", r.get("groupID"));
        a.put("fujuName", itemName(r.getInt("content_id", -1)));
        a.put("applyType", "0");
        a.put("timesYear", String.valueOf(times));
        a.put("applyStatus", "0");
        a.put("applyDate", now());
        a.put("approveDate", "");
        a.put("userName", user.get("consumerName").getAsString());
        a.put("contact_phone", r.get("contact_phone"));
        aidsApplies.add(a);
        return StubServer.ok("援助申请已提交，请等待街道残联预审");
    }

    private Object submitAdaptApply(StubServer.Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return StubServer.relogin();
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextId++);
        a.put("customerId", user.get("customerId").getAsInt());
        a.put("catid", r.get("catid"));
        a.put("op_type", "0");
        a.put("allotmentTime", "");
        a.put("userName", user.get("consumerName").getAsString());
        a.put("user_phone", r.get("userphone"));
        a.put("createTime", now());
        adaptApplies.add(a);
        return StubServer.ok("适配申请已提交，请等待市残联处理");
    }

    /** One page of the customer's rows (of one cata_type when given), newest first. */
    private Object list(StubServer.Request r, List<Map<String, Object>> rows, Integer cataType) {
        JsonObject user = user(r);
        if (user == null) {
            return StubServer.relogin();
        }
        int customerId = user.get("customerId").getAsInt();
        List<Object> mine = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> a = rows.get(i);
            if ((Integer) a.get("customerId") == customerId && (cataType == null || cataType.equals(a.get("cata_type")))) {
                Map<String, Object> copy = new LinkedHashMap<>(a);
                copy.remove("customerId");
                copy.putIfAbsent("userName", user.get("consumerName").getAsString());
                mine.add(copy);
            }
        }
        return StubServer.ok(page(mine, r));
    }

    private static <T> List<T> page(List<T> all, StubServer.Request r) {
        int size = Math.max(1, r.getInt("pageSize", 10));
        int num = Math.max(1, r.getInt("pageNum", 1));
        int from = Math.min(all.size(), (num - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The name of an item applied for: a catalogue item of the home area, else an article. */
    private String itemName(int id) {
        HomeRoutes home = server.area(HomeRoutes.class);
        if (home != null) {
            for (JsonObject c : home.categories) {
                if (c.get("id").getAsInt() == id && c.has("cname")) {
                    return c.get("cname").getAsString();
                }
            }
        }
        JsonObject c = category(id);
        if (c != null) {
            return c.get("cname").getAsString();
        }
        JsonObject a = articles.get(id);
        return a != null ? a.get("title").getAsString() : "申请项目" + id;
    }

    /** The signed-in user the request names by customerId and authMark, or null. */
    private JsonObject user(StubServer.Request r) {
        return server.signedIn(r) ? server.area(AccountRoutes.class).user(r.getInt("customerId", 0)) : null;
    }


    /** A refusal whose reason is also in data, where the apply screens read the server's words. */
    private static Map<String, Object> refused(String why) {
        return StubServer.answer(-1, why, why);
    }

    /** A time as the server's JSON writes dates ("Dec 13, 2026 9:05:00 AM"). */
    private static String now() {
        return new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH).format(new Date());
    }
}
