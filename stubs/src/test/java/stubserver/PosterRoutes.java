/*
 * Part of the server stand-in (see StubServer): the paths for home images, posters and their terms.
 * The gallery starts with the free samples of the making screens (term "免费试用", by the titles
 * their sample tiles send), each a PNG that the stand-in serves at /sample/<n>.png.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PosterRoutes {
    private static final String[] SAMPLES = {"梦幻女神", "机甲战士", "动漫女神", "动漫女孩", "唯美风景",
            "唯美次元女孩", "动漫男女情侣", "魅力女神", "帅酷男神", "机甲女神", "可爱萌宠", "剪纸艺术", "正义战士",
            "后宫粉黛", "动漫卡通"};

    static void add(StubServer server) {
        JSONArray samples = new JSONArray();
        for (int i = 0; i < SAMPLES.length; i++) {
            JSONObject sample = new JSONObject();
            sample.put("url", server.baseUrl() + "/sample/" + i + ".png");
            sample.put("title", SAMPLES[i]);
            sample.put("des", SAMPLES[i]);
            samples.add(sample);
            server.images.put("/sample/" + i + ".png", MakingRoutes.png(SAMPLES[i]));
        }
        server.gallery.put("免费试用", samples);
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
