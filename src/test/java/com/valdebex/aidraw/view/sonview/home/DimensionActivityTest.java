/*
 * Robolectric checks of the photo studio screens. Its own StubServer holds a member record with a
 * dueTime far ahead, and setUp also grants CAMERA so the camera can be used without a permission
 * prompt. PaizhaoActivity leads on to DimensionActivity and then closes. In the studio a photo is
 * uploaded to server.oss and sent to getimagewx2ecy with the chosen style. The make then polls
 * getimagesm, and the result screen shows the image that server.images holds under
 * /result/<openUid>.png. With no free samples for the free tab, the make ends in the busy toast.
 */
package com.valdebex.aidraw.view.sonview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.makes.DimensiondrawFrangmentTest;
import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The other version's photo studio: its opening screen, then the anime studio. */
@RunWith(RobolectricTestRunner.class)
public class DimensionActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
        server.addUser("tok-ecy", "13800001234").put("dueTime", "2099-01-01 00:00:00");
        SharedUtil.putString("userID", "tok-ecy");
        // userIDS is set next to userID and the local ismember flag, so the studio opens as a
        // logged-in member.
        SharedUtil.putString("userIDS", "1");
        SharedUtil.putBoolean("ismember", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openingScreenLeadsOnToTheStudio() {
        PaizhaoActivity intro = Robolectric.buildActivity(PaizhaoActivity.class).setup().get();
        intro.findViewById(R.id.paizhao).performClick();
        assertEquals(DimensionActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // The opening screen finishes itself when it starts the studio, so back does not return to
        // it.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void cameraPhotoInChosenStyleBecomesTaskAndResult() throws Exception {
        DimensionActivity activity = Robolectric.buildActivity(DimensionActivity.class).setup().get();
        // The photo step is shared with DimensiondrawFrangmentTest through its static takePhoto.
        DimensiondrawFrangmentTest.takePhoto(activity);
        ((RecyclerView) activity.findViewById(R.id.rl)).findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject task = server.requests.get("/Apis/Aihuihua/getimagewx2ecy");
        assertEquals("imgacg", task.getString("apiType"));
        assertEquals("Chinese_style", task.getString("type"));
        // The task's url has to name a file that really reached server.oss, so the photo was
        // uploaded before the task was sent.
        assertNotNull(server.oss.find(task.getString("url")));
        String openUid = server.requests.get("/Apis/Aihuihua/getimagesm").getString("openUid");
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(AimakesuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("国风", result.getStringExtra("title"));
        // The result url is built as baseUrl + "/result/" + openUid + ".png", so a task polled as
        // o-1 gives <base>/result/o-1.png.
        assertEquals(server.baseUrl() + "/result/" + openUid + ".png", result.getStringExtra("imageurl"));
        assertNotNull(server.images.get("/result/" + openUid + ".png"));
    }

    @Test
    public void noFreeSamplesSaysBusyAndClosesTheLoading() throws Exception {
        // An empty list for the free-trial term leaves the free tab with no sample to draw from.
        server.gallery.put("免费试用", new JSONArray());
        DimensionActivity activity = Robolectric.buildActivity(DimensionActivity.class).setup().get();
        activity.findViewById(R.id.textbt2).performClick();
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("当前AI繁忙，请重新绘制", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
