/*
 * Exercises the membership purchase screen against a local StubServer. Each test stores a token
 * (or none), calls buy to open MemberActivity, waits for goods to load, picks one of three plans
 * and one of three pay channels in the chooser dialog. It then checks the order the server
 * recorded on the user object: goods id, pay type, amount and paid state. It also checks what the
 * screen does next: staying open, opening Alipay or login, or closing after a WeChat success
 * reported through WXPayEntryActivity. tearDown destroys the controller that buy created.
 */
package com.valdebex.aidraw.activity.zilei.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.MemberRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    private static final String TOKEN = "token-member";
    private StubServer server;
    /**
     * The object returned by addUser; orders are read from its orders array, so the server is
     * expected to record them in this object.
     */
    private JSONObject user;
    private ActivityController<MemberActivity> controller;
    private MemberActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
        user = server.addUser(TOKEN, "13800001234");
    }

    @After
    public void tearDown() {
        // Unregisters the screen from the process-wide EventBus.
        controller.destroy();
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        StubServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    /** Lets replies that would follow arrive, for checking that none did. */
    private void settle() throws InterruptedException {
        // Twenty rounds of 25 ms with the main looper idled, about half a second, before a test
        // asserts that nothing more happened.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the screen, waits for the goods, picks a plan and a pay channel in the chooser. */
    private void buy(int plan, int channel) throws InterruptedException {
        controller = Robolectric.buildActivity(MemberActivity.class).setup();
        activity = controller.get();
        TextView price = activity.findViewById(R.id.pricetext1);
        // The price shows -- until the goods reply arrives; clicking a plan earlier would act on
        // data that has not loaded yet.
        await(() -> !"--".equals(price.getText().toString()));
        activity.findViewById(plan).performClick();
        activity.findViewById(R.id.openmember).performClick();
        ListView channels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Chooser positions used by these tests: 0 is WeChat (wx), 1 is Alipay (zfb) and 2 is the
        // second Alipay channel (hfzfb).
        channels.performItemClick(null, channel, channel);
    }

    private JSONObject order() {
        // Only the first order is read; each test places at most one.
        return user.getJSONArray("orders").getJSONObject(0);
    }

    @Test
    public void goodsShownAndAlipayOrderStaysUnpaid() throws Exception {
        SharedUtil.putString("userID", TOKEN);
        buy(R.id.purchase1, 1);
        // Columns are mirrored: the first shows the third goods name by weight.
        assertEquals("年度会员", ((TextView) activity.findViewById(R.id.texttime1)).getText().toString());
        // Plan purchase1 maps to goods id 6 and costs 188 through the zfb channel.
        assertEquals("188", ((TextView) activity.findViewById(R.id.pricetext1)).getText().toString());
        assertEquals("原价398", ((TextView) activity.findViewById(R.id.pricedatetext1)).getText().toString());
        assertEquals("0.51元/天", ((TextView) activity.findViewById(R.id.datetiem1)).getText().toString());
        assertEquals("68", ((TextView) activity.findViewById(R.id.pricetext2)).getText().toString());
        assertEquals("月度会员", ((TextView) activity.findViewById(R.id.texttime3)).getText().toString());
        assertEquals("28", ((TextView) activity.findViewById(R.id.pricetext3)).getText().toString());

        // Waits for a log under the tag msp to show that the Alipay payment step was reached, then
        // settles so that any late reply could still arrive.
        await(() -> !ShadowLog.getLogsForTag("msp").isEmpty());
        settle();
        assertEquals("6", order().getString("goodsId"));
        assertEquals("zfb", order().getString("payType"));
        assertEquals("188", order().getString("total_amount"));
        assertEquals("unpaid", order().getString("state"));
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // An unpaid Alipay result must not reload user info.
        assertNull(server.requests.get("/Newtool/Wtypro/obtainUserInfo"));
    }

    @Test
    public void secondAlipayChannelOpensAlipayQrcodeAndRechecksOnReturn() throws Exception {
        SharedUtil.putString("userID", TOKEN);
        // Registers an activity that handles alipays links, so the screen finds a target to open
        // instead of taking another path.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Scheme");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
        buy(R.id.purchase1, 2);

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("hfzfb", order().getString("payType"));
        // The same plan costs 190 through this channel, against 188 through zfb.
        assertEquals("190", order().getString("total_amount"));
        // The started link embeds the server-assigned orderId in an Alipay QR code URL.
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode=https://qr.alipay.com/" + order().getString("orderId"),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Back from Alipay unpaid: user info is reloaded, the screen stays.
        controller.pause().resume();
        await(() -> server.requests.containsKey("/Newtool/Wtypro/obtainUserInfo"));
        settle();
        assertFalse(SharedUtil.getBoolean("ismember"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatPaySuccessRefreshesUserAndCloses() throws Exception {
        SharedUtil.putString("userID", TOKEN);
        buy(R.id.purchase2, 0);
        // The order is made; WeChat itself is not installed here.
        await(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", order().getString("goodsId"));
        assertEquals("wx", order().getString("payType"));

        // WeChat's paid notice reaches the server, and its result reaches the app's entry activity.
        MemberRoutes.paid(server, TOKEN, order().getString("orderId"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // Error code 0 is the success code for a WeChat payment response.
        resp.errCode = 0;
        entry.onResp(resp);

        await(() -> "会员开通成功".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh after success must use the stored token.
        assertEquals(TOKEN, server.requests.get("/Newtool/Wtypro/obtainUserInfo").getString("userToken"));
        assertTrue(SharedUtil.getBoolean("ismember"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notLoggedInWechatOpensLogin() throws Exception {
        // No userID is stored, so the purchase must go to login without creating an order.
        buy(R.id.purchase2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.containsKey("/Publicapi/Paywx/createOrder"));
    }

    @Test
    public void orderRefusedForUnknownTokenShowsFailure() throws Exception {
        // The server does not know this token, so it refuses the order.
        SharedUtil.putString("userID", "token-gone");
        buy(R.id.purchase3, 1);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The request is still sent: plan purchase3 maps to goods id 2.
        assertEquals("2", server.requests.get("/Publicapi/Payzfb/createOrder").getString("goodsId"));
        // The real user gets no orders from a refused request.
        assertNull(user.getJSONArray("orders"));
        settle();
        // After the refusal, the Alipay step must not run at all.
        assertTrue(ShadowLog.getLogsForTag("msp").isEmpty());
    }
}
