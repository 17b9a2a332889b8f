/*
 * Robolectric tests of the photo studio hosted by MakeimageActivity with the text extra 相馆. open
 * builds the activity. logIn registers a user on the stub server and writes the login keys;
 * dueTime decides membership on the server and ismember on the phone. takePhoto goes through
 * CameraActivity and hands its result back, and clickMake resets the double-click guard before
 * tapping make. The tests follow a task through addHuihua3 and getAihuihuaResult, with aihuihuaid
 * in SharedUtil holding the task's id. They check the result screen, toasts and dialogs, and that
 * polling stops.
 */
package com.valdebex.aidraw.activity.zilei.makes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.MakingRoutes;
import stubserver.StubServer;

/** The photo studio ("相馆") as MakeimageActivity hosts it, with the camera upload's result handed back. */
@RunWith(RobolectricTestRunner.class)
public class DimensiondrawFrangmentTest {
    private StubServer server;
    /**
     * controller is kept so a test can drive pause, stop and destroy; activity is the instance it
     * built.
     */
    private Activity activity;
    private ActivityController<MakeimageActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
        SharedUtil.putBoolean("firstshowuse", true);
        // Granted up front, because takePhoto expects the tap on the photo area to start
        // CameraActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class).putExtra("text", "相馆");
        controller = Robolectric.buildActivity(MakeimageActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn(String token, boolean member) {
        // A far-off dueTime makes the user a member on the server, and an empty one does not.
        // ismember is the phone's own flag and can disagree with the server, as the lapsed test
        // sets up.
        server.addUser(token, "13800001234").put("dueTime", member ? "2099-01-01 00:00:00" : "");
        SharedUtil.putString("userID", token);
        SharedUtil.putString("userIDS", "1");
        SharedUtil.putString("phonenumber", "13800001234");
        SharedUtil.putBoolean("ismember", member);
    }

    /**
     * Taps the photo area; the camera screen gets a photo as the system camera gives it, uploads it
     * and its result (code 2, the uploaded url) goes back to the studio.
     */
    public static void takePhoto(Activity activity) throws Exception {
        // FileProvider keeps its roots for the process, and each test here has a data folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Clearing sCache makes FileProvider compute its roots again for this test's data folder
        // instead of reusing a previous test's paths.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity.findViewById(R.id.addiamge).performClick();
        // peek leaves the intent queued; it is passed back with receiveResult once the camera
        // screen has finished.
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // CameraActivity asks the system camera with ACTION_IMAGE_CAPTURE and an EXTRA_OUTPUT uri,
        // which tells the test where the photo must be written.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes where the output uri points: its last segment under the cache's camera
        // folder, as a 200x200 JPEG at quality 90.
        try (OutputStream out = new FileOutputStream(new File(screen.getCacheDir(), "camera/" + output.getLastPathSegment()))) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data is how a camera reports a photo written to EXTRA_OUTPUT; the
        // screen then uploads it and finishes.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        StubServer.await(screen::isFinishing);
        // The camera screen's code and intent are handed to the studio as the result of the camera
        // intent. Clearing the started activities afterwards keeps nextStarted from seeing the
        // camera intent later.
        shadowOf(activity).receiveResult(camera, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickMake() throws Exception {
        // lastClickTime is static; zeroing it makes every make click count as a first click, so a
        // second click in one test is not swallowed.
        Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        activity.findViewById(R.id.make).performClick();
    }

    private Intent nextStarted(Class<?> type) {
        // peek rather than get, so repeated calls inside await see the same intent; returns null
        // unless the next started activity has the given type.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    @Test
    public void memberPhotoInChosenStyleOpensResult() throws Exception {
        logIn("tok-studio", true);
        open();
        takePhoto(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectedimage).getVisibility());
        RecyclerView styles = activity.findViewById(R.id.rl);
        // Style row 1 is the one sent as Chinese_style and shown as 国风 in the checks below.
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        clickMake();
        StubServer.await(() -> nextStarted(AimakesuccessActivity.class) != null);

        JSONObject task = server.requests.get("/Apis/Aihuihua/addHuihua3");
        assertEquals("tok-studio", task.getString("userToken"));
        assertEquals("imgacg", task.getString("apiType"));
        // imgUrl must name a file the stub OSS holds, meaning the photo was uploaded first.
        assertNotNull(server.oss.find(task.getString("imgUrl")));
        assertEquals("Chinese_style", task.getString("style"));
        String openUid = server.requests.get("/Apis/Aihuihua/getAihuihuaResult").getString("openUid");
        Intent result = nextStarted(AimakesuccessActivity.class);
        // The result URL is built from the polled openUid: base URL, then /result/, the openUid
        // and .png.
        assertEquals(server.baseUrl() + "/result/" + openUid + ".png", result.getStringExtra("imageurl"));
        assertNotNull(server.images.get("/result/" + openUid + ".png"));
        assertEquals("国风", result.getStringExtra("title"));
        assertEquals("AI拍照", result.getStringExtra("maketype"));
        // aihuihuaid is cleared once the result screen has been opened.
        assertNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void submittingNeedsLoginPhotoAndMembership() throws Exception {
        // The checks run in order: login, then photo, then membership, and each click stops at the
        // first one that is missing.
        open();
        clickMake();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());

        logIn("tok-plain", false);
        clickMake();
        assertEquals("请上传想要处理的图片", ShadowToast.getTextOfLatestToast());

        takePhoto(activity);
        clickMake();
        // A non-member gets the dialog, and even after 300 ms and a looper drain no addHuihua3
        // request has been sent.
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
        // Setting ismember after logIn makes the phone count as a member while the server's
        // dueTime stays empty, so the app submits and the server refuses.
        SharedUtil.putBoolean("ismember", true);
        open();
        takePhoto(activity);
        clickMake();
        String refused = "该功能为会员专享，请开通会员";
        StubServer.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // Renewed: the task is accepted, still running at the first poll, and has ended in an
        // exception by the last one.
        server.users.get("tok-lapsed").put("dueTime", "2099-01-01 00:00:00");
        clickMake();
        StubServer.await(() -> SharedUtil.getString("aihuihuaid") != null);
        // tasks(server) gives the server's task records by id; changing status changes what the
        // next poll returns.
        JSONObject task = MakingRoutes.tasks(server).get(SharedUtil.getString("aihuihuaid"));
        task.put("status", "running");
        // The status is switched only after a poll has been seen, so at least one poll answers
        // running before the exception.
        StubServer.await(() -> server.requests.containsKey("/Apis/Aihuihua/getAihuihuaResult"));
        task.put("status", "exception");
        String failed = "您当前的账号异常（code=105），请联系客服邮箱处理。";
        StubServer.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The sleep and drain give any later toast or result screen time to appear; the failure
        // toast must still be the latest.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // After a failed task, no result screen is opened and the task id is removed.
        assertNull(nextStarted(AimakesuccessActivity.class));
        assertNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void leavingWhileATaskIsMadeStopsItsPolling() throws Exception {
        logIn("tok-studio", true);
        open();
        takePhoto(activity);
        clickMake();
        StubServer.await(() -> SharedUtil.getString("aihuihuaid") != null);
        JSONObject task = MakingRoutes.tasks(server).get(SharedUtil.getString("aihuihuaid"));
        task.put("status", "running");
        // The studio is destroyed while its task is still running, and the recorded requests are
        // cleared, so only polls made after leaving would show up.
        controller.pause().stop().destroy();
        server.requests.clear();
        // Three seconds in all, with a looper drain between, during which a poll still scheduled
        // would have reached the server.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertFalse(server.requests.containsKey("/Apis/Aihuihua/getAihuihuaResult"));
        // The task neither finished nor failed, so its id stays stored.
        assertNotNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void freeTrialWithoutSamplesEndsTheWaitWithAMessage() throws Exception {
        logIn("tok-free", false);
        // With the 免费试用 list empty, tapping textbt2 and then make must end the wait with the busy
        // toast and a closed dialog.
        server.gallery.put("免费试用", new JSONArray());
        open();
        activity.findViewById(R.id.textbt2).performClick();
        clickMake();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前AI繁忙，请重新绘制", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
