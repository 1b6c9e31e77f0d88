// Stand-in for the app's REST server (not available), written from the app's calls
// (ApiManagerService and what its callers read back). This file: posts (lists, searches, detail,
// create, delete), comments and reply threads, praises, collects and the home page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

/**
 * 帖子相关接口
 * 帖子的种类：字帖、文章、视频、教程按分类(category)列出；没有分类的用户帖子(作品、说说、视频、合集)是论坛帖子
 */
final class Blogs {

    private static final String FORUM = "FORUM";

    private Blogs() {
    }

    static Object route(String key, Store s, Req r) throws ApiError {
        switch (key) {
            case "GET v1//blog/forum-type":
                return s.seed.getAsJsonObject("categories").get("forum");
            case "GET v1//blog/article-type":
                return s.seed.getAsJsonObject("categories").get("article");
            case "GET v1//blog/video-type":
                return s.seed.getAsJsonObject("categories").get("video");
            case "GET v1//blog/course-type":
                return s.seed.getAsJsonObject("categories").get("course");
            case "GET v1/blog/forum-list":
                return forumList(s, r);
            case "GET v1/blog/article-list":
                return list(s, r, "ARTICLE", r.qIntOrNull("articleType"), null, null);
            case "GET v1/blog/video-list":
                return list(s, r, "VIDEO", r.qIntOrNull("videoType"), null, null);
            case "GET v1/blog/course-list":
                return list(s, r, "COURSE", r.qIntOrNull("videoType"), null, null);
            case "GET v1/blog/copybook":
                return list(s, r, "COPYBOOK", r.qIntOrNull("type"), null, null);
            case "GET v1/blog/copybook-writer":
                return list(s, r, "COPYBOOK", null, "writerId", r.qLong("writerId"));
            case "GET v1/blog/user-blogs":
                return list(s, r, null, null, "userId", r.qLong("userId"));
            case "GET v1/blog/tribe-blog-list":
                return list(s, r, null, null, "tribeId", r.qLong("tribeId"));
            case "GET v1/blog/forum-blog-search":
                return search(s, r, FORUM);
            case "GET v1/blog/article-search":
                return search(s, r, "ARTICLE");
            case "GET v1/blog/video-search":
                return search(s, r, "VIDEO");
            case "GET v1/blog/course-search":
                return search(s, r, "COURSE");
            case "GET v1/blog/copybook-search":
                return search(s, r, "COPYBOOK");
            case "GET v1/blog/{id}/detail":
                return detail(s, r);
            case "POST v1/blog/create":
                return create(s, r);
            case "DELETE v1/blog/delete/{id}":
                return delete(s, r);
            case "POST v1/blog/create-praise":
                return praise(s, r);
            case "GET v1/blog/praise-list":
                return praiseList(s, r);
            case "POST v1/blog/create-collect":
                return collect(s, r);
            case "DELETE v1/blog/cancel-collect":
                return cancelCollect(s, r);
            case "GET v1/blog/user-collect":
                return collectList(s, r);
            case "GET v1/blog/blog-comment-list":
                return commentList(s, r);
            case "GET v1/blog/comment-conversation":
                return conversation(s, r);
            case "POST v1/blog/create-comment":
                return comment(s, r);
            case "GET v1/home/home-data":
                return home(s, r);
            default:
                return StubServer.NO_ROUTE;
        }
    }

    // ---------------------------------------------------------------- 列表与搜索

    /** 帖子是否属于该种类(kind为null时：除课程视频外的所有帖子) */
    private static boolean isKind(JsonObject b, String kind) {
        String type = Store.str(b, "type");
        if (kind == null) {
            return !"COURSE_CHILD".equals(type);
        }
        if (FORUM.equals(kind)) {
            return !b.has("category") && !"COPYBOOK".equals(type) && !"COURSE".equals(type)
                    && !"COURSE_CHILD".equals(type);
        }
        return kind.equals(type);
    }

