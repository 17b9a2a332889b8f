/*
 * Drives MakeimageActivity's text-to-image modes, and the make tab inside MainActivity, under
 * Robolectric against a local StubServer. login creates a server-side user whose dueTime decides
 * membership and runs the app's getUserInfo, so the local flags match what a real login would
 * store. open builds the screen with a text mode and a mode-row position, and make types a prompt
 * and taps make. The tests check membership and prompt gating, how server refusals and failed
 * tasks end the wait, how the stored task id lets an unfinished task resume or stay pending, the
 * style grid per tab, fragment recreation, speed-credit payment and locale-independent number
 * steps.
 */
package com.valdebex.aidraw.activity.zilei.makes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.fragment.MakeFragment;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.home.MakeimageActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.adapter.AitypesmallAdapter;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubserver.MakingRoutes;
import stubserver.MemberRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TexttoimageFragmentTest {
    /**
     * A request recorded on this path shows that a make passed the client-side checks.
     */
    private static final String MAKE = "/Apis/Aihuihua/addHuihua3";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A logged-in user whose flags come from the app's own getUserInfo, as after a login. */
    private JSONObject login(String dueTime) throws InterruptedException {
        JSONObject user = server.addUser("tok-1", "13800001234");
        user.put("vtype", 1);
        user.put("dueTime", dueTime);
        SharedUtil.putString("userID", "tok-1");
        // An array, so the callback lambda can flip the flag that the await polls.
        boolean[] done = {false};
        MainActivity.getUserInfo(RuntimeEnvironment.getApplication().getString(R.string.joinType), () -> done[0] = true);
        StubServer.await(() -> done[0]);
        return user;
    }

    /** A text-to-image screen, opened the way the home page opens it (with its mode row's position). */
    private MakeimageActivity open(String text, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("position", position);
        return Robolectric.buildActivity(MakeimageActivity.class, intent).setup().get();
    }

    private void make(MakeimageActivity activity, String prompt) {
        ((EditText) activity.findViewById(R.id.feeaback)).setText(prompt);
        activity.findViewById(R.id.make).performClick();
    }

    @Test
    public void memberPromptBecomesTaskAndResultScreenShowsItsImage() throws Exception {
        login("2099-01-01 00:00:00");
        assertTrue(SharedUtil.getBoolean("ismember"));
        MakeimageActivity activity = open("以字成画初级", 0);
        make(activity, "月光下奔跑的白猫");
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject sent = server.requests.get(MAKE);
        assertEquals("tok-1", sent.getString("userToken"));
        assertEquals("text", sent.getString("apiType"));
        assertEquals("月光下奔跑的白猫", sent.getString("text"));
        // A width of "512" is sent for this beginner mode.
        assertEquals("512", sent.getString("w"));
        String openUid = server.requests.get("/Apis/Aihuihua/getAihuihuaResult").getString("openUid");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AimakesuccessActivity.class.getName(), next.getComponent().getClassName());
        // The result screen gets the URL that the stub's task holds for the polled openUid.
        assertEquals(MakingRoutes.tasks(server).get(openUid).getString("url"), next.getStringExtra("imageurl"));
        assertEquals("月光下奔跑的白猫", next.getStringExtra("titlems"));
        // The stored task id is cleared once the result opens, so a later visit does not resume
        // it.
        assertNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void makeIsRefusedWithoutLoginMembershipOrPrompt() throws Exception {
        // No login yet, so make opens LoginActivity.
        MakeimageActivity activity = open("以字成画初级", 0);
        make(activity, "月光下奔跑的白猫");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A dueTime already past makes getUserInfo store a non-member, so make shows the
        // members-only dialog.
        login("2020-01-01 00:00:00");
        assertFalse(SharedUtil.getBoolean("ismember"));
        make(activity, "月光下奔跑的白猫");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("该功能为会员专享，开通会员后即可使用。", message.getText().toString());

        // An empty prompt is turned away with a toast, and in all three cases no task request
        // reaches the server.
        make(activity, "");
        assertEquals("请输入您的描述", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.requests.get(MAKE));
    }

    @Test
    public void serverRefusalAndFailedTaskEndTheWaitWithAMessage() throws Exception {
        JSONObject user = login("2099-01-01 00:00:00");
        MakeimageActivity activity = open("以字成画初级", 0);
        // Membership ran out on the server while the app still holds its member flag.
        user.put("dueTime", "2020-01-01 00:00:00");
        make(activity, "月光下奔跑的白猫");
        // The app still believes it is a member, so the request is sent, and it is the server's
        // reply that yields the members-only toast.
        StubServer.await(() -> server.requests.get(MAKE) != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该功能为会员专享，请开通会员", ShadowToast.getTextOfLatestToast());

        user.put("dueTime", "2099-01-01 00:00:00");
        make(activity, "月光下奔跑的白猫");
        // The task id is stored once the task is created; marking that task as an exception makes
        // polling end with the code=105 message.
        StubServer.await(() -> SharedUtil.getString("aihuihuaid") != null);
        MakingRoutes.tasks(server).get(SharedUtil.getString("aihuihuaid")).put("status", "exception");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        StubServer.await(() -> ShadowToast.getTextOfLatestToast().contains("code=105"));
        assertEquals("您当前的账号异常（code=105），请联系客服邮箱处理。", ShadowToast.getTextOfLatestToast());
        // The failure must close the loading dialog, open no result and clear the stored task id.
        assertFalse(loading.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void styleGridFollowsTheTabAndModeItIsIn() {
        // Cached models without a small-model list.
        SharedUtil.putString("Modedentity", "{code:1,info:{bigModelData:[{icon:'',customerName:'通用模型',apiName:'general'}]}}");
        // The professional mode shows 23 styles on its first tab; textbt2 switches to 2 and
        // textbt1 to 12.
        MakeimageActivity activity = open("以字成画专业", 0);
        RecyclerView styles = activity.findViewById(R.id.rl);
        assertEquals(23, styles.getAdapter().getItemCount());
        activity.findViewById(R.id.textbt2).performClick();
        assertEquals(2, styles.getAdapter().getItemCount());
        activity.findViewById(R.id.textbt1).performClick();
        assertEquals(12, styles.getAdapter().getItemCount());
    }

    @Test
    public void makeTabAndItsPagesBuildTheirViewsAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third bottom-bar item opens MakeFragment, which is found by its class-name tag.
        main.findViewById(R.id.bottom_navigation_bar_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment make = main.getSupportFragmentManager().findFragmentByTag(MakeFragment.class.getName());
        // Detach and attach rebuild the view; the pager must have its pages again.
        main.getSupportFragmentManager().beginTransaction().detach(make).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(make).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = make.getView().findViewById(R.id.view_makepagers);
        assertTrue(pager.getChildCount() > 0);

        Fragment page = make.getChildFragmentManager().getFragments().get(0);
        // The first child page must still be registered on EventBus after its own view is rebuilt.
        make.getChildFragmentManager().beginTransaction().detach(page).commitNow();
        make.getChildFragmentManager().beginTransaction().attach(page).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void freeTrialWithoutSamplesEndsTheWaitWithAMessage() throws Exception {
        // Only the token is stored here, with no server-side user or member flag, and the free
        // tab's first text sample is used.
        SharedUtil.putString("userID", "tok-1");
        server.gallery.put("免费试用", new JSONArray());
        MakeimageActivity activity = open("以字成画初级", 0);
        activity.findViewById(R.id.textbt2).performClick();
        activity.findViewById(R.id.mftext1).performClick();
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前AI繁忙，请重新绘制", ShadowToast.getTextOfLatestToast());
        // With no samples returned, the loading dialog is closed and the busy toast is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingWhileATaskIsMadeStopsItsPolling() throws Exception {
        login("2099-01-01 00:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class).putExtra("text", "以字成画初级");
        ActivityController<MakeimageActivity> controller = Robolectric.buildActivity(MakeimageActivity.class, intent).setup();
        make(controller.get(), "月光下奔跑的白猫");
        StubServer.await(() -> SharedUtil.getString("aihuihuaid") != null);
        JSONObject task = MakingRoutes.tasks(server).get(SharedUtil.getString("aihuihuaid"));
        // Marked as running so polling is still going on when the screen is destroyed.
        task.put("status", "running");
        controller.pause().stop().destroy();
        // Finished only after destruction; a polling loop that was still alive would now open the
        // result.
        task.put("status", "finished");
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The task id stays stored, so a later visit can resume the task.
        assertNotNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void modeChosenOnTheHomeTabIsSent() throws Exception {
        login("2099-01-01 00:00:00");
        // Position 2 of the home tab's mode row is "写实".
        MakeimageActivity activity = open("以字成画初级", 2);
        make(activity, "月光下奔跑的白猫");
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Position 2 maps to the model value "real".
        assertEquals("real", server.requests.get(MAKE).getString("model"));
    }

    @Test
    public void helperWordsPickedOnTheAdvancedScreenAreSentAfterThePrompt() throws Exception {
        login("2099-01-01 00:00:00");
        MakeimageActivity activity = open("以字成画专业", 0);
        RecyclerView helpers = activity.findViewById(R.id.rlfzl);
        // Waits until the helper-word row at position 1 is bound, then taps its text.
        StubServer.await(() -> helpers.findViewHolderForAdapterPosition(1) != null);
        helpers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv).performClick();
        make(activity, "月光下奔跑的白猫");
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The helper word is appended after the prompt with a comma.
        assertEquals("月光下奔跑的白猫,landscape", server.requests.get(MAKE).getString("text"));
    }

    @Test
    public void unfinishedTaskResumedOnALaterVisitOpensWithItsPrompt() throws Exception {
        login("2099-01-01 00:00:00");
        make(open("以字成画初级", 0), "月光下奔跑的白猫");
        StubServer.await(() -> SharedUtil.getString("aihuihuaid") != null);
        JSONObject task = MakingRoutes.tasks(server).get(SharedUtil.getString("aihuihuaid"));
        task.put("status", "running");
        // While the task is still running, the first visit's wait ends with the busy message.
        StubServer.await(() -> "当前AI繁忙，请重新绘制".equals(ShadowToast.getTextOfLatestToast()));

        // Still being made on a later visit: the wait ends with the same message.
        ShadowToast.reset();
        // The new visit reads the stored task id and shows the loading dialog while it polls the
        // same task.
        MakeimageActivity waiting = open("以字成画初级", 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        StubServer.await(() -> "当前AI繁忙，请重新绘制".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());

        task.put("status", "finished");
        // Once the task is finished, a fresh visit opens the result with the original prompt as
        // its title, even though no prompt was typed on that visit.
        MakeimageActivity later = open("以字成画初级", 0);
        StubServer.await(() -> shadowOf(later).peekNextStartedActivity() != null);
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(task.getString("url"), next.getStringExtra("imageurl"));
        assertEquals("月光下奔跑的白猫", next.getStringExtra("titlems"));
    }

    @Test
    public void paidSpeedChannelOrderGivesItsCredits() throws Exception {
        JSONObject user = login("2099-01-01 00:00:00");
        MakeimageActivity activity = open("以字成画初级", 0);
        // The speed-channel row appears once the screen has loaded its data; tdly2 starts the
        // purchase.
        StubServer.await(() -> activity.findViewById(R.id.thoroughfarely).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tdly2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The WeChat order is made; WeChat itself is not installed here.
        StubServer.await(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        // Marks the first order recorded for the user as paid on the server.
        MemberRoutes.paid(server, "tok-1", user.getJSONArray("orders").getJSONObject(0).getString("orderId"));
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code, so the payment screen treats the payment as
        // done.
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        TextView credits = activity.findViewById(R.id.tdvipnum);
        // Twenty credits must reach both the open screen's label and SharedUtil.
        StubServer.await(() -> "剩余20次加速机会".equals(credits.getText().toString()));
        assertEquals("剩余20次加速机会", credits.getText().toString());
        assertEquals(20, SharedUtil.getInt("vpnnumber"));
    }

    @Test
    public void strengthStepsKeepAPointInACommaLocale() {
        Locale locale = Locale.getDefault();
        // Germany's locale uses a comma as its decimal separator; stepStrength must still give
        // "0.5" + "0.1" + "0.1" = "0.7" with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            AitypesmallAdapter adapter = new AitypesmallAdapter(RuntimeEnvironment.getApplication());
            // Two taps on plus: the second reads the text the first wrote.
            assertEquals("0.7", adapter.stepStrength(adapter.stepStrength("0.5", "0.1"), "0.1"));
        } finally {
            // Restored in finally so a failed assertion does not leave the comma locale set for
            // later tests.
            Locale.setDefault(locale);
        }
    }
}
