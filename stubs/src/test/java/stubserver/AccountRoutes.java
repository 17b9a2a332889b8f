/*
 * Part of the server stand-in (see StubServer), not the real server: the paths for SMS-code login,
 * one-key login, the share/service links of the profile tab and the other version's profile call.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.UUID;

public class AccountRoutes {
    /** phone -> the last SMS code sent to it (no SMS leaves this machine; a test reads it here). */
    public static final Map<String, String> codes = new HashMap<>();

    static void add(StubServer server) {
        codes.clear();
        server.paths.put("/Publicapi/User/sendCode", req -> {
            codes.put(req.getString("phone"), String.format("%04d", new Random().nextInt(10000)));
            return StubServer.code(1, "验证码已发送");
        });
        server.paths.put("/Publicapi/User/codeRegister", req -> {
            String phone = req.getString("phone");
            String sent = codes.get(phone);
            if (sent == null || !sent.equals(req.getString("codeNum"))) {
                return StubServer.code(0, "验证码错误");
            }
            codes.remove(phone);
            // A phone that already has an account logs into it; a new phone registers.
            String encoded = android.util.Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
            String token = null;
            for (Entry<String, JSONObject> user : server.users.entrySet()) {
                if (encoded.equals(user.getValue().getString("phone"))) {
                    token = user.getKey();
                }
            }
            if (token == null) {
                token = UUID.randomUUID().toString();
                server.addUser(token, phone);
            }
            JSONObject info = new JSONObject();
            info.put("userToken", token);
            return StubServer.ok(info);
        });
        // There is no carrier here, so no carrier token is ever valid.
        server.paths.put("/Publicapi/User/quickLogin", req -> StubServer.code(0, "一键登录失败，请使用验证码登录"));
        server.paths.put("/Weituyun/Salewxcode/getkefuWx", req -> {
            JSONObject fenxiang = new JSONObject();
            fenxiang.put("fenxiangUrl", server.baseUrl() + "/share?joinType=" + req.getString("joinType"));
            JSONObject info = new JSONObject();
            info.put("fenxiang", fenxiang);
            return StubServer.ok(info);
        });
        // The same user record as obtainUserInfo, or -1 for an unknown token.
        server.plainPaths.put("/Newtool/Wtypro/getUserInfo", server.paths.get("/Newtool/Wtypro/obtainUserInfo"));
    }
}