    /** 符合条件的帖子，新的在前 */
    private static List<JsonObject> select(Store s, String kind, Integer category, String field, Long value,
                                           String keyword) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : s.table("blogs")) {
            if (!isKind(b, kind)
                    || category != null && !category.equals(b.has("category") ? b.get("category").getAsInt() : null)
                    || field != null && !Store.same(Store.lng(b, field), value)) {
                continue;
            }
            if (keyword != null && !(String.valueOf(Store.str(b, "title")).contains(keyword)
                    || String.valueOf(Store.str(b, "intro")).contains(keyword))) {
                continue;
            }
            list.add(b);
        }
        return Store.newestFirst(list);
    }

    private static Object list(Store s, Req r, String kind, Integer category, String field, Long value) {
        List<JsonObject> rows = select(s, kind, category, field, value, null);
        return Store.page(s.blogRows(rows, s.callerId(r)), r);
    }

    /** 论坛帖子：type为0时全部，否则为该BlogType数值的帖子 */
    private static Object forumList(Store s, Req r) {
        Integer type = r.qIntOrNull("type");
        List<JsonObject> rows = select(s, FORUM, null, null, null, null);
        if (type != null && type != 0) {
            for (Iterator<JsonObject> it = rows.iterator(); it.hasNext(); ) {
                if (Store.BLOG_TYPES.indexOf(Store.str(it.next(), "type")) != type) {
                    it.remove();
                }
            }
        }
        return Store.page(s.blogRows(rows, s.callerId(r)), r);
    }

    private static Object search(Store s, Req r, String kind) {
        String keyword = r.q("keyword") == null ? "" : r.q("keyword").trim();
        List<JsonObject> rows = select(s, kind, null, null, null, keyword);
        return Store.page(s.blogRows(rows, s.callerId(r)), r);
    }

    // ---------------------------------------------------------------- 详情、发布、删除

    private static Object detail(Store s, Req r) throws ApiError {
        JsonObject b = s.need("blogs", r.ids.get(0), "帖子不存在");
        b.addProperty("viewCount", (b.has("viewCount") ? b.get("viewCount").getAsInt() : 0) + 1);
        return s.blog(b, s.callerId(r), true);
    }

    private static Object create(Store s, Req r) throws ApiError {
        JsonObject me = s.needUser(r);
        Long myId = Store.lng(me, "id");
        JsonObject in = r.json();
        String type = Store.str(in, "type");
        if (type == null || !Store.BLOG_TYPES.contains(type)) {
            throw new ApiError(400, "帖子类型不正确");
        }
        Long tribeId = Store.lng(in, "tribeId");
        if (tribeId != null) {
            s.need("tribes", tribeId, "部落不存在");
            if (Others.member(s, tribeId, myId) == null) {
                throw new ApiError(400, "请先加入该部落");
            }
        }
        JsonArray items = new JsonArray();
        if (in.has("itemList") && in.get("itemList").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("itemList")) {
                JsonObject item = new JsonObject();
                item.addProperty("type", e.getAsJsonObject().has("type") ? e.getAsJsonObject().get("type").getAsInt() : 0);
                item.add("content", e.getAsJsonObject().get("content"));
                items.add(item);
            }
        }
        JsonObject b = new JsonObject();
        Long id = s.newId();
        b.addProperty("id", id);
        b.addProperty("userId", myId);
        b.addProperty("type", type);
        b.add("title", in.get("title"));
        b.add("intro", in.get("intro"));
        b.add("cover", in.get("cover"));
        if (tribeId != null) {
            b.addProperty("tribeId", tribeId);
        }
        b.add("itemList", items);
        b.addProperty("viewCount", 0);
        b.addProperty("createDate", s.now());
        s.table("blogs").add(b);
        String title = Store.str(b, "title") == null ? "" : Store.str(b, "title");
        for (JsonObject f : s.all("follows", "relationUserId", myId)) {
            s.notify(Store.lng(f, "userId"), myId, "messageCareBlogOn",
                    "你关注的 " + Store.str(me, "nickname") + " 发布了新帖《" + title + "》", "BLOG", id);
        }
        return s.blog(b, myId, true);
    }

    private static Object delete(Store s, Req r) throws ApiError {
        Long myId = Store.lng(s.needUser(r), "id");
        Long id = r.ids.get(0);
        JsonObject b = s.need("blogs", id, "帖子不存在");
        if (!myId.equals(Store.lng(b, "userId"))) {
            throw new ApiError(403, "只能删除自己的帖子");
        }
        s.table("blogs").remove(b);
        for (String table : new String[]{"comments", "praises", "collects"}) {
            s.table(table).removeAll(s.all(table, "blogId", id));
        }
        return StubServer.OK;
    }

    // ---------------------------------------------------------------- 赞、收藏

    private static JsonObject mark(Store s, Req r, String table, String exists) throws ApiError {
        JsonObject me = s.needUser(r);
        Long myId = Store.lng(me, "id");
        Long blogId = r.qLong("blogId");
        s.need("blogs", blogId, "帖子不存在");
        if (s.mark(table, blogId, myId) != null) {
            throw new ApiError(400, exists);
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", s.newId());
        row.addProperty("blogId", blogId);
        row.addProperty("userId", myId);
        row.addProperty("createDate", s.now());
        s.table(table).add(row);
        return row;
    }

    private static Object praise(Store s, Req r) throws ApiError {
        JsonObject row = mark(s, r, "praises", "已经赞过了");
        Long myId = Store.lng(row, "userId");
        JsonObject b = s.byId("blogs", Store.lng(row, "blogId"));
        s.notify(Store.lng(b, "userId"), myId, "messagePraiseOn",
                s.nickname(myId) + " 赞了你的帖子《" + title(b) + "》", "BLOG", Store.lng(b, "id"));
        return praiseRow(s, row, myId);
    }

    private static JsonObject praiseRow(Store s, JsonObject row, Long viewer) {
        JsonObject o = row.deepCopy();
        o.add("userDetail", s.userDetail(Store.lng(row, "userId"), viewer));
        return o;
    }

    private static Object praiseList(Store s, Req r) throws ApiError {
        Long viewer = s.callerId(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject p : Store.newestFirst(s.all("praises", "blogId", r.qLong("blogId")))) {
            list.add(praiseRow(s, p, viewer));
        }
        return Store.page(list, r);
    }

    private static Object collect(Store s, Req r) throws ApiError {
        JsonObject row = mark(s, r, "collects", "已经收藏过了");
        return collectRow(s, row, Store.lng(row, "userId"));
    }

    private static JsonObject collectRow(Store s, JsonObject row, Long viewer) {
        JsonObject o = row.deepCopy();
        o.add("blog", s.blog(s.byId("blogs", Store.lng(row, "blogId")), viewer, false));
        return o;
    }

    private static Object cancelCollect(Store s, Req r) throws ApiError {
        JsonObject row = s.mark("collects", r.qLong("blogId"), Store.lng(s.needUser(r), "id"));
        if (row == null) {
            throw new ApiError(400, "尚未收藏该帖子");
        }
        s.table("collects").remove(row);
        return StubServer.OK;
    }

    private static Object collectList(Store s, Req r) throws ApiError {
        Long viewer = s.callerId(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject c : Store.newestFirst(s.all("collects", "userId", r.qLong("userId")))) {
            list.add(collectRow(s, c, viewer));
        }
        return Store.page(list, r);
    }

    // ---------------------------------------------------------------- 评论

    /** BlogComment：基评论带回复数与前两条回复 */
    private static JsonObject commentRow(Store s, JsonObject c, Long viewer, boolean withLatest) {
        JsonObject o = c.deepCopy();
        o.add("userDetail", s.userDetail(Store.lng(c, "userId"), viewer));
        if (c.has("replyUserId")) {
            o.add("replyUserDetial", s.userDetail(Store.lng(c, "replyUserId"), viewer));
        }
        o.addProperty("isBase", !c.has("baseCommentId"));
        o.addProperty("replyCount", s.count("comments", "baseCommentId", Store.str(c, "id")));
        o.addProperty("praiseCount", 0);
        if (withLatest) {
            for (String latest : new String[]{"latest1", "latest2"}) {
                JsonObject reply = s.find("comments", "id", Store.str(c, latest + "Id"));
                if (reply != null) {
                    o.add(latest, commentRow(s, reply, viewer, false));
                }
            }
        }
        return o;
    }

    private static Object commentList(Store s, Req r) throws ApiError {
        Long viewer = s.callerId(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject c : Store.newestFirst(s.all("comments", "blogId", r.qLong("blogId")))) {
            if (!c.has("baseCommentId")) {
                list.add(commentRow(s, c, viewer, true));
            }
        }
        return Store.page(list, r);
    }

    /** 一条基评论下的回复，按时间先后 */
    private static Object conversation(Store s, Req r) {
        Long viewer = s.callerId(r);
        List<JsonObject> replies = Store.newestFirst(s.all("comments", "baseCommentId", r.q("baseCommentId")));
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            list.add(commentRow(s, replies.get(i), viewer, false));
        }
        return Store.page(list, r);
    }

    private static Object comment(Store s, Req r) throws ApiError {
        JsonObject me = s.needUser(r);
        Long myId = Store.lng(me, "id");
        JsonObject in = r.json();
        JsonObject b = s.need("blogs", Store.lng(in, "blogId"), "帖子不存在");
        String content = Store.str(in, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(400, "请输入评论内容");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(s.newId()));
        c.add("blogId", b.get("id"));
        c.addProperty("userId", myId);
        c.addProperty("content", content);
        c.addProperty("createDate", s.now());
        String replyId = Store.str(in, "replyCommentId");
        String baseId = Store.str(in, "baseCommentId");
        if (replyId != null || baseId != null) {
            JsonObject target = s.find("comments", "id", replyId != null ? replyId : baseId);
            if (target == null) {
                throw new ApiError(404, "评论不存在");
            }
            if (baseId == null) {
                baseId = target.has("baseCommentId") ? Store.str(target, "baseCommentId") : Store.str(target, "id");
            }
            JsonObject base = s.find("comments", "id", baseId);
            if (base == null || base.has("baseCommentId")) {
                throw new ApiError(404, "评论不存在");
            }
            c.add("replyCommentId", target.get("id"));
            c.addProperty("baseCommentId", baseId);
            c.add("replyUserId", target.get("userId"));
            // 与App一致：第一条回复记为latest1，第二条记为latest2
            if (!base.has("latest1Id")) {
                base.add("latest1Id", c.get("id"));
            } else if (!base.has("latest2Id")) {
                base.add("latest2Id", c.get("id"));
            }
            s.notify(Store.lng(target, "userId"), myId, "messageCommentOn",
                    Store.str(me, "nickname") + " 回复了你的评论：" + content, "BLOG", Store.lng(b, "id"));
        } else {
            s.notify(Store.lng(b, "userId"), myId, "messageCommentOn",
                    Store.str(me, "nickname") + " 评论了你的帖子《" + title(b) + "》：" + content, "BLOG",
                    Store.lng(b, "id"));
        }
        for (JsonObject u : s.table("users")) {
            String nickname = Store.str(u, "nickname");
            if (nickname != null && content.contains("@" + nickname)) {
                s.notify(Store.lng(u, "id"), myId, "messageAtMeOn",
                        Store.str(me, "nickname") + " 在评论中@了你：" + content, "BLOG", Store.lng(b, "id"));
            }
        }
        s.table("comments").add(c);
        return commentRow(s, c, myId, true);
    }

    private static String title(JsonObject b) {
        return Store.str(b, "title") == null ? "" : Store.str(b, "title");
    }

    // ---------------------------------------------------------------- 首页

    private static Object home(Store s, Req r) {
        Long viewer = s.callerId(r);
        JsonObject o = new JsonObject();
        o.add("bannerList", StubServer.array(s.table("banners")));
        // 字帖取单数条，末行只有一格
        o.add("copybookList", s.blogRows(first(select(s, "COPYBOOK", null, null, null, null), 5), viewer));
        o.add("articleList", s.blogRows(first(select(s, "ARTICLE", null, null, null, null), 3), viewer));
        o.add("videoList", s.blogRows(first(select(s, "VIDEO", null, null, null, null), 4), viewer));
        o.add("courseList", s.blogRows(first(select(s, "COURSE", null, null, null, null), 4), viewer));
        JsonArray hot = s.seed.getAsJsonArray("hotKeywords");
        o.add("hotKeyword", hot.size() > 0 ? hot.get(0) : null);
        return o;
    }

    /** 首页：某种类里有分类的(编辑发布的)最新n条 */
    private static List<JsonObject> first(List<JsonObject> rows, int n) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : rows) {
            if (b.has("category") && list.size() < n) {
                list.add(b);
            }
        }
        return list;
    }
}
