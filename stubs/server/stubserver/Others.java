// Stand-in for the app's REST server (not available), written from the app's calls
// (ApiManagerService and what its callers read back). This file: tribes, shop, hot keywords, app
// version, writers, songs, albums and the upload token.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midato.darenshe.util.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

/**
 * 部落、商城、书法家、曲谱、专辑等接口
 */
final class Others {

    private Others() {
    }

    static Object route(String key, Store s, Req r) throws ApiError {
        switch (key) {
            case "GET v1/tribe/list":
                return tribeList(s, r);
            case "GET v1/tribe/mytribes":
                return myTribes(s, r);
            case "POST v1/tribe/join":
                return join(s, r);
            case "DELETE v1/tribe/quit":
                return quit(s, r);
            case "GET v1/product/modules":
                return StubServer.array(s.table("modules"));
            case "GET v1/product/product-list":
                return products(s, r);
            case "GET v1/search/keywords-hot":
                return s.seed.get("hotKeywords");
            case "GET v1/app-version/info":
                return s.seed.get("appVersion");
            case "GET v1/writer":
                return writers(s);
            case "GET v1/writer/detail":
                Long writerId = r.qLong("writerId");
                s.need("writers", writerId, "书法家不存在");
                return s.writer(writerId);
            case "GET v1/song/blog-song":
                return song(s, r);
            case "GET v1/album/{id}":
                return album(s, r);
            case "GET v1/core/qiniu-uptoken":
                return Qiniu.uptoken();
            default:
                return StubServer.NO_ROUTE;
        }
    }

    // ---------------------------------------------------------------- 部落

    static JsonObject member(Store s, Long tribeId, Long userId) {
        for (JsonObject tu : s.all("tribeUsers", "tribeId", tribeId)) {
            if (Store.same(Store.lng(tu, "userId"), userId)) {
                return tu;
            }
        }
        return null;
    }

    private static JsonObject tribe(Store s, JsonObject t, Long viewer) {
        Long id = Store.lng(t, "id");
        JsonObject o = t.deepCopy();
        o.addProperty("blogCount", s.count("blogs", "tribeId", id));
        o.addProperty("memberCount", s.count("tribeUsers", "tribeId", id));
        o.addProperty("isJoined", viewer != null && member(s, id, viewer) != null);
        return o;
    }

    private static Object tribeList(Store s, Req r) {
        Long viewer = s.callerId(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject t : s.table("tribes")) {
            list.add(tribe(s, t, viewer));
        }
        return Store.page(list, r);
    }

    /** 我加入的部落(未登录时为空) */
    private static Object myTribes(Store s, Req r) {
        Long viewer = s.callerId(r);
        JsonArray list = new JsonArray();
        for (JsonObject t : s.table("tribes")) {
            if (viewer != null && member(s, Store.lng(t, "id"), viewer) != null) {
                list.add(tribe(s, t, viewer));
            }
        }
        return list;
    }

    private static Object join(Store s, Req r) throws ApiError {
        Long myId = Store.lng(s.needUser(r), "id");
        Long tribeId = r.qLong("tribeId");
        s.need("tribes", tribeId, "部落不存在");
        if (member(s, tribeId, myId) != null) {
            throw new ApiError(400, "已经加入该部落");
        }
        JsonObject tu = new JsonObject();
        tu.addProperty("id", s.newId());
        tu.addProperty("tribeId", tribeId);
        tu.addProperty("userId", myId);
        s.table("tribeUsers").add(tu);
        return tu.deepCopy();
    }

    private static Object quit(Store s, Req r) throws ApiError {
        JsonObject tu = member(s, r.qLong("tribeId"), Store.lng(s.needUser(r), "id"));
        if (tu == null) {
            throw new ApiError(400, "尚未加入该部落");
        }
        s.table("tribeUsers").remove(tu);
        return StubServer.OK;
    }

    // ---------------------------------------------------------------- 商城

    /** 标题含关键字的商品，分页 */
    private static Object products(Store s, Req r) {
        String keyword = r.q("keyword") == null ? "" : r.q("keyword").trim();
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject p : s.table("products")) {
            if (String.valueOf(Store.str(p, "title")).contains(keyword)) {
                JsonObject o = p.deepCopy();
                String image = Store.str(p, "imageUrl");
                if (image != null && !image.startsWith("http")) {
                    o.addProperty("imageUrl", Constants.FILE_HOST + image);
                }
                list.add(o);
            }
        }
        return Store.page(list, r);
    }

    // ---------------------------------------------------------------- 书法家、曲谱、专辑

    /** 书法家按朝代分组 */
    private static Object writers(Store s) {
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (JsonObject w : s.table("writers")) {
            String dynasty = String.valueOf(Store.str(w, "dynastyName"));
            if (!groups.containsKey(dynasty)) {
                groups.put(dynasty, new JsonArray());
            }
            groups.get(dynasty).add(s.writer(Store.lng(w, "id")));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject dto = new JsonObject();
            dto.addProperty("dynastyName", e.getKey());
            dto.add("writers", e.getValue());
            list.add(dto);
        }
        return list;
    }

    /** 字帖的曲谱；没有时404且应答体为空(App不提示) */
    private static Object song(Store s, Req r) throws ApiError {
        JsonObject song = s.find("songs", "blogId", r.qLong("blogid"));
        if (song == null) {
            throw new ApiError(404, null);
        }
        return song.deepCopy();
    }

    private static Object album(Store s, Req r) throws ApiError {
        JsonObject a = s.need("albums", r.ids.get(0), "专辑不存在");
        Long viewer = s.callerId(r);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "image"}) {
            o.add(key, a.get(key));
        }
        JsonArray blogs = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("blogIds")) {
            JsonObject b = s.byId("blogs", id.getAsLong());
            if (b != null) {
                blogs.add(s.blog(b, viewer, false));
            }
        }
        o.add("blogList", blogs);
        return o;
    }
}
