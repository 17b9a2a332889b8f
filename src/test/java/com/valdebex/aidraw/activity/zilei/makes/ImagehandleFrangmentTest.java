/*
 * Drives MakeimageActivity's photo-repair mode under Robolectric against a local StubServer,
 * checking which requests the screen sends and which screen it opens next. Each test gets a fresh
 * server, and its base URL and object-store address are written into SharedUtil before any
 * activity is built. logIn seeds a server-side user and the matching local login flags, and must
 * run before open when a test starts logged in. click zeroes OnMultiClickListener's static
 * lastClickTime before every tap, and StubServer.await polls until background work has landed
 * before the recorded requests are checked.
 */
package com.valdebex.aidraw.activity.zilei.makes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.StubServer;

/** Photo repair ("AI照片修复") as MakeimageActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ImagehandleFrangmentTest {
    /**
     * Records each path the app calls with a JSONObject request body; the tests read these to see
     * what the screen sent.
     */
    private StubServer server;
    /**
     * Kept so a test can pause, stop and destroy the activity while a delayed step is still
     * pending.
     */
    private ActivityController<MakeimageActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // Stored before any activity is built so every request the screen makes reaches this stub
        // instead of a real host.
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
        SharedUtil.putBoolean("firstshowuse", true);
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's fresh server starts with no users, requests
        // or uploaded objects left over.
        server.stop();
    }

    private void open() {
        // The "text" extra picks which mode MakeimageActivity hosts; this value selects photo
        // repair.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class).putExtra("text", "AI照片修复");
        controller = Robolectric.buildActivity(MakeimageActivity.class, intent).setup();
        activity = controller.get();
        // Runs work already posted to the main looper, so the screen has settled before the first
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn(String token, boolean member) {
        // A member gets a far-off dueTime and a non-member an empty one; the local flags below are
        // written directly, not fetched, so the server and the app agree only because both are set
        // here.
        server.addUser(token, "13800001234").put("dueTime", member ? "2099-01-01 00:00:00" : "");
        SharedUtil.putString("userID", token);
        SharedUtil.putString("userIDS", "1");
        SharedUtil.putString("phonenumber", "13800001234");
        SharedUtil.putBoolean("ismember", member);
    }

    private void click(int id) throws Exception {
        // The field is static, so it is read and set with a null target; it is zeroed before every
        // tap so that no click is measured against the time of the one before.
        Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        activity.findViewById(id).performClick();
    }

    @Test
    public void freeTrialOfSecondSampleShowsItsResult() throws Exception {
        logIn("tok-free", false);
        open();
        // Switches to the free-trial tab, picks its second sample, then starts making.
        click(R.id.textbt2);
        click(R.id.mfimage2ry);
        click(R.id.make);
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The title sent with the sample request follows from the sample picked on the free tab.
        JSONObject asked = server.requests.get("/Apis/Aihuihua/getHomeImgs");
        assertEquals("免费试用", asked.getString("term"));
        assertEquals("动漫男女情侣", asked.getString("title"));
        assertEquals(activity.getString(R.string.joinType), asked.getString("joinType"));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(AimakesuccessActivity.class.getName(), result.getComponent().getClassName());
        String sample = result.getStringExtra("imageurl");
        // The result must be one of the stub's own sample images, and the stub must actually hold
        // that image.
        assertTrue(sample.startsWith(server.baseUrl() + "/sample/"));
        assertNotNull(server.images.get(sample.substring(server.baseUrl().length())));
        assertEquals("AI修复", result.getStringExtra("maketype"));
    }

    @Test
    public void repairNeedsLoginAndAPhoto() throws Exception {
        // No logIn here, so the first make is sent to LoginActivity along with the login toast.
        open();
        click(R.id.make);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());

        logIn("tok-member", true);
        // Now logged in as a member but with no photo, so the screen asks for an upload instead.
        click(R.id.make);
        assertEquals("请上传想要处理的图片", ShadowToast.getTextOfLatestToast());
        // A sample picked on the free tab is not a photo of one's own once back on the upload tab.
        click(R.id.textbt2);
        click(R.id.textbt1);
        click(R.id.make);
        assertEquals("请上传想要处理的图片", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to reach the stub before asserting that no repair task
        // was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests.containsKey("/Apis/Aihuihua/addHuihua3"));
    }

    @Test
    public void uploadedPhotoBecomesRepairTaskAndResult() throws Exception {
        logIn("tok-member", true);
        // Without these grants the screen cannot read the picked file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 200×200 PNG, so the bytes that get uploaded can be compared with the
            // object stored in the stub.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // Every column name maps to index 0, and getString always returns the photo's path, so
        // whatever column the screen reads resolves to this file; close does nothing.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int index) {
                return photo.getAbsolutePath();
            }

            @Override
            public void close() {
            }
        });
        // The add button must start an ACTION_PICK intent; its result is then delivered with the
        // URI registered above.
        click(R.id.addiamge);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The selected-image view becoming visible is the sign that the upload has finished.
        StubServer.await(() -> activity.findViewById(R.id.selectedimage).getVisibility() == View.VISIBLE);
        assertEquals("tok-member", server.requests.get("/Publicapi/User/getOssConfig").getString("userToken"));
        // Only one object is uploaded in this test, so the first key is the photo.
        String key = server.oss.objects.keySet().iterator().next();

        click(R.id.make);
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JSONObject task = server.requests.get("/Apis/Aihuihua/addHuihua3");
        assertEquals("imgmax", task.getString("apiType"));
        // The imgUrl in the task must point at the same bytes that were uploaded for the photo.
        assertArrayEquals(server.oss.objects.get(key), server.oss.find(task.getString("imgUrl")));
        // The result URL is built from the openUid that the polling request sent, so both are
        // checked against it.
        String openUid = server.requests.get("/Apis/Aihuihua/getAihuihuaResult").getString("openUid");
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(AimakesuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/result/" + openUid + ".png", result.getStringExtra("imageurl"));
        assertNotNull(server.images.get("/result/" + openUid + ".png"));
    }

    @Test
    public void freeTrialWithoutSampleEndsLoadingAndLeavingOpensNothing() throws Exception {
        logIn("tok-free", false);
        // The value put returns is kept and restored later, so the second half of the test has
        // samples again.
        JSONArray samples = server.gallery.put("免费试用", new JSONArray());
        open();
        click(R.id.textbt2);
        click(R.id.make);
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前AI繁忙，请重新绘制", ShadowToast.getTextOfLatestToast());
        // The failed attempt must also close the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The screen is left during the three-second wait before the sample opens.
        server.gallery.put("免费试用", samples);
        // Cleared so the await below waits for a fresh sample request, not the one from the failed
        // attempt.
        server.requests.clear();
        click(R.id.make);
        StubServer.await(() -> server.requests.containsKey("/Apis/Aihuihua/getHomeImgs"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is destroyed during the wait that comes before the sample screen opens.
        controller.pause().stop().destroy();
        // Sleeps past that three-second wait; once the looper is idled, nothing may have been
        // started.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadsPickByPathIdIsUploaded() throws Exception {
        logIn("tok-member", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Registers a documents provider for the downloads authority, so the picked URI is treated
        // as a document URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        open();

        click(R.id.addiamge);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "raw:" + photo.getAbsolutePath())));
        StubServer.await(() -> activity.findViewById(R.id.selectedimage).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectedimage).getVisibility());
        // The single uploaded object must be byte-for-byte the file named in the document id.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.oss.objects.values().iterator().next());
    }
}
