/*
 * Part of the server stand-in (see StubServer), not the real server: the paths for feedback,
 * complaints, customer service, the user's image log, the user's action log and the update check.
 * Its state is kept per StubServer here.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class HelpRoutes {
    private static final Map<StubServer, HelpRoutes> all = new WeakHashMap<>();
    /** token -> the feedback and complaints that user sent: {content, resourceUrl1}. */
    public final Map<String, JSONArray> suggestions = new HashMap<>();
    /** token -> the images that user made: {openUid, ctime, title}. */
    public final Map<String, JSONArray> images = new HashMap<>();
    /** token -> the actions the app logged for that user (addUserHandleLog): {logtype, content}. */
    public final Map<String, JSONArray> logs = new HashMap<>();
    /** The newest version getVersion answers; the app's own (manifest versionCode 1) unless a test sets another. */
    public final JSONObject version = JSONObject.parseObject("{versionCode:1, versionName:'1.0', content:'', url:''}");

    public static HelpRoutes of(StubServer server) {
        return all.get(server);
    }

    /** Records an image the user made, as the making paths do. */
    public void addImage(String token, String openUid, String title) {
        JSONObject image = new JSONObject();
        image.put("openUid", openUid);
        image.put("ctime", "2024-01-01 10:00:00");
        image.put("title", title);
        images.computeIfAbsent(token, t -> new JSONArray()).add(image);
    }

    static void add(StubServer server) {
        HelpRoutes help = new HelpRoutes();
        all.put(server, help);
        server.paths.put("/Newtool/User/addSuggestions", req -> {
            String token = req.getString("userToken");
            if (!server.users.containsKey(token)) {
                return StubServer.code(-1, "请重新登录");
            }
            JSONObject item = new JSONObject();
            item.put("content", req.getString("content"));
            item.put("resourceUrl1", req.getString("resourceUrl1"));
            help.suggestions.computeIfAbsent(token, t -> new JSONArray()).add(item);
            return StubServer.code(1, "提交成功");
        });
        server.paths.put("/Publicapi/User/getZixunSettingsData", req -> {
            JSONObject info = new JSONObject();
            info.put("zixunUrl", server.baseUrl() + "/kefu?line=1");
            info.put("zixunUrl2", server.baseUrl() + "/kefu?line=2");
            info.put("paiduiNummin", 3);
            info.put("paiduiNummax", 8);
            info.put("paidiuiTimemin", 2);
            info.put("paidiuiTimemax", 10);
            return StubServer.ok(info);
        });
        server.paths.put("/Publicapi/User/getVersion", req -> StubServer.ok(help.version));
        server.paths.put("/Apis/Aihuihua/getImgLog", req -> {
            String token = req.getString("userToken");
            if (!server.users.containsKey(token)) {
                return StubServer.code(-1, "请重新登录");
            }
            return StubServer.ok(help.images.getOrDefault(token, new JSONArray()));
        });
        server.plainPaths.put("/Apis/Aihuihua/getImgLog", server.paths.get("/Apis/Aihuihua/getImgLog"));
        server.plainPaths.put("/Publicapi/User/addUserHandleLog", req -> {
            String token = req.getString("userToken");
            if (!server.users.containsKey(token)) {
                return StubServer.code(-1, "请重新登录");
            }
            JSONObject item = new JSONObject();
            item.put("logtype", req.getString("logtype"));
            item.put("content", req.getString("content"));
            help.logs.computeIfAbsent(token, t -> new JSONArray()).add(item);
            return StubServer.code(1, "ok");
        });
    }
}
