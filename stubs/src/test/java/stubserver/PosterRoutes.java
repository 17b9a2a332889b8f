/*
 * Part of the server stand-in (see StubServer): the paths for home images, posters and their terms.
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
        server.plainPaths.put("/Apis/Aihuihua/getHomeImgs", server.paths.get("/Apis/Aihuihua/getHomeImgs"));
        // The gallery's terms, as the other version's home lists them.
        server.plainPaths.put("/Apis/Aihuihua/getAiTerms", req -> {
            JSONArray terms = new JSONArray();
            for (String term : server.gallery.keySet()) {
                terms.add(new JSONObject().fluentPut("term", term));
            }
            return StubServer.ok(terms);
        });
    }
}
