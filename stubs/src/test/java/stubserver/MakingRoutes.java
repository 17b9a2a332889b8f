/*
 * Part of the server stand-in (see StubServer), not the real server: the paths for text-to-image,
 * image-to-image, prompts and OSS config. A task is created for the token's user under a new
 * openUid and kept with its request; it is finished at once, unless a test changes its status
 * through tasks(server). Its result is a PNG that the stand-in serves at /result/<openUid>.png: one
 * colour that follows the prompt for a text, the uploaded photo (found in the OSS stand-in by the
 * object key that ends imgUrl) with its colours inverted for a photo; a photo that is not there
 * ends the task in "exception". A made image goes into the user's image log (HelpRoutes).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class MakingRoutes {
    private static final Map<StubServer, Map<String, JSONObject>> TASKS = new WeakHashMap<>();

    /** openUid -> task {token, path, request, status, url} of this server. */
    public static synchronized Map<String, JSONObject> tasks(StubServer server) {
        return TASKS.computeIfAbsent(server, s -> new HashMap<>());
    }

    static void add(StubServer server) {
        Map<String, JSONObject> tasks = tasks(server);
        server.paths.put("/Apis/Aihuihua/addHuihua3", req -> create(server, tasks, "/Apis/Aihuihua/addHuihua3", req));
        server.paths.put("/Apis/Aihuihua/addHuihuaQuick", req -> create(server, tasks, "/Apis/Aihuihua/addHuihuaQuick", req));
        server.paths.put("/Apis/Aihuihua/getAihuihuaResult", req -> StubServer.ok(result(tasks, req)));
        server.paths.put("/Apis/Aihuihua/getAihuihuaQuickResult", req -> StubServer.ok(result(tasks, req)));
        // The image-to-image result nests the status one level deeper and lists the urls.
        server.paths.put("/Apis/Aihuihua/get_aiconvert_result", req -> {
            JSONObject found = result(tasks, req);
            JSONObject data = new JSONObject();
            data.put("status", found.getString("status"));
            if (found.containsKey("data")) {
                JSONArray urls = new JSONArray();
                urls.add(found.getJSONObject("data").getString("cdn"));
                data.put("data", JSONObject.parseObject("{response:{}}"));
                data.getJSONObject("data").getJSONObject("response").put("result_urls", urls);
            }
            JSONObject info = new JSONObject();
            info.put("data", data);
            return StubServer.ok(info);
        });
        server.paths.put("/Apis/Aihuihua/getYouhuaci", req -> StubServer.ok(JSONArray.parseArray("["
                + "{ziData:[{title:'人像（portrait）'}, {title:'风景（landscape）'}]},"
                + "{ziData:[{title:'高清'}, {title:'细节丰富'}]},"
                + "{ziData:[{title:'光线', zzData:[{title:'柔光（soft light）'}, {title:'逆光（backlight）'}]}]}]")));
        server.paths.put("/Publicapi/User/getOssConfig", req -> {
            if (!server.users.containsKey(req.getString("userToken"))) return StubServer.code(-1, "请重新登录");
            JSONObject info = new JSONObject();
            info.put("bucket", "aidraw-upload");
            info.put("accessKey", "stub-access-key");
            info.put("secret", "stub-secret");
            return StubServer.ok(info);
        });
        // The other version's plain calls: a prompt, then a task as addHuihua3 makes it, then its result.
        server.plainPaths.put("/Apis/Aihuihua/getPrompt", req -> prompt(server, tasks, req));
        server.plainPaths.put("/Apis/Aihuihua/getimagewx2", req -> refusal(create(server, tasks, "/Apis/Aihuihua/getimagewx2", req)));
        server.plainPaths.put("/Apis/Aihuihua/getimagewx2ecy", req -> refusal(create(server, tasks, "/Apis/Aihuihua/getimagewx2ecy", req.fluentPut("imgUrl", req.getString("url")))));
        server.plainPaths.put("/Apis/Aihuihua/getimagesm", req -> StubServer.ok(result(tasks, req)));
    }

    /** In the plain calls -1 means "send again after info.delayTime", so a refusal there is -2. */
    private static JSONObject refusal(JSONObject reply) {
        if (reply.getIntValue("code") == -1) reply.put("code", -2);
        return reply;
    }

    /**
     * The prompt for the user's text: its words (split at 、，,) followed by quality words. -2 for an
     * unknown token; -1 with delayTime while one of the user's tasks is still being made.
     */
    private static JSONObject prompt(StubServer server, Map<String, JSONObject> tasks, JSONObject req) {
        String token = req.getString("userToken");
        if (!server.users.containsKey(token)) return StubServer.code(-2, "请重新登录");
        synchronized (tasks) {
            for (JSONObject task : tasks.values()) {
                String status = task.getString("status");
                if (token.equals(task.getString("token")) && !"finished".equals(status) && !"exception".equals(status)) {
                    return StubServer.code(-1, "上一张图片还在制作中").fluentPut("info", new JSONObject().fluentPut("delayTime", 5));
                }
            }
        }
        String text = String.join(", ", req.getString("text").split("\\s*[、，,]\\s*")) + ", best quality, highly detailed";
        return StubServer.ok(new JSONObject().fluentPut("text", text));
    }

    /**
     * Only a member (dueTime ahead) may make images; the fast channel also spends one of the
     * user's cishu and answers -2 when none are left.
     */
    private static JSONObject create(StubServer server, Map<String, JSONObject> tasks, String path, JSONObject req) {
        String token = req.getString("userToken");
        JSONObject user = server.users.get(token);
        if (user == null) return StubServer.code(-1, "请重新登录");
        if (!member(user)) return StubServer.code(-1, "该功能为会员专享，请开通会员");
        if (path.endsWith("Quick")) {
            if (user.getIntValue("cishu") < 1) return StubServer.code(-2, "高速通道次数已用完");
            user.put("cishu", user.getIntValue("cishu") - 1);
        }
        String openUid = UUID.randomUUID().toString();
        JSONObject task = new JSONObject();
        task.put("token", token);
        task.put("path", path);
        task.put("request", req);
        String result = "/result/" + openUid + ".png";
        byte[] image = req.containsKey("imgUrl") ? inverted(server.oss.find(req.getString("imgUrl"))) : png(req.getString("text"));
        task.put("status", image == null ? "exception" : "finished");
        task.put("url", server.baseUrl() + result);
        if (image != null) {
            server.images.put(result, image);
            HelpRoutes.of(server).addImage(token, openUid, req.getString("text"));
        }
        synchronized (tasks) {
            tasks.put(openUid, task);
        }
        JSONObject info = new JSONObject();
        info.put("openUid", openUid);
        info.put("queryTime", JSONArray.parseArray("[1, 1]"));
        info.put("delayTime", 0);
        return StubServer.ok(info);
    }

    /** {status, data:{cdn}} of the token's task; another user's or an unknown id is not_found. */
    private static JSONObject result(Map<String, JSONObject> tasks, JSONObject req) {
        JSONObject task;
        synchronized (tasks) {
            task = tasks.get(req.getString("openUid"));
        }
        JSONObject info = new JSONObject();
        if (task == null || !task.getString("token").equals(req.getString("userToken"))) {
            info.put("status", "not_found");
            return info;
        }
        info.put("status", task.getString("status"));
        JSONObject data = new JSONObject();
        data.put("cdn", "finished".equals(task.getString("status")) ? task.getString("url") : "");
        info.put("data", data);
        return info;
    }

    /** A small PNG in one colour that follows the text. */
    static byte[] png(String text) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(String.valueOf(text).hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        return encode(image);
    }

    /** The photo with its colours inverted, or null when there is none that decodes. */
    private static byte[] inverted(byte[] photo) {
        try {
            BufferedImage image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
            if (image == null) return null;
            BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    out.setRGB(x, y, ~image.getRGB(x, y));
                }
            }
            return encode(out);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] encode(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static boolean member(JSONObject user) {
        try {
            String due = user.getString("dueTime");
            return due != null && !due.isEmpty()
                    && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(due).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
