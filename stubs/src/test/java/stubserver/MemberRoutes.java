/*
 * Part of the server stand-in (see StubServer), not the real server: the paths for goods, orders
 * (WeChat, Alipay, the second Alipay channel) and the free trial. A user's orders are kept in the
 * user record as "orders" [{orderId, goodsId, goodsName, payType, total_amount, state}]; no payment
 * service reaches this machine, so an order stays "unpaid" until a test calls paid(...) the way the
 * payment service's notice would reach the server.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MemberRoutes {
    /** Days of membership the free trial gives. */
    static final int TRIAL_DAYS = 1;

    /** The goods list: goodsName x payType entries, as getGoosInfo answers them. */
    static final JSONArray GOODS = JSONArray.parseArray("["
            + "{id:'1', goodsName:'月度会员', payType:'wx', price:'30', yuanPrice:'60', huiyuanDays:'30', description:'畅享全部功能', status:'1', quanZhong:'1', cishu:'0'},"
            + "{id:'2', goodsName:'月度会员', payType:'zfb', price:'28', yuanPrice:'60', huiyuanDays:'30', description:'畅享全部功能', status:'1', quanZhong:'1', cishu:'0'},"
            + "{id:'3', goodsName:'季度会员', payType:'wx', price:'68', yuanPrice:'120', huiyuanDays:'90', description:'三个月不限次', status:'1', quanZhong:'2', cishu:'0'},"
            + "{id:'4', goodsName:'季度会员', payType:'zfb', price:'68', yuanPrice:'120', huiyuanDays:'90', description:'三个月不限次', status:'1', quanZhong:'2', cishu:'0'},"
            + "{id:'5', goodsName:'年度会员', payType:'wx', price:'198', yuanPrice:'398', huiyuanDays:'365', description:'全年最划算', status:'1', quanZhong:'3', cishu:'0'},"
            + "{id:'6', goodsName:'年度会员', payType:'zfb', price:'188', yuanPrice:'398', huiyuanDays:'365', description:'全年最划算', status:'1', quanZhong:'3', cishu:'0'},"
            + "{id:'7', goodsName:'年度会员', payType:'hfzfb', price:'190', yuanPrice:'398', huiyuanDays:'365', description:'全年最划算', status:'1', quanZhong:'3', cishu:'0'},"
            + "{id:'8', goodsName:'高速通道', payType:'wx', price:'9.9', yuanPrice:'19.9', huiyuanDays:'30', status:'1', quanZhong:'4', cishu:'20',"
            + " description:'{&quot;kt&quot;:&quot;高速通道出图更快&quot;,&quot;wh&quot;:&quot;高速通道维护中&quot;,&quot;hh&quot;:&quot;高速通道次数已用完&quot;}'},"
            + "{id:'9', goodsName:'高速通道', payType:'zfb', price:'9.9', yuanPrice:'19.9', huiyuanDays:'30', status:'1', quanZhong:'4', cishu:'20',"
            + " description:'{&quot;kt&quot;:&quot;高速通道出图更快&quot;,&quot;wh&quot;:&quot;高速通道维护中&quot;,&quot;hh&quot;:&quot;高速通道次数已用完&quot;}'}"
            + "]");

    static void add(StubServer server) {
        server.paths.put("/Publicapi/Goods/getGoosInfo", req -> StubServer.ok(GOODS));
        server.paths.put("/Publicapi/Paywx/createOrder", req -> {
            JSONObject refused = refusal(server, req);
            if (refused != null) {
                return refused.fluentPut("info", new JSONObject().fluentPut("errorMsg", refused.getString("msg")));
            }
            JSONObject order = order(server, req, "wx");
            JSONObject appResponse = new JSONObject();
            appResponse.put("appid", "wx0000000000000000");
            appResponse.put("partnerid", "1900000000");
            appResponse.put("prepayid", "wx" + order.getString("orderId"));
            appResponse.put("noncestr", order.getString("orderId"));
            appResponse.put("timestamp", System.currentTimeMillis() / 1000);
            appResponse.put("sign", "stand-in");
            JSONObject info = new JSONObject();
            info.put("errorMsg", "success");
            info.put("responseData", new JSONObject().fluentPut("app_response", appResponse));
            return StubServer.ok(info);
        });
        server.paths.put("/Publicapi/Payzfb/createOrder", req -> {
            JSONObject refused = refusal(server, req);
            if (refused != null) {
                return refused;
            }
            JSONObject order = order(server, req, "zfb");
            JSONObject reply = StubServer.code(1, "ok");
            reply.put("orderString", "out_trade_no=" + order.getString("orderId") + "&total_amount=" + order.getString("total_amount"));
            return reply;
        });
        server.paths.put("/Publicapi/Payada/createOrder", req -> {
            JSONObject refused = refusal(server, req);
            if (refused != null) {
                return refused;
            }
            JSONObject order = order(server, req, "hfzfb");
            JSONObject info = new JSONObject();
            info.put("expend", new JSONObject().fluentPut("qrcode_url", "https://qr.alipay.com/" + order.getString("orderId")));
            return StubServer.code(1, "ok").fluentPut("info", info.toJSONString());
        });
        server.paths.put("/Publicapi/User/addUserShiyong", req -> {
            JSONObject user = server.users.get(req.getString("userToken"));
            if (user == null) {
                return StubServer.code(-1, "请重新登录");
            }
            if (user.getBooleanValue("shiyong")) {
                return StubServer.code(0, "您已领取过免费试用");
            }
            user.put("shiyong", true);
            extend(user, TRIAL_DAYS);
            return StubServer.code(1, "免费试用领取成功");
        });
        // The other version's plain call for the same trial.
        server.plainPaths.put("/Publicapi/User/maketryOuts", server.paths.get("/Publicapi/User/addUserShiyong"));
    }

    /** The refusal for an unknown token or goods id, or null when the order may be made. */
    private static JSONObject refusal(StubServer server, JSONObject req) {
        if (!server.users.containsKey(req.getString("userToken"))) {
            return StubServer.code(-1, "请重新登录");
        }
        return goods(req.getString("goodsId")) == null ? StubServer.code(0, "商品不存在") : null;
    }

    /** Records an unpaid order for the request's user and goods. */
    private static JSONObject order(StubServer server, JSONObject req, String payType) {
        JSONObject user = server.users.get(req.getString("userToken"));
        JSONObject goods = goods(req.getString("goodsId"));
        JSONArray orders = user.getJSONArray("orders");
        if (orders == null) {
            orders = new JSONArray();
            user.put("orders", orders);
        }
        JSONObject order = new JSONObject();
        order.put("orderId", user.getString("id") + "-" + (orders.size() + 1));
        order.put("goodsId", goods.getString("id"));
        order.put("goodsName", goods.getString("goodsName"));
        order.put("payType", payType);
        order.put("total_amount", req.getString("total_amount"));
        order.put("state", "unpaid");
        orders.add(order);
        return order;
    }

    private static JSONObject goods(String id) {
        for (Object item : GOODS) {
            if (((JSONObject) item).getString("id").equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /**
     * What the payment service's paid notice does on the server: the user's order turns "paid",
     * the membership grows by the goods' days and the user's cishu by the goods' cishu.
     */
    public static void paid(StubServer server, String token, String orderId) {
        JSONObject user = server.users.get(token);
        for (Object item : user.getJSONArray("orders")) {
            JSONObject order = (JSONObject) item;
            if (order.getString("orderId").equals(orderId) && "unpaid".equals(order.getString("state"))) {
                order.put("state", "paid");
                extend(user, goods(order.getString("goodsId")).getIntValue("huiyuanDays"));
                user.put("cishu", user.getIntValue("cishu") + goods(order.getString("goodsId")).getIntValue("cishu"));
            }
        }
    }

    /** Membership from now (or from a due time still ahead) plus days; vtype 1 marks a member. */
    private static void extend(JSONObject user, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar due = Calendar.getInstance();
        try {
            String current = user.getString("dueTime");
            if (current != null && !current.isEmpty() && format.parse(current).after(due.getTime())) {
                due.setTime(format.parse(current));
            }
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        due.add(Calendar.DAY_OF_MONTH, days);
        user.put("dueTime", format.format(due.getTime()));
        user.put("vtype", 1);
    }
}
