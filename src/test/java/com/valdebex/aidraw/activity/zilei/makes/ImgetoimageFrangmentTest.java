/*
 * Drives MakeimageActivity's beginner image-to-image mode under Robolectric against a local
 * StubServer. setUp creates a member on the server and logs in through MainActivity.getUserInfo,
 * so the local flags come from the app's own code; it waits for that callback before building the
 * screen. The nested Gallery provider returns the same file for any query, which lets a picked
 * content URI resolve to a real PNG. The tests cover upload then conversion task then result,
 * EventBus registration surviving view recreation, an empty free-trial sample list, leaving during
 * the delayed open, and a downloads document picked by path.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.home.MakeimageActivity;
import com.valdebex.aidraw.utils.SharedUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImgetoimageFrangmentTest {
    private StubServer server;
    private ActivityController<MakeimageActivity> controller;
    /**
     * Typed as MakeimageActivity so the fragment manager and view lookups need no cast.
     */
    private MakeimageActivity activity;

    /** The gallery: every picked image is the file set here. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is shared by every Gallery instance; it must be set before the pick result
         * is delivered.
         */
        static String file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, projection and selection, and returns a single row whose DATA
            // column holds the configured path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Always reports PNG, whatever URI is asked about.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write operations change nothing and report no rows affected.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A member, logged in with the flags the app's getUserInfo sets, on the beginner image-to-image screen. */
    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
        JSONObject user = server.addUser("tok-1", "13800001234");
        // vtype 1 and a far-off dueTime are the values getUserInfo reads when it sets the local
        // member flags.
        user.put("vtype", 1);
        user.put("dueTime", "2099-01-01 00:00:00");
        SharedUtil.putString("userID", "tok-1");
        // An array, so the lambda can set the flag that the await below polls.
        boolean[] done = {false};
        MainActivity.getUserInfo(RuntimeEnvironment.getApplication().getString(R.string.joinType), () -> done[0] = true);
        // The screen is built only after the login flags are stored, because the test starts
        // already logged in.
        StubServer.await(() -> done[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class);
        intent.putExtra("text", "以图生图初级");
        controller = Robolectric.buildActivity(MakeimageActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedImageIsUploadedAndItsTaskResultOpens() throws Exception {
        File png = File.createTempFile("picked", ".png");
        // Writes a 200×150 PNG through ImageIO on the JVM side; its bytes are compared with the
        // uploaded object.
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", png);
        Gallery.file = png.getAbsolutePath();
        // Registers Gallery under the authority used in the picked URI below, so the content
        // resolver routes the query to it.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.addiamge).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.gallery/images/1")));
        // Waits until the selected-image view is visible, which shows the upload has finished.
        StubServer.await(() -> activity.findViewById(R.id.selectedimage).getVisibility() == View.VISIBLE);

        assertEquals("tok-1", server.requests.get("/Publicapi/User/getOssConfig").getString("userToken"));
        String key = server.oss.objects.keySet().iterator().next();
        assertArrayEquals(Files.readAllBytes(png.toPath()), server.oss.objects.get(key));
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject sent = server.requests.get("/Apis/Aihuihua/addHuihua3");
        // Image-to-image sends apiType "convert" and a guidance_scale of "4.0" along with the
        // uploaded image's URL.
        assertEquals("convert", sent.getString("apiType"));
        assertArrayEquals(server.oss.objects.get(key), server.oss.find(sent.getString("imgUrl")));
        assertEquals("4.0", sent.getString("guidance_scale"));
        // This mode polls get_aiconvert_result rather than the text route, and the openUid it
        // sends names the result image.
        String openUid = server.requests.get("/Apis/Aihuihua/get_aiconvert_result").getString("openUid");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AimakesuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/result/" + openUid + ".png", next.getStringExtra("imageurl"));
        assertNotNull(server.images.get("/result/" + openUid + ".png"));
    }

    @Test
    public void recreatedViewKeepsItsRegistration() {
        // Detaching destroys the fragment's view and attaching builds it again; the fragment must
        // still be registered on EventBus afterwards.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void freeTrialWithoutSampleEndsLoadingAndLeavingOpensNothing() throws Exception {
        // The value put returns is kept so the sample list can be restored for the second attempt.
        JSONArray samples = server.gallery.put("免费试用", new JSONArray());
        activity.findViewById(R.id.textbt2).performClick();
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前AI繁忙，请重新绘制", ShadowToast.getTextOfLatestToast());
        // The failed attempt must close the loading dialog as well as showing the busy message.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The screen is left during the three-second wait before the sample opens.
        server.gallery.put("免费试用", samples);
        // Cleared so the await waits for the new sample request.
        server.requests.clear();
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> server.requests.containsKey("/Apis/Aihuihua/getHomeImgs"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroyed during the wait that comes before the sample opens; the sleep below outlasts
        // that three-second wait.
        controller.pause().stop().destroy();
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadsPickByPathIdIsUploaded() throws Exception {
        File png = File.createTempFile("download", ".png");
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", png);
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Makes the downloads authority count as a documents provider, so the picked URI is
        // handled as a document.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.addiamge).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "raw:" + png.getAbsolutePath())));
        StubServer.await(() -> activity.findViewById(R.id.selectedimage).getVisibility() == View.VISIBLE);
        assertArrayEquals(Files.readAllBytes(png.toPath()), server.oss.objects.values().iterator().next());
    }
}
