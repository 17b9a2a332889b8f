package com.valdebex.aidraw.activity.zilei.makes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.home.MakeimageActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.utils.OnMultiClickListener;
import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.MakingRoutes;
import stubserver.StubServer;

/** The photo studio ("相馆") as MakeimageActivity hosts it, with the camera upload's result handed back. */
@RunWith(RobolectricTestRunner.class)
public class DimensiondrawFrangmentTest {
    private static final String UPLOADED = "https://aidraw.oss-cn-guangzhou.aliyuncs.com/aidrawimage/1-20240101120000.jpg";
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putBoolean("firstshowuse", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class).putExtra("text", "相馆");
        activity = Robolectric.buildActivity(MakeimageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn(String token, boolean member) {
        server.addUser(token, "13800001234").put("dueTime", member ? "2099-01-01 00:00:00" : "");
        SharedUtil.putString("userID", token);
        SharedUtil.putString("userIDS", "1");
        SharedUtil.putString("phonenumber", "13800001234");
        SharedUtil.putBoolean("ismember", member);
    }

    /** Taps the photo area; the camera screen's upload answers with result code 2 and the uploaded url. */
    private void takePhoto() {
        activity.findViewById(R.id.addiamge).performClick();
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(activity).receiveResult(camera, 2, new Intent().putExtra("path", UPLOADED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickMake() throws Exception {
        Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        activity.findViewById(R.id.make).performClick();
    }

    private Intent nextStarted(Class<?> type) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    @Test
    public void memberPhotoInChosenStyleOpensResult() throws Exception {
        logIn("tok-studio", true);
        open();
        takePhoto();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectedimage).getVisibility());
        RecyclerView styles = activity.findViewById(R.id.rl);
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        clickMake();
        StubServer.await(() -> nextStarted(AimakesuccessActivity.class) != null);

        JSONObject task = server.requests.get("/Apis/Aihuihua/addHuihua3");
        assertEquals("tok-studio", task.getString("userToken"));
        assertEquals("imgacg", task.getString("apiType"));
        assertEquals(UPLOADED, task.getString("imgUrl"));
        assertEquals("Chinese_style", task.getString("style"));
        String openUid = server.requests.get("/Apis/Aihuihua/getAihuihuaResult").getString("openUid");
        Intent result = nextStarted(AimakesuccessActivity.class);
        assertEquals(MakingRoutes.tasks(server).get(openUid).getString("url"), result.getStringExtra("imageurl"));
        assertEquals("国风", result.getStringExtra("title"));
        assertEquals("AI拍照", result.getStringExtra("maketype"));
        assertNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void submittingNeedsLoginPhotoAndMembership() throws Exception {
        open();
        clickMake();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());

        logIn("tok-plain", false);
        clickMake();
        assertEquals("请上传想要处理的图片", ShadowToast.getTextOfLatestToast());

        takePhoto();
        clickMake();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("该功能为会员专享，开通会员后即可使用。", message.getText().toString());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests.containsKey("/Apis/Aihuihua/addHuihua3"));
    }

    @Test
    public void refusedOrFailedTaskShowsErrorAndNoResult() throws Exception {
        // The phone still counts as a member, but the membership has run out on the server.
        logIn("tok-lapsed", false);
        SharedUtil.putBoolean("ismember", true);
        open();
        takePhoto();
        clickMake();
        String refused = "该功能为会员专享，请开通会员";
        StubServer.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // Renewed: the task is accepted but ends in an exception on the server.
        server.users.get("tok-lapsed").put("dueTime", "2099-01-01 00:00:00");
        clickMake();
        StubServer.await(() -> SharedUtil.getString("aihuihuaid") != null);
        MakingRoutes.tasks(server).get(SharedUtil.getString("aihuihuaid")).put("status", "exception");
        String failed = "您当前的账号异常（code=105），请联系客服邮箱处理。";
        StubServer.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(AimakesuccessActivity.class));
    }
}
