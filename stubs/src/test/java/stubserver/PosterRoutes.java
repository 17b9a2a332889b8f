/*
 * Part of the server stand-in (see StubServer): the paths for home images and posters.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PosterRoutes {
    static void add(StubServer server) {
        server.paths.put("/Apis/Aihuihua/getHomeImgs", req -> {
            JSONArray items = server.gallery.getOrDefault(req.getString("term"), new JSONArray());
            String title = req.getString("title");
            JSONArray found = new JSONArray();
            for (Object item : items) {
                if (title == null || title.equals(((JSONObject) item).getString("title"))) {
                    found.add(item);
                }
            }
            return StubServer.ok(found);
        });
    }
}
