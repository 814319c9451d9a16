/*
 * Stand-in back end: the launcher's routes (see StubServer). The poster banner
 * (/BaseData/qryAppHaiBaoList) and the update-info file (WorldData.GetUpdateInforURL) come from
 * data/home.json, the service catalogue (/Supplier/qryCDPFCateclass, one level per pid) from
 * data/categories.json; images under /Uploads are answered with a small solid PNG made here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class HomeRoutes {
    /** The banner posters, in the order the data file gives; imgURL is a path under /Uploads. */
    public final List<JsonObject> posters = new ArrayList<>();
    /** The catalogue: every category of every level, each with its pid. */
    public final List<JsonObject> categories = new ArrayList<>();
    /** The newest app version the update-info file announces, and the path of its APK. */
    public int versionCode;
    public String versionName;
    public String apkPath;

    public HomeRoutes(StubServer server) {
        JsonObject home = StubServer.data("home");
        for (JsonElement e : home.getAsJsonArray("posters")) {
            posters.add(e.getAsJsonObject());
        }
        JsonObject update = home.getAsJsonObject("update");
        versionCode = update.get("versionCode").getAsInt();
        versionName = update.get("versionName").getAsString();
        apkPath = update.get("apkPath").getAsString();
        for (JsonElement e : StubServer.data("categories").getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }

        server.route("/BaseData/qryAppHaiBaoList", this::posters);
        server.route("/SunHomeApk.info", this::updateInfo);
        server.route("/Supplier/qryCDPFCateclass", this::catalogue);
        for (String type : new String[]{".png", ".jpg", ".jpeg", ".gif"}) {
            server.route(type, this::upload);
        }
    }

    /** The categories whose pid is the given one, in their cataOrder. */
    public List<JsonObject> children(int pid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : categories) {
            if (c.get("pid").getAsInt() == pid) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> c.has("cataOrder") ? c.get("cataOrder").getAsInt() : 0));
        return list;
    }

    private Object posters(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject p : posters) {
            JsonObject poster = p.deepCopy();
            poster.addProperty("imgURL", "http://" + r.host + p.get("imgURL").getAsString());
            data.add(poster);
        }
        return StubServer.ok(data);
    }

    private Object updateInfo(StubServer.Request r) {
        JsonObject info = new JsonObject();
        info.addProperty("versionCode", versionCode);
        info.addProperty("versionName", versionName);
        info.addProperty("apkUrl", "http://" + r.host + apkPath);
        return info;
    }

    private Object catalogue(StubServer.Request r) {
        int pid = r.getInt("pid", Integer.MIN_VALUE);
        if (pid == Integer.MIN_VALUE) {
            return StubServer.fail("缺少分类编号");
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : children(pid)) {
            data.add(c);
        }
        return StubServer.ok(data);
    }

    private Object upload(StubServer.Request r) {
        if (!r.path.contains("/Uploads/")) {
            throw new IllegalArgumentException("no such file: " + r.path);
        }
        return placeholderPng(r.path.hashCode());
    }

    /** An 8x8 PNG of one colour (picked from seed). */
    static byte[] placeholderPng(int seed) {
        int size = 8;
        byte[] rows = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            rows[i++] = 0;
            for (int x = 0; x < size; x++) {
                rows[i++] = (byte) (64 + (seed & 0x7f));
                rows[i++] = (byte) (64 + ((seed >> 8) & 0x7f));
                rows[i++] = (byte) (64 + ((seed >> 16) & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] buffer = new byte[1024];
        int length = deflater.deflate(buffer);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size)
                .put(new byte[]{8, 2, 0, 0, 0}).array());
        byte[] idat = new byte[length];
        System.arraycopy(buffer, 0, idat, 0, length);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
