// Stand-in for the app's REST server (not available), written from the app's calls
// (ApiManagerService and what its callers read back). This file: accounts, users, follows,
// notice settings, messages and feedback.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

/**
 * 账号与用户相关接口
 */
final class Accounts {

    private static final String[] SWITCHES = {"messageCommentOn", "messagePraiseOn", "messageAtMeOn",
            "messageCareOn", "messageCareBlogOn"};

    private Accounts() {
    }

    static Object route(String key, Store s, Req r) throws ApiError {
        switch (key) {
            case "POST v1/user/register/register-captcha-sms":
                return sendCaptcha(s, r, true);
            case "POST v1/user/forget/forget-captcha-sms":
                return sendCaptcha(s, r, false);
            case "POST v1/user/register":
                return register(s, r);
            case "POST v1/user/login":
                return login(s, r);
            case "POST v1/user/login-qq":
                return loginQq(s, r);
            case "POST v1/user/forget/validate":
                return validate(s, r);
            case "POST v1/user/forget/reset-password":
                return resetPassword(s, r);
            case "GET v1/user/update-login-time":
                s.needUser(r).addProperty("loginTime", s.now());
                return StubServer.OK;
            case "GET v1/user/user-info":
                return userInfo(s, r);
            case "PUT v1/user/mine":
                return editMine(s, r);
            case "GET v1/user/search":
                return search(s, r);
            case "GET v1/user/user-view-record":
                return viewRecords(s, r);
            case "GET v1/sociality/list":
                return socialityList(s, r);
            case "POST v1/sociality/create":
                return care(s, r);
            case "DELETE v1/sociality/cancel":
                return cancelCare(s, r);
            case "GET v1/setting/mine":
                return setting(s, s.needUser(r));
            case "PUT v1/setting/{id}/edit":
                return editSetting(s, r);
            case "GET v1/message/mine":
                return messages(s, r);
            case "GET v1/message/notread-count":
                return notReadCount(s, r);
            case "POST v1/feedback/commit-feedback":
                return feedback(s, r);
            default:
                return StubServer.NO_ROUTE;
        }
    }

    // ---------------------------------------------------------------- 注册、登录、找回密码

    private static String sendCaptcha(Store s, Req r, boolean register) throws ApiError {
        String phone = Store.str(r.json(), "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(400, "手机号格式不正确");
        }
        boolean known = s.find("users", "loginName", phone) != null;
        if (register && known) {
            throw new ApiError(400, "该手机号已注册");
        }
        if (!register && !known) {
            throw new ApiError(404, "该手机号未注册");
        }
        String code = String.valueOf(100000 + s.random.nextInt(900000));
        s.captchas.put(phone, code);
        StubServer.log("短信 " + phone + "：验证码 " + code);
        return StubServer.OK;
    }

    private static void checkCaptcha(Store s, String phone, String captcha) throws ApiError {
        if (phone == null || captcha == null || !captcha.equals(s.captchas.get(phone))) {
            throw new ApiError(400, "验证码错误");
        }
        s.captchas.remove(phone);
    }

    private static Object register(Store s, Req r) throws ApiError {
        JsonObject in = r.json();
        String phone = Store.str(in, "loginName");
        String nickname = Store.str(in, "nickname");
        String password = Store.str(in, "password");
        if (phone == null || password == null || password.isEmpty()) {
            throw new ApiError(400, "请输入手机号和密码");
        }
        if (nickname == null || nickname.trim().isEmpty()) {
            throw new ApiError(400, "请输入昵称");
        }
        if (s.find("users", "loginName", phone) != null) {
            throw new ApiError(400, "该手机号已注册");
        }
        if (s.find("users", "nickname", nickname) != null) {
            throw new ApiError(400, "该昵称已被使用");
        }
        checkCaptcha(s, phone, Store.str(in, "captcha"));
        JsonObject user = new JsonObject();
        user.addProperty("id", s.newId());
        user.addProperty("loginName", phone);
        user.addProperty("password", password);
        user.addProperty("nickname", nickname);
        user.addProperty("viewCount", 0);
        user.addProperty("createDate", s.now());
        s.table("users").add(user);
        return s.loginResult(user);
    }

    private static Object login(Store s, Req r) throws ApiError {
        JsonObject in = r.json();
        JsonObject user = s.find("users", "loginName", Store.str(in, "loginName"));
        String password = Store.str(in, "password");
        if (user == null || password == null || !password.equals(Store.str(user, "password"))) {
            throw new ApiError(400, "用户名或密码错误");
        }
        return s.loginResult(user);
    }

