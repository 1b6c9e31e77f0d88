// Stand-in for the app's REST server (not available), written from the app's calls
// (ApiManagerService and what its callers read back). This file: the in-memory state, seeded from
// stubs/server/seed.json, and how stored rows are turned into the beans' JSON.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midato.darenshe.api.ApiManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 服务器状态：种子数据加载后的各张表(每行一个JsonObject)与登录、验证码、上传文件
 */
final class Store {

    static final String SEED = "stubs/server/seed.json";
    static final String FILES = "stubs/server/files/";

    /** BlogType 按下标即其数值 */
    static final List<String> BLOG_TYPES = java.util.Arrays.asList("COPYBOOK", "ARTICLE", "VIDEO", "WORKS",
            "FEELING", "COURSE", "COURSE_CHILD", "GROUP_CUSTOM");

    final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    final Map<String, Long> tokens = new HashMap<String, Long>();          // 登录token -> 用户id
    final Map<String, String> captchas = new HashMap<String, String>();    // 手机号 -> 最近一次验证码
    final Map<String, String> resets = new HashMap<String, String>();      // resetId -> 手机号
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();     // 上传的文件
    final Map<String, ByteArrayOutputStream> blocks = new HashMap<String, ByteArrayOutputStream>(); // 分片上传的块
    final Random random = new Random();
    private long nextId = 1000;

