// Stand-in for the app's REST server (not available), written from the app's calls
// (ApiManagerService and what its callers read back). This file: the Qiniu side as the real
// qiniu-android-sdk 7.3.15 uses it: upload tokens, form upload (POST /), chunked upload
// (mkblk/bput/mkfile, used above the SDK's putThreshold) and GET /file/{key}.
package stubserver;

import com.google.gson.JsonObject;
import com.midato.darenshe.api.ApiManager;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Req;

/**
 * 七牛上传与文件下载
 */
final class Qiniu {

    private static final String ACCESS_KEY = "stub-access-key";
    private static final String BUCKET = "darenshe";
    private static final byte[] SECRET = new byte[20];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    private Qiniu() {
    }

    // ---------------------------------------------------------------- 上传token

    /** QiniuToken{token}，token为 accessKey:签名:urlsafeBase64({"scope","deadline"}) */
    static JsonObject uptoken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 365L * 24 * 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("token", ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
        return o;
    }

    /** 是否本服务器签发且未过期的token */
    static boolean valid(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
            return false;
        }
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
            JsonObject policy = ApiManager.GSON.fromJson(json, JsonObject.class);
            return policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    // ---------------------------------------------------------------- 上传

    static boolean isUpload(Req r) {
        return "POST".equals(r.method) && (r.path.isEmpty() || r.path.startsWith("mkblk/")
                || r.path.startsWith("bput/") || r.path.startsWith("mkfile/"));
    }

    /** 表单上传或分片上传的一步；写出应答，返回状态码 */
    static int upload(Store s, Req r) throws IOException {
        String token;
        Map<String, byte[]> form = null;
        if (r.path.isEmpty()) {
            form = multipart(r.body, r.exchange.getRequestHeaders().getFirst("Content-Type"));
            token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
        } else {
            String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
        }
        r.exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        JsonObject o = new JsonObject();
        if (!valid(token)) {
            o.addProperty("error", "bad token");
            StubServer.sendJson(r.exchange, 401, o);
            return 401;
        }
        String[] p = r.path.split("/");
        if (form != null) {
            if (!form.containsKey("file")) {
                o.addProperty("error", "file is missing");
                StubServer.sendJson(r.exchange, 400, o);
                return 400;
            }
            byte[] data = form.get("file");
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash(data);
            return stored(s, r, key, data);
        } else if ("mkblk".equals(p[0]) || "bput".equals(p[0])) {
            String ctx = "mkblk".equals(p[0]) ? UUID.randomUUID().toString().replace("-", "") : p[1];
            if ("mkblk".equals(p[0])) {
                s.blocks.put(ctx, new ByteArrayOutputStream());
            } else if (!s.blocks.containsKey(ctx)) {
                o.addProperty("error", "invalid ctx");
                StubServer.sendJson(r.exchange, 400, o);
                return 400;
            }
            s.blocks.get(ctx).write(r.body);
            CRC32 crc = new CRC32();
            crc.update(r.body);
            o.addProperty("ctx", ctx);
            o.addProperty("checksum", hash(r.body));
            o.addProperty("crc32", crc.getValue());
            o.addProperty("offset", s.blocks.get(ctx).size());
            o.addProperty("host", "http://" + r.exchange.getRequestHeaders().getFirst("Host"));
            o.addProperty("expired_at", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            StubServer.sendJson(r.exchange, 200, o);
            return 200;
        } else {
            // mkfile/<size>[/key/<base64 key>][/mimeType/..][/fname/..]，请求体为逗号分隔的ctx
            String key = null;
            for (int i = 2; i + 1 < p.length; i += 2) {
                if ("key".equals(p[i])) {
                    key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
                }
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = s.blocks.remove(ctx.trim());
                if (block == null) {
                    o.addProperty("error", "invalid ctx");
                    StubServer.sendJson(r.exchange, 400, o);
                    return 400;
                }
                block.writeTo(all);
            }
            byte[] data = all.toByteArray();
            return stored(s, r, key == null ? hash(data) : key, data);
        }
    }

    private static int stored(Store s, Req r, String key, byte[] data) throws IOException {
        s.uploads.put(key, data);
        StubServer.log("上传文件 " + key + "（" + data.length + "字节）");
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash(data));
        StubServer.sendJson(r.exchange, 200, o);
        return 200;
    }

    /** 七牛小文件etag：urlsafeBase64(0x16 + sha1) */
    private static String hash(byte[] data) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] etag = new byte[sha1.length + 1];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, sha1.length);
            return base64(etag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** multipart/form-data 各字段(名 -> 内容) */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                parts.put(name, Arrays.copyOfRange(body, head + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- 文件下载

    /** GET /file/{key}，也认带样式后缀(key-style)的请求；写出应答，返回状态码 */
    static int serveFile(Store s, String rawKey, HttpExchange exchange) throws IOException {
        String key = StubServer.decode(rawKey).replaceFirst("^/+", "");
        byte[] data = s.file(key);
        while (data == null && key.lastIndexOf('-') > 0) {
            key = key.substring(0, key.lastIndexOf('-'));
            data = s.file(key);
        }
        if (data == null) {
            JsonObject o = new JsonObject();
            o.addProperty("message", "文件不存在");
            StubServer.sendJson(exchange, 404, o);
            return 404;
        }
        StubServer.send(exchange, 200, contentType(key), data);
        return 200;
    }

    private static String contentType(String key) {
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        String[][] types = {{"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mp3", "audio/mpeg"},
                {"wav", "audio/wav"}, {"amr", "audio/amr"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}};
        for (String[] type : types) {
            if (type[0].equals(ext)) {
                return type[1];
            }
        }
        return "application/octet-stream";
    }
}