    /** QQ登录：找到或创建绑定该access token的用户 */
    private static Object loginQq(Store s, Req r) throws ApiError {
        String accessToken = Store.str(r.json(), "accessToken");
        if (accessToken == null || accessToken.isEmpty()) {
            throw new ApiError(400, "QQ授权失败");
        }
        JsonObject user = s.find("users", "qqToken", accessToken);
        if (user == null) {
            long id = s.newId();
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("qqToken", accessToken);
            user.addProperty("nickname", "QQ用户" + id);
            user.addProperty("viewCount", 0);
            user.addProperty("createDate", s.now());
            s.table("users").add(user);
        }
        return s.loginResult(user);
    }

    private static Object validate(Store s, Req r) throws ApiError {
        JsonObject in = r.json();
        String phone = Store.str(in, "phone");
        checkCaptcha(s, phone, Store.str(in, "captcha"));
        String resetId = UUID.randomUUID().toString();
        s.resets.put(resetId, phone);
        JsonObject o = new JsonObject();
        o.addProperty("resetId", resetId);
        return o;
    }

    private static Object resetPassword(Store s, Req r) throws ApiError {
        JsonObject in = r.json();
        String phone = s.resets.remove(String.valueOf(Store.str(in, "resetId")));
        String password = Store.str(in, "password");
        if (phone == null) {
            throw new ApiError(400, "重置已失效，请重新获取验证码");
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(400, "请输入新密码");
        }
        s.find("users", "loginName", phone).addProperty("password", password);
        return StubServer.OK;
    }

    // ---------------------------------------------------------------- 用户信息

    /** 用户信息：别的登录用户来看时记一次来访 */
    private static Object userInfo(Store s, Req r) throws ApiError {
        Long userId = r.qLong("userId");
        JsonObject user = s.need("users", userId, "用户不存在");
        Long viewer = s.callerId(r);
        if (viewer != null && !viewer.equals(userId)) {
            user.addProperty("viewCount", (user.has("viewCount") ? user.get("viewCount").getAsInt() : 0) + 1);
            JsonObject view = null;
            for (JsonObject v : s.all("views", "userId", userId)) {
                if (viewer.equals(Store.lng(v, "viewerId"))) {
                    view = v;
                }
            }
            if (view == null) {
                view = new JsonObject();
                view.addProperty("id", s.newId());
                view.addProperty("userId", userId);
                view.addProperty("viewerId", viewer);
                s.table("views").add(view);
            }
            view.addProperty("createDate", s.now());
        }
        return s.userDetail(userId, viewer);
    }

    private static Object editMine(Store s, Req r) throws ApiError {
        JsonObject user = s.needUser(r);
        JsonObject in = r.json();
        String nickname = Store.str(in, "nickname");
        if (nickname != null) {
            JsonObject other = s.find("users", "nickname", nickname);
            if (nickname.trim().isEmpty() || other != null && other != user) {
                throw new ApiError(400, nickname.trim().isEmpty() ? "请输入昵称" : "该昵称已被使用");
            }
        }
        for (String key : new String[]{"age", "header", "cover", "nickname", "sex", "star", "description"}) {
            if (in.has(key) && !in.get(key).isJsonNull()) {
                user.add(key, in.get(key));
            }
        }
        Long id = Store.lng(user, "id");
        return s.userDetail(id, id);
    }

    private static Object search(Store s, Req r) {
        String keyword = r.q("keyword") == null ? "" : r.q("keyword");
        Long viewer = s.callerId(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject u : s.table("users")) {
            String nickname = Store.str(u, "nickname");
            if (nickname != null && nickname.contains(keyword)) {
                list.add(s.userDetail(Store.lng(u, "id"), viewer));
            }
        }
        return Store.page(list, r);
    }

    private static Object viewRecords(Store s, Req r) throws ApiError {
        Long userId = r.qLong("userId");
        Long viewer = s.callerId(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject v : Store.newestFirst(s.all("views", "userId", userId))) {
            JsonObject o = new JsonObject();
            o.add("id", v.get("id"));
            o.add("viewer", s.userDetail(Store.lng(v, "viewerId"), viewer));
            o.add("createDate", v.get("createDate"));
            list.add(o);
        }
        return Store.page(list, r);
    }

    // ---------------------------------------------------------------- 关注