    Store() {
        try {
            String text = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
            seed = ApiManager.GSON.fromJson(text, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("读取种子文件失败: " + new File(SEED).getAbsolutePath(), e);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray() && (e.getValue().getAsJsonArray().size() == 0
                    || e.getValue().getAsJsonArray().get(0).isJsonObject())) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject().deepCopy());
                }
                tables.put(e.getKey(), rows);
            }
        }
    }

    // ---------------------------------------------------------------- 基础

    List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    long newId() {
        return nextId++;
    }

    /** 与App相同格式的当前时间 */
    String now() {
        return ApiManager.GSON.toJsonTree(new Date()).getAsString();
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }

    static boolean same(Long a, Long b) {
        return a != null && a.equals(b);
    }

    JsonObject find(String table, String key, Object value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.toString().equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> all(String table, String key, Object value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (value != null && value.toString().equals(str(row, key))) {
                list.add(row);
            }
        }
        return list;
    }

    int count(String table, String key, Object value) {
        return all(table, key, value).size();
    }

    JsonObject byId(String table, Long id) {
        return find(table, "id", id);
    }

    JsonObject need(String table, Long id, String message) throws StubServer.ApiError {
        JsonObject row = byId(table, id);
        if (row == null) {
            throw new StubServer.ApiError(404, message);
        }
        return row;
    }

    /** 按创建时间倒序(同一时间按id倒序) */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String da = String.valueOf(str(a, "createDate"));
                String db = String.valueOf(str(b, "createDate"));
                int c = db.compareTo(da);
                return c != 0 ? c : Long.compare(lng(b, "id"), lng(a, "id"));
            }
        });
        return rows;
    }

    /** Page<T>：{content, number, size, totalElements, totalPages, last} */
    static JsonObject page(Iterable<? extends JsonElement> all, StubServer.Req r) {
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (JsonElement e : all) {
            rows.add(e);
        }
        int page = Math.max(0, r.qInt("page", 0));
        int size = r.qInt("pageSize", 20);
        if (size <= 0) {
            size = 20;
        }
        int total = rows.size();
        JsonArray content = new JsonArray();
        for (int i = page * size; i < total && i < (page + 1) * size; i++) {
            content.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("totalElements", total);
        o.addProperty("totalPages", (total + size - 1) / size);
        o.addProperty("last", (page + 1) * size >= total);
        return o;
    }

    // ---------------------------------------------------------------- 用户

    /** 请求头token对应的用户，未登录为null */
    JsonObject caller(StubServer.Req r) {
        Long id = r.token == null ? null : tokens.get(r.token);
        return id == null ? null : byId("users", id);
    }

    Long callerId(StubServer.Req r) {
        return lng(caller(r), "id");
    }

    JsonObject needUser(StubServer.Req r) throws StubServer.ApiError {
        JsonObject user = caller(r);
        if (user == null) {
            throw new StubServer.ApiError(401, r.token == null ? "请先登录" : "登录已失效，请重新登录");
        }
        return user;
    }

    boolean cares(Long userId, Long relationUserId) {
        for (JsonObject f : table("follows")) {
            if (same(lng(f, "userId"), userId) && same(lng(f, "relationUserId"), relationUserId)) {
                return true;
            }
        }
        return false;
    }

    /** UserDetail，mine/cared 以查看者viewer为准 */
    JsonObject userDetail(Long userId, Long viewer) {
        JsonObject u = byId("users", userId);
        if (u == null) {
            return null;
        }
        JsonObject d = new JsonObject();
        d.addProperty("userId", userId);
        for (String key : new String[]{"nickname", "header", "qqHeader", "cover", "description", "sex", "age",
                "star", "loginTime"}) {
            if (u.has(key)) {
                d.add(key, u.get(key));
            }
        }
        d.addProperty("mine", same(viewer, userId));
        d.addProperty("cared", viewer != null && cares(viewer, userId));
        int blogCount = 0;
        for (JsonObject b : all("blogs", "userId", userId)) {
            if (!"COURSE_CHILD".equals(str(b, "type"))) {
                blogCount++;
            }
        }
        d.addProperty("blogCount", blogCount);
        d.addProperty("careCount", count("follows", "userId", userId));
        d.addProperty("fansCount", count("follows", "relationUserId", userId));
        d.addProperty("collectCount", count("collects", "userId", userId));
        d.addProperty("viewCount", u.has("viewCount") ? u.get("viewCount").getAsInt() : 0);
        return d;
    }

    /** LoginResult：发放新token */
    JsonObject loginResult(JsonObject user) {
        String token = newToken();
        Long id = lng(user, "id");
        tokens.put(token, id);
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.add("userDetail", userDetail(id, id));
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user", u);
        return o;
    }

    // ---------------------------------------------------------------- 帖子

    JsonObject writer(Long id) {
        JsonObject w = byId("writers", id);
        if (w == null) {
            return null;
        }
        JsonObject o = w.deepCopy();
        int works = 0;
        for (JsonObject b : all("blogs", "writerId", id)) {
            if ("COPYBOOK".equals(str(b, "type"))) {
                works++;
            }
        }
        o.addProperty("worksCount", works);
        return o;
    }

    /** Blog：列表行带outlineItemList，详情另带itemList与childList */
    JsonObject blog(JsonObject b, Long viewer, boolean detail) {
        Long id = lng(b, "id");
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "intro", "type", "cover", "tribeId", "userId", "createDate"}) {
            if (b.has(key)) {
                o.add(key, b.get(key));
            }
        }
        o.add("userDetail", userDetail(lng(b, "userId"), viewer));
        o.addProperty("viewCount", b.has("viewCount") ? b.get("viewCount").getAsInt() : 0);
        o.addProperty("commentCount", count("comments", "blogId", id));
        o.addProperty("praiseCount", count("praises", "blogId", id));
        o.addProperty("collectCount", count("collects", "blogId", id));
        o.addProperty("didPraise", viewer != null && mark("praises", id, viewer) != null);
        o.addProperty("didCollect", viewer != null && mark("collects", id, viewer) != null);
        if (b.has("writerId")) {
            o.add("writer", writer(lng(b, "writerId")));
        }
        JsonArray items = b.has("itemList") ? b.getAsJsonArray("itemList") : new JsonArray();
        JsonArray outline = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("type").getAsInt() != 0 && outline.size() < 9) {
                outline.add(item);
            }
        }
        o.add("outlineItemList", outline);
        List<JsonObject> children = all("blogs", "parentId", id);
        o.addProperty("childCount", children.size());
        if (detail) {
            o.add("itemList", items);
            JsonArray childList = new JsonArray();
            for (JsonObject c : children) {
                JsonObject child = new JsonObject();
                child.add("title", c.get("title"));
                child.add("blogId", c.get("id"));
                childList.add(child);
            }
            o.add("childList", childList);
        }
        return o;
    }

    JsonArray blogRows(List<JsonObject> rows, Long viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject b : rows) {
            list.add(blog(b, viewer, false));
        }
        return list;
    }

    /** 用户对帖子的赞或收藏记录 */
    JsonObject mark(String table, Long blogId, Long userId) {
        for (JsonObject row : all(table, "blogId", blogId)) {
            if (same(lng(row, "userId"), userId)) {
                return row;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 通知

    /** 给接收者发一条系统通知(不发给自己，按其通知设置的开关) */
    void notify(Long to, Long from, String switchName, String content, String linkType, Long linkId) {
        if (to == null || same(to, from)) {
            return;
        }
        JsonObject setting = find("settings", "userId", to);
        if (setting != null && setting.has(switchName) && !setting.get(switchName).isJsonNull()
                && !setting.get(switchName).getAsBoolean()) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("userId", to);
        m.addProperty("content", content);
        m.addProperty("createDate", now());
        m.addProperty("linkType", linkType);
        m.addProperty("linkId", linkId);
        m.addProperty("read", false);
        table("messages").add(m);
    }

    String nickname(Long userId) {
        return str(byId("users", userId), "nickname");
    }

    // ---------------------------------------------------------------- 文件

    /** 上传的文件，或 stubs/server/files 下的种子文件 */
    byte[] file(String key) {
        byte[] data = uploads.get(key);
        if (data != null || key.isEmpty() || key.contains("/") || key.contains("\\") || key.startsWith(".")) {
            return data;
        }
        File f = new File(FILES + key);
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