    /** 关注/粉丝列表，relationStatus 是调用者(未登录时为列表主人)与该用户的关系 */
    private static Object socialityList(Store s, Req r) throws ApiError {
        Long userId = r.qLong("userId");
        String type = r.q("relationType");
        boolean care = "CARE".equals(type);
        if (!care && !"FANS".equals(type)) {
            throw new ApiError(400, "参数错误：relationType");
        }
        Long me = s.callerId(r) != null ? s.callerId(r) : userId;
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject f : Store.newestFirst(s.all("follows", care ? "userId" : "relationUserId", userId))) {
            Long other = Store.lng(f, care ? "relationUserId" : "userId");
            boolean iCare = !other.equals(me) && s.cares(me, other);
            boolean heCares = !other.equals(me) && s.cares(other, me);
            JsonObject o = new JsonObject();
            o.add("id", f.get("id"));
            o.addProperty("userId", userId);
            o.addProperty("relationUserId", other);
            o.add("relationUserDetail", s.userDetail(other, s.callerId(r)));
            o.addProperty("relationStatus", iCare && heCares ? "CARE_BOTH" : iCare ? "CARE_HIM"
                    : heCares ? "CARE_ME" : "NORELATION");
            list.add(o);
        }
        return Store.page(list, r);
    }

    private static Object care(Store s, Req r) throws ApiError {
        JsonObject me = s.needUser(r);
        Long myId = Store.lng(me, "id");
        Long other = r.qLong("relationUserId");
        s.need("users", other, "用户不存在");
        if (other.equals(myId)) {
            throw new ApiError(400, "不能关注自己");
        }
        if (s.cares(myId, other)) {
            throw new ApiError(400, "已经关注过了");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", s.newId());
        f.addProperty("userId", myId);
        f.addProperty("relationUserId", other);
        f.addProperty("createDate", s.now());
        s.table("follows").add(f);
        s.notify(other, myId, "messageCareOn", Store.str(me, "nickname") + " 关注了你", "USER", myId);
        return StubServer.OK;
    }

    private static Object cancelCare(Store s, Req r) throws ApiError {
        Long myId = Store.lng(s.needUser(r), "id");
        Long other = r.qLong("relationUserId");
        for (JsonObject f : s.all("follows", "userId", myId)) {
            if (other.equals(Store.lng(f, "relationUserId"))) {
                s.table("follows").remove(f);
                return StubServer.OK;
            }
        }
        throw new ApiError(400, "尚未关注该用户");
    }

    // ---------------------------------------------------------------- 通知设置、消息、反馈

    /** 用户的通知设置，没有时建一份全开的 */
    private static Object setting(Store s, JsonObject user) {
        Long userId = Store.lng(user, "id");
        JsonObject setting = s.find("settings", "userId", userId);
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("id", s.newId());
            setting.addProperty("userId", userId);
            for (String name : SWITCHES) {
                setting.addProperty(name, true);
            }
            s.table("settings").add(setting);
        }
        return setting.deepCopy();
    }

    private static Object editSetting(Store s, Req r) throws ApiError {
        JsonObject user = s.needUser(r);
        JsonObject setting = s.byId("settings", r.ids.get(0));
        if (setting == null || !Store.same(Store.lng(setting, "userId"), Store.lng(user, "id"))) {
            throw new ApiError(404, "设置不存在");
        }
        JsonObject in = r.json();
        for (String name : SWITCHES) {
            if (in.has(name) && !in.get(name).isJsonNull()) {
                setting.addProperty(name, in.get(name).getAsBoolean());
            }
        }
        return setting.deepCopy();
    }

    /** 我的消息(读取后全部标为已读) */
    private static Object messages(Store s, Req r) throws ApiError {
        Long userId = Store.lng(s.needUser(r), "id");
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject m : Store.newestFirst(s.all("messages", "userId", userId))) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"id", "content", "createDate", "linkType", "linkId"}) {
                o.add(key, m.get(key));
            }
            list.add(o);
        }
        JsonObject page = Store.page(list, r);
        for (JsonObject m : s.all("messages", "userId", userId)) {
            m.addProperty("read", true);
        }
        return page;
    }

    private static Object notReadCount(Store s, Req r) throws ApiError {
        int count = 0;
        for (JsonObject m : s.all("messages", "userId", Store.lng(s.needUser(r), "id"))) {
            if (!"true".equals(Store.str(m, "read"))) {
                count++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return o;
    }

    private static Object feedback(Store s, Req r) throws ApiError {
        JsonObject in = r.json();
        String content = Store.str(in, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(400, "请输入反馈内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", s.newId());
        f.addProperty("userId", s.callerId(r));
        f.addProperty("content", content);
        f.add("appType", in.get("appType"));
        f.add("appVersion", in.get("appVersion"));
        f.addProperty("createDate", s.now());
        s.table("feedbacks").add(f);
        return StubServer.OK;
    }
}
